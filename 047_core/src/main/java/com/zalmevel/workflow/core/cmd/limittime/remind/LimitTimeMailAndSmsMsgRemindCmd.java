/*
 * Sends the SMS and email reminders for a limit-time task in one call to MsgServiceImpl. The
 * remind type string selects SMS with "1" and email with "2". The chosen channels, the
 * language-grouped receivers and the per-language SMS and mail texts from runningData are packed
 * into one SendMailAndSmsMsgParamEntity. Email sends may add an extra-info parameter built from
 * the first configured email content. The outcome is stored as smsAndMailRemindResult, which
 * LimitTimeUpdateLastRemindTimeCmd reads.
 */
package com.zalmevel.workflow.core.cmd.limittime.remind;

import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.message.MailAndSmsExInfoParamEntity;
import com.zalmevel.workflow.common.entity.message.SendMailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.services.impl.MsgServiceImpl;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class LimitTimeMailAndSmsMsgRemindCmd extends LimitTimeRemindCommonCmd<LimitTimeRunningDataEntity> {

    private static Logger logger = LoggerFactory.getLogger(LimitTimeMailAndSmsMsgRemindCmd.class);

    public LimitTimeMailAndSmsMsgRemindCmd(LimitTimeRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public LimitTimeRunningDataEntity execute(CommandContext commandContext) {
        // contains is a substring test, so "0,2" counts as email. With neither digit the command
        // returns without setting smsAndMailRemindResult.
        if(!this.remindType.contains("1") && !this.remindType.contains("2")){
            return this.runningData;
        }
        try {
            // The service is obtained for the first not-yet-operated user.
            MsgServiceImpl service = ServiceUtil.getService(MsgServiceImpl.class, this.runningData.getOneUnOperateUser());
            SendMailAndSmsMsgParamEntity sendMailAndSmsMsgParam = new SendMailAndSmsMsgParamEntity();
            sendMailAndSmsMsgParam.setRequestId(this.limitTimeTask.getRequestId());
            sendMailAndSmsMsgParam.setSender(UserEntity.SYSTEM_USER);
            // beforeOrAfter 0 picks the before-timeout code, and any other value picks the
            // after-timeout code.
            String remindTypeCode = this.remindTask.getBeforeOrAfter() == 0 ? RemindTypeEnum.LIMIT_TIME_BEFORE.getCode():RemindTypeEnum.LIMIT_TIME_AFTER.getCode();
            sendMailAndSmsMsgParam.setRemindType(remindTypeCode);
            Set<MessageChannelEnum> messageChannelEnums = new HashSet<>();
            if(this.remindType.contains("1")) {
                messageChannelEnums.add(MessageChannelEnum.SMS);
            }
            // Stays null when email is not chosen or no email content exists, so such sends carry
            // no form, signature or attachment options.
            MailAndSmsExInfoParamEntity exInfoParam = null;
            if(this.remindType.contains("2")){
                messageChannelEnums.add(MessageChannelEnum.EMAIL);
                //发送邮件时才有附件，邮件发送需要关联邮件配置中的几个参数
                if(this.runningData.getRemindContent() != null && !CollectionUtils.isEmpty(this.runningData.getRemindContent().getEmailList())){
                    /**
                     * 取第一条邮件内容的设置选项
                     */
                    WfpRemindContentEntity remindContentEntity = this.runningData.getRemindContent().getEmailList().get(0);
                    // Only the first email content entry decides whether form, signature and
                    // attachment data go with the mail.
                    int isFormData = remindContentEntity.getIsFormData();
                    int isSignData = remindContentEntity.getIsSignData();
                    int isAttachmentData = remindContentEntity.getIsAttachmentData();
                    // Falls back to node id 0 when the request has no current node.
                    long nodeId = CollectionUtils.isEmpty(this.runningData.getCurrentNodeEntities()) ? 0: this.runningData.getCurrentNodeEntities().get(0).getId();
                    exInfoParam = new MailAndSmsExInfoParamEntity(requestId, nodeId, BoolTransUtil.toBool(isFormData), BoolTransUtil.toBool(isSignData), BoolTransUtil.toBool(isAttachmentData));
                }
            }
            sendMailAndSmsMsgParam.setMessageChannels(messageChannelEnums);
            // This map was captured when the command was constructed, not read from runningData
            // now.
            sendMailAndSmsMsgParam.setMultilingualReceiver(this.multilingualReceiver);
            sendMailAndSmsMsgParam.setMultilingualSmsContent(this.runningData.getSmsRemindContentMap());
            sendMailAndSmsMsgParam.setMultilingualMailTitle(this.runningData.getMailRemindTitleContentMap());
            sendMailAndSmsMsgParam.setMultilingualMailContent(this.runningData.getMailRemindContentMap());
            service.sendMailAndMsgRemind(sendMailAndSmsMsgParam,exInfoParam);
        }catch (Exception e){
            // Any failure, including the service lookup, is logged and recorded as false instead
            // of propagating from this command.
            logger.error("{}LimitTimeMailAndSmsMsgRemindCmd-err",this.requestId,e);
            this.cmdExecuteLog.addExeCmdMsg("LimitTimeMailAndSmsMsgRemindCmd-err");
            runningData.setSmsAndMailRemindResult(false);
            return this.runningData;
        }

        runningData.setSmsAndMailRemindResult(true);
        return this.runningData;
    }

    private void fillDefaultMsg(){

    }

}
