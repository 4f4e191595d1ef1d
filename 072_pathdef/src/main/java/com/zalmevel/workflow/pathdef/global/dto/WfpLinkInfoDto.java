/*
 * Describes one link between two nodes of a workflow path by source and destination node ids, with
 * a reject flag, a default-branch flag, a sort order and a condition key. Ids are written to JSON
 * as strings, and the single constructor sets every declared field.
 */
package com.zalmevel.workflow.pathdef.global.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 流程连线信息类
 */
public class WfpLinkInfoDto extends WfpOpenBaseDto implements Serializable {
    /**
     * Serialized as a string so 64-bit values reach JSON clients intact; srcNodeId, destNodeId and
     * conditionKey are handled the same way.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private String linkName;
    @JsonSerialize(using = ToStringSerializer.class)
    private long srcNodeId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long destNodeId;

    /**
     * An int flag like isdefault; both are stored exactly as passed to the constructor or setter.
     */
    private int isReject;
    //是否默认分支 默认否
    private int isdefault;
    /**
     * Because it is a float, the sort position can hold fractional values such as 1.5 as well as
     * whole numbers.
     */
    private float orderId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long conditionKey;


    /**
     * Sets all eight fields; the class has no no-argument constructor.
     */
    public WfpLinkInfoDto(long id, String linkName, long srcNodeId, long destNodeId, int isReject, int isdefault, float orderId, long conditionKey) {
        this.id = id;
        this.linkName = linkName;
        this.srcNodeId = srcNodeId;
        this.destNodeId = destNodeId;
        this.isReject = isReject;
        this.isdefault = isdefault;
        this.orderId = orderId;
        this.conditionKey = conditionKey;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public long getSrcNodeId() {
        return srcNodeId;
    }

    public void setSrcNodeId(long srcNodeId) {
        this.srcNodeId = srcNodeId;
    }

    public long getDestNodeId() {
        return destNodeId;
    }

    public void setDestNodeId(long destNodeId) {
        this.destNodeId = destNodeId;
    }

    public int getIsReject() {
        return isReject;
    }

    public void setIsReject(int isReject) {
        this.isReject = isReject;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    public long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(long conditionKey) {
        this.conditionKey = conditionKey;
    }

    @Override
    public String toString() {
        // Labels its output WfpLinkInfo rather than the class name and leaves out inherited
        // fields.
        return "WfpLinkInfo{" +
                "id=" + id +
                ", linkName='" + linkName + '\'' +
                ", srcNodeId=" + srcNodeId +
                ", destNodeId=" + destNodeId +
                ", isReject=" + isReject +
                ", isdefault=" + isdefault +
                ", orderId=" + orderId +
                ", conditionKey=" + conditionKey +
                '}';
    }
}
