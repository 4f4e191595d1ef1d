/*
 * Consumes three asynchronous flow-log queues and stores each payload through its own DAO: flow
 * info, link records and empty-handle records. Each handler reads the payload, logs it and returns
 * early on a null payload. The link and empty-handle handlers also return early on an empty list.
 * Queue names come from properties, each with a default.
 */
package com.zalmevel.workflow.core.mq.flowLog;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowInfoLogAsyncBean;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkLogAsyncBean;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkLogBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.ExceptionHandleAsyncBean;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.ExceptionHandleBo;
import com.zalmevel.workflow.core.dao.flowdetaillog.EmptyHandleLogDao;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowInfoLogDao;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowLinkLogDao;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowOptGroupDtOperatorLogDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 流程日志详情-消息监听器类
 *
 */

@Component
public class FlowDetailLogListener {

    private static Logger logger = LoggerFactory.getLogger(FlowDetailLogListener.class);

    @Autowired
    FlowInfoLogDao flowInfoLogDao;
    @Autowired
    FlowLinkLogDao linkLogDao;
    @Autowired
    EmptyHandleLogDao emptyHandleLogDao;
    @Autowired
    FlowOptGroupDtOperatorLogDao flowOptGroupDtOperatorLogDao;

    /**
     * 接收来源和流向详情数据
     * @param message
     */
    @AsyncListener(queues = "${weaver.wfc.log.asyncFlowInfoQueueName:wfc_flow_info_log_queen}")
    public void receiveFlowInfoMsg(AsyncBean<FlowInfoLogAsyncBean> message) {
        // A null payload is only logged at info level, and the message is dropped here.
        FlowInfoLogAsyncBean flowInfoLogAsyncBean = message.getMessage();
        if(flowInfoLogAsyncBean==null){
            logger.info("receive flowInfo msg is empty");
            return;
        }

        logger.info("receive flowInfo msg:{}", flowInfoLogAsyncBean.getLogId());
        // The whole bean is passed to the DAO, unlike the other two handlers, which pass a list.
        flowInfoLogDao.insert(flowInfoLogAsyncBean);
    }

    /**
     * 接收流转数据
     * @param message
     */
    @AsyncListener(queues = "${weaver.wfc.log.asyncLinkQueueName:wfc_link_log_queen}")
    public void receiveLinkMsg(AsyncBean<LinkLogAsyncBean> message) {
        LinkLogAsyncBean linkLogAsyncBean = message.getMessage();
        if(linkLogAsyncBean==null){
            logger.info("receive link msg is empty");
            return;
        }
        logger.info("receive link msg:{}", linkLogAsyncBean.getLogId());

        // The link records travel inside the bean. A null or empty list ends the handler without a
        // DAO call.
        List<LinkLogBo> linkLogBos = linkLogAsyncBean.getLinkLogBos();
        if(CollectionUtils.isEmpty(linkLogBos)){
            logger.info("receive link msg size is empty");
            return;
        }

        // The whole list is written in one DAO call.
        linkLogDao.insert(linkLogBos);
    }


    /**
     * Listens on the queue named by weaver.wfc.log.emptyHandleQueueName, defaulting to
     * wfc_empty_handle_log_queen.
     */
    @AsyncListener(queues = "${weaver.wfc.log.emptyHandleQueueName:wfc_empty_handle_log_queen}")
    public void receiveEmptyHandleMsg(AsyncBean<ExceptionHandleAsyncBean> message) {
        ExceptionHandleAsyncBean exceptionHandleAsyncBean = message.getMessage();
        if(exceptionHandleAsyncBean==null){
            logger.info("receive emptyHandle msg is empty");
            return;
        }
        logger.info("receive emptyHandle msg:{}", exceptionHandleAsyncBean.getLogId());

        // Mirrors the link handler: the empty-handle records are extracted and checked before
        // anything is written.
        List<ExceptionHandleBo> exceptionHandleBos = exceptionHandleAsyncBean.getExceptionHandleBos();
        if(CollectionUtils.isEmpty(exceptionHandleBos)){
            logger.info("receive emptyHandle msg size is empty");
            return;
        }

        // These records go to emptyHandleLogDao in a single call.
        emptyHandleLogDao.insert(exceptionHandleBos);
    }
}
