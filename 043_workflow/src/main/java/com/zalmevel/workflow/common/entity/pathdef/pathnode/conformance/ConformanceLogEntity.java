/*
 * Records one run of a conformance check. It stores which settings row was applied, for which
 * request and node, what triggered the run, whether it passed, the result text and the checked
 * rule names. businessId has to be read together with the source of the check, because its meaning
 * changes with that source. The rest repeats the audit, soft-delete, tenant and data-source
 * columns of ConformanceBaseEntity, though the two classes share no parent.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description 合规校验记录
 *
 */
public class ConformanceLogEntity implements Serializable {

    /**
     * ID
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;
    /**
     *合规设置id''cpt_conformance_set''
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long cptSetId;
    /**
     * 请求id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long requestId;
    /**
     * 节点id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;
    /**
     * 来源校验使用：1-表单(非‘是否除外’字段)变更  4-提交按钮  105-触发校验按钮
     */
    private int src;
    /**
     * 合规状态：0-不合规  1-合规
     */
    private int status;
    /**
     * 合规校验结果
     */
    private String result;
    /**
     * 业务id
     * 来源selectionTable:1-表单浏览按钮
     * 来源submit:1-提交节点id 2-编辑节点id  3-重新提交节点id 4-意见弹窗下一节点id
     * 来源formTableField:表单字段id
     * 来源formTableField目前不使用
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long businessId;
    /**
     * 规则间关系  0-或   1-且
     */
    private int ruleRelation;
    /**
     * 不合规处理方式 0 根据提交/编辑时的配置触发 1 提示提交人-阻断提交 2 触发流程干预
     */
    private int processType;
    /**
     * 被校验的规则名称
     */
    private String ruleName;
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
    @JsonSerialize(using= ToStringSerializer.class)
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

    /**
     * Points at the settings row used for this check (the field comment names the
     * cpt_conformance_set table), so one settings row can be referenced by many log rows.
     */
    public long getCptSetId() {
        return cptSetId;
    }

    public void setCptSetId(long cptSetId) {
        this.cptSetId = cptSetId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Per the field comment, 1 means a form change (excluding the 'is exempt' field), 4 the submit
     * button and 105 the trigger-check button. The setter accepts any other int unchanged.
     */
    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    /**
     * 0 means not compliant and 1 compliant. Because the int defaults to 0, a log built without
     * calling this setter reads as not compliant.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Its meaning depends on the source, as the field comment lists. For example, under submit it
     * is the id of the submitting, editing, resubmitting or next node, and the formTableField case
     * is marked unused.
     */
    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    /**
     * Uses the same coding as the settings, 0 for OR and 1 for AND, so a log row can be read on
     * its own.
     */
    public int getRuleRelation() {
        return ruleRelation;
    }

    public void setRuleRelation(int ruleRelation) {
        this.ruleRelation = ruleRelation;
    }

    /**
     * 0 follows the submit or edit configuration, 1 warns and blocks submission, and 2 triggers
     * process intervention. The int is not checked against these three codes.
     */
    public int getProcessType() {
        return processType;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    /**
     * Held as a single string, and this class does not fix how several rule names are joined into
     * it.
     */
    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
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

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }
}
