// Stand-in for the platform's table permission (of a row's checkbox or operation); not this product's code.
package com.zalmevel.common.component.table.permission;

import java.io.Serializable;

/** Whether a row's checkbox or operation is shown, and whether it can be used. */
public class Permission implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean visible;
    private boolean enable;

    public Permission() {
    }

    /** A permission that is granted (shown and usable) or not. */
    public Permission(boolean granted) {
        this(granted, granted);
    }

    public Permission(boolean visible, boolean enable) {
        this.visible = visible;
        this.enable = enable;
    }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }

    private boolean disabled;

    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
