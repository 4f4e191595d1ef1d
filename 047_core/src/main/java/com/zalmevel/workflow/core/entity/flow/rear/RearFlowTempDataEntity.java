/*
 * Holds the working data for one hop from a source node to a target node during a rear-flow
 * calculation. It carries the linking line and the empty-submit handling mode, along with that
 * mode's receivers and design node, plus the receivers of the current node. Most members are plain
 * accessors. getExceptionOperators creates its list on demand, but getNodeOperators does not.
 */
package com.zalmevel.workflow.core.entity.flow.rear;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.util.ArrayList;
import java.util.List;

public class RearFlowTempDataEntity {

    /**
     * 起始节点
     */
    private WfpNodeEntity srcNode;
    /**
     * 目标节点
     */
    private WfpNodeEntity targeNode;
    /**
     * 节点间线
     */
    private WfpNodeLinkEntity nodeLink;
    /**
     * 空提交处理方式
     */
    private WfpEmptyHandleWay exceptionType;
    /**
     * 异常处理的接收人
     */
    private List<OperatorInfoEntity> exceptionOperators;
    /**
     * 异常处理设计节点
     */
    private WfpNodeEntity exceptionDesignNode;

    /**
     * 当前节点的操作者
     */
    private List<OperatorInfoEntity> nodeOperators;

    /**
     * Returns a flag that is stored apart from exceptionType, so reading one says nothing about
     * the other. Callers set both themselves.
     */
    public boolean isNeedException() {
        return needException;
    }

    public void setNeedException(boolean needException) {
        this.needException = needException;
    }

    /**
     * A primitive boolean, so it is false until setNeedException(true) is called.
     */
    private boolean needException;

    /**
     * Only srcNode is set here. The target, link, handling mode, design node and both operator
     * lists stay null until their setters run.
     */
    public RearFlowTempDataEntity(WfpNodeEntity srcNode){
        this.srcNode = srcNode;
    }

    /**
     * Creates and keeps an empty list on the first call, so callers can add receivers straight
     * away and later calls see the same list. After setExceptionOperators(null), the next call
     * starts a fresh empty list.
     */
    public List<OperatorInfoEntity> getExceptionOperators() {
        if(exceptionOperators == null){
            exceptionOperators = new ArrayList<>();
        }
        return exceptionOperators;
    }

    public void setExceptionOperators(List<OperatorInfoEntity> exceptionOperators) {
        this.exceptionOperators = exceptionOperators;
    }

    public WfpNodeEntity getExceptionDesignNode() {
        return exceptionDesignNode;
    }

    public void setExceptionDesignNode(WfpNodeEntity exceptionDesignNode) {
        this.exceptionDesignNode = exceptionDesignNode;
    }

    public WfpNodeEntity getSrcNode() {
        return srcNode;
    }

    public void setSrcNode(WfpNodeEntity srcNode) {
        this.srcNode = srcNode;
    }

    public WfpNodeEntity getTargeNode() {
        return targeNode;
    }

    public void setTargeNode(WfpNodeEntity targeNode) {
        this.targeNode = targeNode;
    }

    public WfpNodeLinkEntity getNodeLink() {
        return nodeLink;
    }

    public WfpEmptyHandleWay getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(WfpEmptyHandleWay exceptionType) {
        this.exceptionType = exceptionType;
    }

    public void setNodeLink(WfpNodeLinkEntity nodeLink) {
        this.nodeLink = nodeLink;
    }

    /**
     * Not created on demand: this returns null until setNodeOperators is called, unlike
     * getExceptionOperators.
     */
    public List<OperatorInfoEntity> getNodeOperators() {
        return nodeOperators;
    }

    public void setNodeOperators(List<OperatorInfoEntity> nodeOperators) {
        this.nodeOperators = nodeOperators;
    }

}
