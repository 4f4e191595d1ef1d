/*
 * Publishes a batch task result to an asynchronous queue and reports whether the send succeeded.
 * The queue name comes from configuration, with BcwBatchTaskQueue as the default. The operation
 * type only labels log messages and defaults to batch submit's value when absent. A missing or
 * zero task id is replaced on the message itself by a generated one before sending, so the
 * caller's object changes. A null message or any exception yields false.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.component.batchTask.param.BatchTaskResult;
import com.zalmevel.common.component.batchTask.taskEnum.BatchOperateTypeEnum;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class SendBatchOperateResultToQueueCmd extends AbstractCommand<Boolean> {

	private final static Logger logger = LoggerFactory.getLogger(SendBatchOperateResultToQueueCmd.class);

	private BatchTaskResult message;
	private BatchOperateTypeEnum batchOperateType;
	
	@Autowired
	private AsyncClient asyncClient;
	@Value("${weaver.wfc.flow.asyncSendBatchOperateQueueName:BcwBatchTaskQueue}")
	private String queueName;

	public SendBatchOperateResultToQueueCmd(BatchTaskResult message, BatchOperateTypeEnum batchOperateType) {
		this.message = message;
		this.batchOperateType = batchOperateType;
	}


	@Override
	public Boolean execute(CommandContext commandContext) {
		String operateTypeStr = batchOperateType == null ? BatchOperateTypeEnum.BATCH_SUBMIT.defaultValue :batchOperateType.defaultValue ;
		Long taskId = null;
		try {
			if(message==null) {
				logger.info("-----> {}结果推送MQ缺少参数：result = null", operateTypeStr);
				return false;
			}
			if(message.getTaskId() == null || message.getTaskId() == 0L){
				message.setTaskId(IdGenerator.generate());
			}
			taskId = message.getTaskId();
			AsyncBean<BatchTaskResult> asyncBean = new AsyncBean();
			asyncBean.setMessage(message);
			asyncBean.setQueue(queueName);
			AsyncSendResultBean mqResult = this.asyncClient.send(asyncBean);

			logger.info("-----> {}结果推送MQ成功：taskId = {}, successCount = {}, failCount = {}, result = {}", operateTypeStr,  taskId, message.getSuccessCount(), message.getFailCount(), JSONObject.toJSONString(mqResult));
			// The send result's status decides the return value; a null result throws
			// NullPointerException, which the catch turns into false.
			return mqResult.isStatus();
		} catch (Exception e) {
			logger.error("-----> {}结果推送MQ异常：taskId = {}", operateTypeStr, taskId, e);
			return false;
		}
	}
}
