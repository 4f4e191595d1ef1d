/*
 * Wraps a RequestFlowAsyncBean in an AsyncBean addressed to the flow queue and passes it to the
 * async client, which is the producer side of RequestAsyncListener.
 */
package com.zalmevel.workflow.core.job.flow.queue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.workflow.core.entity.flow.RequestFlowAsyncBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RequestAsyncFlowUtil {

    private static Logger logger = LoggerFactory.getLogger(RequestAsyncFlowUtil.class);

    @Autowired
    private AsyncClient asyncClient;

    /**
     * Both sides read weaver.wfc.flow.asyncFlowQueueName, so a configured value moves producer and
     * listener together, but the default written here must match the listener's default.
     */
    @Value("${weaver.wfc.flow.asyncFlowQueueName:wfc_request_flow}")
    private String flowQueueName;


    public void addFlowTask(RequestFlowAsyncBean flowAsyncBean) {
        AsyncBean<RequestFlowAsyncBean> asyncBean = new AsyncBean<>();
        asyncBean.setQueue(flowQueueName);
        asyncBean.setMessage(flowAsyncBean);
        asyncClient.send(asyncBean);
    }

}
