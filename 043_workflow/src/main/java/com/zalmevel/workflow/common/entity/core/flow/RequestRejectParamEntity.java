/*
 * Bundles the inputs for sending a request back: target nodeId, signType and the receiving
 * operators, as a plain serializable bean with unchecked setters.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;
import java.util.List;

public class RequestRejectParamEntity implements Serializable {

    /**
     * 接收人
     */
    private List<RequestOperatorEntity> receives;

    /**
     * 退回节点
     */
    private Long nodeId;
    /**
     * 签字方式
     */
    private Integer signType;


    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Integer getSignType() {
        return signType;
    }

    public void setSignType(Integer signType) {
        this.signType = signType;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<RequestOperatorEntity> getReceives() {
        return receives;
    }

    public void setReceives(List<RequestOperatorEntity> receives) {
        this.receives = receives;
    }
}
