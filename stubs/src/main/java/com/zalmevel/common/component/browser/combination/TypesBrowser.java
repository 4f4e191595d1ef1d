// Stand-in for the platform's combined (types) browser data; not this product's code.
package com.zalmevel.common.component.browser.combination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/** The types a combined browser offers, in order. */
public class TypesBrowser implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<TypesBrowserOption> options = new ArrayList<>();

    /** The browser each offered type opens, by the type's key. */
    private Map<String, com.zalmevel.common.component.browser.entity.WeaBrowserBean> browsers = new HashMap<>();
    public Map<String, com.zalmevel.common.component.browser.entity.WeaBrowserBean> getBrowsers() { return browsers; }
    public void setBrowsers(Map<String, com.zalmevel.common.component.browser.entity.WeaBrowserBean> browsers) { this.browsers = browsers; }

    public List<TypesBrowserOption> getOptions() { return options; }
    public void setOptions(List<TypesBrowserOption> options) { this.options = options; }
}
