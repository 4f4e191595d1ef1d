/*
 * Carries one external indicator or indicator-set reference from a rule execution log, a set id
 * plus its index, both primitives that read 0 when never set.
 */
package com.zalmevel.workflow.common.dto.smart;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 规则执行日志中的外部引用指标/指标集dto
 */
public class SmartCountReferenceDto implements Serializable {

    //指标集id
    @JsonSerialize(using= ToStringSerializer.class)
    private long countSetId;

    //指标/指标集index
    private int countSetNum;

    /**
     * Jackson writes countSetId as a JSON string because of the ToStringSerializer on the field,
     * which keeps ids above 2^53 exact for JavaScript clients.
     */
    public long getCountSetId() {
        return countSetId;
    }

    public void setCountSetId(long countSetId) {
        this.countSetId = countSetId;
    }

    public int getCountSetNum() {
        return countSetNum;
    }

    public void setCountSetNum(int countSetNum) {
        this.countSetNum = countSetNum;
    }
}
