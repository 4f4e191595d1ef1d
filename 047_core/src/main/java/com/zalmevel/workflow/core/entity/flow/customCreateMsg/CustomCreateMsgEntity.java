/*
 * Holds the parameters of a custom message-creation request on top of RequestBaseParamEntity: a
 * menu id, a button label, a signature switch, the message text and a menu permission flag. All
 * are read and written through plain getters and setters.
 */
package com.zalmevel.workflow.core.entity.flow.customCreateMsg;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;

public class CustomCreateMsgEntity extends RequestBaseParamEntity {

    private long menuId;

    private String buttonName;

    /**
     * Kept as an int starting at 0 rather than a boolean, so any caller that never sets it gets 0.
     */
    private int enableSignature = 0;

    private String msgContent;
    /**
     * Defaults to true, so isMenuPermission returns true until setMenuPermission(false) is called.
     */
    private boolean menuPermission = true;//菜单权限是否禁用及显示

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public int getEnableSignature() {
        return enableSignature;
    }

    public void setEnableSignature(int enableSignature) {
        this.enableSignature = enableSignature;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public boolean isMenuPermission() {
        return menuPermission;
    }

    public void setMenuPermission(boolean menuPermission) {
        this.menuPermission = menuPermission;
    }
}
