/*
 * Defines the list view's columns, tabs and sort options as constants, each with a string id, a
 * label id and a fallback Chinese title, plus either display flags or sort settings. Display and
 * tab constants set enable and disAble and leave sortType and selected null, while sort constants
 * do the reverse. getListColumnEnum is the bridge to the underlying RequestListSystemColumnEnum:
 * it turns a display constant into its system column counterpart.
 */
package com.zalmevel.workflow.common.constant.list.requestlist.center;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;

public enum RequestListCenterColumnEnum {

    /**
     * REQUEST_NAME and REQUEST_TITLE share id "requestname" and label 91347, and both map to the
     * same system column. CREATER and CREATE_TIME reuse the ids of CREATER_ORDER and
     * CREATEDATETIME_ORDER, so an id alone does not identify one constant.
     */
    REQUEST_NAME("requestname", 91347L, "审批名称", true, true, null, null),
    SYATEM_NAME("systemname", 57632L, "系统名称", true, false, null, null),
    MODULE_NAME("moduleName", 70118L, "所属模块", true, false, null, null),
    REQUEST_TITLE("requestname", 91347L, "审批名称", true, true, null, null),
    CREATER("creater", 91349L, "发起人", true, false, null, null),
    CURRENTNODE("currentnode", 57636L, "当前节点", true, false, null, null),
    /**
     * ATTENTION_TIME is the only display constant with enable false; disAble is true only on
     * REQUEST_NAME and REQUEST_TITLE.
     */
    ATTENTION_TIME("attentionTime", 87693L, "关注时间", false, false, null, null),
    UNOPERATOR("unoperator", 57638L, "未操作者",true, false, null, null),
    CREATE_TIME("createdatetime", 91350L, "发起时间", true, false, null, null),
    REQUESTLEVEL("requestlevelShow", 11610L, "紧急程度", true, false, null, null),
    WORKFLOWNAME("workflowname", 53771L, "所属审批流", true, false, null, null),
    REQUESTMARK("requestmark", 58253L, "审批编号",true, false, null, null),
    STATUS("status", 57637L, "当前状况", true, false, null, null),
    SUBREQUEST("subRequest", 33776L, "子流程", true, false, null, null),
    SUBREQUEST_STATUS("subreqstatus", 57640L, "子流程状况", true, false, null, null),
    RECEIVEDATETIME("receivedatetime", 61414L, "接收时间",true, false, null, null),
    FLOW_STAGE("flowStage", 22209L, "流程阶段", true, false, null, null),
    /**
     * Tab constants have ids "0" through "6" in declaration order and reuse the display-constant
     * shape.
     */
    TAB_ALL("0", 63207L, "全部", true, false, null, null),
    TAB_UNREAD("1", 57684L, "未读", true, false, null, null),
    TAB_FEEDBACK("2", 57685L, "新反馈", true, false, null, null),
    TAB_READED("3", 75301L, "已查阅", true, false, null, null),
    TAB_TODO("4", 57694L, "待处理", true, false, null, null),
    TAB_OUT_TIME("5", 57699L, "超时", true, false, null, null),
    TAB_REJECTED("6", 62866L, "被退回", true, false, null, null),

    // 排序
    REQUESTNAMEORDER("requestnameorder", 91347L, "审批名称", null, null, "asc", false),
    CREATER_ORDER("creater", 91349L, "发起人", null, null, "asc", false),
    CREATEDATETIME_ORDER("createdatetime", 91350L, "发起时间", null, null, "desc", true),
    REQUESTLEVEL_ORDER("requestlevel", 11610L, "紧急程度", null, null, "asc", false),
    RECEIVEDATETIME_ORDER("receivedatetime", 61414L, "接收时间", null, null, "asc", false),
    LAST_COMMENT_TIME_ORDER("last_comment_time", 57652L, "反馈时间", null, null, "asc", false),
    MINOVERTIME_ORDER("minovertime", 57651L, "节点到期时间", null, null, "asc", false)
    ;

    private String id;
    private Long labelId;
    private String title;
    private Boolean enable;
    private Boolean disAble;
    /**
     * Holds "asc" or "desc" on sort constants and null on all others.
     */
    private String sortType;
    private Boolean selected;

    public String getId() {
        return id;
    }

    public Long getLabelId() {
        return labelId;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Boolean getDisAble() {
        return disAble;
    }

    public String getSortType() {
        return sortType;
    }

    public Boolean getSelected() {
        return selected;
    }

    RequestListCenterColumnEnum(String id, Long labelId, String title, Boolean enable, Boolean disAble, String sortType, Boolean selected) {
        this.id = id;
        this.labelId = labelId;
        this.title = title;
        this.enable = enable;
        this.disAble = disAble;
        this.sortType = sortType;
        this.selected = selected;
    }

    /**
     * 根据当前的前端枚举的字段获取到底层字段的枚举数据
     */
    public static RequestListSystemColumnEnum getListColumnEnum(RequestListCenterColumnEnum listCenterColumnEnum) {
        // Switching on a null argument throws NullPointerException before any case runs.
        // REQUEST_TITLE falls through to the REQUEST_NAME result. Every tab and sort constant
        // reaches default and yields null, so callers must check the result: TAB_TODO gives null,
        // while CREATE_TIME gives CREATEDATETIME.
        switch (listCenterColumnEnum) {
            case REQUEST_TITLE:
            case REQUEST_NAME:
                return RequestListSystemColumnEnum.REQUESTNAME;
            case CREATER:
                return RequestListSystemColumnEnum.CREATER;
            case CURRENTNODE:
                return RequestListSystemColumnEnum.CURRENTNODE;
            case ATTENTION_TIME:
                return RequestListSystemColumnEnum.ATTENTION_TIME;
            case CREATE_TIME:
                return RequestListSystemColumnEnum.CREATEDATETIME;
            case SYATEM_NAME:
                return RequestListSystemColumnEnum.SYSTEMNAME;
            case UNOPERATOR:
                return RequestListSystemColumnEnum.UNOPERATORS;
            case REQUESTLEVEL:
                return RequestListSystemColumnEnum.REQUESTLEVEL;
            case WORKFLOWNAME:
                return RequestListSystemColumnEnum.WORKFLOWNAME;
            case REQUESTMARK:
                return RequestListSystemColumnEnum.REQUESTMARK;
            case STATUS:
                return RequestListSystemColumnEnum.STATUS;
            case SUBREQUEST:
                return RequestListSystemColumnEnum.SUBREQUEST;
            case SUBREQUEST_STATUS:
                return RequestListSystemColumnEnum.SUBREQSTATUS;
            case RECEIVEDATETIME:
                return RequestListSystemColumnEnum.RECEIVEDATETIME;
            case FLOW_STAGE:
                return RequestListSystemColumnEnum.FLOW_STAGE;
            case MODULE_NAME:
                return RequestListSystemColumnEnum.MODULENAME;

            default:
                break;
        }
        return null;
    }
}
