/*
 * Builds a "flow handled" message from a request entity and its message DTO, and publishes it to
 * the WFC_CORE_FULL_SEARCH_OFS queue through the async client. The constructor stores both inputs.
 * execute copies request code, tenant key and module from the DTO's request base, and system and
 * workflow codes from its workflow DTO, then attaches both original objects as well. It sends the
 * message and logs its JSON form. execute needs asyncClient to be injected through @Resource
 * first.
 */
package com.zalmevel.workflow.list.cmd.listdata.msg;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.workflow.common.constant.list.mq.QueueNameEnum;
import com.zalmevel.workflow.common.dto.list.es.IutFlowHandledMsg;
import com.zalmevel.workflow.common.dto.ofs.RequestIutMessageDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IutFlowHandledMsgCmd extends AbstractCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(IutFlowHandledMsgCmd.class);

    private final RequestIutEntity requestIut;

    private final RequestIutMessageDto messageDto;

    @Resource
    private AsyncClient asyncClient;

    public IutFlowHandledMsgCmd(RequestIutEntity requestIut, RequestIutMessageDto messageDto) {
        this.requestIut = requestIut;
        this.messageDto = messageDto;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            AsyncBean<IutFlowHandledMsg> asyncBean = new AsyncBean<>();
            IutFlowHandledMsg handledMsg = new IutFlowHandledMsg();
            // A null request base or workflow DTO throws NullPointerException at this point, and
            // the catch below turns that into a false result.
            handledMsg.setRequestCode(messageDto.getRequestBaseDto().getRequestCode());
            handledMsg.setTenantKey(messageDto.getRequestBaseDto().getTenantKey());
            handledMsg.setSysCode(messageDto.getWorkflowDto().getSysCode());
            handledMsg.setWorkflowCode(messageDto.getWorkflowDto().getWorkflowCode());
            handledMsg.setRequestIut(requestIut);
            handledMsg.setMessageDto(messageDto);
            handledMsg.setModule(messageDto.getRequestBaseDto().getModule());
            asyncBean.setQueue(QueueNameEnum.WFC_CORE_FULL_SEARCH_OFS.getQueueName());
            asyncBean.setMessage(handledMsg);
            asyncClient.send(asyncBean);
            // This runs only after send returns, so a failed send is never logged as sent.
            logger.warn("统一待办订阅信息之后，发送异构流程处理完成消息：{}", JSONObject.toJSONString(handledMsg));
        } catch (Exception e) {
            logger.error("统一待办订阅信息,发送异构流程处理完成消息失败e:", e);
            // Any exception from building or sending is swallowed and reported as false, so true
            // means send returned normally.
            return false;
        }
        return true;
    }
}
