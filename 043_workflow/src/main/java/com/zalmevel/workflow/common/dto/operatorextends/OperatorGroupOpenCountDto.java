/*
 * Pairs an operator group id with an open count; both are primitives, so an unset instance reads
 * as group 0 with count 0.
 */
package com.zalmevel.workflow.common.dto.operatorextends;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 操作人组的打开数量
 *
 */
public class OperatorGroupOpenCountDto implements Serializable {

    /**
     * Serialized to JSON as a string, so an id above 2^53 such as 9007199254740993 keeps every
     * digit in JavaScript clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long groupId;

    private int openCount;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getOpenCount() {
        return openCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

}
