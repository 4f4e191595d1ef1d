/*
 * Describes how a request met abnormal nodes: the handling way, the ids of the abnormal nodes, the
 * last such node, and whether submission stopped because a node had no operator set. Only the
 * node-id list gets a default. The other references start null and the flag starts false.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 异常工作流退回实体
 */
public class RequestExceptionHandleInfoEntity implements Serializable {
    /**
     * 异常处理方式
     */
    private WfpEmptyHandleWay exceptionHandleWay;
    /**
     * 异常节点列表
     */
    private List<Long> exceptionNodeIds;
    /**
     * 最后的一个异常节点信息
     */
    private WfpNodeEntity lastExceptionNode;

    /**
     * 是否因为异常节点未设置操作者而中断提交
     * true-是，false-不是
     */
    private boolean isPendingSetOperator;

    public WfpEmptyHandleWay getExceptionHandleWay() {
        return exceptionHandleWay;
    }

    public void setExceptionHandleWay(WfpEmptyHandleWay exceptionHandleWay) {
        this.exceptionHandleWay = exceptionHandleWay;
    }

    /**
     * Creates an empty list on first read, so callers can add ids directly. If the setter stored
     * null, the next call to this getter puts a fresh list in its place.
     */
    public List<Long> getExceptionNodeIds() {
        if (this.exceptionNodeIds == null) {
            this.exceptionNodeIds = new ArrayList<>();
        }
        return exceptionNodeIds;
    }

    public void setExceptionNodeIds(List<Long> exceptionNodeIds) {
        this.exceptionNodeIds = exceptionNodeIds;
    }

    public WfpNodeEntity getLastExceptionNode() {
        return lastExceptionNode;
    }

    public void setLastExceptionNode(WfpNodeEntity lastExceptionNode) {
        this.lastExceptionNode = lastExceptionNode;
    }

    public boolean isPendingSetOperator() {
        return isPendingSetOperator;
    }

    public void setPendingSetOperator(boolean pendingSetOperator) {
        isPendingSetOperator = pendingSetOperator;
    }
}
