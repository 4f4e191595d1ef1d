/*
 * Enumerates node instruction types, each pairing an int type code with a label id and a default
 * description text; the two constants use codes 0 and 1.
 */
package com.zalmevel.workflow.engine.nodeset.constant;

/**
 * 节点操作类型
 */
public enum InstructTypeEnum {

    NONE(0,64817, "无"),
    EXTERNAL_EMAIL(1,228255, "外部人员邮件审批");

    private int type;
    private long labelId;
    private String desc;

    private InstructTypeEnum(int type, long labelId, String desc) {
        this.type = type;
        this.labelId = labelId;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public long getLabelId(){
        return this.labelId;
    }

    public String getDesc(){
        return this.desc;
    }
}
