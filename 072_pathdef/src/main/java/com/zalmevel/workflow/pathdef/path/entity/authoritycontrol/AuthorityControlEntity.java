/*
 * Holds one row of workflow control settings. Each instance ties a control item, coded by
 * itemGroup, and its string value to a target inside a workflow; the target may be the workflow, a
 * node or a field. Audit fields (creation and update time, creator, delete type, tenant key) sit
 * beside the business fields. itemValuePublic is a companion value that its field comment marks as
 * not stored. Values are set through plain setters with no checks, and toString prints every
 * field.
 */
package com.zalmevel.workflow.pathdef.path.entity.authoritycontrol;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The annotation names the table wfp_authority_control at class level; none of the fields carry
 * their own ElogTransform settings.
 */
@ElogTransform(tablename = "wfp_authority_control", name = "工作流管控设置表")
public class AuthorityControlEntity implements Serializable {
    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * 创建时间
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * 删除类型
     */
    private int deleteType;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 工作流id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 目标对象id(流程-流程id，节点-节点id，字段-字段id)
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetId;

    /**
     * 管控项编码
     */
    private int itemGroup;

    /**
     * 管控值
     */
    private String itemValue;

    /**
     * 1、 冗余字段，不入库。
     * 2、用来存放 剪切/复制 的新id  与 原id 的对应关系（对象ID_新ID  格式为："1_2",）字符串，格式待定
     * 3、如果targetId是流程id，则该字段存放新的流程id
     */
    private String itemValuePublic;

    /**
     * id, creator, workflowId and targetId are primitive longs, so unset values read as 0. Jackson
     * writes each of them as a JSON string through ToStringSerializer.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Both timestamps go through the JSR-310 LocalDateTime serializer and deserializer. Unlike the
     * ids, they stay null when never set.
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
     * deleteType is a plain int, and no values for it are defined in this class.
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
     * How targetId is read depends on the target. For a workflow-level item it holds a workflow
     * id; for a node or field item it holds that node's or field's id.
     */
    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public int getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(int itemGroup) {
        this.itemGroup = itemGroup;
    }

    /**
     * itemValue is stored exactly as given; this class does not parse or check it against
     * itemGroup.
     */
    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    /**
     * Being a String, any new workflow id placed here has to be parsed back to a long by whatever
     * code reads it.
     */
    public String getItemValuePublic() {
        return itemValuePublic;
    }

    public void setItemValuePublic(String itemValuePublic) {
        this.itemValuePublic = itemValuePublic;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null tenantKey prints as 'null', while
        // null timestamps print as a bare null.
        return "AuthorityControlEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", targetId=" + targetId +
                ", itemGroup=" + itemGroup +
                ", itemValue='" + itemValue + '\'' +
                ", itemValuePublic='" + itemValuePublic + '\'' +
                '}';
    }
}
