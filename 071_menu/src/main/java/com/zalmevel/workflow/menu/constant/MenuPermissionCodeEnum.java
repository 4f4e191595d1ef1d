/*
 * Pairs an entry-level permission code with a finer permission-set code checked within that entry.
 * The first string repeats across constants: "workflow_monitor" appears three times,
 * "workflow_personset" and "workflow_customqueryset" twice each, and "approve_log" five times.
 * Only the second string tells these constants apart.
 */
package com.zalmevel.workflow.menu.constant;

/**
 * 菜单入口编码枚举类
 */
public enum MenuPermissionCodeEnum {
    MENU_CODE_APPROVAL("workflow_path_manage","path_manage_permission_code"),
    PUBLIC_OPERATOR_RULE("rule_public_operator","public_operator_permission_code"),
    PUBLIC_CONDITION_RULE("rule_publicrule","publicrule_permission_code"),
    APPROVAL_MONITOR("workflow_monitor","workflow_monitor_permission_code"),
    MONITOR_SET("workflow_monitor","workflow_monitor_setting_permission_code"),
    MONITOR_TYPE_SET("workflow_monitor","workflow_monitor_typesetting_permission_code"),
    DATA_RULE("rule_datarule","datarule_permission_code"),
    PERSONSET_SYNC("workflow_personset","workflow_personset_syncbtn"),
    PERSONSET_MKDEFAULT("workflow_personset","workflow_personset_mkdefbtn"),
    CUSTOMQUERY_TYPE_SET("workflow_customqueryset","workflow_customqueryset_type"),
    CUSTOMQUERY_SET("workflow_customqueryset","workflow_customqueryset_setdetail"),
    APPROVE_TO_DOC("workflow_batchtodoc","workflow_batchtodoc_list_query"),
    APPROVE_LOG("approve_log","approve_log_menu"),
    HANDLE_LOG("approve_log","handle_log_menu"),
    READ_LOG("approve_log","read_log_menu"),
    FLOW_DETAIL_LOG("approve_log","flow_detail_log_menu"),
    AUTO_HANDLE_LOG("approve_log","auto_handle_log_menu");;

    /**
     * There are no setters, so both codes stay as the constructor set them.
     */
    private String permissionCode;
    private String permissionSetCode;

    MenuPermissionCodeEnum(String permissionCode, String permissionSetCode) {
        this.permissionCode = permissionCode;
        this.permissionSetCode = permissionSetCode;
    }

    public String getPermissionCode() {
        return permissionCode;
    }

    public String getPermissionSetCode() {
        return permissionSetCode;
    }
}
