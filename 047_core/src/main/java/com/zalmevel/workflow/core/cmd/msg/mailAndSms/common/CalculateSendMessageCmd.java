/*
 * Builds the outgoing message entities for a workflow request's mail and SMS notice without
 * sending them, one entity per language group of receivers. Request base info is read once and
 * shared. Each entity gets the same link, sender, event and channels, with SMS content, and mail
 * subject, body and files when EMAIL is a channel, chosen per language. Each text falls back from
 * its per-language map to its single default. A null parameter entity yields an empty list.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms.common;

import com.zalmevel.mc.api.entity.EmailEntity;
import com.zalmevel.mc.api.entity.Entity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.MessageModule;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsExInfoResultEntity;
import com.zalmevel.workflow.common.entity.message.SendMailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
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
import org.springframework.util.CollectionUtils;

public class CalculateSendMessageCmd extends AbstractCommand<List<SendMessageEntity>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    MsgUtil msgUtil;

    SendMailAndSmsMsgParamEntity mailAndSmsMsgParam;

    public CalculateSendMessageCmd(SendMailAndSmsMsgParamEntity mailAndSmsMsgParam, WeaUser user) {
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
        this.user = user;
    }

    @Override
    public List<SendMessageEntity> execute(CommandContext commandContext) {
        List<SendMessageEntity> messageEntities = new ArrayList<>();
        // Read before the null check so that the log line can include an id. The value is 0 when
        // there is no parameter entity.
        long requestId = mailAndSmsMsgParam == null ? 0L : mailAndSmsMsgParam.getRequestId();
        if (mailAndSmsMsgParam == null) {
            logger.info("send flow msg requestId:{}, mailAndSmsMsgInfo无数据", requestId);
            cmdExecuteLog.addExeCmdMsg("send flow msg requestId:{}, mailAndSmsMsgInfo无数据");
            return messageEntities;
        }
        MsgEntity requestMsgEntity = msgUtil.getRequestBaseInfo(requestId, user);
        // The request info is fetched once for all languages and marked as sent by the current
        // user before any dynamic params are built from it.
        requestMsgEntity.setSender(user);
        // 获取发送短信和邮件的渠道信息
        Set<MessageChannelEnum> messageChannelEnums = mailAndSmsMsgParam.getMessageChannels();

        // Keys are language ids mapped to the receivers for that language. With no map, all plain
        // receivers go under key 7, so a single entity is built. It uses the default texts unless
        // the maps hold an entry for 7.
        Map<Integer, Set<Long>> multilingualReceiver = mailAndSmsMsgParam.getMultilingualReceiver();
        if (multilingualReceiver == null || multilingualReceiver.size() <= 0) {
            multilingualReceiver = new HashMap<>();
            multilingualReceiver.put(7, mailAndSmsMsgParam.getReceivers());
        }

        UserEntity sender = mailAndSmsMsgParam.getSender() == null ? msgUtil.getUserEntity(user.getUserId()) : mailAndSmsMsgParam.getSender();

        for (Integer languageId : multilingualReceiver.keySet()) {
            Set<Long> receivers = multilingualReceiver.get(languageId);
            SendMessageEntity sendMsgEntity = new SendMessageEntity();
            Map<String, String> urlParams = new HashMap<>();
            // The request id becomes both the entity id and the targetId URL parameter, and the PC
            // and app links point at the same view path.
            urlParams.put("targetId", DataTransUtil.null2String(requestId));
            Entity entity = new Entity();
            entity.setId(DataTransUtil.null2String(requestId));
            entity.setModule(ModuleUtil.getModuleName());
            entity.setUrlParams(urlParams);
            entity.setName(requestMsgEntity.getRequestName());

            sendMsgEntity.setEntity(entity);
            sendMsgEntity.setModule(MessageModule.WORK_FLOW);
            sendMsgEntity.setPcUrl("/sp/workflow/adapter/flowpage/view/" + requestId);
            sendMsgEntity.setAppUrl("/sp/workflow/adapter/flowpage/view/" + requestId);
            // 设置发送人信息
            sendMsgEntity.setSender(sender);

            // 任务事件类型
            String remindType = mailAndSmsMsgParam.getRemindType();
            // The remind type string is mapped to a message center event; every entity in this
            // call gets the same event.
            MessageEvent msgEvent = RemindTypeEnum.getMessageEvent(remindType);
            sendMsgEntity.setEvent(msgEvent);

            // Built on each pass from the shared request info; content is then set to the SMS text
            // for this language.
            Map<String, String> dynamicParams = msgUtil.getDynamicParams(requestMsgEntity);

            dynamicParams.put("content", getMultilingualText(mailAndSmsMsgParam.getMultilingualSmsContent(), languageId, mailAndSmsMsgParam.getSmsContent()));

            sendMsgEntity.setSmsCode("cus_sms");
            sendMsgEntity.setDynamicParams(dynamicParams);
            sendMsgEntity.setChannels(messageChannelEnums);
            // 发送消息的接收人信息
            sendMsgEntity.setReceivers(msgUtil.setToUserEntityList(receivers, user.getTenantKey()));

            // Mail parts are added only when EMAIL is among the channels. Otherwise the entity has
            // no email info.
            if (messageChannelEnums.contains(MessageChannelEnum.EMAIL)) {
                EmailEntity emailEntity = new EmailEntity();
                emailEntity.setEmailSubject(getMultilingualText(mailAndSmsMsgParam.getMultilingualMailTitle(), languageId, mailAndSmsMsgParam.getMailTitle()));
                emailEntity.setEmailContent(getMultilingualText(mailAndSmsMsgParam.getMultilingualMailContent(), languageId, mailAndSmsMsgParam.getMailContent()));
                List<Long> allFileIds = new ArrayList<>();
                MailAndSmsExInfoResultEntity mailAndSmsExInfo = mailAndSmsMsgParam.getMailAndSmsExInfo();
                if (mailAndSmsExInfo != null) {
                    if (!CollectionUtils.isEmpty(mailAndSmsExInfo.getAttachmentIds())) {
                        allFileIds.addAll(mailAndSmsExInfo.getAttachmentIds());
                    }
                    // A PDF id of zero or below is treated as absent. The PDF is appended after
                    // the attachments.
                    if (mailAndSmsExInfo.getPdfId() > 0) {
                        allFileIds.add(mailAndSmsExInfo.getPdfId());
                    }
                }

                if (allFileIds != null && allFileIds.size() > 0) {
                    // Example: attachments [11, 12] and PDF 30 give "11,12,30". With no files, the
                    // file ids stay unset.
                    String fieldIds = StringUtils.join(allFileIds,",");
                    emailEntity.setFileIds(fieldIds);
                }

                sendMsgEntity.setEmailInfo(emailEntity);
            }
            messageEntities.add(sendMsgEntity);
        }
        return messageEntities;
    }

    /**
     * Returns the map's entry for languageId, or defaultText when the map is null or empty or has
     * no entry. Example: with map {8:"Hi"} and language 7, the default text is returned.
     */
    private String getMultilingualText(Map<Integer, String> multilingualMap, int languageId, String defaultText) {
        if (multilingualMap == null || multilingualMap.isEmpty()) {
            return defaultText;
        }

        String msg = multilingualMap.get(languageId);
        if (msg == null) {
            return defaultText;
        }

        return msg;
    }
}
