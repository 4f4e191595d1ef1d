/*
 * Sends an overtime reminder to the collected remind users over two channels, cloud bridge and IM,
 * after initParams has filled in the recipients, text and event.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.ManagedSet;

//提醒方式：信息中心提醒
public class DoRemindInfoCenterRemindCmd extends DoRemindCommonInitCmd<Boolean> {

    @Autowired
    private RequestSendMsgService requestSendMsgService;
    private static Logger log = LoggerFactory.getLogger(DoRemindInfoCenterRemindCmd.class);

    //处理信息中心提醒任务信息
    public DoRemindInfoCenterRemindCmd(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity){
        super(overtimeTaskEntity, remindTaskEntity);
    }


    /**
     * 信息中心消息提醒
     * @param commandContext 执行任务上下文
     * @return 是否发送成功
     */
    @Override
    public Boolean execute(CommandContext commandContext){
        // This must run first, because remindUserIds stays null and msgContext and messageEvent
        // keep their defaults until it fills them.
        this.initParams();

        Set<MessageChannelEnum> messageChannelEnumSet = new ManagedSet<>();
        //添加微桥渠道消息
        messageChannelEnumSet.add(MessageChannelEnum.CLOUD_BRIDGE);
        //添加IM渠道消息
        messageChannelEnumSet.add(MessageChannelEnum.IM);

        // Unlike the mail and SMS commands, this passes the before-timeout or after-timeout event
        // and the option type chosen from the remind type, with the two null arguments left unset;
        // the send result is returned as is.
        boolean result = requestSendMsgService.sendMsg(remindUserIds, requestId, overtimeTaskEntity.getOneRequestOperator(), messageEvent, sendUser, msgContext, messageChannelEnumSet, null, null, msgOptTypeEnum);
        return result;
    }
}
