/*
 * Contract for a module-specific consumer of new-version save-as messages;
 * NewVersionMqListenerHandler passes each message only to implementations whose getModule equals
 * the message's module.
 */
package com.zalmevel.workflow.common.mq.handler.version;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.mq.WfNewVersionMessage;

public interface NewVersionMqListener {
    /**
     * 监听器
     */
    AsyncListenerResultBean listener(AsyncBean<WfNewVersionMessage> message);

    /**
     * 模块
     */
    ModuleType getModule();
}
