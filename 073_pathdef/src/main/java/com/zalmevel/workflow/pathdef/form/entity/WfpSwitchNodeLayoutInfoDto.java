/*
 * Returns a node's layout state when switching layouts: the layout id, default-layout and
 * node-permission flags, a permission id and a modify flag. It inherits the shared designer fields
 * from WfpDesignerCommonParam.
 */
package com.zalmevel.workflow.pathdef.form.entity;

/**
 * @Description 切换节点布局信息
 */
public class WfpSwitchNodeLayoutInfoDto extends WfpDesignerCommonParam {
    /**
     * Held as a String, so unlike long ids elsewhere it needs no ToStringSerializer to keep its
     * precision on the client.
     */
    private String layoutId;//布局ID

    private boolean defaultLayout;//是否为默认布局

    private boolean enableNodePermission;//是否启用节点权限

    /**
     * A String here but a long in WfpNodeLayoutPermissionDto, so conversion is needed when moving
     * values between them.
     */
    private String permissionId;

    /**
     * Primitive, so it is false unless set.
     */
    private boolean allowModify;

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public boolean isDefaultLayout() {
        return defaultLayout;
    }

    public void setDefaultLayout(boolean defaultLayout) {
        this.defaultLayout = defaultLayout;
    }

    public boolean isEnableNodePermission() {
        return enableNodePermission;
    }

    public void setEnableNodePermission(boolean enableNodePermission) {
        this.enableNodePermission = enableNodePermission;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }

    public boolean isAllowModify() {
        return allowModify;
    }

    public void setAllowModify(boolean allowModify) {
        this.allowModify = allowModify;
    }
}
