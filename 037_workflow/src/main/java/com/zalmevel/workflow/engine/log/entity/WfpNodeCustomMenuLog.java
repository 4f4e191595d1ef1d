/*
 * Plain data holder for one custom menu action in a node menu log: the action type, its order and
 * the target node id.
 */
package com.zalmevel.workflow.engine.log.entity;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;

/**
 * Package-private, so only classes in this package, such as WfpNodeMenuLogEntity, can name it.
 */
class WfpNodeCustomMenuLog {
    private WfpMenuActionType actionType;

    private int orderid;

    /**
     * Primitive long, so an unset target reads as 0 rather than null.
     */
    private long targetNodeid;

    public WfpMenuActionType getActionType() {
        return actionType;
    }

    public void setActionType(WfpMenuActionType actionType) {
        this.actionType = actionType;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public long getTargetNodeid() {
        return targetNodeid;
    }

    public void setTargetNodeid(long targetNodeid) {
        this.targetNodeid = targetNodeid;
    }

}
