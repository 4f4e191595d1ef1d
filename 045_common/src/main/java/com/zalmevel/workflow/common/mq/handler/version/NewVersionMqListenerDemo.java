/*
 * Sample listener registered as a Spring component that logs each new-version message's payload
 * and returns an empty result bean.
 */
package com.zalmevel.workflow.common.mq.handler.version;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.mq.WfNewVersionMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 新版另存为，  消息监听器 示例
 */
@Component
public class NewVersionMqListenerDemo implements NewVersionMqListener {
    private static final Logger logger = LoggerFactory.getLogger(NewVersionMqListenerDemo.class);

    @Override
    public AsyncListenerResultBean listener(AsyncBean<WfNewVersionMessage> message) {
        logger.info("abc==NewVersionMqListenerDemo接收到消息：" + message.getMessage());
        return new AsyncListenerResultBean();
    }

    @Override
    public ModuleType getModule() {
        // Because the class is a component, the handler routes every message whose module is
        // WORKFLOW to it; a null here would make the handler skip it entirely.
        return ModuleType.WORKFLOW;
    }
}
