/*
 * Holds one per-target setting row for parallel branching at a workflow node. Each row is keyed by
 * workflow id, node id and target node id, and carries a flow type, a default flow type, and a
 * return condition with a count. Jackson annotations shape the JSON form: long ids are written as
 * strings, and timestamps go through the java.time LocalDateTime serializer and deserializer.
 * ElogTransform annotations give the class a table name and each field a display name, most with a
 * label id and several marked ignore. Apart from two constructors and toString, every member is a
 * plain getter or setter.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity.assignflow;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

/**
 * The class-level annotation names the table wfp_assign_parallel_alone. flowType, flowTypeDefault
 * and backCondition also carry valuesKVPairs JSON that maps each stored code to another number: 0,
 * 1 and 2 for the two flow types, and 1 and 2 for backCondition.
 */
@ElogTransform(tablename = "wfp_assign_parallel_alone", name = "指定流转-并行分流单独设置表")
public class WfpAssignParallelAloneEntity {
    /**
     * Each long field here (id, creator, workflowId, nodeId, targetNodeId) uses
     * ToStringSerializer. Jackson therefore writes id 1234567890123456789 as the JSON string
     * "1234567890123456789", which keeps every digit for clients that parse JSON numbers as
     * doubles and lose precision past 2^53.
     */
    @ElogTransform( name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty(value = "主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    // 创建时间 createTime
    @ElogTransform( name = "创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty(value = "创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    // 修改时间 updateTime
    @ElogTransform( name = "修改时间", labelId = 70117, ignore = true)
    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    // 创建人id creator
    @ElogTransform( name = "创建人id", labelId = 79585, ignore = true)
    @ApiModelProperty(value = "创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    // 删除类型 deleteType
    @ElogTransform( name = "删除类型", labelId = 70106)
    @ApiModelProperty(value = "删除类型")
    private int deleteType;
    // 租户key tenantKey
    @ElogTransform( name = "租户key", labelId = 70107)
    @ApiModelProperty(value = "租户key")
    private String tenantKey;
    // 流程id workflowId
    @ElogTransform( name = "流程id", labelId = 70103, ignore = true)
    @ApiModelProperty(value = "流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    // 节点id nodeId
    @ApiModelProperty(value = "节点id")
    @ElogTransform( name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    // 目标节点 targetNodeId
    @ElogTransform( name = "目标节点", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetNodeId;
    // 流转方式 flowType
    @ElogTransform( name = "流转方式", labelId = 157548, valuesKVPairs = "{\"0\":\"122823\",\"1\":\"156630\",\"2\":\"97381\"}")
    private int flowType;
    // 默认流转方式 flowTypeDefault
    @ElogTransform( name = "默认流转方式", labelId = 157549, valuesKVPairs = "{\"0\":\"122823\",\"1\":\"156630\",\"2\":\"97381\"}")
    private int flowTypeDefault;
    // 回到本节点条件 backCondition
    @ElogTransform( name = "回到本节点条件", labelId = 156654, valuesKVPairs = "{\"1\":\"156637\",\"2\":\"156638\"}")
    private int backCondition;
    // 指定人数 backConditionNum
    @ElogTransform( name = "指定人数", labelId = 156656)
    private int backConditionNum;
    // 目标节点名称targetNodeName
    @ElogTransform( name = "目标节点", labelId = 70219)
    private String targetNodeName;

    /**
     * Leaves every field at its Java default: 0 for the numeric fields, null for tenantKey,
     * targetNodeName and both timestamps.
     */
    public WfpAssignParallelAloneEntity() {
    }

    /**
     * Sets only the two owning keys. targetNodeId, flowType, flowTypeDefault, backCondition,
     * backConditionNum and id stay 0, and the strings and timestamps stay null, until their
     * setters run.
     */
    public WfpAssignParallelAloneEntity(long workflowId,long nodeId){
        this.workflowId = workflowId;
        this.nodeId = nodeId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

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

    public long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    /**
     * Returns the raw int code. The annotation lists 0, 1 and 2 for it, but neither the getter nor
     * the setter checks the range.
     */
    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public int getFlowTypeDefault() {
        return flowTypeDefault;
    }

    public void setFlowTypeDefault(int flowTypeDefault) {
        this.flowTypeDefault = flowTypeDefault;
    }

    public int getBackCondition() {
        return backCondition;
    }

    public void setBackCondition(int backCondition) {
        this.backCondition = backCondition;
    }

    /**
     * A plain int with no tie to backCondition kept by this class. The setter accepts any value,
     * including 0 and negatives.
     */
    public int getBackConditionNum() {
        return backConditionNum;
    }

    public void setBackConditionNum(int backConditionNum) {
        this.backConditionNum = backConditionNum;
    }

    public String getTargetNodeName() {
        return targetNodeName;
    }

    public void setTargetNodeName(String targetNodeName) {
        this.targetNodeName = targetNodeName;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation. tenantKey is wrapped in single quotes, null timestamps
        // and strings print as null, and targetNodeName is not part of the output.
        return "WfpAssignParallelAloneEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", targetNodeId=" + targetNodeId +
                ", flowType=" + flowType +
                ", flowTypeDefault=" + flowTypeDefault +
                ", backCondition=" + backCondition +
                ", backConditionNum=" + backConditionNum +
                '}';
    }
}
