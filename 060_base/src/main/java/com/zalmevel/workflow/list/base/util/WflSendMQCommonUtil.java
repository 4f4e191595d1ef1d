/*
 * Sends workflow payloads to message queues by wrapping each one in an AsyncBean that names its
 * target queue and handing it to the injected AsyncClient. The delay-component path first packs
 * the DTO together with its runtime class and sends it to the fixed delay-component queue. The
 * generic path sends any object to a queue the caller names. Both methods catch any exception from
 * building or sending the message and only log it, so a caller never sees whether the send
 * succeeded.
 */
package com.zalmevel.workflow.list.base.util;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.workflow.common.constant.list.mq.QueueNameEnum;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompPackageDto;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompParentDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WflSendMQCommonUtil {

    @Autowired
    private AsyncClient asyncClient;

    private final static Logger logger = LoggerFactory.getLogger(WflSendMQCommonUtil.class);

    /**
     * 发送延迟组件队列数据
     * @param wflDelayComponentDto
     * @param <T>
     */
    public <T extends WflDelayCompParentDto> void sendDelayCompQueueMessage(T wflDelayComponentDto) {
        try {
            WflDelayCompPackageDto<T> wflDelayCompPackageDto = new WflDelayCompPackageDto<>();
            wflDelayCompPackageDto.setWflDelayCompParentDto(wflDelayComponentDto);
            // Stores the argument's concrete runtime class next to it, because the type parameter
            // T is erased and cannot be read from the package at runtime; a null argument throws
            // here and ends in the catch below.
            wflDelayCompPackageDto.setConvertType(wflDelayComponentDto.getClass());

            AsyncBean asyncBean = new AsyncBean();
            // The queue is fixed by the enum, so callers of this method cannot choose a different
            // destination.
            asyncBean.setQueue(QueueNameEnum.WFL_DELAY_COMPONENT_QUEUE.getQueueName());
            asyncBean.setMessage(wflDelayCompPackageDto);
            asyncClient.send(asyncBean);
        } catch (Exception e) {
            logger.error(">>> Send Delay Component Queue MQ Has Error:", e);
        }
    }

    /**
     * 发送MQ队列通用方法
     * @param queueName
     * @param mqMessage
     * @param <T>
     */
    public <T> void sendMqQueueMessage(String queueName, T mqMessage) {
        try {
            AsyncBean asyncBean = new AsyncBean();
            // The queue name is passed through without any check, so a null or unknown name
            // surfaces only as an exception from send, which the catch below logs.
            asyncBean.setQueue(queueName);
            asyncBean.setMessage(mqMessage);
            asyncClient.send(asyncBean);
        } catch (Exception e) {
            logger.error(">>> send MQ has error:", e);
        }
    }
}
