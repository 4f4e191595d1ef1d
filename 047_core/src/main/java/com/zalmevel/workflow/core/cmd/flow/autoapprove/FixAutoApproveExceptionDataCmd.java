/*
 * Repairs operate rows left in an exceptional state by auto-approval, choosing the repair from
 * "executeType" in params. Type 3 returns at once with result true. Otherwise, rows are selected
 * by tenant and by a request id, or when none is given, by a cutoff of now minus "beforeTime"
 * minutes. Type 1 resubmits each row on the async flow pool. Type 2 clears the processing flag per
 * tenant and then fires one async-submit-end event per row. The returned map echoes the cutoff,
 * the request id and the row list, plus a count per tenant for type 2.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.asyncoperate.RequestAsyncOperateBeforeCmd;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.job.flow.RequestAsyncSubmitThread;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 修复流程流转异常之自动批准异常的总开关<br>
 * 用于管控不同类型的自动修复方式<br>
 * 1、自动重新提交<br>
 * 2、自动取消正在处理状态<br>
 * 3、不做修复，直接放行<br>
 * 
 *
 */
public class FixAutoApproveExceptionDataCmd extends AbstractCommand<Map<String, Object>> {
	private static Logger logger = LoggerFactory.getLogger(FixAutoApproveExceptionDataCmd.class);
	/**
	 * Loads the exceptional rows and batch-updates the processing flag.
	 */
	@Autowired
	OperateDao operateDao;
	/**
	 * Sends the async-submit-end events after the type 2 update.
	 */
	@Autowired
	private WorkflowExeEventDispatch workflowExeEventDispatchImpl;

	/**
	 * params and user are fields inherited from the command base class.
	 */
	public FixAutoApproveExceptionDataCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> result = new HashMap<String, Object>();
		int executeType = DataTransUtil.getIntValue(params.get("executeType"));
		// Type 3 skips the query, so the map holds only "result".
		if (executeType == 3) {
			// 不做异常修复，直接放行
			result.put("result", true);
			return result;
		}
		LocalDateTime localDateTime = LocalDateTime.now();
		int beforeMinutes = DataTransUtil.getIntValue(params.get("beforeTime"));
		// A non-positive window falls back to 60 minutes: run at 10:00, beforeTime 30 gives a
		// cutoff of 9:30, and beforeTime 0 gives 9:00.
		if (beforeMinutes <= 0) {
			beforeMinutes = 60;
		}
		localDateTime = localDateTime.minusMinutes(beforeMinutes);
		long tmpRequsetId = DataTransUtil.getLongValue(params.get("requestId"));
		// A request id of zero or less becomes null, meaning no request filter.
		Long requestId = tmpRequsetId > 0 ? tmpRequsetId : null;
		// 指定了请求时，不再按时间筛选
		if (requestId != null) {
			// With a request id the cutoff is null, and the map records that null.
			localDateTime = null;
		}
		String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
		result.put("localDateTime", localDateTime);
		result.put("requestId", requestId);
		// 查询异常的数据
		List<OperateEntity> operateList = operateDao.findAutoApproveExceptionList(localDateTime, requestId, tenantKey);
		// Any executeType other than 1, 2 or 3 only runs the query and returns the list.
		if (executeType == 1) {
			this.submit(operateList);
		} else if (executeType == 2) {
			this.backToTodoList(operateList, result);
		}
		result.put("operateList", operateList);
		return result;
	}

	/**
	 * 执行提交
	 * 
	 * @param operateList
	 */
	private void submit(List<OperateEntity> operateList) {
		if (operateList == null || operateList.size() == 0) {
			return;
		}
		for (OperateEntity operate : operateList) {
			WeaUser operatorUser = null;
			// A user id of 0 marks a robot operator, resolved as the robot of the row's own
			// tenant.
			if (operate.getUserId() == 0) {
				// 机器人，使用指定租户下的机器人
				operatorUser = RobotUtil.getRoboter(operate.getTenantKey());
			} else {
				operatorUser = OrgUtil.getUser(operate.getUserId());
			}
			// 组建请求参数
			RequestParamDataEntity paramData = new RequestParamDataEntity();
			paramData.setRequestId(operate.getRequestId());
			paramData.setUserCurrentNodeId(operate.getNodeId());
			// Uses the ordinary submit source so the replay goes through the normal submit path.
			paramData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
			paramData.setWorkflowId(operate.getWorkflowId());
			/** 请求异步提交操作日志实体 */
			RequestAsyncOperateLogEntity asyncOperateLog = CommandExecutorUtil.execute(new RequestAsyncOperateBeforeCmd(paramData, operatorUser));
			// 开启异步线程，进行提交操作
			/** 开启异步线程（用于处理再次流程重新提交） */
			RequestAsyncSubmitThread asyncSubmitThread = new RequestAsyncSubmitThread(paramData, asyncOperateLog, operatorUser);
			// Fire-and-forget: the returned map says nothing about whether the resubmits succeed.
			WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(asyncSubmitThread);
		}
	}

	/**
	 * 取消正在处理状态，相当于打回待办
	 * 
	 * @param operateList
	 * @param result
	 */
	private void backToTodoList(List<OperateEntity> operateList, Map<String, Object> result) {
		if (operateList == null || operateList.size() == 0) {
			return;
		}
		// Operate ids grouped by tenant key, so each tenant gets one batch update.
		Map<String, List<Long>> updateDatas = new HashMap<String, List<Long>>();
		/** 用来(集合)存储流程节点操作事件实体 */
		List<RequestOperateEventDataEntity> operateEventDatas = new ArrayList<RequestOperateEventDataEntity>();
		for (OperateEntity operate : operateList) {
			String tenantKey = operate.getTenantKey();
			List<Long> list = updateDatas.get(tenantKey);
			if (list == null) {
				list = new ArrayList<Long>();
				updateDatas.put(tenantKey, list);
			}
			list.add(operate.getId());
			WeaUser operatorUser = null;
			if (operate.getUserId() == 0) {
				// 机器人，使用指定租户下的机器人
				operatorUser = RobotUtil.getRoboter(operate.getTenantKey());
			} else {
				operatorUser = OrgUtil.getUser(operate.getUserId());
			}
			// 组建异步结束事件的数据，用于通知注册了该事件的回调接口执行回调
			RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
			/** 请求Id */
			operateEventData.setRequestId(operate.getRequestId());
			operateEventData.setUser(operatorUser);

			/** 流程操作修改相关数据 */
			RequestOperateModifyDataEntity operateModify = new RequestOperateModifyDataEntity();
			operateModify.setUserId(operate.getUserId());
			// The modify data for the event carries only the operator's user id.
			operateEventData.getOperateModifyData().add(operateModify);
			operateEventDatas.add(operateEventData);
		}
		for (String tenantKey : updateDatas.keySet()) {
			List<Long> operateIds = updateDatas.get(tenantKey);
			if (operateIds == null || operateIds.size() == 0) {
				continue;
			}
			// Each tenant's updated-row count is stored under its tenant key in the same map that
			// holds "requestId", "localDateTime" and "operateList".
			int count = operateDao.batchUpdateIsProcessing(operateIds, tenantKey, LocalDateTime.now());
			result.put(tenantKey, count);
		}
		// Events fire only after every tenant's update, one per row, so two rows of one request
		// give two events.
		for (RequestOperateEventDataEntity operateEventData : operateEventDatas) {
			workflowExeEventDispatchImpl.dispatch(WorkflowOperateEventType.ASYN_SUBMIT_END, operateEventData, null);
		}
	}
}
