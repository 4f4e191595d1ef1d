/*
 * Stores one detail row of an additional operation. It links a workflow id and an operation id to
 * an object (given by type and id), a perform id and an order value, on top of the common fields
 * inherited from BaseEntity. Its toString prints both its own fields and those inherited ones.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.addOperation;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;

import java.io.Serializable;

public class WfpAddOperateDetailEntity extends BaseEntity implements Serializable {

    /**
     * ToStringSerializer writes this value to JSON as a string, and the same applies to the other
     * three long ids here. Clients that parse JSON numbers as doubles therefore keep every digit
     * of ids above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long addOperationId;
    /**
     * objType and orderId are plain ints, so they serialize as JSON numbers and default to 0.
     */
    private int objType;
    @JsonSerialize(using = ToStringSerializer.class)
    private long objId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long performId;
    private int orderId;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public long getPerformId() {
        return performId;
    }

    public void setPerformId(long performId) {
        this.performId = performId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public long getAddOperationId() {
        return addOperationId;
    }

    public void setAddOperationId(long addOperationId) {
        this.addOperationId = addOperationId;
    }

    @Override
    public String toString() {
        // Reads the inherited fields through their getters, so the output reflects whatever
        // BaseEntity holds at call time.
        return "WfpAddOperateDetailEntity{" +
                "workflowId=" + workflowId +
                ", addOperationId=" + addOperationId +
                ", objType=" + objType +
                ", objId=" + objId +
                ", performId=" + performId +
                ", orderId=" + orderId +
                ", id=" + this.getId() +
                ", createTime=" + this.getCreateTime() +
                ", updateTime=" + this.getUpdateTime() +
                ", creator=" + this.getCreator() +
                ", tenantKey=" + this.getTenantKey() +
                ", deleteType=" + this.getDeleteType() +
                '}';
    }
}
