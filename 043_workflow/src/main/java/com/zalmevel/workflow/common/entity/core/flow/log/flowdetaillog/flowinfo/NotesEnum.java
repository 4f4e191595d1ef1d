package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

/**
 * Note attached to a flow-info log entry: its label id (multilingual text) and the default text.
 */
public enum NotesEnum {
    /** the operator submitted on a node other than the request's current one */
    ERR_DIFFERENT_NODE(0L, "提交节点不是流程的当前节点");

    private final long labelId;
    private final String desc;

    NotesEnum(long labelId, String desc) {
        this.labelId = labelId;
        this.desc = desc;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }
}
