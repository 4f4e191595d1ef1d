/*
 * Consumes comment messages and hands each comment to takeMQCommentMessage2Send on a
 * RequestMessageServiceImpl obtained for the user carried with it. The sharding key is set from
 * the comment's target id before that call. The finally block wraps the whole method, so the key
 * is removed after the call and also on the early returns. Unlike the request listeners, it sets
 * no tenant RPC key and returns nothing.
 */
package com.zalmevel.workflow.core.job.flow.queue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.entity.flow.RequestSendCommentAsyncBean;
import com.zalmevel.workflow.core.services.impl.RequestMessageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 发送评论消息
 */
@Component
public class SendCommentAsyncListener {


    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);

    @AsyncListener(queues = "${weaver.wfc.flow.asyncSendCommentQueueName:wfc_send_comment}")
    public void receive(AsyncBean<RequestSendCommentAsyncBean> message) {
        try {
            RequestSendCommentAsyncBean requestSendCommentAsyncBean = message.getMessage();
            if (null == requestSendCommentAsyncBean) {
                logger.info("-----> send comment listener message error!!");
                return;
            }
            Comment comment = requestSendCommentAsyncBean.getComment();
            WeaUser user = requestSendCommentAsyncBean.getUser();
            // A missing comment or user ends the call after logging; the finally block still runs,
            // though no sharding key was set yet.
            if (null == comment || null == user) {
                logger.info("-----> send comment listener param error!! ");
                return;
            }
            logger.info("-----> send comment listener param , comment:{},user:{}", comment.getId(), user.getUserId());
            RequestShardingTableUtil.addSharingKey(comment.getTargetId());
            RequestMessageServiceImpl service = ServiceUtil.getService(RequestMessageServiceImpl.class, user);
            service.takeMQCommentMessage2Send(comment);
            // This is logged only when the service call returns normally; an exception skips it
            // and propagates after cleanup.
            logger.info("-----> send comment listener consumer success , comment:{},user:{}", comment.getId(), user.getUserId());
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }
}
