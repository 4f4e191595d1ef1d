/*
 * Builds a test view of how a request has moved onward from the current user's specified node. It
 * reads the last-operation flow records and picks the user's own record from that node, plus any
 * sibling records made at the same instant, then walks forward through destination nodes to
 * collect the later flows. From these flows it lists one operator per destination node, flags
 * whether the single final reject landed on a fork-middle node, and resolves the current node and
 * its operator. getFlowInfos must run first because loadNextFlowInfo sets the testLast flags that
 * the later filters read.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流转信息[测试]
 */
public class GetTestFlowInfoCmd extends AbstractCommand<Map<String, Object>> {

	private static Logger logger = LoggerFactory.getLogger(GetTestFlowInfoCmd.class);

	@Autowired
	OperateDao operateDao;

	@Autowired
	CurrentNodeDao currentNodeDao;

	@Autowired
	FlowInfoDao flowInfoDao;

	/**
	 * Remote node-definition service used to read node attributes; its failures are logged rather
	 * than thrown.
	 */
	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;

	/**
	 * Supplies the request id and the user-specified node id that anchor every query in this
	 * command.
	 */
	private RequestViewParamEntity viewParam;

	public GetTestFlowInfoCmd(RequestViewParamEntity viewParam, WeaUser user) {
		this.viewParam = viewParam;
		this.user = user;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		List<RequestFlowInfoEntity> flowInfos = getFlowInfos();
		// Distinct destination nodes in collection order, used as the set of nodes whose operators
		// are listed.
		List<Long> flowNodeIds = calcAllFlowNodeIds(flowInfos);
		// When no onward flow was collected, the user's specified node alone is queried.
		if (flowNodeIds == null || flowNodeIds.size() == 0) {
			flowNodeIds.add(viewParam.getUserSpecifiedNodeId());
		}
		List<Map<String, Object>> nodeOperators = getNodeUnOperators(flowNodeIds);
		Map<String, Object> result = new HashMap<>();
		result.put("flowInfos", flowInfos);
		result.put("nodeOperators", nodeOperators);
		result.put("isRejectToMiddle", isRejectToMiddleNode(flowInfos));

		// 应该有3种情况，1、第一次流转，2、中间流转，3、流程流转结束。查询当前待提交（通过+提交）节点的责任人
		OperateEntity currentOperate = operateDao.findCurrentNodeByRequestId(viewParam.getRequestId(), user.getTenantKey());
		if (currentOperate != null) {
			long currentNodeId = currentOperate.getNodeId();
			Long tempCurrentNode = getCurrentNode(flowInfos);
			// The operate row's attribute is the default; it is replaced only when the remote
			// lookup for an overriding node succeeds.
			result.put("currentNodeAttr", currentOperate.getNodeAttr());
			// The overriding node comes from a single final submit-to-rejected-node flow; if the
			// lookup then fails, the node id is still overridden but the attribute stays the
			// operate row's.
			if (tempCurrentNode != null) {
				currentNodeId = tempCurrentNode;
				try {
					WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(currentNodeId, user);
					result.put("currentNodeAttr", nodeBase.getNodeAttr());
				} catch (Exception e) {
					logger.error(" GetTestFlowInfoCmd error requestId:{}", viewParam.getRequestId(), e);
				}
			}
			result.put("currentNodeId", String.valueOf(currentNodeId));
			List<Long> temp_currentnode = new ArrayList<>();
			temp_currentnode.add(currentNodeId);
			// Reuses the per-node operator listing for just the current node; since that listing
			// keeps at most one entry per node, the first match supplies currentUserId.
			List<Map<String, Object>> nodeOperators_temp = getNodeUnOperators(temp_currentnode);
			for (Map<String, Object> operate : nodeOperators_temp) {
				String userId = DataTransUtil.null2String(operate.get("userId"));
				String nodeId = DataTransUtil.null2String(operate.get("nodeId"));
				if (nodeId.equals(currentNodeId + "")) {
					result.put("currentUserId", String.valueOf(userId));
					break;
				}
			}
		} else {
			result.put("isFlowEnd", 1);
		}

		return result;
	}

