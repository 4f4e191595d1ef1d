/*
 * Records where a workflow came from. Each instance links workflowId to a source workflow id, a
 * source type and a source version id, next to the usual id, timestamps, creator, delete type and
 * tenant key. It is a plain serializable bean with getters, setters and a toString, and no method
 * checks or derives any value. Every field carries an ElogTransform annotation with ignore set to
 * true, and the class-level annotation names the table wfp_base_source.
 */
package com.zalmevel.workflow.pathdef.path.entity.base;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 工作流来源实体
 */
@ElogTransform(tablename = "wfp_base_source", name = "工作流来源表")
public class WfpBaseSourceEntity implements Serializable {
    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id",labelId = 72639,ignore = true)
    private long id;
    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间",labelId = 66132,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间",labelId = 70117,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id",labelId = 79585,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型",labelId = 70106,ignore = true)
    private int deleteType;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key",labelId = 70107,ignore = true)
    private String tenantKey;

    /**
     * 工作流的id
     */
    @ElogTransform(name = "工作流id",labelId = -1,ignore = true)
    private long workflowId;

    /**
     * 来源工作流的id
     */
    @ElogTransform(name = "来源工作流的id",labelId = -1,ignore = true)
    private long srcWorkflowId;
    /**
     * 来源类型
     */
    @ElogTransform(name = "来源类型",labelId = -1,ignore = true)
    private int srcType;
    /**
     * 来源工作流的版本id
     */
    @ElogTransform(name = "来源工作流的版本id",labelId = -1,ignore = true)
    private int srcVersionId;

    /**
     * id and creator are written to JSON as strings via ToStringSerializer. workflowId and
     * srcWorkflowId have no such annotation, so Jackson writes those two as JSON numbers.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The timestamps use the JSR-310 LocalDateTime serializer and deserializer and are null until
     * set. The primitive fields, by contrast, default to 0.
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

    /**
     * The four source-related fields carry labelId -1 in their ElogTransform annotations, while
     * each audit field carries its own label id.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getSrcWorkflowId() {
        return srcWorkflowId;
    }

    public void setSrcWorkflowId(long srcWorkflowId) {
        this.srcWorkflowId = srcWorkflowId;
    }

    /**
     * srcType is an int with no values defined in this class, and its setter accepts any int.
     */
    public int getSrcType() {
        return srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    /**
     * The source version id is an int, narrower than the long workflow ids beside it, so a version
     * above Integer.MAX_VALUE cannot be held.
     */
    public int getSrcVersionId() {
        return srcVersionId;
    }

    public void setSrcVersionId(int srcVersionId) {
        this.srcVersionId = srcVersionId;
    }

    @Override
    public String toString() {
        // Only tenantKey is quoted in the output; every other field, the ids included, prints
        // bare.
        return "WfpBaseSourceEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", srcWorkflowId=" + srcWorkflowId +
                ", srcType=" + srcType +
                ", srcVersionId=" + srcVersionId +
                '}';
    }
}
