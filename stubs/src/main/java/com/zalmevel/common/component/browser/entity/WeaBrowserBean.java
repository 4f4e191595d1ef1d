// Stand-in for the platform's browser component bean; not this product's code.
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;

/** A browser (picker) component: base settings plus single/multiple choice and advanced search. */
public class WeaBrowserBean extends WeaBrowserBaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean multiple;
    private boolean hasAdvanceSearch;

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isHasAdvanceSearch() {
        return hasAdvanceSearch;
    }

    public void setHasAdvanceSearch(boolean hasAdvanceSearch) {
        this.hasAdvanceSearch = hasAdvanceSearch;
    }

    private java.util.Map<String, ?> browserAssociativeProps;

    public java.util.Map<String, ?> getBrowserAssociativeProps() {
        return browserAssociativeProps;
    }

    public void setBrowserAssociativeProps(java.util.Map<String, ?> browserAssociativeProps) {
        this.browserAssociativeProps = browserAssociativeProps;
    }
}
