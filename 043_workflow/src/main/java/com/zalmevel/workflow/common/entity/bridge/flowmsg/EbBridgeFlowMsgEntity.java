/*
 * Adds a flow status string and the list of the request's current node ids to the shared
 * flow-message fields.
 */
package com.zalmevel.workflow.common.entity.bridge.flowmsg;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 桥接-E10系统内流程消息
 */
public class EbBridgeFlowMsgEntity extends BridgeFlowMsgBaseEntity implements Serializable {



    @ApiModelProperty("流程状态,对应RequestFlowStatusEnum枚举字符串")
    private String flowStatus;

    @ApiModelProperty("流程当前节点")
    private List<Long> requestCurrentNodeIds;



    public String getFlowStatus() { return flowStatus; }

    public void setFlowStatus(String flowStatus) { this.flowStatus = flowStatus; }


    public List<Long> getRequestCurrentNodeIds() { return requestCurrentNodeIds; }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through this
     * entity.
     */
    public void setRequestCurrentNodeIds(List<Long> requestCurrentNodeIds) { this.requestCurrentNodeIds = requestCurrentNodeIds; }
}
