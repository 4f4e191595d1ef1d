/*
 * Holds the inputs for one action on a workflow request as a mutable bean with a getter and setter
 * for each field. The inputs are the request and workflow ids, the title, the source, the remark,
 * the current and reject-to node ids, the agent user, the next-node operator entries, two integer
 * flags, the form parameters and the client type. The only logic is in getAllRequestParams, which
 * creates its map on first access. The other getters return whatever was last set, including null.
 */
package com.zalmevel.workflow.common.entity.core.flow.ai;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every id and flag here is a boxed Long or Integer, so a field that was never set reads as null
 * rather than 0, and callers must check it before unboxing.
 */
public class AIRequestParamEntity {

    /**
     * 流程请求ID
     */
    private Long requestId;

    /**
     * 流程ID
     */
    private Long workflowId;

    /**
     * 流程标题
     */
    private String requestName;

    /**
     * 创建来源
     */
    private String src;

    /**
     * 操作意见
     */
    private String remark;

    /**
     * 当前节点ID
     */
    private Long userCurrentNodeId;

    /**
     * 打回到节点（用于节点打回的时候需要指定打回到的节点进行的操作）
     */
    private Long rejectToNodeId;

    /**
     * 代理人id(本来操作员，但由代理人操作时，传本来操作的操作员)
     */
    private Long agentUserId;

    /**
     * 下一节点操作人信息（用于指定下一节点的操作人）
     */
    private List<Map<String,Object>> receiveOperatorInfos;

    /**
     * 是否一人（用于传阅相关操作需要传的参数）
     */
    protected Integer isOneUser;

    private Integer isConfirmSecondSubmit;
    /**
     * 流程所有表单相关参数
     */
    private Map<String, Object> allRequestParams;

    /**
     * 客户端类型
     */
    private Integer clientType;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Creates an empty HashMap on the first call and keeps it in the field, so callers can put
     * entries straight into the returned map. For example, a fresh instance gets a new map, and a
     * second call returns that same map with its entries.
     */
    public Map<String, Object> getAllRequestParams() {
        if(allRequestParams == null){
            allRequestParams = new HashMap<>();
        }
        return allRequestParams;
    }

    /**
     * Stores the given reference as is. Passing null makes the next getAllRequestParams call
     * create a new empty map.
     */
    public void setAllRequestParams(Map<String, Object> allRequestParams) {
        this.allRequestParams = allRequestParams;
    }

    public Long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(Long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    public Long getRejectToNodeId() {
        return rejectToNodeId;
    }

    public void setRejectToNodeId(Long rejectToNodeId) {
        this.rejectToNodeId = rejectToNodeId;
    }

    /**
     * Not created on demand, unlike getAllRequestParams: this returns null until a list is set, so
     * callers iterating it must check for null first.
     */
    public List<Map<String, Object>> getReceiveOperatorInfos() {
        return receiveOperatorInfos;
    }

    public void setReceiveOperatorInfos(List<Map<String, Object>> receiveOperatorInfos) {
        this.receiveOperatorInfos = receiveOperatorInfos;
    }

    public Long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(Long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public Integer getIsOneUser() {
        return isOneUser;
    }

    public void setIsOneUser(Integer isOneUser) {
        this.isOneUser = isOneUser;
    }

    public Integer getIsConfirmSecondSubmit() {
        return isConfirmSecondSubmit;
    }

    public void setIsConfirmSecondSubmit(Integer isConfirmSecondSubmit) {
        this.isConfirmSecondSubmit = isConfirmSecondSubmit;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }
}
