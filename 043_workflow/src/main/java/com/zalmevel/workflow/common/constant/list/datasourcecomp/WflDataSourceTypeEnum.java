/*
 * A fixed set of workflow data source kinds, each paired with the lowercase string that
 * getDataSourceType returns. Entries in WflTableEnum point to one of these.
 */
package com.zalmevel.workflow.common.constant.list.datasourcecomp;

/**
 * @ClassName: WflDataSourceTypeEnum
 * @Description: 流程数据源类型枚举类
 **/
public enum WflDataSourceTypeEnum {

    SUBORDINATE_TODO_STATISTICS("subordinate_todo_statistics"),
    WORKFLOW_PATH("workflow_path"),     // 流程树
    WORKFLOW_TYPE("workflow_type"),     // 流程类型
    LIST("list"),                       // 列表
    REQUEST_APPROVAL_STATIS("request_approval_statis"), // 流程统计
    CUSTOMQUERY_TYPE("customquery_type"),    // 自定义查询类型
    CUSTOMQUERY("customquery"),  //自定义查询
    NEW_FLOW("newflow");

    /**
     * Set only by the constructor and never changed, since the enum has no setter for it.
     */
    private String dataSourceType;

    public String getDataSourceType() {
        return dataSourceType;
    }

    WflDataSourceTypeEnum(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }
}
