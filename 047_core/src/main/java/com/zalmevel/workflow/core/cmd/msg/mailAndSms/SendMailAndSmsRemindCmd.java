/*
 * Sends a list of prepared SendMessageEntity objects one at a time and returns the running data it
 * was given. Before each send it calls removeMsgNotifyReceiver, and a message left with no
 * receivers is logged and skipped. In modules other than workflow and ebuilder a registered
 * RequestFlowService sends the message; otherwise it goes to the async message center, which logs
 * the send and, on success, links the returned id to the request and operate log. A failing
 * message is logged and the loop moves on to the next.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;
import com.zalmevel.workflow.core.services.RequestFlowService;
import com.zalmevel.workflow.core.util.flow.RequestFlowServiceUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * @descripion 实现发送邮件短信消息提醒
 */
public class SendMailAndSmsRemindCmd extends AbstractMsgCommonCmd<RemindRunningDataEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    MsgUtil msgUtil;
    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;

    /**
     * Supplies the request id and the operate log id and type attached to every send.
     */
    MailAndSmsMsgParamEntity mailAndSmsMsgParam;
    /**
     * Messages to send in order; the loop reads the list directly, so it must be non-null.
     */
    List<SendMessageEntity> sendMessageEntities;

    public SendMailAndSmsRemindCmd(RemindRunningDataEntity runningData, MailAndSmsMsgParamEntity mailAndSmsMsgParam, List<SendMessageEntity> sendMessageEntities, WeaUser user) {
        super(runningData);
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
        this.sendMessageEntities = sendMessageEntities;
        this.user = user;
    }

    @Override
    public RemindRunningDataEntity execute(CommandContext commandContext) {

        // Base info is built once and shared across all messages, carrying the operate log id and
        // type from the param.
        MsgEntity msgEntity = msgUtil.getRequestBaseInfo(mailAndSmsMsgParam.getRequestId(), user);
        msgEntity.setOperateLogId(mailAndSmsMsgParam.getOperateLogId());
        msgEntity.setOperateType(mailAndSmsMsgParam.getOperateType());
        for (SendMessageEntity sendMessageEntity : sendMessageEntities) {
            try {
                // Runs before the receiver check, so receivers removed here can leave a message
                // with none, which is then skipped.
                msgUtil.removeMsgNotifyReceiver(msgEntity, sendMessageEntity, user);

                //若消息接收人集合为空,则报错,不可发送
                if(sendMessageEntity.getReceivers() != null && sendMessageEntity.getReceivers().size() > 0){
                    cmdExecuteLog.addExeCmdMsg("module:"+ModuleUtil.getModule());

                    // The shared request info is bound to this message before either send path
                    // uses it.
                    msgUtil.setEntity(msgEntity,sendMessageEntity);

                    //不走mc，走其他注册模块发送,直接调用接口，
                    if (ModuleUtil.getModule()!=ModuleType.WORKFLOW.getType()&&ModuleUtil.getModule()!=ModuleType.EBUILDER.getType()){
                        // Reached only in modules other than WORKFLOW and EBUILDER; if no
                        // RequestFlowService is registered, control falls through to the message
                        // center send.
                        RequestFlowService requestFlowService = RequestFlowServiceUtil.getRequestFlowService();
                        if(requestFlowService != null) {
                            cmdExecuteLog.addExeCmdMsg("调用其他模块消息发送，module:"+ModuleUtil.getModule());
                            // This path forces the event to TO_DO, and continue skips the send log
                            // and the request relation below.
                            sendMessageEntity.setEvent(MessageEvent.TO_DO);
                            requestFlowService.sendRestMsg(msgEntity, sendMessageEntity, user);
                            continue;
                        }
                    }

                    WeaResult<Long> result = asyncSystemMessageRest.sendMsg(sendMessageEntity);

                    logger.info("send result requestId:{},result{},sendMessageEntity:{}",mailAndSmsMsgParam.getRequestId(), JSONObject.toJSONString(result),JSONObject.toJSONString(sendMessageEntity));
                    // The send log is written for every message center result, successful or not.
                    msgUtil.insertMsgSendLog(sendMessageEntity, msgEntity, result, user);
                    if(result.isStatus()){
                        // Only a successful result links its returned Long to the request and
                        // operate log id.
                        msgUtil.insertRequestMsgRelation(result.getData(), msgEntity.getRequestId(), mailAndSmsMsgParam.getOperateLogId(), user);
                    }
                } else{
                    logger.error("消息免打扰排除了所有人，requestId:"+msgEntity.getRequestId()+",消息接收人为空!");
                }
            }catch (Exception e){
                // Caught per message, so one failure does not stop the remaining sends.
                logger.error("msg send requestId:"+mailAndSmsMsgParam.getRequestId()+ "sendMsgEntity:"+ JSONObject.toJSONString(sendMessageEntity) + "  e:"+e);
            }

        }

       return runningData;
    }
}
