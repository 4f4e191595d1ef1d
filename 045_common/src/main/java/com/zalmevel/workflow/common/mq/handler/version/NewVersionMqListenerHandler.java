/*
 * Consumes the wf_new_version topic and fans each message out to every NewVersionMqListener bean
 * whose module equals the message's module. Listeners run one after another on the calling thread,
 * in the order Spring injected them. An exception from one listener is logged and the loop moves
 * on to the next. The handler returns an empty result bean whatever the listeners did.
 */
package com.zalmevel.workflow.common.mq.handler.version;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.mq.WfNewVersionMessage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NewVersionMqListenerHandler {

    private static final Logger logger = LoggerFactory.getLogger(NewVersionMqListenerHandler.class);

    /**
     * Optional injection: with no listener beans the field stays null, which the check below
     * covers.
     */
    @Autowired(required = false)
    private List<NewVersionMqListener> listenerList;

    /**
     *  处理新版 流程另存为的消息 listener
     */
    @AsyncListener(topic = "wf_new_version")
    public AsyncListenerResultBean newVersionListener(AsyncBean<WfNewVersionMessage> message) {
        if (listenerList != null && listenerList.size() > 0) {
            WfNewVersionMessage newVersionMessage = message.getMessage();
            for (NewVersionMqListener listener : listenerList) {
                try {
                    ModuleType module = listener.getModule();
                    // Modules are compared by identity. A listener reporting a null module never
                    // matches, and a message with a null module reaches no listener.
                    if (module != null && module == newVersionMessage.getModule()) {
                        listener.listener(message);
                    }
                }catch (Exception e){
                    logger.error("abc===审批流存为新版另存为，消息监听器异常，error：" + e.toString());
                }
            }
        }
        return new AsyncListenerResultBean();
    }


}
