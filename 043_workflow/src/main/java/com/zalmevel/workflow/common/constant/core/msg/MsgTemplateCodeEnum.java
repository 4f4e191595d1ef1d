/*
 * Attaches a message operation type to each message template code; the one constant, commplete,
 * starts with null, and getMsgOptType returns null until setMsgOptType assigns a value.
 */
package com.zalmevel.workflow.common.constant.core.msg;

import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;

/**
 * @description 消息模板的唯一标识
 */
public enum MsgTemplateCodeEnum {
    /**
     * 完成
     */
    commplete(null);

    private MsgOptTypeEnum msgOptType;

    MsgTemplateCodeEnum(MsgOptTypeEnum msgOptType){
        this.msgOptType = msgOptType;
    }

    public MsgOptTypeEnum getMsgOptType() {
        return msgOptType;
    }

    /**
     * Enum constants are single shared instances, so a value set here is seen by every caller in
     * the JVM.
     */
    public void setMsgOptType(MsgOptTypeEnum msgOptType) {
        this.msgOptType = msgOptType;
    }
}
