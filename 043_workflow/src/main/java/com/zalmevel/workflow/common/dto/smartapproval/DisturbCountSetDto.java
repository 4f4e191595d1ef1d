/*
 * Pairs an indicator-set name with its set id and a function id for display; the ids read 0 and
 * the name null until set.
 */
package com.zalmevel.workflow.common.dto.smartapproval;

import java.io.Serializable;

/**
 * 指标集dto，用于显示指标集名称和id
 */
public class DisturbCountSetDto implements Serializable {


    private String countName;

    private long countSetId;

    private long functionId;

    public String getCountName() {
        return countName;
    }

    public void setCountName(String countName) {
        this.countName = countName;
    }

    public long getCountSetId() {
        return countSetId;
    }

    /**
     * Unlike SmartCountReferenceDto, countSetId here has no ToStringSerializer, so Jackson writes
     * it as a JSON number.
     */
    public void setCountSetId(long countSetId) {
        this.countSetId = countSetId;
    }

    public long getFunctionId() {
        return functionId;
    }

    public void setFunctionId(long functionId) {
        this.functionId = functionId;
    }
}
