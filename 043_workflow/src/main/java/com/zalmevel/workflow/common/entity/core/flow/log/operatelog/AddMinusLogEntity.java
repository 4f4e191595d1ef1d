/*
 * Carries the details of one add or remove operation for the operate log: the acting user, the
 * node id, a remark option and the log action type, as a serializable bean with plain getters and
 * setters.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.operatelog;

import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

public class AddMinusLogEntity implements Serializable {

    /**
     * A fixed id keeps serialized forms readable across rebuilds while it stays unchanged;
     * serializing an instance still needs the WeaUser value it holds to be serializable.
     */
    private static final long serialVersionUID = -6500823881179371950L;
    /**
     * 操作用户。
     */
    private WeaUser user;

    /**
     * 操作节点 , id。
     */
    private long nodeId ;

    /**
     * 操作时的意见。
     */
    private OperateRemarkEnum isRemark;

    /**
     * 动作类型。
     */
    private OperateLogTypeEnum operateLogType ;

    /**
     * 操作者 , 操作人 。
     */
    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    /**
     * Primitive long, so an unset node reads as 0, not null.
     */
    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public OperateRemarkEnum getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(OperateRemarkEnum isRemark) {
        this.isRemark = isRemark;
    }

    public OperateLogTypeEnum getOperateLogType() {
        return operateLogType;
    }

    public void setOperateLogType(OperateLogTypeEnum operateLogType) {
        this.operateLogType = operateLogType;
    }
}
