/*
 * Holds one detail row of the parallel-branch settings for a workflow node. For a selected node id
 * it records one must-select node id and one cannot-select node id, plus display names for all
 * three. Long ids are written to JSON as strings, and timestamps go through the java.time
 * LocalDateTime serializer and deserializer. ElogTransform annotations give the class a table name
 * and each field a display name, some with a label id and some marked ignore. Apart from two
 * constructors and toString, every member is a plain getter or setter.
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
 * selectNodeId, mustMultiNode and noMultiNode each hold a single long, so one row stores one node
 * of each kind. The String fields targetNodeName, mustNodeName and noNodeName carry label ids in
 * their annotations, while the three node id fields are marked ignore = true and have none.
 */
@ElogTransform(tablename = "wfp_assign_parallel_dt", name = "指定流转-并行分流设置明细表")
public class WfpAssignParallelDtEntity {
    /**
     * Like every long field in this class, the id is written by Jackson as a JSON string, so 42
     * becomes "42". This keeps 64-bit ids intact for clients that read numbers as doubles.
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
    // 选择的目标节点 selectNodeId
    @ElogTransform( name = "节点", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long selectNodeId;
    // 必须选择节点 mustMultiNode
    @ElogTransform( name = "", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long mustMultiNode;
    // 不能选择节点 noMultiNode
    @ElogTransform( name = "", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long noMultiNode;
    // 目标节点
    @ElogTransform( name = "节点", labelId = 59833)
    private String targetNodeName;
    // 必须选择节点多选
    @ElogTransform( name = "必须选择节点", labelId = 157553)
    private String mustNodeName;
    // 不能选择节点多选
    @ElogTransform( name = "不能选择节点", labelId = 157554)
    private String noNodeName;
    /**
     * Leaves all ids and counts at 0, and tenantKey, the three name strings and both timestamps at
     * null.
     */
    public WfpAssignParallelDtEntity() {
    }

    /**
     * Sets only workflowId and nodeId. selectNodeId, mustMultiNode, noMultiNode and id stay 0, and
     * the name fields stay null, until set.
     */
    public WfpAssignParallelDtEntity(long workflowId,long nodeId){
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

    public long getSelectNodeId() {
        return selectNodeId;
    }

    public void setSelectNodeId(long selectNodeId) {
        this.selectNodeId = selectNodeId;
    }

    /**
     * Returns 0 when no must-select node has been set, because the field is a primitive long with
     * no null state.
     */
    public long getMustMultiNode() {
        return mustMultiNode;
    }

    public void setMustMultiNode(long mustMultiNode) {
        this.mustMultiNode = mustMultiNode;
    }

    /**
     * Like mustMultiNode, this returns 0 rather than null when nothing has been set.
     */
    public long getNoMultiNode() {
        return noMultiNode;
    }

    public void setNoMultiNode(long noMultiNode) {
        this.noMultiNode = noMultiNode;
    }

    public String getTargetNodeName() {
        return targetNodeName;
    }

    public void setTargetNodeName(String targetNodeName) {
        this.targetNodeName = targetNodeName;
    }

    public String getMustNodeName() {
        return mustNodeName;
    }

    public void setMustNodeName(String mustNodeName) {
        this.mustNodeName = mustNodeName;
    }

    public String getNoNodeName() {
        return noNodeName;
    }

    public void setNoNodeName(String noNodeName) {
        this.noNodeName = noNodeName;
    }

    @Override
    public String toString() {
        // Concatenates the ids, timestamps, deleteType and the quoted tenantKey. The three name
        // fields, targetNodeName, mustNodeName and noNodeName, are left out.
        return "WfpAssignParallelDtEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", selectNodeId=" + selectNodeId +
                ", mustMultiNode=" + mustMultiNode +
                ", noMultiNode=" + noMultiNode +
                '}';
    }



}
