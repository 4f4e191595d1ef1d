/*
 * Carries the field-check (conformance) settings for one workflow node. These cover whether
 * checking is on, whether the existing field results show in the opinion box, which prompts pop up
 * on pass or fail, and whether several rules combine by OR or AND. It also holds the bookkeeping
 * columns of a stored row: key, timestamps, creator, soft-delete flag, tenant and data source.
 * Every field is independent, and the bean enforces none of the dependencies its comments
 * describe.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Declared with no superclass, so it carries its own id, audit and tenant fields instead of
 * inheriting them.
 */
public class ConformanceBaseEntity implements Serializable {
    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 是否开启节点字段校验 0不开启 1开启
     */
    private int openNodeCheck;
    /**
     * 意见框设置（显示节点字段现有结果：该项仅在开启节点字段校验时生效 0不显示 1显示）
     */
    private int openNodeCheckRemark;
    /**
     * 合规提示：被校验规则全部合规时，弹窗展示合规提示语（默认全部合规）
     */
    private int passPopUpPrompt;
    /**
     * 不合规提示：被校验规则不合规时，弹窗展示不合规提示语 0不显示 1显示（默认任意规则不合规）
     */
    private int noPassPrompt;
    /**
     * 规则之间关系 0表示或  1表示且
     */
    private int ruleRelation;
    /**
     * 与标题联动下意见展示（且）
     */
    private String remarkAndTitle;
    /**
     * 与标题联动下意见展示（或）
     */
    private String remarkOrTitle;
    /**
     * 工作流id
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
     * 删除标志  0未删除，1已删除
     */
    private int deleteType;
    /**
     * 租户key
     */
    private String tenantKey;
    /**
     * 节点中：默认为0，流程转发：1是原子能力配置
     */
    private int dataSrc;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOpenNodeCheck() {
        return openNodeCheck;
    }

    public void setOpenNodeCheck(int openNodeCheck) {
        this.openNodeCheck = openNodeCheck;
    }

    /**
     * Per its field comment, this takes effect only when openNodeCheck is 1, but the getter
     * returns the stored value either way, so a reader has to test openNodeCheck first.
     */
    public int getOpenNodeCheckRemark() {
        return openNodeCheckRemark;
    }

    public void setOpenNodeCheckRemark(int openNodeCheckRemark) {
        this.openNodeCheckRemark = openNodeCheckRemark;
    }

    public int getPassPopUpPrompt() {
        return passPopUpPrompt;
    }

    public void setPassPopUpPrompt(int passPopUpPrompt) {
        this.passPopUpPrompt = passPopUpPrompt;
    }

    public int getNoPassPrompt() {
        return noPassPrompt;
    }

    public void setNoPassPrompt(int noPassPrompt) {
        this.noPassPrompt = noPassPrompt;
    }

    /**
     * 0 means OR and 1 means AND. Under that meaning, with rule A passing and rule B failing, 0
     * gives an overall pass and 1 gives a fail.
     */
    public int getRuleRelation() {
        return ruleRelation;
    }

    public void setRuleRelation(int ruleRelation) {
        this.ruleRelation = ruleRelation;
    }

    /**
     * Two opinion texts are kept side by side, one for each relation, so changing ruleRelation
     * does not require either text to be rewritten.
     */
    public String getRemarkAndTitle() {
        return remarkAndTitle;
    }

    public void setRemarkAndTitle(String remarkAndTitle) {
        this.remarkAndTitle = remarkAndTitle;
    }

    public String getRemarkOrTitle() {
        return remarkOrTitle;
    }

    public void setRemarkOrTitle(String remarkOrTitle) {
        this.remarkOrTitle = remarkOrTitle;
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

    /**
     * LocalDateTime carries no zone or offset, so the stored value means whatever zone the writer
     * used.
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
     * Soft delete: a deleted row still exists as an object, with deleteType 1 instead of 0.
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

    /**
     * Per the field comment, 0 marks settings made inside a node and 1 marks settings configured
     * as an atomic capability under process forwarding. ConformanceLogEntity carries the same
     * column with the same coding.
     */
    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }
}
