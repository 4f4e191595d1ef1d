/*
 * Pairs an operator item type with an OperatorSetEntity for an RPC call.
 */
package com.zalmevel.workflow.common.entity.rpc;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;

import java.io.Serializable;

/**
 * 额外的操作者组成部分，可能是部门、部门群组、部门属性、角色等其他需要动态取数的内容
 */
public class WfpExtendOperatorSetEntity implements Serializable {
    private OperatorItemType targetType;
    /**
     * Despite its name, this holds a whole OperatorSetEntity rather than a numeric id. Both fields
     * start null and are not checked here.
     */
    private OperatorSetEntity targetId;

    public OperatorItemType getTargetType() {
        return targetType;
    }

    public void setTargetType(OperatorItemType targetType) {
        this.targetType = targetType;
    }

    public OperatorSetEntity getTargetId() {
        return targetId;
    }

    public void setTargetId(OperatorSetEntity targetId) {
        this.targetId = targetId;
    }
}
