/*
 * Holds the shared context of an operation on one workflow request: its id and path, the acting
 * user, the loaded request data, the operator's current node and the node lists around it.
 * initProp copies that context from another instance so a specialised entity can start from the
 * same state. The user and current node are marked @JsonIgnore and stay out of JSON output.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName RequestCommonEntity
 */
public class RequestCommonEntity implements Serializable {
    /**
     * 请求ID
     */
    protected long requestId;
    /**
     * 用户
     */
    @JsonIgnore
    protected WeaUser user;
    /**
     * 路径ID
     */
    protected long workflowId;
    /**
     * 流程数据
     */
    protected RequestBaseInfoEntity requestBaseInfo;

    /**
     * 操作者（当前用户）节点
     */
    @JsonIgnore
    protected WfpNodeEntity userCurrentNode ;

    /**
     * 操作者（当前用户）节点 (用于手动提交)
     */
    private List<WfpNodeEntity> reqCurrentNodes;

    /**
     * 流程前后节点数据
     */
    private List<CurrentNodeEntity> currentNodeEntityList;

    /**
     * Boxed, so it stays null until set, and initProp does not copy it.
     */
    private Long batchNumber;

    /**
     * Copies six fields by reference, so both objects then share the same user, base info, node
     * and node list. reqCurrentNodes, batchNumber and needCompensateRearFlow keep this instance's
     * own values. Passing null throws NullPointerException on the first getter call.
     */
    public void initProp(RequestCommonEntity commonEntity) {
        this.setRequestId(commonEntity.getRequestId());
        this.setUser(commonEntity.getUser());
        this.setRequestBaseInfo(commonEntity.getRequestBaseInfo());
        this.setUserCurrentNode(commonEntity.getUserCurrentNode());
        this.setWorkflowId(commonEntity.getWorkflowId());
        this.setCurrentNodeEntityList(commonEntity.getCurrentNodeEntityList());
    }

    /**
     * 是否需要补偿后续流程
     */
    private boolean needCompensateRearFlow;

    public boolean isNeedCompensateRearFlow() {
        return needCompensateRearFlow;
    }

    public void setNeedCompensateRearFlow(boolean needCompensateRearFlow) {
        this.needCompensateRearFlow = needCompensateRearFlow;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }

    public WfpNodeEntity getUserCurrentNode() {
        return userCurrentNode;
    }

    public void setUserCurrentNode(WfpNodeEntity userCurrentNode) {
        this.userCurrentNode = userCurrentNode;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    /**
     * Creates and stores an empty list on first access, so callers never get null and may add
     * nodes straight into the returned list; setReqCurrentNodes(null) is undone on the next read.
     */
    public List<WfpNodeEntity> getReqCurrentNodes() {
        if (reqCurrentNodes == null) {
            reqCurrentNodes = new ArrayList<>();
        }
        return reqCurrentNodes;
    }
    public void setReqCurrentNodes(List<WfpNodeEntity> reqCurrentNodes) {
        this.reqCurrentNodes = reqCurrentNodes;
    }

    /**
     * Treats missing base info as deleted. Otherwise a null deleteType means not deleted, and only
     * the value 1 means deleted; for example, deleteType 2 returns false.
     */
    public boolean isRequestDel() {
        if(requestBaseInfo == null){
            return true;
        }
        if (requestBaseInfo.getDeleteType() == null) {
            return false;
        } else {
            if (requestBaseInfo.getDeleteType().intValue() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public List<CurrentNodeEntity> getCurrentNodeEntityList() {
        return currentNodeEntityList;
    }

    public void setCurrentNodeEntityList(List<CurrentNodeEntity> currentNodeEntityList) {
        this.currentNodeEntityList = currentNodeEntityList;
    }

    public Long getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(Long batchNumber) {
        this.batchNumber = batchNumber;
    }
}
