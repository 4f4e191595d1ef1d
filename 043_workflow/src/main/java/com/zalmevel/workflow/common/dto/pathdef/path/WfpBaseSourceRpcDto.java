/*
 * Records where a workflow was derived from: its own id, the source workflow id, the kind of
 * source (0 copy, 1 template install per the field comment) and a source version id; besides
 * accessors it has only a field dump in toString.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import java.io.Serializable;

public class WfpBaseSourceRpcDto  implements Serializable{
    private long workflowId;
    private long srcWorkflowId;
    /**
     * 0:复制流程  1：安装模板
     */
    private int  srcType;
    /**
     * srcVersionId is an int while both workflow ids are longs.
     */
    private int  srcVersionId;

    public WfpBaseSourceRpcDto() {
    }

    /**
     * Sets only workflowId; the other fields keep their defaults of 0, and srcType 0 reads as a
     * copy.
     */
    public WfpBaseSourceRpcDto(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getSrcWorkflowId() {
        return srcWorkflowId;
    }

    public void setSrcWorkflowId(long srcWorkflowId) {
        this.srcWorkflowId = srcWorkflowId;
    }

    public int getSrcType() {
        return srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public int getSrcVersionId() {
        return srcVersionId;
    }

    public void setSrcVersionId(int srcVersionId) {
        this.srcVersionId = srcVersionId;
    }

    @Override
    public String toString() {
        return "WfpBaseSourceRpcDto{" +
                "workflowId=" + workflowId +
                ", srcWorkflowId=" + srcWorkflowId +
                ", srcType=" + srcType +
                ", srcVersionId=" + srcVersionId +
                '}';
    }
}
