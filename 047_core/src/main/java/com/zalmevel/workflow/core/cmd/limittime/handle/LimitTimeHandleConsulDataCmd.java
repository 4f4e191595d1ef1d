/*
 * Voids open consultation (countersign) data on the request's current nodes when timeout handling
 * either force-ends the request or submits it to a node. For each current node it asks
 * RequestConsulUtil to void the consultations and gathers the resulting modification records. If
 * any exist, it dispatches one OVERCONSULTATION operate event carrying all of them, using the
 * acting user set up by the base command.
 */
package com.zalmevel.workflow.core.cmd.limittime.handle;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeHandleType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 超时处理时作废会签数据的命令
 */
public class LimitTimeHandleConsulDataCmd extends LimitTimeHandleCommonCmd<LimitTimeRunningDataEntity> {
	@Autowired
	RequestConsulUtil requestConsulUtil;
	/**
	 * 工作流事件分发器
	 */
	@Autowired
	private WorkflowExeEventDispatch flowExeEventDispatch;

	public LimitTimeHandleConsulDataCmd(LimitTimeRunningDataEntity runningData) {
		super(runningData);
	}

	@Override
	public LimitTimeRunningDataEntity execute(CommandContext commandContext) {
		// 流程类型
		int flowType = handleTask.getFlowType();
		// 批量作废会签流程
		List<RequestOperateModifyDataEntity> modifyDatas = null;
		// All other handle types leave consultations alone and return the running data unchanged.
		if (flowType != WfpLimitTimeHandleType.FORCE_END.getType()
				&& flowType != WfpLimitTimeHandleType.SUBMIT_TO_NODE.getType()) {
			return runningData;
		}
		modifyDatas = new ArrayList<RequestOperateModifyDataEntity>();
		// Each current node is voided separately, and a null or empty result from one node is
		// skipped.
		for (WfpNodeEntity currentNodeEntity : runningData.getCurrentNodeEntities()) {
			List<RequestOperateModifyDataEntity> modifyDatasTemp = requestConsulUtil.toVoidConsul(requestId,
					currentNodeEntity.getId(), DateTimeUtil.getCurrentDate(), user, true);
			if (!CollectionUtils.isEmpty(modifyDatasTemp)) {
				modifyDatas.addAll(modifyDatasTemp);
			}
		}

		// The event is sent only when something was actually voided, and one event carries the
		// changes from every node.
		if (modifyDatas.size() > 0) {
			RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
			requestData.setRequestId(requestId);
			requestData.setRequestBaseInfo(runningData.getRequestBaseInfo());
			requestData.setOperateType(RequestOperateTypeEnum.OVERCONSULTATION);
			requestData.setUser(user);
			requestData.setOperateModifyData(modifyDatas);
			flowExeEventDispatch.dispatch(new WorkflowEvent[] { WorkflowOperateEventType.TAKEND_END }, requestData,
					null);
		}
		return null;
	}

}
