/*
 * Plain bean pairing an int value with a label id and a description text; it has no annotations,
 * so Jackson writes labelid as a JSON number.
 */
package com.zalmevel.workflow.mark.entity;

import java.io.Serializable;

public class MarkSystemFieldEntity implements Serializable {
    /**
     * 系统字段值
     */
    private int value;
    /**
     * 系统字段描述 labelid
     */
    private long labelid;
    /**
     * 系统字段描述
     */
    private String desc;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * labelid is a long while value is an int, and both read 0 when unset.
     */
    public long getLabelid() {
        return labelid;
    }

    public void setLabelid(long labelid) {
        this.labelid = labelid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
