/*
 * Converts each mail/SMS message entry held in the running data into a SendMessageEntity for the
 * message center. The request's base info is fetched once, then each entry gets a linked entity
 * and URLs for the request, a sender, an event from its remind type, dynamic params with the SMS
 * text, channels and receivers. Entries whose channels include EMAIL also get subject, body and a
 * joined list of attached file ids. The output has one message per input entry, in the same order,
 * or is empty when there are no entries.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms;

import com.zalmevel.mc.api.entity.EmailEntity;
import com.zalmevel.mc.api.entity.Entity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgInfoEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;
import com.zalmevel.workflow.core.util.msg.MsgModuleUtil;
import com.zalmevel.workflow.core.util.msg.MsgUrlUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ParseToSendMessageCmd extends AbstractMsgCommonCmd<List<SendMessageEntity>> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Supplies request base info, dynamic params, the sender entity and the receiver conversion.
     */
    @Autowired
    MsgUtil msgUtil;
    /**
     * Supplies the request id used for the lookup, the entity id, the url params and the URLs.
     */
    MailAndSmsMsgParamEntity mailAndSmsMsgParam;

    public ParseToSendMessageCmd(RemindRunningDataEntity runningData, MailAndSmsMsgParamEntity mailAndSmsMsgParam, WeaUser user) {
        super(runningData);
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
        this.user = user;
    }

    @Override
    public List<SendMessageEntity> execute(CommandContext commandContext) {

        List<SendMessageEntity> messageEntities = new ArrayList<>();

        long requestId = mailAndSmsMsgParam.getRequestId();

        logger.info("send flow msg requestId:{}",requestId);

        List<MailAndSmsMsgInfoEntity> mailAndSmsMsgInfo = runningData.getMailAndSmsMsgInfo();
        // A null or empty entry list gives an empty list rather than null, so callers can iterate
        // without a null check.
        if (mailAndSmsMsgInfo == null || mailAndSmsMsgInfo.size()<=0){
            logger.info("send flow msg requestId:{}, mailAndSmsMsgInfo无数据",requestId);
            cmdExecuteLog.addExeCmdMsg("send flow msg requestId:{}, mailAndSmsMsgInfo无数据");
            return messageEntities;
        }

        // Fetched once and shared by every message; setting the sender to the current user comes
        // before getDynamicParams reads this entity in the loop.
        MsgEntity requestMsgEntity = msgUtil.getRequestBaseInfo(requestId, user);
        requestMsgEntity.setSender(user);
        for (MailAndSmsMsgInfoEntity mailAndSmsMsgInfoEntity : mailAndSmsMsgInfo) {
           // Used below to decide whether to add email info; the same set is also passed as the
           // message channels.
           Set<MessageChannelEnum> messageChannelEnums = mailAndSmsMsgInfoEntity.getMessageChannels();

            SendMessageEntity sendMsgEntity = new SendMessageEntity();
            Map<String, String> urlParams = new HashMap<>();
            // The request id is turned into text with null2String for both the url params and the
            // entity id.
            urlParams.put("targetId", DataTransUtil.null2String(requestId));

            Entity entity = new Entity();
            entity.setId(DataTransUtil.null2String(requestId));
            entity.setModule(ModuleUtil.getModuleName());
            entity.setUrlParams(urlParams);
            entity.setName(requestMsgEntity.getRequestName());
            //eb平台使用
            if(ModuleUtil.getModuleType() == ModuleType.EBUILDER){
                entity.setPcUrl(MsgUrlUtil.getPcUrl() + requestId);
                entity.setH5Url(MsgUrlUtil.getAppUrl() + requestId);
            }
            sendMsgEntity.setEntity(entity);
            sendMsgEntity.setModule(MsgModuleUtil.getModule());
            // The request id is appended directly to the base URL with no separator.
            sendMsgEntity.setPcUrl(MsgUrlUtil.getPcUrl() + requestId);
            sendMsgEntity.setAppUrl(MsgUrlUtil.getAppUrl() + requestId);
            UserEntity sender = msgUtil.getUserEntity(user.getUserId());
            sendMsgEntity.setSender(sender);

            String remindType = mailAndSmsMsgInfoEntity.getRemindType();
            //获取消息事件
            MessageEvent msgEvent = RemindTypeEnum.getMessageEvent(remindType);
            sendMsgEntity.setEvent(msgEvent);
            // A fresh params map is built per entry from the shared request info, and "content" is
            // then set to that entry's SMS text.
            Map<String, String> dynamicParams = msgUtil.getDynamicParams(requestMsgEntity);

            //短信内容
            dynamicParams.put("content", mailAndSmsMsgInfoEntity.getSmsContent());
            //短信模板
            sendMsgEntity.setSmsCode("cus_sms");

            sendMsgEntity.setDynamicParams(dynamicParams);

            //发送渠道与接收人
            sendMsgEntity.setChannels(mailAndSmsMsgInfoEntity.getMessageChannels());
            // Receivers are converted to user entities under the current user's tenant key.
            sendMsgEntity.setReceivers(msgUtil.setToUserEntityList(mailAndSmsMsgInfoEntity.getReceivers(),user.getTenantKey()));

            // Entries without the EMAIL channel, such as SMS-only ones, get no email info.
            if (messageChannelEnums.contains(MessageChannelEnum.EMAIL)){
                EmailEntity emailEntity = new EmailEntity();
                emailEntity.setEmailSubject(mailAndSmsMsgInfoEntity.getMailTitle());
                emailEntity.setEmailContent(mailAndSmsMsgInfoEntity.getMailContent());
                List<Long> allFileIds = new ArrayList<>();

                // A null attachment list adds nothing.
                List<Long> attachmentIds = mailAndSmsMsgInfoEntity.getAttachmentIds();
                if (attachmentIds!=null){
                    allFileIds.addAll(attachmentIds);
                }

                //PDF ID
                if (mailAndSmsMsgInfoEntity.getPdfId()>0){
                    // The PDF id is added only when positive and after the attachments, so it
                    // always comes last.
                    allFileIds.add(mailAndSmsMsgInfoEntity.getPdfId());
                }

                // Example: attachments [5, 7] with PDF id 9 give "5,7,9"; with no files fileIds is
                // left unset.
                if (allFileIds !=null && allFileIds.size()>0) {
                    String fileIds = StringUtils.join(allFileIds, ",");
                    emailEntity.setFileIds(fileIds);
                }
                //附件 与 PDF
                sendMsgEntity.setEmailInfo(emailEntity);
            }

            messageEntities.add(sendMsgEntity);

        }

        return messageEntities;
    }
}
