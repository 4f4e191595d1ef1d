/*
 * Extends the base request information with workflow display data: the fixed version id, the
 * workflow, workflow-type and current-node names, and two float ordering values. The class is a
 * plain bean, and its accessors only read and write these fields, adding nothing to the inherited
 * state.
 */
package com.zalmevel.workflow.common.entity.ofs.sdk;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;

import java.io.Serializable;

public class RequestSdkBaseEntity extends RequestBaseInfoEntity implements Serializable {
    private static final long serialVersionUID = -5956472033391710922L;
    /**
     * 版本ID
     */
    private long fixVersionId;

    /**
     * 流程名
     */
    private String workflowName;

    /**
     * 流程类型
     */
    private String workflowTypeName;

    /**
     * 当前节点
     */
    private String currentNodeName;

    /**
     * 流程排序
     */
    private float workflowOrder;

    /**
     * 流程类型排序
     */
    private float workflowTypeOrder;

    /**
     * Primitive long, so an unset version id reads as 0 rather than null.
     */
    public long getFixVersionId() {
        return fixVersionId;
    }

    public void setFixVersionId(long fixVersionId) {
        this.fixVersionId = fixVersionId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }

    public String getCurrentNodeName() {
        return currentNodeName;
    }

    public void setCurrentNodeName(String currentNodeName) {
        this.currentNodeName = currentNodeName;
    }

    /**
     * The ordering values are floats, so fractional positions such as 1.5 between 1 and 2 can be
     * stored. An unset order reads as 0.0.
     */
    public float getWorkflowOrder() {
        return workflowOrder;
    }

    public void setWorkflowOrder(float workflowOrder) {
        this.workflowOrder = workflowOrder;
    }

    public float getWorkflowTypeOrder() {
        return workflowTypeOrder;
    }

    public void setWorkflowTypeOrder(float workflowTypeOrder) {
        this.workflowTypeOrder = workflowTypeOrder;
    }
}
