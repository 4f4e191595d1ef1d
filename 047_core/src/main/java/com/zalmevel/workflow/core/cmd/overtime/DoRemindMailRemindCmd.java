/*
 * Sends an overtime reminder by email to the users collected in initParams, with the fixed system
 * sender and the prepared message text.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.ManagedSet;

// 邮件提醒
public class DoRemindMailRemindCmd extends DoRemindCommonInitCmd<Boolean> {

    @Autowired
    private RequestSendMsgService requestSendMsgService;
    private static Logger log = LoggerFactory.getLogger(DoRemindMailRemindCmd.class);

    //初始化邮件提醒任务
    public DoRemindMailRemindCmd(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity) {
        super(overtimeTaskEntity, remindTaskEntity);
    }


    @Override
    public Boolean execute(CommandContext commandContext)  {
        // This is called first so that the recipient set and the message text exist before
        // sending.
        this.initParams();

        Set<MessageChannelEnum> messageChannelEnumSet = new ManagedSet<>();
        messageChannelEnumSet.add(MessageChannelEnum.EMAIL);

        // The event passed is the DELAY constant, whatever initParams chose, and no message option
        // type is given; the result of sendMsg is returned directly.
        boolean result = requestSendMsgService.sendMsg(remindUserIds, requestId, overtimeTaskEntity.getOneRequestOperator(), MessageEvent.DELAY, sendUser, msgContext, messageChannelEnumSet, null);
        return result;
    }


}
