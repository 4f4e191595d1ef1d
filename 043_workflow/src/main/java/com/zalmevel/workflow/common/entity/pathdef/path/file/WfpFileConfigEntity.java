/*
 * Holds one row of the wfp_file_config table: a workflow's attachment rules, namely whether only
 * the start node may delete attachments, whether deleting an approval also deletes its
 * attachments, and whether bulk download is barred. Besides these three int flags it carries id,
 * creator, tenant key, delete type and timestamps. Long ids go to JSON as strings, and timestamps
 * pass through explicit JSR-310 LocalDateTime serializers and deserializers. ElogTransform
 * metadata names each field, and toString renders every field on one line.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.file;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Unlike the encrypt-share entity, the class-level annotation has a table name but no labelId, and
 * the two timestamps are not marked ignore while id, creator, deleteType, tenantKey and workflowId
 * are.
 */
@ElogTransform(name = "审批流-附件上传设置表", tablename = "wfp_file_config")
public class WfpFileConfigEntity implements Serializable {
    /**
     * 主键id
     */
    @ElogTransform(name = "主键", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 70117)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType;
    /**
     *  租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;
    /**
     *  审批流id
     */
    @ElogTransform(name = "审批流id", labelId = 72879, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 发起节点才能删除附件
     */
    @ElogTransform(name = "发起节点才能删除附件", labelId = 121919, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int createDelete;
    /**
     * 删除审批的同时删除附件
     */
    @ElogTransform(name = "删除审批的同时删除附件", labelId = 121920, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int asyncDelete;
    /**
     * 禁止附件批量下载
     */
    @ElogTransform(name = "禁止附件批量下载", labelId = 56324, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int batchLoad;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the stored reference; LocalDateTime is immutable, so sharing it cannot change this
     * entity.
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

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * createDelete, asyncDelete and batchLoad share one value map from 0 and 1 to two label ids;
     * the setters take any int, so setCreateDelete(2) is stored as 2 and has no label.
     */
    public int getCreateDelete() {
        return createDelete;
    }

    public void setCreateDelete(int createDelete) {
        this.createDelete = createDelete;
    }

    public int getAsyncDelete() {
        return asyncDelete;
    }

    public void setAsyncDelete(int asyncDelete) {
        this.asyncDelete = asyncDelete;
    }

    public int getBatchLoad() {
        return batchLoad;
    }

    public void setBatchLoad(int batchLoad) {
        this.batchLoad = batchLoad;
    }

    @Override
    public String toString() {
        // Builds a single-line summary of all ten fields; tenantKey is wrapped in single quotes,
        // null references print as null, and the timestamps use LocalDateTime's ISO-8601 toString
        // form.
        return "WfpFileConfigEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", createDelete=" + createDelete +
                ", asyncDelete=" + asyncDelete +
                ", batchLoad=" + batchLoad +
                '}';
    }
}
