/*
 * Holds one entry of the wfp_marklog table, which its annotation names as the detailed log of how
 * a workflow number was generated. An entry records the request it was for, the resulting mark
 * text, the definition and sequence used, the trigger and the generated content. It is a plain
 * bean with no logic: each getter returns the stored field and each setter replaces it.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

@ElogTransform(
    tablename = "wfp_marklog",
    name = "流程编号生成详细过程日志信息表",
    labelId = 247439
)
public class MarkLogEntity implements Serializable
{
    /**
     * Jackson writes the id as a JSON string, so 64-bit values stay exact. Unlike the other
     * entities, no field in this class carries its own ElogTransform label.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;
    /**
     * The request is identified by a String here, while workflowId, markDefId and markSeqId are
     * longs.
     */
    private String requestId;
    private String requestName;
    private long requestCreator;
    private long contextId;
    private String mark;
    private int markSourceType;
    /**
     * markSourceObjid and seqALoneType are boxed, so they can be null, and a caller that unboxes
     * them into long or int gets a NullPointerException. The other numeric fields are primitives
     * that read 0 when unset.
     */
    private Long markSourceObjid;
    private long markDefId;
    private long markSeqId;
    private long workflowId;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;
    /**
     * sequenceId is an int while markSeqId is a long. They are separate fields, and nothing in
     * this class relates them.
     */
    private int sequenceId;
    private String markGenerateContent;
    /**
     * The trigger type is kept as free text here, not as the MarkTriggerType type that
     * MarkDefEntity uses, so any value a writer supplies is accepted.
     */
    private String markTriggerType;
    private Integer seqALoneType;
    /**
     * A primitive long, so an entry whose public definition id was never set reads 0.
     */
    private long publicMarkDefId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public long getRequestCreator() {
        return requestCreator;
    }

    public void setRequestCreator(long requestCreator) {
        this.requestCreator = requestCreator;
    }

    public long getContextId() {
        return contextId;
    }

    public void setContextId(long contextId) {
        this.contextId = contextId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getMarkSourceType() {
        return markSourceType;
    }

    public void setMarkSourceType(int markSourceType) {
        this.markSourceType = markSourceType;
    }

    public long getMarkDefId() {
        return markDefId;
    }

    public void setMarkDefId(long markDefId) {
        this.markDefId = markDefId;
    }

    public long getMarkSeqId() {
        return markSeqId;
    }

    public void setMarkSeqId(long markSeqId) {
        this.markSeqId = markSeqId;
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

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public Long getMarkSourceObjid() {
        return markSourceObjid;
    }

    public void setMarkSourceObjid(Long markSourceObjid) {
        this.markSourceObjid = markSourceObjid;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getMarkGenerateContent() {
        return markGenerateContent;
    }

    public void setMarkGenerateContent(String markGenerateContent) {
        this.markGenerateContent = markGenerateContent;
    }

    public String getMarkTriggerType() {
        return markTriggerType;
    }

    public void setMarkTriggerType(String markTriggerType) {
        this.markTriggerType = markTriggerType;
    }

	public Integer getSeqALoneType() {
		return seqALoneType;
	}

	public void setSeqALoneType(Integer seqALoneType) {
		this.seqALoneType = seqALoneType;
	}

	public long getPublicMarkDefId() {
		return publicMarkDefId;
	}

	public void setPublicMarkDefId(long publicMarkDefId) {
		this.publicMarkDefId = publicMarkDefId;
	}
}
