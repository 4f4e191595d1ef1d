/*
 * Holds one row of the multi-node identity handling settings for a workflow: record metadata, the
 * workflow id, and two integer switches, autoHandle and autoFillRemark. Annotations set the JSON
 * encoding and the labels that ElogTransform uses. The class has no logic beyond accessors and a
 * toString that lists every field.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.identityhandle;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @ClassName WfpIdentityHandleEntity
 * @Description 对应wfp_identity_handle
 */

@ElogTransform(name = "工作流多节点身份处理设置", tablename = "wfp_identity_handle")
public class WfpIdentityHandleEntity implements Serializable {

    /**
     * The six metadata fields each carry an ElogTransform with an empty name and ignore = true;
     * only the two switches below get a label id. ToStringSerializer sends id as a JSON string.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "",ignore = true)
    private long id;
    /**
     * The jsr310 serializer and deserializer are both named here, as on updateTime, so the
     * timestamp is written and read back by the same pair.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "",ignore = true)
    private LocalDateTime createTime;

    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "",ignore = true)
    private LocalDateTime updateTime;

    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "",ignore = true)
    private long creator;

    @ElogTransform(name = "",ignore = true)
    private int deleteType;

    @ElogTransform(name = "",ignore = true)
    private String tenantKey;

    /**
     * workflowId has no ElogTransform at all, and ToStringSerializer writes it to JSON as a
     * string, for example "7".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * valuesKVPairs pairs 1 and 0 with label ids. No serializer is named, so the int goes to JSON
     * as a plain number, not a string as in the forward settings entity.
     */
    @ElogTransform(name = "存在多个待办节点为节点操作者/征询接收人身份时，当前节点身份处理后，其余节点身份均自动处理", labelId = 288937, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int autoHandle;
    /**
     * Uses the same 0/1 pairing as autoHandle. As a primitive int, it reads 0 until it is set.
     */
    @ElogTransform(name = "自动填写处理意见至其余节点", labelId = 288938, valuesKVPairs = "{\"1\":\"72878\",\"0\":\"59779\"}")
    private int autoFillRemark;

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

    public int getAutoHandle() {
        return autoHandle;
    }

    public void setAutoHandle(int autoHandle) {
        this.autoHandle = autoHandle;
    }

    public int getAutoFillRemark() {
        return autoFillRemark;
    }

    public void setAutoFillRemark(int autoFillRemark) {
        this.autoFillRemark = autoFillRemark;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order. tenantKey is wrapped in single quotes, so a null
        // value prints as tenantKey='null'.
        return "WfpIdentityHandleEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", autoHandle=" + autoHandle +
                ", autoFillRemark=" + autoFillRemark +
                '}';
    }
}
