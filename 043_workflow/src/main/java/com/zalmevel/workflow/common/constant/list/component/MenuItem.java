package com.zalmevel.workflow.common.constant.list.component;

import java.io.Serializable;

/**
 * Extends the common menu item that has the same simple name, which is why the parent is written
 * fully qualified; imports must pick the intended class.
 */
public class MenuItem extends com.zalmevel.common.component.menu.MenuItem implements Serializable {
    private static final long serialVersionUID = -2768508901907880382L;

    /* 按钮动作完成后是否重载列表数据 */
    public boolean openReload = false;

    public boolean isOpenReload() {
        return openReload;
    }

    public void setOpenReload(boolean openReload) {
        this.openReload = openReload;
    }
}
