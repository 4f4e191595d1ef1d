/*
 * Names trigger sources, each with a string key and a description, and resolves a key to its
 * constant.
 */
package com.zalmevel.workflow.pathdef.constant;

import java.util.Arrays;

public enum FmTriggerSourceEnum {
    WORKFLOW_CHANGE("workflowChange", "流程交换"), SUB_WORKFLOW("subWorkflow", "子流程"),
    SUB_WORKFLOW_SUMMARY("subWorkflowSummary", "子流程汇总"), FLOW_REMIND("flowRemind", "流程提醒"),
    CREATE_FLOW("createFlow", "创建审批"), OTHER("other", "其他");
    private String type;
    private String desc;

    public String getType() {
        return type;
    }

    FmTriggerSourceEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Matches keys ignoring case, so "SUBWORKFLOW" gives SUB_WORKFLOW; a null or unknown key falls
     * back to OTHER, never null.
     */
    public static FmTriggerSourceEnum getTriggerSourceByType(String type) {
        return Arrays.stream(values()).filter(v -> v.getType().equalsIgnoreCase(type)).findAny().orElse(OTHER);
    }
}
