/*
 * Extends the common MenuItem with a click-handler string, a flag for showing the item directly,
 * and a right-hand icon, for request-list menus.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.common.component.menu.MenuItem;

public class RequestListMenuItemEntity extends MenuItem {

    /***点击事件***/
    private String onClick;

    /***是否直接展示***/
    private boolean quickShow;

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    /**
     * quickShow is a primitive boolean, so it reads false until it is set.
     */
    public boolean isQuickShow() {
        return quickShow;
    }

    public void setQuickShow(boolean quickShow) {
        this.quickShow = quickShow;
    }

    private String rightIcon;
    public String getRightIcon() { return rightIcon; }
    public void setRightIcon(String rightIcon) { this.rightIcon = rightIcon; }
}
