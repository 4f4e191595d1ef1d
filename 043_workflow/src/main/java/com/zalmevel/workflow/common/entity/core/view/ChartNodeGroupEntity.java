/*
 * Pairs an operator group id with its display name for a chart node. The id is serialized to JSON
 * as a string through ToStringSerializer, so large values stay exact in JavaScript clients.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 节点操作人分组信息
 */
public class ChartNodeGroupEntity implements Serializable {
    @JsonSerialize(using = ToStringSerializer.class)
    private long groupId;
    private String groupdName;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupdName() {
        return groupdName;
    }

    public void setGroupdName(String groupdName) {
        this.groupdName = groupdName;
    }
}
