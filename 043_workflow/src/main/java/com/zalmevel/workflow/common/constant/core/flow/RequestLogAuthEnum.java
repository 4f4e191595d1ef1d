/*
 * Pairs a menu code with a permission set code for each request log view, and finds the constant
 * that matches a given pair.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum RequestLogAuthEnum {

    FLOWDETAILLOG("workflow_flowdetaillog", "flowdetaillog.default"),
    VIEWDEFINELOG("workflow_viewdefinelog", "viewdefinelog.default"),
    OPERATEDEFINELOG("workflow_operatedefinelog", "operatedefinelog.default"),
    AUTOFLOWLOG("workflow_autoflowlog", "autoflowlog.default"),
    MSGSENDLOG("workflow_msgsendlog", "msgsendlog.default");

    /**
     * Package-private and changeable through the setters; each constant is a single shared
     * instance, so a setter call changes it for every user in the JVM.
     */
    String menuCode;
    String permissionSetCode;

    RequestLogAuthEnum(String menuCode, String permissionSetCode) {
        this.menuCode = menuCode;
        this.permissionSetCode = permissionSetCode;
    }

    /**
     * Both codes must match exactly and with case. An unmatched pair, or a null argument
     * (equals(null) is false), returns null.
     */
    public static RequestLogAuthEnum getRequestLogAuthEnum(String menuCode, String permissionSetCode) {
        for (RequestLogAuthEnum item : RequestLogAuthEnum.values()) {
            if (item.getMenuCode().equals(menuCode) && item.getPermissionSetCode().equals(permissionSetCode)) {
                return item;
            }
        }
        return null;
    }

    public String getMenuCode() {
        return menuCode;
    }

    /**
     * Changes the value that later getRequestLogAuthEnum lookups compare against.
     */
    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getPermissionSetCode() {
        return permissionSetCode;
    }

    public void setPermissionSetCode(String permissionSetCode) {
        this.permissionSetCode = permissionSetCode;
    }
}
