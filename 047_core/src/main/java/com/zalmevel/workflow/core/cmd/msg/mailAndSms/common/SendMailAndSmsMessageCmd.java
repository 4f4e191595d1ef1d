/*
 * Sends prepared message entities for one workflow request, one at a time. For each entity it
 * drops receivers who muted notices and skips the entity if nobody is left. Otherwise it fills in
 * request info, then either hands the entity to another module's request flow service or sends it
 * through the async message center and logs the send. Each entity runs in its own try block, so a
 * failure is logged and the rest still go out. The command reports success whatever happened.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms.common;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.message.SendMailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.services.RequestFlowService;
import com.zalmevel.workflow.core.util.flow.RequestFlowServiceUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description:  发送消息公共cmd
 */
public class SendMailAndSmsMessageCmd extends AbstractCommand<WeaResult<Object>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    MsgUtil msgUtil;

    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;


    /**
     * Only its request id is read here. It must be non-null, because execute uses it before the
     * loop.
     */
    SendMailAndSmsMsgParamEntity mailAndSmsMsgParam;

    List<SendMessageEntity> sendMessageEntities;


    public SendMailAndSmsMessageCmd(SendMailAndSmsMsgParamEntity mailAndSmsMsgParam, List<SendMessageEntity> sendMessageEntities,
                                    WeaUser user) {
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
        this.sendMessageEntities = sendMessageEntities;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Request info is read once and shared by every entity's filtering, setup and send log.
        MsgEntity msgEntity = msgUtil.getRequestBaseInfo(mailAndSmsMsgParam.getRequestId(), user);
        for (SendMessageEntity sendMessageEntity : sendMessageEntities) {
            try {
                //排除消息免打扰的接收人
                msgUtil.removeMsgNotifyReceiver(msgEntity, sendMessageEntity, user);
                // A null or empty receiver list after the mute filter means nothing is sent and no
                // send log is written for this entity.
                if (sendMessageEntity.getReceivers() == null || sendMessageEntity.getReceivers().size() <= 0) {
                    logger.info("消息免打扰排除了所有人，requestId:" + msgEntity.getRequestId() + "," + "消息接收人为空!");
                } else {

                    logger.info("SendMailAndSmsMessageCmd-requestId:" + msgEntity.getRequestId() + "，module:" + ModuleUtil.getModule());
                    msgUtil.setEntity(msgEntity, sendMessageEntity);

                    // When running outside the workflow module and a request flow service is
                    // available, sending is delegated, and continue skips both the direct send and
                    // the send log. With no such service, the code falls through to the direct
                    // send.
                    if (ModuleUtil.getModule() != ModuleType.WORKFLOW.getType()) {
                        RequestFlowService requestFlowService = RequestFlowServiceUtil.getRequestFlowService();
                        if(requestFlowService != null){
                            logger.info("SendMailAndSmsMessageCmd调用其他模块消息发送requestId:" + msgEntity.getRequestId() + "，module:" + ModuleUtil.getModule());
                            requestFlowService.sendRestMsg(msgEntity, sendMessageEntity, user);
                            continue;
                        }
                    }

                    WeaResult<Long> result = asyncSystemMessageRest.sendMsg(sendMessageEntity);
                    logger.info("send result requestId:{},result{},sendMessageEntity:{}", mailAndSmsMsgParam.getRequestId(), JSONObject.toJSONString(result), JSONObject.toJSONString(sendMessageEntity));
                    // 插入消息发送日志
                    msgUtil.insertMsgSendLog(sendMessageEntity, msgEntity, result, user);
                }
            }catch (Exception e){
                logger.error("msg send requestId:" + mailAndSmsMsgParam.getRequestId() + "sendMsgEntity:" + JSONObject.toJSONString(sendMessageEntity) +"  e:" + e);
            }
        }
        return WeaResult.success("success");
    }
}
