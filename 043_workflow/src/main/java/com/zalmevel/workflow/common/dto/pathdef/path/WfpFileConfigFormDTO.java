/*
 * Carries a workflow's attachment settings: the workflow id and two int flags, one for whether
 * attachments linked at creation may be deleted and one for asynchronous removal of missing
 * attachments, plus a field dump in toString.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfpFileConfigFormDTO implements Serializable {

    /**
     * Written to JSON as a string by ToStringSerializer, e.g. 42 becomes "42"; toString still
     * prints the bare number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 创建附件关联是否支持删除
     */
    private int createDelete;

    /**
     * 异步删缺失附件
     */
    private int asyncDelete;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getCreateDelete() {
        return createDelete;
    }

    public void setCreateDelete(int createDelete) {
        this.createDelete = createDelete;
    }

    public int getAsyncDelete() {
        return asyncDelete;
    }

    public void setAsyncDelete(int asyncDelete) {
        this.asyncDelete = asyncDelete;
    }

    @Override
    public String toString() {
        return "WfpFileConfigFormDTO{" +
                "workflowId=" + workflowId +
                ", createDelete=" + createDelete +
                ", asyncDelete=" + asyncDelete +
                '}';
    }
}
