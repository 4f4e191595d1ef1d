/*
 * Holds request-level constants: two fixed ids for system operator groups, plus the parameter keys
 * for a main request id, its module type, a custom flow button id and the flag for viewing deleted
 * requests.
 */
package com.zalmevel.workflow.core.constant.flow;

/**
 * 请求相关常量
 */
public class RequestConst {

    public static final long SYSTEM_OPERATOR_GROUP_ID = -577213582761082881L;

    public static final long SYSTEM_OPERATOR_GROUP_DE_ID =  -577218526268440576L;

    public static final String REQUEST_PARAM_MAIN_REQUEST_ID_KEY = "mainRequestId";

    public static final String REQUEST_PARAM_MAIN_REQUEST_MODULE_TYPE_KEY = "mainRequestModuleType";
    /**
     * 自定义流转按钮id
     */
    public static final String REQUEST_PARAM_CUSTOM_FLOW_BTN_ID = "customFlowBtnId";

    /**
     * 是否查看已删除请求
     */
    public static final String VIEW_DELETE_REQUEST_KEY = "isViewDelRequest";
}
