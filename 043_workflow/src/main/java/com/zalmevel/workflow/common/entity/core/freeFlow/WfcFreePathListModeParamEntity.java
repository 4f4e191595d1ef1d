/*
 * Plain request parameter holder for the list-mode free path call. It adds these fields to the
 * base request fields: the items to insert, the end node and its incoming links, a target link,
 * the user's current node, the parallel and merge settings, and an operate log id. It has no
 * logic. Callers fill it through setters and read it through getters, and no method checks or
 * copies what it is given.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.io.Serializable;
import java.util.List;

public class WfcFreePathListModeParamEntity extends RequestBaseParamEntity implements Serializable {

    /**
     * Items to place on the path. The field stays null until a setter runs, so readers get null
     * rather than an empty list.
     */
    private List<WfcFreePathListModeItemEntity> addNodeList;

    /**
     * 终点节点的来源连线信息
     */
    private List<WfpNodeLinkEntity> endNodeSrcLinks;

    /**
     * 流程终点节点ID
     */
    private Long endNodeId;
    /**
     * 目标连线ID
     */
    private Long targetLinkId;

    /**
     * 用户当前节点
     */
    private WfpNodeEntity userCurrentNode;

    /**
     * 是否并行 - 节点属性
     */
    private boolean isParall;

    /**
     * 汇聚类型 - 节点属性
     */
    private int mergeType;

    /**
     * 汇聚参数 - 节点属性
     */
    private int mergeValue;

    /**
     * Primitive, so it reads 0 when never set. The boxed endNodeId and targetLinkId stay null
     * instead.
     */
    private long operateLogId;

    public List<WfcFreePathListModeItemEntity> getAddNodeList() {
        return addNodeList;
    }

    public void setAddNodeList(List<WfcFreePathListModeItemEntity> addNodeList) {
        this.addNodeList = addNodeList;
    }

    public WfpNodeEntity getUserCurrentNode() {
        return userCurrentNode;
    }

    public void setUserCurrentNode(WfpNodeEntity userCurrentNode) {
        this.userCurrentNode = userCurrentNode;
    }

    /**
     * Named isParall with setParall, so bean tools such as Jackson see the property as parall, not
     * isParall.
     */
    public boolean isParall() {
        return isParall;
    }

    public void setParall(boolean parall) {
        isParall = parall;
    }

    public int getMergeType() {
        return mergeType;
    }

    public void setMergeType(int mergeType) {
        this.mergeType = mergeType;
    }

    public int getMergeValue() {
        return mergeValue;
    }

    public void setMergeValue(int mergeValue) {
        this.mergeValue = mergeValue;
    }

    public List<WfpNodeLinkEntity> getEndNodeSrcLinks() {
        return endNodeSrcLinks;
    }

    public void setEndNodeSrcLinks(List<WfpNodeLinkEntity> endNodeSrcLinks) {
        this.endNodeSrcLinks = endNodeSrcLinks;
    }

    public Long getEndNodeId() {
        return endNodeId;
    }

    public void setEndNodeId(Long endNodeId) {
        this.endNodeId = endNodeId;
    }

    public Long getTargetLinkId() {
        return targetLinkId;
    }

    public void setTargetLinkId(Long targetLinkId) {
        this.targetLinkId = targetLinkId;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }
}
