/*
 * Describes one target of a flow step: the node reached, its type and the link id taken to reach
 * it.
 */
package com.zalmevel.workflow.common.entity.bridge;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class BridgeFlowNodeInfoDetailDto implements Serializable {

    /**
     * The description gives 0 for level-by-level superior approval, where no fixed node applies.
     */
    @ApiModelProperty(value = "节点id,上级逐级审批时为0")
    private long nodeId;

    /**
     * Only meaningful when nodeId > 0, so check nodeId before reading this; in the 0 case it
     * should be ignored.
     */
    @ApiModelProperty(value = "节点类型，对应com.weaver.workflow.common.constant.pathdef.pathnode.WfpNodeType枚举，当nodeId>0时，此字段才有效")
    private int nodeType;

    @ApiModelProperty(value = "出口id")
    private long linkId;

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }
}
