// Stand-in for the platform's browser component tab; not this product's code.
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;

/** One tab of a browser (picker): its key, its title and the browser settings it loads with. */
public class WeaBrowserTabBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String title;
    private WeaBrowserBaseBean browserProps;

    public WeaBrowserTabBean() {
    }

    public WeaBrowserTabBean(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public WeaBrowserBaseBean getBrowserProps() { return browserProps; }
    public void setBrowserProps(WeaBrowserBaseBean browserProps) { this.browserProps = browserProps; }

    /** A tab with its key, title, whether it is the selected tab, and the browser it loads. */
    public WeaBrowserTabBean(String key, String title, boolean selected, WeaBrowserBaseBean browserProps) {
        this(key, title);
        this.selected = selected;
        this.browserProps = browserProps;
    }

    private boolean selected;
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    private boolean hasTabCondition;
    public boolean isHasTabCondition() { return hasTabCondition; }
    public void setHasTabCondition(boolean hasTabCondition) { this.hasTabCondition = hasTabCondition; }
}
