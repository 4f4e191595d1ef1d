/*
 * Stores one workflow's setting for restricting it to an organisation dimension: whether the
 * restriction is on, which dimension id was chosen and that dimension's name. It also holds the
 * usual id, timestamps, creator, delete type and tenant key. Fields are read and written only
 * through plain getters and setters. The Jackson annotations decide how ids and times appear in
 * JSON, and toString prints every field for debugging and logs.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.orgcontrol;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 流程组织维度控制设置表
 * </p>
 *
 */
@ElogTransform(tablename = "wfp_org_control",  name = "工作流组织维度控制设置表")
public class WfpOrgControlEntity implements Serializable
{


    /**
     * 主键
     */
    @ElogTransform( name = "主键", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 创建时间
     */
    @ElogTransform( name = "创建时间", labelId = 66132)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    @ElogTransform( name = "修改时间", labelId = 70117)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * 创建人id
     */
    @ElogTransform( name = "创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * 删除类型 0：正常 1：主动删除 2：被动删除
     */
    @ElogTransform( name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType;
    /**
     * 租户key：对应config中的key
     */
    @ElogTransform( name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;

    /**
     * 工作流id
     */
    @ElogTransform( name = "工作流id", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 制定主体 0：不限制 1：指定维度
     */
    @ElogTransform( name = "限制应用维度", labelId = 305999, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int virtualEnabled;

    /**
     * 选择的维度组织id
     */
    @ElogTransform( name = "维度id", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long virtualId;

    /**
     * 维度名称
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform( name = "选择指定维度", labelId = 306000)
    private String virtualIdLogName;

    /**
     * The id is a primitive long annotated with ToStringSerializer, so JSON output shows it as a
     * quoted string while this getter returns the number; an unset id reads as 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * createTime and updateTime go through the jsr310 LocalDateTime serializer and deserializer,
     * which use the ISO-8601 local date-time text form with no zone or offset.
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

    /**
     * No check limits the value to the documented 0, 1 or 2; any int is stored as given.
     */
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
     * Any int is accepted; the ElogTransform value pairs list labels only for 0 and 1.
     */
    public int getVirtualEnabled() {
        return virtualEnabled;
    }

    public void setVirtualEnabled(int virtualEnabled) {
        this.virtualEnabled = virtualEnabled;
    }

    /**
     * virtualId is a primitive long, so an unset dimension reads as 0 rather than null; it is
     * stored independently of virtualEnabled.
     */
    public long getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(long virtualId) {
        this.virtualId = virtualId;
    }

    /**
     * The name is a separate string and is not looked up from virtualId here.
     */
    public String getVirtualIdLogName() {
        return virtualIdLogName;
    }

    public void setVirtualIdLogName(String virtualIdLogName) {
        this.virtualIdLogName = virtualIdLogName;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation in field order. tenantKey and virtualIdLogName
        // are wrapped in single quotes, so a null shows as 'null' and a tenantKey of "t1" shows as
        // tenantKey='t1'; the timestamps use LocalDateTime.toString.
        return "WfpOrgControlEntity{" +
            "id=" + id +
            ", createTime=" + createTime +
            ", updateTime=" + updateTime +
            ", creator=" + creator +
            ", deleteType=" + deleteType +
            ", tenantKey='" + tenantKey + '\'' +
            ", workflowId=" + workflowId +
            ", virtualEnabled=" + virtualEnabled +
            ", virtualId=" + virtualId +
            ", virtualIdLogName='" + virtualIdLogName + '\'' +
            '}';
    }
}
