/*
 * Holds one record of how a numbering form's separate serial counter is triggered for a workflow:
 * the workflow and form ids, a MarkTriggerType value and a string of trigger node ids, plus
 * creation, update, creator, delete-state and tenant columns. The class has no logic of its own,
 * since every member is a plain getter or setter. The ElogTransform annotations attach table and
 * column labels (table wfp_marktrigger) to the type and to its first five fields.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 编号表单单独流水触发方式记录表
 * </p>
 */
@ElogTransform(tablename = "wfp_marktrigger", name = "编号表单单独流水触发方式记录表", labelId = 103359)
public class MarkTriggerEntity implements Serializable {
    /**
     * ToStringSerializer writes this long to JSON as a string, so a large id such as
     * 9007199254740993 keeps every digit in JavaScript clients, whose numbers lose precision above
     * 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long id;

    /**
     * 流程id
     */
    @ElogTransform(name = "流程id", labelId = 70103)
    private long workflowId;

    /**
     * 表单id
     */
    @ElogTransform(name = "表单id", labelId = 101955)
    private long formId;

    /**
     * 触发方式
     */
    @ElogTransform(name = "触发方式", labelId = 70395,valuesKVPairs="{\"LINK\":\"70445\",\"LEAVE_NODE\":\"70447\",\"ARRIVE_NODE\":\"70448\"}")
    private MarkTriggerType triggerType;

    /**
     * 触发节点id集合
     */
    @ElogTransform(name = "触发节点id集合", labelId = 70397)
    private String triggerObjIds;

    /**
     * These bookkeeping fields carry no ElogTransform annotation, unlike the fields above.
     */
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    /**
     * Primitive fields default to 0 on a new instance, so an unset creator or deleteType reads as
     * 0 rather than null.
     */
    private long creator;
    private int deleteType;

    private String tenantKey;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public MarkTriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(MarkTriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public String getTriggerObjIds() {
        return triggerObjIds;
    }

    public void setTriggerObjIds(String triggerObjIds) {
        this.triggerObjIds = triggerObjIds;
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
}
