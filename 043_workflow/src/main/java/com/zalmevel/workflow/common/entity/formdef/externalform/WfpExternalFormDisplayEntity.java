/*
 * Holds the external-form display setting for a workflow: id and audit columns, the workflow id, a
 * default flag and the node reference, plus the URL fields inherited from
 * WfpExternalFormParamEntity. Jackson handles the JSON form and writes the long ids as strings,
 * and the ElogTransform annotations give the table name and the labels for logging. Every field is
 * a plain property with no logic between its getter and setter.
 */
package com.zalmevel.workflow.common.entity.formdef.externalform;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 外部表单显示设置
 */
@ElogTransform(tablename = "wfp_external_form_display",name = "外部表单显示设置表")
public class WfpExternalFormDisplayEntity extends WfpExternalFormParamEntity implements Serializable {
    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    private long id;
    /**
     * , '创建时间'
     */
    @ElogTransform(name = "创建时间",labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    /**
     * , '修改时间'
     */
    @ElogTransform(name = "修改时间",labelId = 70117, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * , '创建人id'
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * , '删除类型'
     */
    @ElogTransform(name = "删除类型",labelId = 70106, ignore = true)
    private int deleteType;
    /**
     * , '租户key'
     */
    @ElogTransform(name = "租户key",labelId = 70107, ignore = true)
    private String tenantKey;

    /**
     * 工作流id
     */
    @ElogTransform(name = "工作流id", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 是否是默认配置
     */
    @ElogTransform(name = "是否是默认配置：0否 1是", labelId = -1, ignore = true)
    private int isDefault;

    /**
     * 引用节点
     */
    @ElogTransform(name = "引用节点", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long refMultiNode;

    /**
     * 节点id，引用的单节点
     */
    @ElogTransform(name = "节点id，引用的单节点", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;


    /**
     * Log text for the referenced node; it is independent of refMultiNode and nodeId and stays
     * null until setNodeNameLog is called.
     */
    @ElogTransform(name = "引用节点",labelId = 105544)
    private String nodeNameLog;

    /**
     * A primitive long, so an id missing from JSON reads as 0; the field's ToStringSerializer
     * writes it as a JSON string, e.g. 42 as "42".
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The field-level LocalDateTime serializer and deserializer let the timestamps work in JSON
     * even when the mapper has no JavaTimeModule.
     */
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

    /**
     * tenantKey may be null, which toString prints as 'null' inside the quotes.
     */
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * The workflow id; like the other long ids here, it reaches JSON as a string.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Per the field's ElogTransform name, 1 marks the default configuration and 0 does not; as an
     * int, an unset flag reads as 0, so the row is not the default.
     */
    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * refMultiNode and nodeId are plain longs with no check tying them together, so both can be
     * set at once or both left at 0.
     */
    public long getRefMultiNode() {
        return refMultiNode;
    }

    public void setRefMultiNode(long refMultiNode) {
        this.refMultiNode = refMultiNode;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeNameLog() {
        return nodeNameLog;
    }

    public void setNodeNameLog(String nodeNameLog) {
        this.nodeNameLog = nodeNameLog;
    }

    @Override
    public String toString() {
        // Lists the fields declared in this class except nodeNameLog; the inherited URL fields are
        // not included.
        return "WfpExternalFormDisplayEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", isDefault=" + isDefault +
                ", refMultiNode=" + refMultiNode +
                ", nodeId=" + nodeId +
                '}';
    }
}
