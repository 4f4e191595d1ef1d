/*
 * Holds string constants for the request permission features. These are the module and permission
 * ids for sharing, monitoring and free-flow templates, plus the table name, alias and key column
 * used for request data and free-flow templates. Share ids and monitor ids each use one value as
 * both module id and permission id.
 */
package com.zalmevel.workflow.common.constant.right;

/**
 * 流程权限相关模块id定义
 */
public class RequestPermissionConstant {

    /**
     * 流程权限分享/分享规则模块id
     */
    public static final String REQUEST_SHARE_MODULE_ID = "wfc_share";

    /**
     * 流程监控-流程监控权限模块名
     */
    public static final String REQUEST_MONITOR_MODULE_ID = "wfc_monitor";

    /**
     * 流程监控-流程监控权限id
     */
    public static final String REQUEST_MONITOR_PERMISSION_ID = "wfc_monitor";

    /**
     * 流程权限分享/分享权限id
     */
    public static final String REQUEST_SHARE_PERMISSION_ID = "wfc_share";

    /**
     * 自由节点模板库权限id
     */
    public static final String REQUEST_FREEFLOW_TEMPLATE_PERMISSION_ID = "wfc_frf";

    /**
     * Request base table with its alias and primary key column; the free-flow template constants
     * below also use alias t1.
     */
    public static final String REQUEST_MAIN_DATA_TABLE = "wfc_requestbase";

    public static final String REQUEST_MAIN_DATA_TABLE_ALIAS = "t1";

    public static final String REQUEST_MAIN_DATA_TABLE_PRIMARY_KEY = "requestid";

    public static final String REQUEST_FREEFLOW_TEMPLATE_TABLE = "wfc_freeflow_tp";

    public static final String REQUEST_FREEFLOW_TEMPLATE_TABLE_ALIAS = "t1";

    public static final String REQUEST_FREEFLOW_TEMPLATE_PRIMARY_KEY = "id";



}
