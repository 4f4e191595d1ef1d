/*
 * Declares the RabbitMQ queue, direct exchange and binding for business messages. Each bean is
 * created only when weaver.async.channel is rabbitmq. The queue name comes from configuration,
 * while the exchange and routing key are public constants that senders can reference.
 */
package com.zalmevel.workflow.core.mq.config;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 转储业务类消息队列
 *
 */
@Configuration
public class BusinessRabbitConfig {

    /**
     * Falls back to wfc_flow_business_queen when the property is unset.
     */
    @Value("${weaver.wfc.flow.asyncBusinessQueenName:wfc_flow_business_queen}")
    private String businessQueenName;

    /**
     * 交换机
     */
    public static final String businessExchangeName = "wfc_flow_business_queen_exchange";

    /**
     * 路由键
     */
    public static final String businessRoutingKey = "wfc_flow_business_routing";


    @Bean
    @ConditionalOnProperty(name = "weaver.async.channel", havingValue = "rabbitmq")
    public Queue BusinessDirectQueue() {
        return new Queue(businessQueenName, true);
    }

    @Bean
    @ConditionalOnProperty(name = "weaver.async.channel", havingValue = "rabbitmq")
    DirectExchange BusinessDirectExchange() {
        // The exchange is durable (true) and not auto-deleted (false).
        return new DirectExchange(businessExchangeName, true, false);
    }

    @Bean
    @ConditionalOnProperty(name = "weaver.async.channel", havingValue = "rabbitmq")
    Binding bindingDirect() {
        // Spring proxies calls to other @Bean methods in a @Configuration class, so this binding
        // links the same singleton queue and exchange rather than new copies. Being a direct
        // exchange, it routes only messages whose routing key matches exactly.
        return BindingBuilder
            .bind(BusinessDirectQueue())
            .to(BusinessDirectExchange())
            .with(businessRoutingKey);
    }

}
