/*
 * Carries the draft-opinion widget settings across a remote call. It inherits every field of
 * WfpDraftOpinionWidgetEntity and adds a widget name, a form id and four lists of long ids. All
 * members are plain accessors with no checks, so a caller fills in what it needs and the receiver
 * reads it back.
 */
package com.zalmevel.workflow.common.dto.pathdef.path.draftopinion;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 意见草稿部件rpc dto
 */
public class WfpDraftOpinionWidgetRpcDTO extends WfpDraftOpinionWidgetEntity implements Serializable {
    /**
     * 部件名称
     */
    private String widgetName;
    /**
     * 表单id
     */
    private long formId;
    /**
     * 流程结束节点id
     */
    private List<Long> finishNodeIds;
    /**
     * 流程结束操作者
     */
    private List<Long> finishOperatorIds;
    /**
     * 触发规则节点id
     */
    private List<Long> copyClearNodeIds;

    /**
     * 经办过节点id
     */
    private List<Long> agentRecordNodeIds;

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    /**
     * formId is a primitive, so a value that was never set reads as 0, not null.
     */
    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    /**
     * Returns the stored list itself, or null when no setter ran, so a caller that adds to it
     * changes this object.
     */
    public List<Long> getFinishNodeIds() {
        return finishNodeIds;
    }

    /**
     * Keeps the reference passed in rather than a copy, as the other list setters here do.
     */
    public void setFinishNodeIds(List<Long> finishNodeIds) {
        this.finishNodeIds = finishNodeIds;
    }

    public List<Long> getFinishOperatorIds() {
        return finishOperatorIds;
    }

    public void setFinishOperatorIds(List<Long> finishOperatorIds) {
        this.finishOperatorIds = finishOperatorIds;
    }

    public List<Long> getCopyClearNodeIds() {
        return copyClearNodeIds;
    }

    public void setCopyClearNodeIds(List<Long> copyClearNodeIds) {
        this.copyClearNodeIds = copyClearNodeIds;
    }

    public List<Long> getAgentRecordNodeIds() {
        return agentRecordNodeIds;
    }

    public void setAgentRecordNodeIds(List<Long> agentRecordNodeIds) {
        this.agentRecordNodeIds = agentRecordNodeIds;
    }
}
