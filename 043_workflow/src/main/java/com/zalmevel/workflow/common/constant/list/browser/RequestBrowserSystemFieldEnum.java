/*
 * Lists the system fields a request browser can show, each pairing a front-end key with a Chinese
 * default title, a label id and a column name. getSysFieldByKey resolves a key to its constant.
 */
package com.zalmevel.workflow.common.constant.list.browser;

public enum RequestBrowserSystemFieldEnum {
    // 审批名
    FLOW_NAME("flowName","审批名",14845L,"requestname"),
    // 提交时间
    FLOW_SUBMIT_TIME("flowSubmitTime", "提交时间",61432L,"createdatetime"),
    // 结束时间
    FLOW_FINISH_TIME("flowFinishTime", "结束时间",61433L,"finishdatetime"),
    // 审批状态
    FLOW_STATUS("flowStatus", "审批状态",27783L,"flowstatus"),
    // 审批状态
    FLOW_STATUS_CODE("flowStatusCode", "审批状态Code",27783L,"flowstatuscode"),
    // 提交人
    FLOW_OPERATOR("flowOperator", "提交人",58923L,"creater"),
    // 提交人id
    CREATERID("createrId","提交人Id",-11111L,"createrid"),
    // 提交人部门
    FLOW_OPERATOR_DEPT("flowOperatorDept", "提交人部门",65625L,"creatordept"),
    // 当前所在节点
    CURRENT_NODE("flowCurrentStep", "当前所在节点",65626L,"nodeid"),
    // 所属工作流
    WORKFLOW_ID("workflowId","所属工作流",-111111L,"workflowid"),
    // 所属模块
    MODULE("module","所属模块",-111111L,"module"),
    // 数据来源
    DATA_SRC("dataSrc","数据来源",-111111L,"datasrc"),
    // 流程编号
    REQUESTMARK("requestMark","流程编号",-111111L,"requestmark"),
    // 密级
    SECRET_LEVEL("secretLevel","密级",95077L,"secretLevel"),
    // 是否完成
    IS_COMPLATE("isComplete","是否已完成",83439L,"isComplete"),

    // 流程类型
    WORKFLOWTYPE("workflowtype","流程类型",13690L,"workflowtype"),

    // 流程类型名字
    WORKFLOWTYPENAME("workflowtypename","流程类型名字",251395L,"workflowtypename"),
    ;


    RequestBrowserSystemFieldEnum(String key, String title, Long labelId, String columnName) {
        this.key = key;
        this.title = title;
        this.labelId = labelId;
        this.columnName = columnName;
    }

    private String key;
    private String title;
    /**
     * Label ids are not unique. WORKFLOW_ID, MODULE, DATA_SRC and REQUESTMARK share -111111, and
     * FLOW_STATUS and FLOW_STATUS_CODE share 27783.
     */
    private Long labelId;
    private String columnName;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Column names are mostly the lower-cased key. SECRET_LEVEL and IS_COMPLATE keep camelCase,
     * and CURRENT_NODE's key flowCurrentStep maps to nodeid.
     */
    public String getColumnName(){
        return columnName;
    }
    public Long getLabelId() {
        return labelId;
    }

    /**
     * Matching is exact and case-sensitive on the key, not on the column name, so "flowName" gives
     * FLOW_NAME while "requestname" gives null. A null key throws NullPointerException, because
     * equals is called on the argument.
     */
    public static RequestBrowserSystemFieldEnum getSysFieldByKey(String key){
        for(RequestBrowserSystemFieldEnum systemField : values()){
            if(key.equals(systemField.getKey())) return systemField;
        }
        return null;
    }
}