	/**
	 * Returns one map per node with nodeId, userId and userName, taken from the last operation
	 * round on the given nodes, keeping the first qualifying row per node in DAO order.
	 */
	private List<Map<String, Object>> getNodeUnOperators(List<Long> flowNodeIds) {
		List<OperateEntity> reqAllUnOperators = operateDao.findTargetNodeLastRoundOperate(viewParam.getRequestId(), flowNodeIds, this.user.getTenantKey());
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		List<Long> nodeIds = new ArrayList<>();
		for (OperateEntity operate : reqAllUnOperators) {
			long nodeId = operate.getNodeId();
			// A node that already has an entry ignores its later rows, so row order decides which
			// operator is shown.
			if (nodeIds.contains(nodeId)) {
				continue;
			}
			if (OperateRemarkEnum.isDoneRemark(operate.getIsRemark().getCode())) {// 针对已办
				// A done row whose remark differs from its previous remark and whose processUser
				// differs from a non-zero userId is skipped, letting a later row for the same node
				// supply the entry.
				if (operate.getIsRemark() != operate.getPreIsRemark()) {
					if (operate.getProcessUser() != operate.getUserId() && operate.getUserId() != 0) {
						continue;
					}
				}
			}
			nodeIds.add(nodeId);
			Map<String, Object> item = new HashMap<>();
			item.put("nodeId", String.valueOf(nodeId));
			item.put("userId", String.valueOf(operate.getUserId()));
			long userId = operate.getUserId();
			String userName = "";
			// User id 0 gets a localized label with a built-in default text; other ids are
			// resolved through the org lookup, and an unknown user leaves the name empty.
			if (userId == 0) {
				userName = SystemEnv.getHtmlLabelName(67334L, this.user.getLanguageId(), this.user.getTenantKey(), "审批机器人");
			} else {
				WeaUser user = OrgUtil.getUser(userId);
				if (user != null) {
					userName = user.getUserName();
				}
			}
			item.put("userName", userName);
			result.add(item);
		}
		return result;
	}

	/**
	 * The start record is the first record by the current user leaving the user-specified node;
	 * later records are appended when they leave the same node at the same millisecond toward a
	 * different destination, and each is expanded at once. For example, with start 5→6 at time T
	 * and a later record 5→7 at T, the 5→7 branch and its successors are added first, and the
	 * start record and its successors are added after the loop.
	 */
	private List<RequestFlowInfoEntity> getFlowInfos() {
		List<RequestFlowInfoEntity> nodeAllFlowInfos = flowInfoDao.getLastOperateFlowInfo(viewParam.getRequestId(), user.getTenantKey());
		List<RequestFlowInfoEntity> flowInfos = new ArrayList<>();
		RequestFlowInfoEntity startFlowInfo = null;
		boolean isStart = false;
		for (RequestFlowInfoEntity flowInfo : nodeAllFlowInfos) {
			long operatorId = flowInfo.getUserId();
			long nodeId = flowInfo.getNodeId();
			// Records are only compared with the start record after it has been found, so siblings
			// earlier in the list are not picked up.
			if (startFlowInfo != null && startFlowInfo.getId() != flowInfo.getId() && startFlowInfo.getNodeId() == flowInfo.getNodeId()
			    && startFlowInfo.getDestNodeId() != flowInfo.getDestNodeId()
			    && Duration.between(startFlowInfo.getOperateDatetime(), flowInfo.getOperateDatetime()).toMillis() == 0) {
				isStart = true;
			}
			if ((startFlowInfo == null && operatorId == user.getUserId() && nodeId == viewParam.getUserSpecifiedNodeId()) || isStart) {
				if (isStart) {
					flowInfos.add(flowInfo);
					loadNextFlowInfo(nodeAllFlowInfos, flowInfo, flowInfos);
				} else {
					startFlowInfo = flowInfo;
				}
				// The sibling flag is cleared after each use so that each qualifying record is
				// judged on its own.
				isStart = false;
				continue;
			}
		}
		if (startFlowInfo != null) {
			flowInfos.add(startFlowInfo);
			loadNextFlowInfo(nodeAllFlowInfos, startFlowInfo, flowInfos);
		}
		return flowInfos;
	}

