/*
 * Shared setup for the timeout-handling commands: the constructor pulls the limit-time task, the
 * handle task and the acting user out of the running data. It then prepares the request parameter
 * object and the remark that subclasses pass to the runtime service. Subclasses read the fields
 * filled here (request, workflow and node ids, user, remark, current time) in their own execute
 * methods. Each instance also appends its own execute log to the running data's flow logs.
 */
package com.zalmevel.workflow.core.cmd.limittime.handle;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeHandleTaskEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class LimitTimeHandleCommonCmd<T> extends AbstractCommand<T> {
	/**
	 * 限制时间运行中的参数实体
	 */
	protected LimitTimeRunningDataEntity runningData;
	/**
	 * 限制时间生成的任务实体
	 */
	protected LimitTimeTaskEntity limitTimeTask;
	/**
	 * 具体处理的超时任务实体
	 */
	protected LimitTimeHandleTaskEntity handleTask;
	// 请求信息
	protected long requestId;
	protected long workflowId;
	protected long nodeId;
	protected String flowRemark;

	// 流程通用的参数类
	RequestParamDataEntity requestParamDataEntity;
	// 相关组件部分依赖注入
	@Autowired
	CommentUtil commentUtil;
	@Autowired
	RequestLogDao requestLogDao;
	// 工作流节点接口
	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;
	// 请求的运行时服务类
	final RequestRuntimeServiceImpl requestRuntimeService = ServiceUtil
			.getService(RequestRuntimeServiceImpl.class);
	// 当前时间
	final LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

	/**
	 * Field initializers run before this body, so the runtime service and currentDateTime already
	 * exist; runningData, its limit-time task, handle task, remark map and user must be non-null
	 * or this throws.
	 */
	public LimitTimeHandleCommonCmd(LimitTimeRunningDataEntity runningData) {
		this.runningData = runningData;
		limitTimeTask = runningData.getLimitTimeTask();
		handleTask = runningData.getHandleTask();
		// The command acts as one not-yet-operated user taken from the running data.
		user = runningData.getOneUnOperateUser();

		// The log is named after the concrete subclass, for example "LimitTimeForceEndCmd".
		cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());

		requestId = limitTimeTask.getRequestId();
		workflowId = limitTimeTask.getWorkflowId();
		// Without an operate entity, nodeId keeps its default of 0, and that 0 is also passed on
		// as the current node id.
		if (runningData.getUserOperateEntity() != null) {
			nodeId = runningData.getUserOperateEntity().getNodeId();
		}
		requestParamDataEntity = new RequestParamDataEntity();
		requestParamDataEntity.setRequestId(requestId);
		requestParamDataEntity.setWorkflowId(workflowId);
		requestParamDataEntity.setUserCurrentNodeId(nodeId);

		Map<Integer, String> remarkContentMultiLang = handleTask.getRemarkContentMultiLang();
		// 根据语言获取参数
		flowRemark = DataTransUtil.null2String(remarkContentMultiLang.get(user.getLanguageId()));
		// A missing or blank remark for the user's language falls back to the default auto-submit
		// text.
		if ("".equals(flowRemark.trim())) {
			// 流程限时处理，到期自动提交
			flowRemark = SystemEnv.getHtmlLabelName(237034L, user.getLanguageId(), "流程限时处理，到期自动提交");
		}
		// 重置下用户
		requestRuntimeService.setUser(user);
		// Registered on the running data here so every subclass's log is collected without extra
		// code in execute.
		runningData.getFlowLogs().add(cmdExecuteLog);
	}
}
