/*
 * Carries one workflow request's state across a bridge call during flow: which request and
 * workflow, the node the user is at, the operation, the acting and creating users, and the tenant.
 * It is a plain mutable holder with no checks, so the caller fills the fields and the receiving
 * side reads them. A flag marks whether it was built from a runtime object; the next-node flag,
 * the submitted parameters and the next-node list are described as belonging to that runtime
 * object. For Java serialization to succeed, nested objects and otherParams values must be
 * serializable too.
 */
package com.zalmevel.workflow.common.entity.bridge;

import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BridgeFlowInterceptorParamDto implements Serializable {

    /**
     * The primitive ids here read as 0 when never set.
     */
    @ApiModelProperty(value = "请求id")
    private long requestId;

    @ApiModelProperty(value = "路径id")
    private long workflowId;

    @ApiModelProperty(value = "用户当前所在的节点")
    private long userCurrentNodeId;

    /**
     * Plain string; nothing here checks that it matches a value of the enum named in the
     * description.
     */
    @ApiModelProperty(value = "操作类型,对应RequestOperateTypeEnum枚举")
    private String operateType;

    /**
     * 是否为干预流转，如果流程干预到分流、合流节点时，流程会自动向下流转
     * 从分流/合流节点流转到下个节点过程中，走的是流转的逻辑，操作类型是intervention，不是submit，如果有用到操作类型属性，业务逻辑进行适配
     */
    @ApiModelProperty(value = "是否为干预流转，如果流程干预到分流、合流节点时，流程会自动向下流转,从分流/合流节点流转到下个节点过程中，走的是流转的逻辑，操作类型是intervention，不是submit，如果有用到操作类型属性，业务逻辑进行适配")
    private boolean interventionFlow;

    /**
     * Starts at -1 rather than 0, so a user never set stays distinct from 0, which the description
     * gives as the robot.
     */
    @ApiModelProperty(value = "当前用户,0为机器人")
    private long currentUserId = -1;

    /**
     * Unlike currentUserId, this starts at 0, so an unset creator reads the same as the robot.
     */
    @ApiModelProperty(value = "创建人用户id,0为机器人")
    private long creatorUserId;

    @ApiModelProperty(value = "当前租户key")
    private String tenantKey;

    /**
     * When false, the three fields after this one are described as belonging to the runtime data
     * object and so as not applying.
     */
    @ApiModelProperty(value = "是否为运行时对象")
    private boolean requestRuntimeDataEntity;

    @ApiModelProperty(value = "是否可流转下个节点,com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity中特有参数")
    private boolean canFlowToNextNode;

    @ApiModelProperty(value = "流程操作流转前端提交参数, com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity中特有参数")
    private RequestParamDataEntity requestParamData;

    /**
     * One entry per next node and link; null until set, so readers should check before iterating.
     */
    @ApiModelProperty(value = "流转过程中下个节点数据, com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity中特有参数")
    private List<BridgeFlowNodeInfoDetailDto> nextNodeInfoDetails;

    /**
     * Open map for extra values; the keys and their meaning are agreed between sender and
     * receiver, not fixed here.
     */
    @ApiModelProperty(value = "扩展参数")
    private Map<String, Object> otherParams;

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

    public long getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public long getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(long creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public boolean isCanFlowToNextNode() {
        return canFlowToNextNode;
    }

    public void setCanFlowToNextNode(boolean canFlowToNextNode) {
        this.canFlowToNextNode = canFlowToNextNode;
    }

    public RequestParamDataEntity getRequestParamData() {
        return requestParamData;
    }

    public void setRequestParamData(RequestParamDataEntity requestParamData) {
        this.requestParamData = requestParamData;
    }

    public List<BridgeFlowNodeInfoDetailDto> getNextNodeInfoDetails() {
        return nextNodeInfoDetails;
    }

    public void setNextNodeInfoDetails(List<BridgeFlowNodeInfoDetailDto> nextNodeInfoDetails) {
        this.nextNodeInfoDetails = nextNodeInfoDetails;
    }

    public boolean isRequestRuntimeDataEntity() {
        return requestRuntimeDataEntity;
    }

    public void setRequestRuntimeDataEntity(boolean requestRuntimeDataEntity) {
        this.requestRuntimeDataEntity = requestRuntimeDataEntity;
    }

    public boolean isInterventionFlow() {
        return interventionFlow;
    }

    public void setInterventionFlow(boolean interventionFlow) {
        this.interventionFlow = interventionFlow;
    }
}
