/*
 * Turns exceptions raised while handling a request into failure results. getErrorInfo builds a map
 * holding the message and either the RequestFlowException or the raw exception, and the two public
 * wrappers turn that map into a WeaResult or a RequestOperationResultEntity. Also renders a capped
 * stack trace as strings and rolls back a Spring transaction, logging rather than throwing
 * rollback errors.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;

/**
 * 异常处理工具
 */
public class RequestExceptionUtil {

	private static final Logger logger = LoggerFactory
			.getLogger(RequestExceptionUtil.class);
	/**
	 * Caps the frames copied by getStackTrace; the header line is extra, so at most 21 entries
	 * come back.
	 */
	private static final int MAX_STACK_TRACE_LINE = 20;

	/**
	 * 异常处理工具（）
	 * 
	 * @param exception
	 * @return
	 */
	public static WeaResult<Object> getExceptionInfo(Exception exception) {
		Map<String, Object> errorMap = getErrorInfo(exception);
		String msg = DataTransUtil.null2String(errorMap.get("msg"));
		// An empty message falls back to fixed text, always with code 500; the error map is the
		// result data, so callers can still reach the exception.
		return WeaResult.fail(500, "".equals(msg) ? "interface error" : msg,
				errorMap);
	}

	/**
	 * 异常处理工具（）
	 * 
	 * @param e
	 * @return
	 */
	public static RequestOperationResultEntity getRequestOperationResult(
			Exception e) {
		RequestOperationResultEntity operationResultEntity = RequestOperationResultEntity
				.initOperationResult(false);
		Map<String, Object> errorInfo = getErrorInfo(e);
		String msg = DataTransUtil.null2String(errorInfo.get("msg"));
		// Unlike getExceptionInfo, no fallback text is applied, so the message may be empty.
		operationResultEntity.setResultMessage(msg);
		operationResultEntity.setExpandParam(errorInfo);
		return operationResultEntity;
	}

	/**
	 * 获取异常信息
	 * 
	 * @param e
	 * @return
	 */
	private static Map<String, Object> getErrorInfo(Exception e) {
		Map<String, Object> errorInfo = new HashMap<String, Object>();
		String msg = e.getMessage();
		// Only the exception and its direct cause are checked; a RequestFlowException nested
		// deeper is handled as an ordinary exception.
		if (e instanceof RequestFlowException) {
			RequestFlowException flowException = (RequestFlowException) e;
			errorInfo.put("flowException", flowException);
			msg = flowException.getMessage();
		} else {
			Throwable throwable = e.getCause();
			if (throwable != null && throwable instanceof RequestFlowException) {
				RequestFlowException flowException = (RequestFlowException) throwable;
				// The cause's message replaces the wrapper's message.
				msg = flowException.getMessage();
				errorInfo.put("flowException", flowException);
			} else {
				errorInfo.put("Exception", e);
				// Only this branch logs; flow exceptions are not logged here.
				logger.error("msg:{},报错详情：{}", msg, e);
			}
		}
		errorInfo.put("msg", msg);
		return errorInfo;
	}

	/**
	 * 获取异常堆栈信息
	 * 
	 * @param e
	 * @return
	 */
	public static List<String> getStackTrace(Exception e) {
		try {
			if (e == null) {
				return null;
			}
			StackTraceElement[] stackTrace = e.getStackTrace();
			int size = stackTrace.length;
			// Example: 35 frames give size 20, so 21 lines are returned with the header.
			if (size > MAX_STACK_TRACE_LINE) {
				size = MAX_STACK_TRACE_LINE;
			}
			List<String> stackTraceInfo = new ArrayList<String>();
			StringBuffer message = new StringBuffer(e.toString());
			if (e instanceof RequestFlowException) {
				RequestFlowException flowException = (RequestFlowException) e;
				message.append("(");
				message.append(flowException.getExceptionType());
				message.append(")");
			}
			stackTraceInfo.add(message.toString());
			for (int i = 0; i < size; i++) {
				StackTraceElement stackTraceElement = stackTrace[i];
				stackTraceInfo.add(stackTraceElement.toString());
			}
			return stackTraceInfo;
		} catch (Exception err) {
			// A failure here yields null, the same as a null input.
			logger.error("err", err);
		}
		return null;
	}

	/**
	 * 回滚事物
	 * 
	 * @param dataSourceTransactionManager
	 * @param transactionStatus
	 */
	public static void rollbackTrans(
			DataSourceTransactionManager dataSourceTransactionManager,
			TransactionStatus transactionStatus) {
		try {
			// Rollback is skipped when either argument is null, and a failing rollback is only
			// logged.
			if (dataSourceTransactionManager != null && transactionStatus != null) {
				dataSourceTransactionManager.rollback(transactionStatus);
			}
		} catch (Exception e1) {
			logger.error("error", e1);
		}
	}

}
