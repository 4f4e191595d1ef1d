/*
 * Serializable item for one node in a list-mode free path. It holds the node's name and id, its
 * parent node id, operator ids, a sign order and a node type. Items refer to their parent through
 * parentNodeId, and the bean has only accessors.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.io.Serializable;
import java.util.List;

public class WfcFreePathListModeItemEntity implements Serializable {
    private String nodeName;
    /**
     * parentNodeId and nodeId are primitive longs defaulting to 0. An item with no parent set
     * reads parent 0, which is indistinguishable from a real id of 0.
     */
    private long parentNodeId;
    private List<Long> operatorIds;
    private SignOrder signOrder;
    private WfpNodeType nodeType;
    private long nodeId;

    public String getNodeName() {
        return nodeName;
    }

    public long getParentNodeId() {
        return parentNodeId;
    }

    /**
     * Returns the stored list reference, which is null unless setOperatorIds was called. Changes
     * to it affect this item.
     */
    public List<Long> getOperatorIds() {
        return operatorIds;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setParentNodeId(long parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public void setOperatorIds(List<Long> operatorIds) {
        this.operatorIds = operatorIds;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
}
