/*
 * Holds parameters for opening the form designer: a workflow id, an entrance kind, a default flag,
 * a detail-group id, a form id and a node id. It has only plain accessors and no logic.
 */
package com.zalmevel.workflow.common.dto.formcomp;

import com.zalmevel.workflow.common.constant.formdesigner.WfFormDesignerEntranceEnum;

import java.io.Serializable;

/**
 * 已废弃，不再使用
 */
@Deprecated
public class WfFormDesignerParamDto implements Serializable {
    /**
     * workflowId and nodeId are primitive longs that read as 0 when unset.
     */
    private long workflowId;
    private WfFormDesignerEntranceEnum entrance;
    /**
     * isDefault, layoutMultiId and formId are Strings even where they hold ids or flags, so they
     * read as null when unset, and callers must parse them themselves.
     */
    private String isDefault;
    private String layoutMultiId;
    private String formId;
    private long nodeId;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public WfFormDesignerEntranceEnum getEntrance() {
        return entrance;
    }

    public void setEntrance(WfFormDesignerEntranceEnum entrance) {
        this.entrance = entrance;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getLayoutMultiId() {
        return layoutMultiId;
    }

    public void setLayoutMultiId(String layoutMultiId) {
        this.layoutMultiId = layoutMultiId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
}
