/*
 * Lists the four tabs of the flow-transfer settings page, each with a string id, a Chinese caption
 * and a label id.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.assignflow;

/**
 *@className: WfpAssignFlowTabEnum
 *@description  流转设置tab页枚举
 **/
public enum WfpAssignFlowTabEnum {


    BASE_SET("basis","基础设置",65942),
    COMMON_SET("general","目标节点通用设置",90406),
    ALONE_SET("separate","目标节点单独设置",90407),
    PARALLEL_SET("parallelShunt","并行分流设置",159733);
    private String id;
    private String content;

    private int lableId;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getLableId() {
        return lableId;
    }

    WfpAssignFlowTabEnum(String id, String content, int lableId) {
        this.id = id;
        this.content = content;
        this.lableId = lableId;
    }

    /**
     * Scans values() in declaration order and returns the constant whose id equals the argument;
     * an unknown or null id returns null.
     */
    public static WfpAssignFlowTabEnum getType(String id) {
        for (WfpAssignFlowTabEnum value : WfpAssignFlowTabEnum.values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }
}
