/*
 * Deprecated enum naming callback hook events: each constant pairs a string key, read through
 * getEventType, with a Chinese description, read through getDesc.
 */
package com.zalmevel.workflow.common.constant.ecode;

/**
 * wf ecode 相关业务上提供接口定义的回调钩子常量定义
 */
@Deprecated
public enum WfRegHookEventType {


    /**
     * The first argument is the camel-case event key and the second the description; entries are
     * declared once each and close with a semicolon.
     */
    CALCULATE_VOTE_RESULT("calculateVoteResult","投票结果计算"),
    SELECT_NEXT_FLOW_PACKAGE_INFO("selectNextFlowPackageInfo", "指定流转第一次打开，对象封装钩子"),
    SELECT_NEXT_FLOW_SWITCH_NODE_HANDLE_OPERTOR("selectNextFlowSwitchNodeHandleOperator","指定流转获取节点操作者，对节点操作者处理钩子"),
    CONSOLE_WITH_NODE_OVERWRITE_LOG_TYPE("consoleWithNodeOverwriteLogType","意见征询指定节点重写意见类型"),
    OVERWRITE_FORM_LOG("overwriteFormLog","对意见放入表单数据进行复写"),
    WFC_REQUEST_OPERATE_EVENT("wfcRequestOperateEvent","流程操作事件"),
    VERIFY_CUSTOM_REQUEST_AUTHORITY("verifyCustomRequestAuthority","自定义校验流程权限");


    /**
     * These fields are set only in the constructor, and no shown code changes them.
     */
    private String eventType;
    private String desc;

    WfRegHookEventType(String eventType, String desc) {
        this.eventType = eventType;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getEventType() {
        return eventType;
    }
}
