// Stand-in for the platform's browser component base bean; not this product's code.
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;

/** The base of a browser (picker) component: the module and browser type it opens. */
public class WeaBrowserBaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String module;
    private String type;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
