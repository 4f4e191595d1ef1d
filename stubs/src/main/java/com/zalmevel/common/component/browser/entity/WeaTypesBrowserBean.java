// Stand-in for the platform's combined (types) browser bean; not this product's code.
package com.zalmevel.common.component.browser.entity;

import com.zalmevel.common.component.browser.combination.TypesBrowserOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A browser that first offers a list of types, each type opening its own browser. */
public class WeaTypesBrowserBean extends WeaBrowserBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<TypesBrowserOption> options = new ArrayList<>();
    private Map<String, WeaBrowserBean> browsers = new HashMap<>();

    public WeaTypesBrowserBean() {
    }

    public WeaTypesBrowserBean(String module, String type) {
        setModule(module);
        setType(type);
    }

    public WeaTypesBrowserBean(String module, String type, List<TypesBrowserOption> options, Map<String, WeaBrowserBean> browsers) {
        this(module, type);
        this.options = options;
        this.browsers = browsers;
    }

    /** Which org types the combined browser offers (e.g. showRole, showSubcompany). */
    private Map<String, Object> combinationParams;
    public Map<String, Object> getCombinationParams() { return combinationParams; }
    public void setCombinationParams(Map<String, Object> combinationParams) { this.combinationParams = combinationParams; }

    public List<TypesBrowserOption> getOptions() { return options; }
    public void setOptions(List<TypesBrowserOption> options) { this.options = options; }
    public Map<String, WeaBrowserBean> getBrowsers() { return browsers; }
    public void setBrowsers(Map<String, WeaBrowserBean> browsers) { this.browsers = browsers; }
}
