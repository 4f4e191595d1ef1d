/*
 * Lists a workflow's end nodes, each with the users who would receive the request if it were
 * submitted straight to that node from the current node. It fetches end nodes from the remote node
 * service, loads the request's base info if the caller gave none, and builds one simulated runtime
 * record with the submit-to-end flow type. For every end node, the runtime service computes target
 * node info from that record, and its operators are split into handlers and copy recipients by
 * sign order. Missing ids or no end nodes give null instead of a list.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetRequestEndNodeCmd extends AbstractAgentCmd<List<RequestDataNodeEntity>> {

	private Long requestId;
	private Long workflowId;
	private Long currentNodeId;

	/**
	 * Optional; when null it is loaded in execute before prepareRuntime reads it.
	 */
	private RequestBaseInfoEntity baseInfo;

	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;

	@Autowired
	private RequestBaseDao requestBaseDao;

	public GetRequestEndNodeCmd(Long requestId, Long workflowId, Long currentNodeId,
			RequestBaseInfoEntity baseInfo, WeaUser user) {
		this.requestId = requestId;
		this.workflowId = workflowId;
		this.currentNodeId = currentNodeId;
		this.baseInfo = baseInfo;
		this.user = user;
	}

	@Override
	public List<RequestDataNodeEntity> execute(CommandContext commandContext) {

		List<RequestDataNodeEntity> result = new ArrayList<>();

		// Any of the three ids missing ends the command before any remote call.
		if (requestId == null || workflowId == null || currentNodeId == null) {
			return null;
		}

		// 流程结束节点集合
		List<WfpNodeBaseEntity> endNodeBaseInfo = wfpNodeRest.getEndNodeBaseInfo(workflowId, user);

		// Null is returned here rather than the empty result, so callers must check for null after
		// both early exits.
		if (CollectionUtils.isEmpty(endNodeBaseInfo)) {
			return null;
		}

		// Must come before prepareRuntime, which copies this field into the simulated record.
		if (baseInfo == null) {
			baseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
		}

		// 封装一个虚拟的过程数据
		RequestRuntimeServiceImpl service = ServiceUtil.getService(RequestRuntimeServiceImpl.class, this.user);

		// One record is built and reused for every end node.
		RequestRuntimeDataEntity runtime = prepareRuntime();

		endNodeBaseInfo.forEach(endNode -> {
			result.add(packageNode(endNode, service, runtime));
		});
		return result;
	}

	/**
	 * Copies the end node's name, id, attribute code and label, and type, then fills the operator
	 * lists from the computed next-node info.
	 */
	private RequestDataNodeEntity packageNode(WfpNodeBaseEntity endNode, RequestRuntimeServiceImpl service, RequestRuntimeDataEntity runtimeDataEntity) {
		RequestDataNodeEntity nodeEntity = new RequestDataNodeEntity();

		nodeEntity.setNodeName(endNode.getNodeName());
		nodeEntity.setId(endNode.getId());
		nodeEntity.setNodeAttrCode(endNode.getNodeAttr().getCode());
		nodeEntity.setNodeAttr(endNode.getNodeAttr().getLabel());
		nodeEntity.setNodeType(endNode.getNodeType().getType());

		// 计算流转到结束节点的操作人员
		List<RequestNextNodeInfoEntity> nextNodeInfo = service.calTargetNodeInfo(runtimeDataEntity, currentNodeId, endNode.getId(), runtimeDataEntity.getFlowType(), null);

		List<WeaUser> operators = new ArrayList<>();
		List<WeaUser> ccOperators = new ArrayList<>();

		// The lists are attached before they are filled, so the entity sees every later add; with
		// no next-node info both stay empty.
		nodeEntity.setOperatorUsers(operators);
		nodeEntity.setCcOperatorUsers(ccOperators);

		if (!CollectionUtils.isEmpty(nextNodeInfo)) {

			nextNodeInfo.stream().forEach(nextNode -> {

				List<OperatorInfoEntity> nodeOperators = nextNode.getNodeOperators();
				nodeOperators.stream().forEach(item -> {
					SignOrder signOrder = item.getSignOrder();
					// NO_SIGN, SIGN and IN_TURN count as handlers; every other sign order counts
					// as a copy recipient.
					if (signOrder == SignOrder.NO_SIGN || signOrder == SignOrder.SIGN || signOrder == SignOrder.IN_TURN) {
						operators.add(OrgUtil.getUser(item.getUserId()));
						// Overwritten for each operator, so the last handler wins: NO_SIGN
						// followed by IN_TURN leaves IN_TURN's value.
						nodeEntity.setSignType(signOrder.getValue());
					} else {
						ccOperators.add(OrgUtil.getUser(item.getUserId()));
						nodeEntity.setCcSignType(signOrder.getValue());
					}
				});
			});
		}

		// Defaults apply only when no operator of that kind set a value, e.g. an end node with no
		// handlers gets SIGN.
		if (nodeEntity.getSignType() == null) {
			nodeEntity.setSignType(SignOrder.SIGN.getValue());
		}

		if (nodeEntity.getCcSignType() == null) {
			nodeEntity.setCcSignType(SignOrder.CC_NO_SUBMIT.getValue());
		}
		return nodeEntity;
	}

	// 构件一个流转虚拟数据
	private RequestRuntimeDataEntity prepareRuntime() {
		RequestRuntimeDataEntity runtimeDataEntity = new RequestRuntimeDataEntity();
		runtimeDataEntity.setFlowType(RequestFlowTypeEnum.SUBMIT_TO_END);
		runtimeDataEntity.setRequestBaseInfo(baseInfo);
		runtimeDataEntity.setUser(user);
		runtimeDataEntity.setWorkflowId(workflowId);
		runtimeDataEntity.setRequestId(requestId);

		// An empty parameter object is attached instead of leaving the field unset.
		RequestParamDataEntity paramDataEntity = new RequestParamDataEntity();
		runtimeDataEntity.setRequestParamData(paramDataEntity);

		return runtimeDataEntity;
	}
}
