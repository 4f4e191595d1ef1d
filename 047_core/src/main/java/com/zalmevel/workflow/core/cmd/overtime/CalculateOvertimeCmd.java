/*
 * Reacts to a workflow event on one request by rescheduling that request's overtime, robot and
 * limit-time tasks according to the operation type, then, when needed, recomputing the request's
 * minimum overtime through CalculateRequestMinOvertimeCmd. The event, request entity and tenant
 * key of the request's user drive every step; nothing here changes the listener result, which is
 * created as successful and returned on each path.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeParamsEntity;
import com.zalmevel.workflow.core.job.flow.limittime.LimitTimeBiz;
import com.zalmevel.workflow.core.job.flow.overtime.OvertimeBiz;
import com.zalmevel.workflow.core.job.flow.robot.RobotTaskBiz;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class CalculateOvertimeCmd extends AbstractCommand<WorkflowExeEventListenerResult> {

	@Autowired
	private OvertimeDao overtimeDao;

	/**
	 * Event whose operate type, or flow type when the operate type is null, selects which tasks
	 * are rebuilt.
	 */
	private WorkflowEvent event;

	/**
	 * Request being processed; supplies the user, tenant key, request id, workflow id and, for
	 * runtime data, the next-node list.
	 */
	private WorkflowRequestEntityInterface requestEntity;

	private Map<String, Object> customPropertiesMap;

	/**
	 * Only stores the arguments; all work happens in execute.
	 */
	public CalculateOvertimeCmd(WorkflowEvent event,
								WorkflowRequestEntityInterface requestEntity,
								Map<String, Object> customPropertiesMap) {
		this.event = event;
		this.requestEntity = requestEntity;
		this.customPropertiesMap = customPropertiesMap;
	}


	@Override
	public WorkflowExeEventListenerResult execute(CommandContext commandContext) {
		WorkflowExeEventListenerResult exeEventListenerResult = new WorkflowExeEventListenerResult(true);

		WorkflowOperateEventType operatyeType = event.getOperateEventType();
		WeaUser currentUser = requestEntity.getUser();
		String tenantKey = currentUser.getTenantKey();
		long requestId = requestEntity.getRequestId();
		long workflowId = requestEntity.getWorkflowId();
		// A missing workflow id (zero or negative) is taken from the request's base info when
		// present, so the limit-time calls get a real workflow.
		if(workflowId<=0 && requestEntity.getRequestBaseInfo()!=null){
			workflowId = requestEntity.getRequestBaseInfo().getWorkflowId();
		}
		// An event with no operate type is handled only when it is the end of request creation;
		// any other such event leaves all tasks untouched.
		if (operatyeType == null && event.getFlowEventType() != WorkflowExeEventType.CREATE_END) {
			return exeEventListenerResult;
		}
		boolean needCalculateMinOvertime = false;
		// On creation end, overtime tasks are scheduled for the whole request and the minimum
		// overtime is recomputed.
		if (operatyeType == null && event.getFlowEventType() == WorkflowExeEventType.CREATE_END) {
			OvertimeBiz.getInstance().addOvertimeTaskThread(requestId, tenantKey);
			needCalculateMinOvertime = true;
		} else {

			// After submit or approval, the flag starts true so the minimum is still recomputed
			// when there is no next-node list (for example, when the entity is not runtime data);
			// either branch that reschedules clears it.
			if (operatyeType == WorkflowOperateEventType.SUBMIT_END || operatyeType == WorkflowOperateEventType.ASYN_SUBMIT_END
					|| operatyeType == WorkflowOperateEventType.APPROVAL_END) {
				RequestRuntimeDataEntity runtimeData = null;
				if (requestEntity instanceof RequestRuntimeDataEntity)
					runtimeData = (RequestRuntimeDataEntity) requestEntity;
				List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData != null ? runtimeData.getNextNodeInfo() : null;
				needCalculateMinOvertime = true;
				if (nextNodeInfo != null && nextNodeInfo.size() > 0) {
					if (nextNodeInfo != null && nextNodeInfo.size() == 1) {
						// A next-node entry without a node falls back to the user's current node,
						// e.g. a request staying on its node after a submit.
						long nodeId = nextNodeInfo.get(0).getNextNode() == null ? runtimeData.getUserCurrentNode().getId() : nextNodeInfo.get(0).getNextNode().getId();
						needCalculateMinOvertime = false;
						// With exactly one next node, only that node's overtime task is replaced,
						// leaving other nodes' tasks in place.
						OvertimeBiz.getInstance().cancelOvertimeTask(requestId, nodeId, tenantKey);
						OvertimeBiz.getInstance().addOvertimeTaskThread(requestId, workflowId, nodeId, tenantKey);

						LimitTimeBiz.getInstance().resetTaskByRequestIdInThread(requestId, workflowId, tenantKey);
					}

					if (nextNodeInfo != null && nextNodeInfo.size() > 1) {
						needCalculateMinOvertime = false;
						// With several next nodes, every overtime task of the request is cancelled
						// and rebuilt for the whole request.
						OvertimeBiz.getInstance().cancelOvertimeTaskByRequestId(requestId, tenantKey);
						OvertimeBiz.getInstance().addOvertimeTaskThread(requestId, tenantKey);

						LimitTimeBiz.getInstance().resetTaskByRequestIdInThread(requestId, workflowId, tenantKey);
					}
				}
			}
			// These operations can change who holds the request, so overtime and robot timer tasks
			// are cancelled before being re-added, and limit-time tasks are reset.
			if (operatyeType == WorkflowOperateEventType.REJECT_END || operatyeType == WorkflowOperateEventType.RESTART_END
					|| operatyeType == WorkflowOperateEventType.FORCED_RAWBACK_END
					|| operatyeType == WorkflowOperateEventType.WITHDRAW_END
					|| operatyeType == WorkflowOperateEventType.AGENT_END
					|| operatyeType == WorkflowOperateEventType.AGENT_BACK_END
					|| operatyeType == WorkflowOperateEventType.AUTO_AGENT_END
					|| operatyeType == WorkflowOperateEventType.AUTO_AGENT_BACK_END
					|| operatyeType == WorkflowOperateEventType.RESTORED_END

					|| operatyeType == WorkflowOperateEventType.ADD_SIGN_OPERATOR_END
					|| operatyeType == WorkflowOperateEventType.INTERVENTION_END
			) {
				OvertimeBiz.getInstance().cancelOvertimeTaskByRequestId(requestId, tenantKey);
				OvertimeBiz.getInstance().addOvertimeTaskThread(requestId, tenantKey);

				RobotTaskBiz.getInstance().cancelTimerTasksByRequestId(requestId, tenantKey);
				RobotTaskBiz.getInstance().addRobotTask(requestId, 0, tenantKey);

				LimitTimeBiz.getInstance().resetTaskByRequestIdInThread(requestId, workflowId, tenantKey);
				needCalculateMinOvertime = true;
			}
			// Ending operations only cancel overtime, robot and limit-time tasks; nothing is
			// scheduled again.
			if (operatyeType == WorkflowOperateEventType.FORCE_OVER_END
					|| operatyeType == WorkflowOperateEventType.STOP_END
					|| operatyeType == WorkflowOperateEventType.CANCEL_END
			) {
				OvertimeBiz.getInstance().cancelOvertimeTaskByRequestId(requestId, tenantKey);

				RobotTaskBiz.getInstance().cancelTimerTasksByRequestId(requestId, tenantKey);

				LimitTimeBiz.getInstance().cancelOvertimeTask(requestId, workflowId, tenantKey);
				needCalculateMinOvertime = true;
			}
		}
		// The single request is wrapped under its tenant key, the input shape the min-overtime
		// command expects, and run through the command executor.
		if (needCalculateMinOvertime) {
			Map<String, List<OvertimeParamsEntity>> needUpdateMinOvertimeRequest = new HashMap<>();
			needUpdateMinOvertimeRequest.put(currentUser.getTenantKey(), Arrays.asList(new OvertimeParamsEntity(requestId, currentUser)));
			CommandExecutorUtil.execute(new CalculateRequestMinOvertimeCmd(needUpdateMinOvertimeRequest));
		}

		return exeEventListenerResult;
	}
}
