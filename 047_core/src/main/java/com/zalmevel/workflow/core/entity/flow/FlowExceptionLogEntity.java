/*
 * Records one flow exception for a request: the node where it arose, the acting user with
 * department and job, the destination node, how the case was handled and the sign order in effect.
 * The operator and passed-node values are kept as plain strings, so their format is set by whoever
 * fills them. It is a plain bean, and nothing here validates or links the fields.
 */
package com.zalmevel.workflow.core.entity.flow;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * 异常记录
 */
public class FlowExceptionLogEntity extends BaseEntity implements Serializable {
    /**
     * All ids use the Long wrapper, so unlike the primitive-long entities an unset value stays
     * null. A caller that unboxes a getter result to long gets a NullPointerException.
     */
    private Long requestId;
    private Long nodeId;
    private Long userId;
    private Long userDept;
    private Long userJob;
    private Long destNodeId;
    /**
     * exceptionType reuses the WfpEmptyHandleWay enum, so only that enum's constants can be
     * recorded.
     */
    private WfpEmptyHandleWay exceptionType;
    private SignOrder signType;
    private String flowOperator;
    private String passedNodeIds;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserDept() {
        return userDept;
    }

    public void setUserDept(Long userDept) {
        this.userDept = userDept;
    }

    public Long getUserJob() {
        return userJob;
    }

    public void setUserJob(Long userJob) {
        this.userJob = userJob;
    }

    public Long getDestNodeId() {
        return destNodeId;
    }

    public void setDestNodeId(Long destNodeId) {
        this.destNodeId = destNodeId;
    }

    public WfpEmptyHandleWay getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(WfpEmptyHandleWay exceptionType) {
        this.exceptionType = exceptionType;
    }

    public SignOrder getSignType() {
        return signType;
    }

    public void setSignType(SignOrder signType) {
        this.signType = signType;
    }

    public String getFlowOperator() {
        return flowOperator;
    }

    public void setFlowOperator(String flowOperator) {
        this.flowOperator = flowOperator;
    }

    public String getPassedNodeIds() {
        return passedNodeIds;
    }

    public void setPassedNodeIds(String passedNodeIds) {
        this.passedNodeIds = passedNodeIds;
    }
}
