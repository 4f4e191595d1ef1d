/*
 * Handles error messages for workflow operations: it reads stored messages, and saves then sends
 * new ones, either on demand or after a failed asynchronous submission. Each path runs its
 * commands in order, and the entity returned by the save command is the one handed to the send
 * command.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.errorMsg.GetFlowErrorMsgCmd;
import com.zalmevel.workflow.core.cmd.errorMsg.SaveFlowErrorMsgCmd;
import com.zalmevel.workflow.core.cmd.errorMsg.SendFlowErrorMsgCmd;
import com.zalmevel.workflow.core.cmd.errorMsg.TransFlowErrorMsgCmd;
import com.zalmevel.workflow.core.entity.flow.errorMsg.FlowErrorMsgEntity;
import com.zalmevel.workflow.core.services.RequestFlowErrorMsgService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程操作错误信息
 */
public class RequestFlowErrorMsgServiceImpl  extends WeaService implements RequestFlowErrorMsgService {

	private static Logger log = LoggerFactory.getLogger(RequestFlowErrorMsgServiceImpl.class);

	@Override
	public Map<String,Object> getErrorMsg(Map<String,Object> params) {
		return commandExecutor.execute(new GetFlowErrorMsgCmd(params,user));
	}

	@Override
	public RequestOperationResultEntity sendErrorMsg(FlowErrorMsgEntity flowErrorMsg) {
		// This default result is returned when saving or sending throws; it is then marked failed
		// and given the exception message.
		RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
		//保存错误信息后发送
		try {
			// Sending uses the entity returned by the save, not the caller's original object.
			flowErrorMsg = commandExecutor.execute(new SaveFlowErrorMsgCmd(flowErrorMsg,user));
			operationResult = commandExecutor.execute(new SendFlowErrorMsgCmd(flowErrorMsg,user));
		}catch (Exception e){
			log.error("err",e);
			operationResult.setStatus(false);
			operationResult.setResultMessage(e.getMessage());
		}
		return  operationResult;
	}

	@Override
	public void sendAsyncErrorMsg(RequestParamDataEntity paramData, RequestOperationResultEntity operationResult) {
		//此方法的异常只记录日志，不向外抛出
		FlowErrorMsgEntity flowErrorMsg;
		boolean status = false;
		try {
			// Nothing is saved or sent when there is no result or the operation succeeded, but the
			// finally block still logs, with status false.
			if(operationResult == null || operationResult.isStatus()){
				return;
			}
			// Converts the request parameters and the failed result into an error message entity
			// before it is saved.
			flowErrorMsg = commandExecutor.execute(new TransFlowErrorMsgCmd(paramData,operationResult,user));
			//保存错误信息
			flowErrorMsg = commandExecutor.execute(new SaveFlowErrorMsgCmd(flowErrorMsg,user));
			RequestOperationResultEntity sendResult = commandExecutor.execute(new SendFlowErrorMsgCmd(true, flowErrorMsg,user));
			// status stays false unless the send command returns; any exception keeps it false and
			// is only logged.
			status = sendResult.isStatus();
		}catch (Exception e){
			log.error("err",e);
		}finally {
			// Logs once for every call, including early returns and failures, with the user, the
			// request id and the send status.
			log.info("异步提交失败自动发送提醒--->userId:{},requestId:{},status:{}",user.getUserId(),paramData.getRequestId(),status);
		}
	}
}
