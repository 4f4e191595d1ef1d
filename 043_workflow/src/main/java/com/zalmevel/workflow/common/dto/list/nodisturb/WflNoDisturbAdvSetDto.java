/*
 * Describes one row of the no-disturb advanced setting list: the record and workflow ids, the
 * workflow name, node and operation type names held as single Strings, two presence flags, and a
 * display text for the reminder or statistics setting. Fields are filled through setters and read
 * back unchanged.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import java.io.Serializable;

/**
 * 高级设置
 */
public class WflNoDisturbAdvSetDto implements Serializable {

    /**
     * 数据ID
     */
    private String id;
    /**
     * 流程ID
     */
    private String workflowId;

    /**
     * 流程名称
     */
    private String workflowName;
    /**
     * 节点名称
     */
    private String nodeNames;
    /**
     * 操作类型
     */
    private String optTypeNames;
    /**
     * 是否存在请求智能审批高级设置标志位
     */
    private boolean hasSmartFlag;
    /**
     * 是否存在请求提醒或汇总高级设置标志位
     */
    private boolean hasRemindFlag;

    /**
     * 提醒或统计设置的展示内容
     */
    private String remindOrStatSetDesc;

    /**
     * remindOrStatSetDesc is a ready-made display String kept separate from the flags below;
     * setting it does not change hasRemindFlag, and setting the flag does not change it.
     */
    public String getRemindOrStatSetDesc() {
        return remindOrStatSetDesc;
    }

    public void setRemindOrStatSetDesc(String remindOrStatSetDesc) {
        this.remindOrStatSetDesc = remindOrStatSetDesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getNodeNames() {
        return nodeNames;
    }

    public void setNodeNames(String nodeNames) {
        this.nodeNames = nodeNames;
    }

    public String getOptTypeNames() {
        return optTypeNames;
    }

    public void setOptTypeNames(String optTypeNames) {
        this.optTypeNames = optTypeNames;
    }

    /**
     * Both flags are primitive booleans, so a row built without calling these setters reports
     * neither a smart approval setting nor a reminder setting.
     */
    public boolean isHasSmartFlag() {
        return hasSmartFlag;
    }

    public void setHasSmartFlag(boolean hasSmartFlag) {
        this.hasSmartFlag = hasSmartFlag;
    }

    public boolean isHasRemindFlag() {
        return hasRemindFlag;
    }

    public void setHasRemindFlag(boolean hasRemindFlag) {
        this.hasRemindFlag = hasRemindFlag;
    }
}
