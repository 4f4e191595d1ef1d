/*
 * Serializable view record of where a request operator stands: the node the user is at, how they
 * operated, and two flags for pending and finished work. The two flags are independent booleans,
 * so nothing here stops both being true or both false; callers decide which combinations are
 * valid.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.io.Serializable;

/**
 * 流程运营管理中请求步骤操作者流转状态实体类
 *
 */
public class RequestOperatorStatusEntity implements Serializable {

    /**
     * 用户当前所在节点
     */
    private WfpNodeEntity userCurrentNode;

    /**
     * 操作方式
     */
    private OperateRemarkEnum operateRemark;

    /**
     * 是否待办
     */
    private boolean isTodo;

    /**
     * 是否已办
     */
    private boolean isDone;

    public WfpNodeEntity getUserCurrentNode() {
        return userCurrentNode;
    }

    public void setUserCurrentNode(WfpNodeEntity userCurrentNode) {
        this.userCurrentNode = userCurrentNode;
    }

    public OperateRemarkEnum getOperateRemark() {
        return operateRemark;
    }

    public void setOperateRemark(OperateRemarkEnum operateRemark) {
        this.operateRemark = operateRemark;
    }

    public boolean isTodo() {
        return isTodo;
    }

    public void setTodo(boolean todo) {
        isTodo = todo;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

}