	/**
	 * Depth-first walk that appends every flow leaving the target's destination node, except ones
	 * operated before the target or already appended, then recurses into each. The target is
	 * marked last when no flow leaves its destination node after it.
	 */
	private void loadNextFlowInfo(List<RequestFlowInfoEntity> nodeAllFlowInfos, RequestFlowInfoEntity targetFlowInfo, List<RequestFlowInfoEntity> resultFlowInfos) {
		boolean hadNext = false;
		for (RequestFlowInfoEntity flowInfo : nodeAllFlowInfos) {
			if (flowInfo.getId() != targetFlowInfo.getId() && flowInfo.getNodeId() == targetFlowInfo.getDestNodeId()) {
				// A negative duration means the candidate was operated before the target and is
				// ignored; equal times still count as onward flows.
				if (Duration.between(targetFlowInfo.getOperateDatetime(), flowInfo.getOperateDatetime()).toMillis() < 0) {
					continue;
				}
				// hadNext is set before the duplicate check, so a successor that was already
				// collected still keeps the target from being marked last.
				hadNext = true;
				// Entries come from the same list, so this check stops revisits and ends the
				// recursion on cycles.
				if (resultFlowInfos.contains(flowInfo)) {
					continue;
				}
				resultFlowInfos.add(flowInfo);
				loadNextFlowInfo(nodeAllFlowInfos, flowInfo, resultFlowInfos);
			}
		}
		targetFlowInfo.setTestLast(!hadNext);
	}

	private List<Long> calcAllFlowNodeIds(List<RequestFlowInfoEntity> flowInfos) {
		List<Long> flowNodeIds = new ArrayList<>();
		for (RequestFlowInfoEntity flowInfo : flowInfos) {
			if (!flowNodeIds.contains(flowInfo.getDestNodeId())) {
				flowNodeIds.add(flowInfo.getDestNodeId());
			}
		}
		return flowNodeIds;

	}

	/**
	 * Returns the destination of the single final flow of type SUBMIT_TO_REJECTNODE; zero or
	 * several such flows give null, and the caller then keeps the operate row's node.
	 */
	private Long getCurrentNode(List<RequestFlowInfoEntity> flowInfos) {
		if (flowInfos == null || flowInfos.size() == 0) {
			return null;
		}
		List<RequestFlowInfoEntity> rejectSubmitFlowInfo =
		    flowInfos.stream().filter(item -> (item.isTestLast() && item.getOperateSmallType() == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE)).collect(Collectors.toList());
		if (rejectSubmitFlowInfo == null || rejectSubmitFlowInfo.size() == 0 || rejectSubmitFlowInfo.size() > 1) {
			return null;
		}
		return rejectSubmitFlowInfo.get(0).getDestNodeId();
	}

	/**
	 * True only when exactly one final flow is a reject or reject-apply and its destination node's
	 * attribute is FORK_MIDDLE; a missing node or a remote failure gives false.
	 */
	private boolean isRejectToMiddleNode(List<RequestFlowInfoEntity> flowInfos) {
		if (flowInfos != null && flowInfos.size() != 0) {
			List<RequestFlowInfoEntity> rejectFlowInfos = flowInfos.stream()
			    .filter(item -> (item.isTestLast() && (item.getOperateSmallType() == OperateSmallTypeEnum.REJECT_FLOW || item.getOperateSmallType() == OperateSmallTypeEnum.REJECT_APPLY_FLOW)))
			    .collect(Collectors.toList());
			if (rejectFlowInfos != null && rejectFlowInfos.size() != 0 && rejectFlowInfos.size() <= 1) {
				RequestFlowInfoEntity flowInfoEntity = rejectFlowInfos.get(0);
				try {
					WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(flowInfoEntity.getDestNodeId(), user);
					if (nodeBase == null) {
						return false;
					}
					return nodeBase.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE;
				} catch (Exception e) {
					logger.error(" isRejectToMiddleNode error requestId:{},destNodeId:{}", viewParam.getRequestId(), flowInfoEntity.getDestNodeId(), e);
					return false;
				}
			}
		}
		return false;
	}

}
