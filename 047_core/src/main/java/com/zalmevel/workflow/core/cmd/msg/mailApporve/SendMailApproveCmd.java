/*
 * Sends every prepared approval email in runningData's emailSendVoMap through the mail approval
 * RPC service and logs each request together with its result. Nothing on runningData is changed,
 * and the same instance is returned so the command can be chained.
 */
package com.zalmevel.workflow.core.cmd.msg.mailApporve;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mail.send.entity.EmailSendVo;
import com.zalmevel.mail.send.entity.MailResult;
import com.zalmevel.mail.send.rest.MailApprovalRunnableService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.AbstractMsgCommonCmd;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 邮件审批 （审批邮件提醒发送）
 *
 */
public class SendMailApproveCmd extends AbstractMsgCommonCmd<RemindRunningDataEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * The RPC reference has no group, unlike the references in the config loader.
     */
    @RpcReference
    private MailApprovalRunnableService mailApprovalRunnableService;

    public SendMailApproveCmd(RemindRunningDataEntity runningData, WeaUser user) {
        super(runningData);
        this.user = user;
    }


    @Override
    public RemindRunningDataEntity execute(CommandContext commandContext) {
        Map<String, EmailSendVo> emailSendVoMap = runningData.getEmailSendVoMap();
        // This is read outside the try block, so an exception here propagates instead of being
        // logged.
        long requestId = runningData.getMailAndSmsMsgParam().getRequestId();
        // Each mail is sent in its own try block. An exception on one mail is only logged,
        // the remaining mails are still sent, and runningData is still returned.
        try {
            // A null map means no mail was prepared, so nothing is sent.
            if (emailSendVoMap != null) {
                Set<Map.Entry<String, EmailSendVo>> entries = emailSendVoMap.entrySet();
                for (Map.Entry<String, EmailSendVo> entry : entries) {

                    EmailSendVo value = entry.getValue();
                    try {
                        MailResult mailResult = mailApprovalRunnableService.sendApprovalMail(value);
                        // Successful sends are logged at error level too, so every send leaves the
                        // parameters and result in the error log.
                        logger.error("{}邮件审批发送params:{},结果:{}", requestId, JSON.toJSONString(value), JSON.toJSONString(mailResult));
                    } catch (Exception e) {
                        logger.error("{}邮件审批发送失败params:{}", requestId, JSON.toJSONString(value), e);
                    }
                }
            }
        } catch (Exception e) {
            // This catch only sees failures outside the per-mail block, such as iterating the map.
            // It serializes the whole map for the log.
            logger.error("{}邮件审批发送失败params:{}", requestId, JSON.toJSONString(emailSendVoMap), e);
        }
        return runningData;
    }
}
