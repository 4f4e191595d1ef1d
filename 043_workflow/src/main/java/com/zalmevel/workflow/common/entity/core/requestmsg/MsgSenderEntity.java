/*
 * Serializable holder for the sending side of a workflow message: the user who sends it, the
 * request operation type that triggered it, and the node it is sent from. It has getters and
 * setters only, with no checks or defaults.
 */
package com.zalmevel.workflow.common.entity.core.requestmsg;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.io.Serializable;

public class MsgSenderEntity implements Serializable {
    /**
     * 发送者
     */
    private WeaUser msgSender;
    /**
     * 操作类型
     */
    private RequestOperateTypeEnum operateType;
    /**
     * 发送节点
     */
    private WfpNodeEntity sendNode;

    /**
     * Returns null until setMsgSender is called.
     */
    public WeaUser getMsgSender() {
        return msgSender;
    }

    public void setMsgSender(WeaUser msgSender) {
        this.msgSender = msgSender;
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public WfpNodeEntity getSendNode() {
        return sendNode;
    }

    public void setSendNode(WfpNodeEntity sendNode) {
        this.sendNode = sendNode;
    }
}
