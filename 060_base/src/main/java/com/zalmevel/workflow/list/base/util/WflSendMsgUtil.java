/*
 * Builds SendMessageEntity requests for the IM, SMS and email channels and submits them through
 * asyncSystemMessageRest.sendMsg with the system user as sender. Each non-deprecated sender first
 * checks its required arguments, then asks remote services whether the tenant has the channel's
 * module, and returns WflCommonRtnDTO.fail with a message if either check fails. It then fills the
 * entity for its channel and calls sendMsg inside a try block. The result carries succFlag true
 * and the WeaResult only when sendMsg returns without throwing; otherwise it keeps succFlag false
 * and the error is logged. The deprecated overloads send nothing and return null.
 */
package com.zalmevel.workflow.list.base.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.baseserver.loginuser.RemoteBaseSocketService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.EmailEntity;
import com.zalmevel.mc.api.entity.Entity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.MessageModule;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WflSendMsgUtil {
    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;

    /**
     * Used by all three active senders to ask, through isDisplayModule, whether the tenant has the
     * channel's module.
     */
    @RpcReference
    private RemoteBaseSocketService remoteBaseSocketService;

    /**
     * Used only by the email sender, which also requires isPayModule to be true for the email
     * module.
     */
    @RpcReference
    private RemoteTenantService remoteTenantService;
    private final static Logger logger = LoggerFactory.getLogger(WflSendMsgUtil.class);

    /**
     * 发送IM通道消息
     * @param sendModule
     * @param sendEvent
     * @param sendContent
     * @param tenantKey
     * @param receivers
     * @return
     */
    @Deprecated
    public WflCommonRtnDTO<WeaResult<Long>> sendIMChannelMsg(MessageModule sendModule, MessageEvent sendEvent, List<UserEntity> receivers, String sendContent, String tenantKey) {
        // Returns null without sending anything, so a caller must check for null rather than read
        // succFlag.
        return null;
    }

    @Deprecated
    public WflCommonRtnDTO<WeaResult<Long>> sendIMChannelMsg(MessageModule sendModule, MessageEvent sendEvent, List<UserEntity> receivers, String sendTitle, String sendContent, String tenantKey) {
        // Also returns null without sending, just like the shorter overload above.
        return null;
    }

    /**
     * 发送IM通道消息
     *
     * @param sendModule
     * @param sendEvent
     * @param receivers
     * @param sendTitle
     * @param sendContent
     * @param tenantKey
     * @param msgEntity    待办消息的数据接口，发送待办时带上这个参数，可以在IM消息里生成工作流待办
     * @return
     */
    public WflCommonRtnDTO<WeaResult<Long>> sendIMChannelMsg(MessageModule sendModule, MessageEvent sendEvent, List<UserEntity> receivers, String sendTitle, String sendContent, String tenantKey, Entity msgEntity) {
        // Receivers are only null-checked, so an empty list passes. sendTitle is not checked and
        // may be null, and msgEntity is optional.
        if (sendModule == null || sendEvent == null ||
                Objects.isNull(receivers) || StringUtils.isEmpty(sendContent) ||
                StringUtils.isEmpty(tenantKey)) {
            return WflCommonRtnDTO.fail("传递的参数为空！");
        }
        // The module key is the literal "im", whereas the SMS and email senders take their keys
        // from TenantModuleType names.
        boolean imPurchase = remoteBaseSocketService.isDisplayModule("im", tenantKey);
        if (!imPurchase) {
            return WflCommonRtnDTO.fail("未采购IM模块，不进行通知！");
        }
        SendMessageEntity messageEntity = new SendMessageEntity();
        messageEntity.setModule(sendModule);
        messageEntity.setEvent(sendEvent);
        messageEntity.setSender(UserEntity.SYSTEM_USER);
        messageEntity.setReceivers(receivers);
        // IM messages go out on two channels, IM and CLOUD_BRIDGE, in one request.
        Set<MessageChannelEnum> sendChannel = new HashSet<MessageChannelEnum>();
        sendChannel.add(MessageChannelEnum.IM);
        sendChannel.add(MessageChannelEnum.CLOUD_BRIDGE);
        messageEntity.setText(sendContent);
        messageEntity.setTitle(sendTitle);
        messageEntity.setChannels(sendChannel);
        // The entity is attached only when given; the javadoc says this makes a workflow to-do
        // appear in the IM message.
        if (Objects.nonNull(msgEntity)) {
            messageEntity.setEntity(msgEntity);
        }

        WflCommonRtnDTO<WeaResult<Long>> commonRtnDTO = new WflCommonRtnDTO<>();
        // Starts as false so that, if sendMsg throws, the caller gets succFlag false and no
        // rtnData.
        commonRtnDTO.setSuccFlag(false);
        try {
            WeaResult<Long> sendResult = asyncSystemMessageRest.sendMsg(messageEntity);
            // Reaching this line means only that sendMsg did not throw; the code in the returned
            // WeaResult is logged but not checked, so a non-success code still gives succFlag
            // true.
            commonRtnDTO.setSuccFlag(true);
            commonRtnDTO.setRtnData(sendResult);
            logger.info("发送IM提醒消息，返回结果：data:{}, code:{}", sendResult.getData(), sendResult.getCode());
        } catch (Exception e) {
            logger.error("发送IM提醒消息异常：", e);
        }
        return commonRtnDTO;
    }

    /**
     * 发送SMS通道消息
     *
     * @param sendModule
     * @param sendEvent
     * @param dynamicParams
     * @param tenantKey
     * @param receivers
     * @return
     */
    @Deprecated
    public WflCommonRtnDTO<WeaResult<Long>> sendSMSChannelMsg(MessageModule sendModule, MessageEvent sendEvent, List<UserEntity> receivers, Map<String, String> dynamicParams, String tenantKey) {
        return null;
    }

    /**
     * 发送SMS通道消息
     * @param sendModule
     * @param sendEvent
     * @param dynamicParams
     * @param tenantKey
     * @param receivers
     * @param smsBusinessId 发送短信的业务凭证
     * @return
     */
    public WflCommonRtnDTO<WeaResult<Long>> sendSMSChannelMsg(MessageModule sendModule, MessageEvent sendEvent, List<UserEntity> receivers, Map<String, String> dynamicParams, String tenantKey,String smsBusinessId) {
        // The SMS sender has no text argument, so dynamicParams takes the place of content in this
        // check; it must be non-null, but an empty map passes.
        if (sendModule == null || sendEvent == null ||
                Objects.isNull(receivers) || Objects.isNull(dynamicParams) ||
                StringUtils.isEmpty(tenantKey)) {
            return WflCommonRtnDTO.fail("传递的参数为空！");
        }
        // The module key comes from TenantModuleType.sms.name(), and only the display check
        // applies here, with no pay check as in email.
        boolean smsPurchase = remoteBaseSocketService.isDisplayModule(TenantModuleType.sms.name(), tenantKey);
        if (!smsPurchase) {
            return WflCommonRtnDTO.fail("未采购SMS模块，不进行通知！");
        }
        SendMessageEntity messageEntity = new SendMessageEntity();
        messageEntity.setModule(sendModule);
        messageEntity.setEvent(sendEvent);
        messageEntity.setSender(UserEntity.SYSTEM_USER);
        messageEntity.setReceivers(receivers);
        // Only the SMS channel is set and no text or title, so the message body has to come from
        // the dynamic parameters.
        messageEntity.setChannels(Collections.singleton(MessageChannelEnum.SMS));
        messageEntity.setDynamicParams(dynamicParams);
        // The business id is set only when it is non-empty, so null and "" both leave the entity's
        // default.
        if(StringUtils.isNotEmpty(smsBusinessId)){
            messageEntity.setBusinessId(smsBusinessId);
        }

        // Same result rule as in the IM sender: false unless sendMsg returns without throwing.
        WflCommonRtnDTO<WeaResult<Long>> commonRtnDTO = new WflCommonRtnDTO<>();
        commonRtnDTO.setSuccFlag(false);
        try {
            WeaResult<Long> sendResult = asyncSystemMessageRest.sendMsg(messageEntity);
            commonRtnDTO.setSuccFlag(true);
            commonRtnDTO.setRtnData(sendResult);
            logger.info("发送SMS提醒消息，返回结果：data:{}, code:{}", sendResult.getData(), sendResult.getCode());
        } catch (Exception e) {
            logger.error("发送SMS提醒消息异常：", e);
        }
        return commonRtnDTO;
    }

    /**
     * 发送EMAIL通道消息
     *
     * @param sendModule
     * @param sendEvent
     * @param receivers
     * @param emailTitle
     * @param sendContent
     * @param tenantKey
     * @return
     */
    public WflCommonRtnDTO<WeaResult<Long>> sendEmailChannelMsg(MessageModule sendModule, MessageEvent sendEvent, List<UserEntity> receivers, String emailTitle, String sendContent, String tenantKey) {
        if (sendModule == null || sendEvent == null ||
                Objects.isNull(receivers) || StringUtils.isEmpty(sendContent) ||
                StringUtils.isEmpty(tenantKey)) {
            return WflCommonRtnDTO.fail("传递的参数为空！");
        }
        boolean emailPurchase = remoteBaseSocketService.isDisplayModule(TenantModuleType.email.name(), tenantKey);
        // Email needs two checks to pass: the module must be displayed for the tenant and paid
        // for. If either check fails, the caller gets the same "not purchased" message.
        boolean emailPay = remoteTenantService.isPayModule(tenantKey, TenantModuleType.email);
        if (!emailPurchase || !emailPay) {
            return WflCommonRtnDTO.fail("未采购Email模块，不进行通知！");
        }
        SendMessageEntity messageEntity = new SendMessageEntity();
        messageEntity.setModule(sendModule);
        messageEntity.setEvent(sendEvent);
        messageEntity.setSender(UserEntity.SYSTEM_USER);
        messageEntity.setReceivers(receivers);
        messageEntity.setChannels(Collections.singleton(MessageChannelEnum.EMAIL));
        // The same content is set both as the generic text and as the email body, while the title
        // goes only into the EmailEntity subject; emailTitle is not checked and may be null.
        messageEntity.setText(sendContent);

        EmailEntity emailInfo = new EmailEntity();
        emailInfo.setEmailSubject(emailTitle);
        emailInfo.setEmailContent(sendContent);
        messageEntity.setEmailInfo(emailInfo);

        WflCommonRtnDTO<WeaResult<Long>> commonRtnDTO = new WflCommonRtnDTO<>();
        // Same result rule as the other senders: false unless sendMsg returns without throwing.
        commonRtnDTO.setSuccFlag(false);
        try {
            WeaResult<Long> sendResult = asyncSystemMessageRest.sendMsg(messageEntity);
            commonRtnDTO.setSuccFlag(true);
            commonRtnDTO.setRtnData(sendResult);
            logger.info("发送Email提醒消息，返回结果：data:{}, code:{}", sendResult.getData(), sendResult.getCode());
        } catch (Exception e) {
            logger.error("发送Email提醒消息异常：", e);
        }
        return commonRtnDTO;
    }
}
