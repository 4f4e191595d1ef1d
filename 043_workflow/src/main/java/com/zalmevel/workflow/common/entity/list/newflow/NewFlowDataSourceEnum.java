/*
 * Three new-flow data sources, each mapped to a fixed string key through getDataKey;
 * ConvertNewFlowParamEntity holds one as its dataSourceEnum.
 */
package com.zalmevel.workflow.common.entity.list.newflow;

public enum NewFlowDataSourceEnum {
    BELONG_TO_SHOW_WF("belongToShowWf"), AGENT_WF("agentWf"), PART_JOB_WF("partJobWf");

    private String dataKey;

    NewFlowDataSourceEnum() {}

    NewFlowDataSourceEnum(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getDataKey() {
        return dataKey;
    }
}
