/*
 * Collects the request parameters for opening the form designer: workflow, node, form and layout
 * identifiers, the entrance value and a free-form map of extra parameters.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import com.zalmevel.workflow.common.constant.formdesigner.WfFormDesignerEntranceEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * 打开表单设计器传递参数 入参
 */
public class WfFormDesignerParamDto implements Serializable {
    /**
     * Both workflowId and nodeId are primitive longs, so an absent value reads as 0 and cannot be
     * told apart from an explicit 0.
     */
    private long workflowId;
    private WfFormDesignerEntranceEnum entrance;
    /**
     * isDefault is a String rather than a boolean, and bean-style tools see it as the property
     * "isDefault" through getIsDefault.
     */
    private String isDefault;
    private String layoutMultiId;
    private String formId;
    private long nodeId;

    /**
     * Stored by reference with no defined keys, so any extra entries pass through untouched and
     * the value is null when it is not supplied.
     */
    private Map<String, Object> otherParams;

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

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
