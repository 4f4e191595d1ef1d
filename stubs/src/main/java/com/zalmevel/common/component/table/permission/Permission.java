// Stand-in for the platform's table permission (of a row's checkbox or operation); not this product's code.
package com.zalmevel.common.component.table.permission;

import java.io.Serializable;

/** Whether a row's checkbox or operation is shown, and whether it can be used. */
public class Permission implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean visible;
    private boolean disabled;

    public Permission() {
    }

    /** A permission that is granted (shown and usable) or not. */
    public Permission(boolean granted) {
        this(granted, !granted);
    }

    /** A permission that is shown or not, and (when shown) disabled or usable. */
    public Permission(boolean visible, boolean disabled) {
        this.visible = visible;
        this.disabled = disabled;
    }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
}
