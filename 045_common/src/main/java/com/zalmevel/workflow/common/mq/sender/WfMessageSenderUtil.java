/*
 * Wraps AsyncClient to publish workflow messages in two ways. send puts content on a
 * point-to-point queue whose name is prefixed with the workflow entity type. broadCast publishes
 * to the enum's topic name unchanged. Both build a fresh AsyncBean per call, log the queue or
 * topic and the content when the client reports failure, and return the client's status flag
 * instead of throwing.
 */
package com.zalmevel.workflow.common.mq.sender;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.entity.mq.WfMsgQueueEnum;
import com.zalmevel.workflow.common.entity.mq.WfMsgTopicEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 审批流 mq消息队列 发送Util
 */
@Component
public class WfMessageSenderUtil {

    private static final Logger log = LoggerFactory.getLogger(WfMessageSenderUtil.class);

    @Autowired
    private AsyncClient asyncClient;

    /**
     * 发送异步消息
     */
    public boolean send(WfMsgQueueEnum queue, Object content) {
        AsyncBean asyncBean = new AsyncBean();
        // The queue name is the string form of EntityType.workflow, an underscore, then the enum's
        // queue string; a queue value of "audit" yields that prefix followed by "_audit".
        asyncBean.setQueue(EntityType.workflow + "_" + queue.getQueue());
        asyncBean.setMessage(content);
        AsyncSendResultBean resultBean = asyncClient.send(asyncBean);
        if (!resultBean.isStatus()) {
            log.error("abc==WfMqSenderUtil.send()发送消息失败===queue：" + queue + "==content:" + content);
        }
        return resultBean.isStatus();
    }

    /**
     * 发送广播消息
     */
    public boolean broadCast(WfMsgTopicEnum topic, Object content) {
        AsyncBean asyncBean = new AsyncBean();
        // Unlike send, the topic name gets no entity-type prefix.
        asyncBean.setTopic(topic.getTopic());
        asyncBean.setMessage(content);
        AsyncSendResultBean resultBean = asyncClient.broadCast(asyncBean);
        if (!resultBean.isStatus()) {
            log.error("abc==WfMqSenderUtil.broadCast()发送广播消息失败===topic：" + topic + "==content:" + content);
        }
        return resultBean.isStatus();
    }

}
