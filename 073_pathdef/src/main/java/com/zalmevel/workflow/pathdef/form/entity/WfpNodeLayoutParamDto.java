/*
 * Holds the query for whether any node in a workflow uses a given layout, identified by workflow
 * id, layout id and form id.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * @Description 判断流程中是否有节点使用指定布局参数
 */
public class WfpNodeLayoutParamDto implements Serializable {
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long layoutId;

    /**
     * formId has no ToStringSerializer, so it is written as a JSON number while workflowId and
     * layoutId are written as strings.
     */
    private long formId;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }
}
