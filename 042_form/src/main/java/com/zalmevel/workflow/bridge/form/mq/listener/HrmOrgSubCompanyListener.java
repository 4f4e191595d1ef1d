/*
 * Logs the payload of each message on an async topic and then empties the whole cache held by
 * BusinessService.
 */
package com.zalmevel.workflow.bridge.form.mq.listener;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.form.biz.BusinessService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HrmOrgSubCompanyListener {
    @Autowired
    private BusinessService businessService;

    private static final Logger logger = LoggerFactory.getLogger(HrmOrgSubCompanyListener.class);

    /**
     * hrm分部字典信息变化消息队列监听 - 清空缓存
     */
    @AsyncListener(topic = "hrm_configSet_ORG_SUBCOMPANY")
    public void clearBusinessFieldCache(AsyncBean<String> message) {
        logger.info("clearBusinessFieldCache message:{}", message.getMessage());
        // The payload is only logged and does not narrow what is cleared. Any message on the
        // topic, whatever it contains, empties the entire business cache.
        businessService.clearCache();
    }
}
