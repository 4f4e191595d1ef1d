/*
 * Sends a workflow message through whichever message broker the injected async client belongs to.
 * After injection, init maps the client to a type code, and convertAndSend reads that code on each
 * call to pick a template bean from the Spring context. RabbitMQ sends use the exchange and
 * routing key, while ActiveMQ and RocketMQ send to the queue name only.
 */
package com.zalmevel.workflow.core.mq;

import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.producer.client.impl.ActiveMQClient;
import com.zalmevel.common.async.producer.client.impl.RocketMQClient;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsMessagingTemplate;
import org.springframework.stereotype.Component;

/**
 * 流程消息封装模板
 */
@Component
public class WfcMqTemplate {

    @Autowired
    AsyncClient asyncClient;

    /**
     * Set only by init. Any value other than 1 or 3, including the default 0 before init runs,
     * makes convertAndSend take the RabbitMQ branch.
     */
    private int clientType;//1:activeMQ  2:rabbitMQ 3:rocketMQ

    @PostConstruct
    public void init() {
        // A missing client is treated as RabbitMQ, the same as any client class not matched below.
        if (asyncClient == null) {
            clientType = 2;
            return;
        }
        if (asyncClient instanceof ActiveMQClient) {
            clientType = 1;
        } else if (asyncClient instanceof RocketMQClient) {
            clientType = 3;
        } else {
            clientType = 2;
        }
    }

    public void convertAndSend(String exchange, String routingKey, String queen, String message) throws Exception {
        if (clientType == 1) {
            // Templates are looked up on every send instead of being injected. findFirst().get()
            // throws NoSuchElementException when no bean of that type exists.
            Map<String, JmsMessagingTemplate> jmsMessagingTemplates = WorkflowSpringUtil.getContext().getBeansOfType(JmsMessagingTemplate.class);
            jmsMessagingTemplates.values().stream().
                findFirst().get()
                .convertAndSend(queen, message);
        } else if (clientType == 3) {
            Map<String, RocketMQTemplate> rocketMQTemplates = WorkflowSpringUtil.getContext().getBeansOfType(RocketMQTemplate.class);
            rocketMQTemplates.values().stream().
                findFirst().get()
                .convertAndSend(queen, message);
        } else {
            // Only this branch uses exchange and routingKey and ignores queen. The other two
            // branches do the opposite.
            Map<String, RabbitTemplate> rabbitMQTemplates = WorkflowSpringUtil.getContext().getBeansOfType(RabbitTemplate.class);
            rabbitMQTemplates.values().stream().
                findFirst().get()
                .convertAndSend(exchange, routingKey, message);
        }
    }
}
