/*
 * Queues a comment together with its user for asynchronous processing, using the configured queue
 * name with wfc_send_comment as the default. execute wraps both in a RequestSendCommentAsyncBean,
 * sends it through AsyncClient, logs and returns true. The send result is not inspected, so only
 * an exception from send keeps it from returning true.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.entity.flow.RequestSendCommentAsyncBean;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class SendCommentTaskToQueueCmd extends RequestFlowCommonCommand<Boolean> {
	private final static Logger logger = LoggerFactory.getLogger(SendCommentTaskToQueueCmd.class);
	
	private Comment comment;

	@Autowired
	private AsyncClient asyncClient;
	@Value("${weaver.wfc.flow.asyncSendCommentQueueName:wfc_send_comment}")
	private String flowQueueName;

	public SendCommentTaskToQueueCmd(Comment comment, WeaUser user) {
		this.comment = comment;
		this.user = user;
	}


	@Override
	public Boolean execute(CommandContext commandContext) {
		RequestSendCommentAsyncBean sendCommentAsyncBean = new RequestSendCommentAsyncBean(comment, user);
		AsyncBean<RequestSendCommentAsyncBean> asyncBean = new AsyncBean();
		asyncBean.setQueue(this.flowQueueName);
		asyncBean.setMessage(sendCommentAsyncBean);
		asyncClient.send(asyncBean);
		// The Optional fallbacks to an empty Comment and WeaUser keep this log line from failing
		// when the comment or user is null.
		logger.info("-----> send comment producer success , comment:{},user:{}",Optional.ofNullable(sendCommentAsyncBean.getComment()).orElse(new Comment()).getId(),Optional.ofNullable(sendCommentAsyncBean.getUser()).orElse(new WeaUser()).getUserId());
		return true;
	}
}
