/*
 * Mutable bean for one row of the table wfp_markrecord named in its class log annotation. It holds
 * ids of a mark definition, sequence rule, workflow and request, an int sequence value and
 * reserved-mark id, the generated mark string and its template, a flow flag, test and source
 * flags, and the shared audit columns. Each field has only a plain getter and setter, so no call
 * order or validation applies. A new instance holds 0 for numbers and null for the String and
 * LocalDateTime fields.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Field annotations below add a log name and label id per column; markDefId, workflowMarkType,
 * isTest, datasrc and the audit columns carry none.
 */
@ElogTransform(tablename = "wfp_markrecord", name = "编号定义表", labelId = 70386)
public class MarkRecordEntity implements Serializable {

    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long id;

    /**
     * 编号定义id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long markDefId;

    /**
     * 前台流程id
     */
    @ElogTransform(name = "前台流程id", labelId = 70438)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * 流程id
     */
    @ElogTransform(name = "流程id", labelId = 70103)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 流水规则id
     */
    @ElogTransform(name = "流水规则id", labelId = 70433)
    @JsonSerialize(using = ToStringSerializer.class)
    private long markSeqId;

    /**
     * 流水号
     */
    @ElogTransform(name = "流水号", labelId = 65635)
    private int sequenceId;

    /**
     * 预留编号id
     */
    @ElogTransform(name = "预留编号id", labelId = 70439)
    private int markReservedId;

    /**
     * 流程编号类型
     */
    private int workflowMarkType;

    /**
     * 生成的编号字符串
     */
    @ElogTransform(name = "生成的编号字符串", labelId = 70441)
    private String workflowMark;

    /**
     * 生成的编号字符串
     */
    @ElogTransform(name = "生成的编号字符串", labelId = 70441)
    private String workflowMarkTemplate;

    /**
     * 流程流转标识
     */
    @ElogTransform(name = "流程流转标识", labelId = 117430)
    private int requestFlowFlag;

    /**
     * 是否测试数据
     */
    private int isTest;
    /**
     * 数据来源
     */
    private int datasrc;

    /**
     * create_time
     */
    private LocalDateTime createTime;

    /**
     * update_time
     */
    private LocalDateTime updateTime;

    /**
     * creator
     */
    private long creator;

    /**
     * delete_type
     */
    private int deleteType;

    /**
     * tenant_key
     */
    private String tenantKey;


    /**
     * Jackson applies the field's ToStringSerializer to this property, so the id is written as a
     * JSON string; 9007199254740993 thus reaches a JavaScript client intact instead of being
     * rounded to 9007199254740992.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMarkDefId() {
        return markDefId;
    }

    public void setMarkDefId(long markDefId) {
        this.markDefId = markDefId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getMarkSeqId() {
        return markSeqId;
    }

    public void setMarkSeqId(long markSeqId) {
        this.markSeqId = markSeqId;
    }

    /**
     * An int, so the value tops out at 2147483647; nothing here checks or advances it, and it is
     * written as a plain JSON number.
     */
    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    /**
     * The primitive cannot hold null, so an unset value reads 0, the same as an explicit 0.
     */
    public int getMarkReservedId() {
        return markReservedId;
    }

    public void setMarkReservedId(int markReservedId) {
        this.markReservedId = markReservedId;
    }

    public int getWorkflowMarkType() {
        return workflowMarkType;
    }

    public void setWorkflowMarkType(int workflowMarkType) {
        this.workflowMarkType = workflowMarkType;
    }

    public String getWorkflowMark() {
        return workflowMark;
    }

    public void setWorkflowMark(String workflowMark) {
        this.workflowMark = workflowMark;
    }

    /**
     * Independent of the mark string: setting one never changes the other, and either may be null.
     */
    public String getWorkflowMarkTemplate() {
        return workflowMarkTemplate;
    }

    public void setWorkflowMarkTemplate(String workflowMarkTemplate) {
        this.workflowMarkTemplate = workflowMarkTemplate;
    }

    /**
     * The entity never stamps createTime or updateTime itself; both stay null until a caller sets
     * them.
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

    /**
     * The only String among the audit columns, so it alone can be null; creator and deleteType
     * read 0 when unset.
     */
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getRequestFlowFlag() {
        return requestFlowFlag;
    }

    public void setRequestFlowFlag(int requestFlowFlag) {
        this.requestFlowFlag = requestFlowFlag;
    }

    /**
     * Like requestId and markSeqId, this long is written to JSON as a string.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    /**
     * isTest and datasrc are unannotated ints with no range check, 0 unless set.
     */
    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }
}
