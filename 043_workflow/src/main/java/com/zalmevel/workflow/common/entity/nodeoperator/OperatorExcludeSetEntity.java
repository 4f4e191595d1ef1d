/*
 * Serializable, mutable record of one node-level exclusion setting. It records which object is
 * excluded and by what type, and which workflow, node, group and group detail the setting belongs
 * to. It also holds tenant, audit and delete-marker fields. It can be built empty and filled
 * through setters, or filled in one step by the all-arguments constructor, which assigns each
 * parameter to the field of the same name. When Jackson writes it, the six long fields marked with
 * ToStringSerializer come out as JSON strings, while every other number stays numeric.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExcludeType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 *  节点人员排除设置
 *  实体
 **/
public class OperatorExcludeSetEntity implements Serializable {
    /**
     * id : not null
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * excludeType : not null
     */
    private OperatorExcludeType excludeType;
    /**
     * 对象id : not null
     */
    private long excludeObj;
    /**
     * 是否作用于此设置的最后一个执行周期A
     */
    private int isLastCycle;
    /**
     * 租户key
     */
    private String tenantKey;
    /**
     * groupId
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long groupId;
    /**
     * 节点操作者排除设置明细id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long groupdetailId;
    /**
     * 流程id : not null
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /**
     * 创建时间
     */
    private LocalDateTime createTime;
    /**
     * 更新时间
     */
    private LocalDateTime updateTime;
    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * 标记
     */
    private int deleteType;

    /**
     * Leaves every field at its default: zero for longs and ints, and null for the enum, the
     * String and both timestamps.
     */
    public OperatorExcludeSetEntity() {
    }

    /**
     * Parameters follow the field declaration order. groupId, groupdetailId, workflowId and nodeId
     * are four adjacent long parameters, so passing them out of order still compiles and stores
     * ids in the wrong fields.
     */
    public OperatorExcludeSetEntity(long id, OperatorExcludeType excludeType, long excludeObj, int isLastCycle, String tenantKey, long groupId, long groupdetailId, long workflowId, long nodeId, LocalDateTime createTime, LocalDateTime updateTime, long creator, int deleteType) {
        this.id = id;
        this.excludeType = excludeType;
        this.excludeObj = excludeObj;
        this.isLastCycle = isLastCycle;
        this.tenantKey = tenantKey;
        this.groupId = groupId;
        this.groupdetailId = groupdetailId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.creator = creator;
        this.deleteType = deleteType;
    }

    /**
     * With ToStringSerializer on the field, Jackson writes a value such as 987654321012345678 as
     * the string "987654321012345678", so values above 2^53, which a JavaScript number cannot hold
     * exactly, keep every digit.
     */
    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupdetailId() {
        return groupdetailId;
    }

    public void setGroupdetailId(long groupdetailId) {
        this.groupdetailId = groupdetailId;
    }

    /**
     * Like groupId, the id is emitted as a JSON string rather than a number.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public OperatorExcludeType getExcludeType() {
        return excludeType;
    }

    public void setExcludeType(OperatorExcludeType excludeType) {
        this.excludeType = excludeType;
    }

    /**
     * Unlike the id fields, excludeObj has no ToStringSerializer, so Jackson writes it as a plain
     * JSON number.
     */
    public long getExcludeObj() {
        return excludeObj;
    }

    public void setExcludeObj(long excludeObj) {
        this.excludeObj = excludeObj;
    }

    /**
     * Kept as an int with no range check; the setter stores whatever value it receives.
     */
    public int getIsLastCycle() {
        return isLastCycle;
    }

    public void setIsLastCycle(int isLastCycle) {
        this.isLastCycle = isLastCycle;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * The field comment calls this not null, but as a primitive long an unset value simply reads
     * 0.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    /**
     * deleteType is an int and is not string-serialized, so it appears in JSON as a number.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }
}
