/*
 * Filters and adjusts the operators already computed for a workflow node. execute first loads
 * agent configurations, an optional batch of user records and pending work-transfer targets for
 * every operator id. It then walks the operator list with one iterator, and handOperate drops,
 * replaces or annotates each entry in place. For a start node, startNodeAgentHandle may then carry
 * over the agent from the latest round of records. The adjusted list, any departed users that were
 * removed and a decision log are returned in one OperatorFilterResultEntity.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.agent.AgentIdentityType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperatorFilterResultEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Holds state for a single calculation: flowLog and operatorFilterResultEntity collect log lines
 * and departure data while handOperate runs, and execute returns them together.
 */
public class OperatorFilterCmd extends AbstractCommand<OperatorFilterResultEntity> {

	private static Logger logger = LoggerFactory.getLogger(OperatorFilterCmd.class);

	@Autowired
	private RequestCommonUtil requestCommonUtil;

	@Autowired
	RequestAgentUtil requestAgentUtil;

	@Autowired
	private WfSecLevelUtil wfSecLevelUtil;

	@Autowired
	private WfcClassifiedUtil wfcClassifiedUtil;

	@Autowired
	private OperateDao operateDao;

	@RpcReference(group = "workflow_engine")
	protected WfpTransferSetRest wfpTransferSetRest;

	private RequestRuntimeDataEntity runtimeData;

	private WfpNodeEntity calNodeEntity;

	private long requestId;

	private long workflowId;

	// 流程创建人
	private WeaUser creator;

	private RequestCommonEntity commonEntity;

	private List<OperatorInfoEntity> nodeAllOperates;

	private RequestFlowLogEntity flowLog;

	private OperatorFilterResultEntity operatorFilterResultEntity;

	/**
	 * commonEntity is the same object as runtimeData. user is assigned to a field this class
	 * inherits. creator is the request's base-info user when base info exists, otherwise the
	 * passed user. The result starts with the unfiltered list, so early returns in execute hand it
	 * back unchanged.
	 */
	public OperatorFilterCmd(RequestRuntimeDataEntity runtimeData, WfpNodeEntity calNodeEntity, List<OperatorInfoEntity> nodeAllOperates, WeaUser user) {
		this.runtimeData = runtimeData;
		this.commonEntity = runtimeData;
		this.calNodeEntity = calNodeEntity;
		this.workflowId = runtimeData.getWorkflowId();
		this.requestId = runtimeData.getRequestId();
		this.nodeAllOperates = nodeAllOperates;
		this.user = user;
		this.flowLog = new RequestFlowLogEntity();
		this.flowLog.setStartDate(DateTimeUtil.getCurrentDate());
		this.creator = (commonEntity != null && commonEntity.getRequestBaseInfo() != null) ? OrgUtil.getUser(commonEntity.getRequestBaseInfo().getUserId()) : user;
		this.operatorFilterResultEntity = new OperatorFilterResultEntity();
		operatorFilterResultEntity.setOperatorInfoEntities(nodeAllOperates);
	}

	@Override
	public OperatorFilterResultEntity execute(CommandContext commandContext) {
		// The creator goes into the log data before any early return. The log itself is added to
		// the result only at the end, so early exits return no log.
		flowLog.getOperateData().put("creator", creator);
		if (nodeAllOperates == null || nodeAllOperates.size() == 0) {
			return operatorFilterResultEntity;
		}

		if(calNodeEntity != null) {
			WfpNodeType nextNodeType = this.calNodeEntity.getNodeType();
			// Robot nodes keep their operators exactly as computed, with no security-level,
			// transfer, departure or agent handling.
			if(RobotUtil.isRobotNode(nextNodeType)) {
				return operatorFilterResultEntity;
			}
		}

		// 所有操作者（含抄送人）的代理配置
		List<Long> nodeAllUserIds = getCurrentNodeOperatorIds(nodeAllOperates, true);
		LocalDateTime start = LocalDateTime.now();
		Map<Long, List<AgentEntity>> userAgentConfig = requestAgentUtil.getUserAgentConfig(requestId, workflowId, nodeAllUserIds, creator);
		// Duration is measured from a LocalDateTime.now() start to DateTimeUtil.getCurrentDate(),
		// and the result is logged in milliseconds.
		flowLog.addExeCmdLog("load userAgentConfig time:" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
		List<OperatorInfoEntity> nodeFilteredOperates = new ArrayList<>();

		// 分权分级是否开启
		boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
		// 计算流程密级
		int requestSecLevel = wfcClassifiedUtil.getRequestSecLevel(commonEntity.getRequestBaseInfo(), creator);

		// 人数较多时批量获取人员，其他再走单个拿
		start = LocalDateTime.now();
		Map<Long, WeaUser> allNodeOperatorMap = new HashMap<>();
		// Users are fetched in one batch only when there are more than 100 ids. Otherwise the map
		// stays empty and handOperate loads each user on its own, falling back to single lookups
		// for any id the batch missed.
		if (nodeAllUserIds != null && nodeAllUserIds.size() > 100) {
			List<WeaUser> allNodeOperatorUser = OrgUtil.getUserList(nodeAllUserIds);
			allNodeOperatorMap = allNodeOperatorUser.stream().filter(item -> item != null && item.getUserId() != null)
					.collect(Collectors.toMap(WeaUser::getUserId, item -> item));
		}
		flowLog.addExeCmdLog("load user time:" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());

		Iterator<OperatorInfoEntity> it = nodeAllOperates.iterator();
		// These ids exclude CC receivers. handOperate uses them to drop a CC entry whose user is
		// already a regular operator of the node.
		List<Long> nodeOperatorIds = getCurrentNodeOperatorIds(nodeAllOperates, false);
		// Without request base info there is no creation time to check transfers against, so an
		// empty map turns transfer handling off.
		Map<Long, Long> operatorTransferData = commonEntity.getRequestBaseInfo() == null ? new HashMap<>()
				: requestCommonUtil.getUserNotArriveTransfer(nodeAllUserIds, commonEntity.getRequestBaseInfo().getCreateTime(), creator);
		// The iterator is passed in so handOperate can remove the current entry. Each call either
		// removes once and returns, or hands the work to a recursive call.
		while (it.hasNext()) {
			OperatorInfoEntity operator = it.next();
			handOperate(it, operator, isOpenClassified, requestSecLevel, nodeOperatorIds, operatorTransferData, calNodeEntity, userAgentConfig, allNodeOperatorMap);
        }

		// 发起节点：驳回且不重读操作者时，沿用上一轮的代理人
		startNodeAgentHandle(calNodeEntity, nodeAllOperates);
		nodeFilteredOperates.addAll(nodeAllOperates);
		this.flowLog.setEndDate(DateTimeUtil.getCurrentDate());
		operatorFilterResultEntity.setOperatorInfoEntities(nodeFilteredOperates);
		operatorFilterResultEntity.getRequestFlowLogs().add(flowLog);
		return operatorFilterResultEntity;
	}


	/**
	 * Only acts on a start node whose first operator is not already an agent. It reads the operate
	 * records for that node and keeps only those in the round of the last record. The second
	 * record in that round decides whether an agent acted. The agent is then reapplied only for
	 * reject operations when the flow settings do not re-read operators.
	 */
	private void startNodeAgentHandle(WfpNodeEntity nextNode, List<OperatorInfoEntity> nodeAllOperates) {
		if (nextNode == null || nextNode.getNodeType() != WfpNodeType.START) {
			return;
		}
		if (CollectionUtils.isEmpty(nodeAllOperates) || nodeAllOperates.get(0).isAgent()) {
			return;
		}
		OperatorInfoEntity creatorInfo = nodeAllOperates.get(0);
		List<OperateEntity> operatedDataByNode = operateDao.findOperatedDataByNode(requestId, nextNode.getId(), user.getTenantKey());
		// Needs at least two records. With rounds [1,1,2,2], maxRound is 2, two records remain,
		// and index 1 is checked for an agent remark.
		if (CollectionUtils.isEmpty(operatedDataByNode) || operatedDataByNode.size() <= 1) {
			return;
		}
		// 只保留最后一轮的操作记录
		int maxRound = operatedDataByNode.get(operatedDataByNode.size() - 1).getOperateRound();
		operatedDataByNode.removeIf(e -> e.getOperateRound() != maxRound);
		// 取该轮的第二条记录判断是否为代理操作
		if (operatedDataByNode.size() <= 1) {
			return;
		}
		if (!OperateRemarkEnum.isAgentRemark(operatedDataByNode.get(1).getPreIsRemark())) {
			return;
		}

		long agentUserId = operatedDataByNode.get(1).getUserId();
		WeaUser agentUser = OrgUtil.getUser(agentUserId);
		// agentUser is set before the departure and flow-setting checks, so the creator entry can
		// carry an agent user even when isAgent is never turned on.
		creatorInfo.setAgentUser(agentUser);

		// 代理人离职,代理无效
		boolean agentUserIsDeparture = agentUser == null || agentUser.getUserId() == null || agentUser.getStatus() == WeaUserStatus.DEPARTURE;
		if (agentUserIsDeparture) {
			this.flowLog.addExeCmdLog("\u53d1\u8d77\u8282\u70b9\uff0cagentUserIsDeparture" + agentUserIsDeparture);
			return;
		}

		// 重新定位代理人的查找逻辑
		long userId = user.getUserId() == 0L && commonEntity != null && commonEntity.getRequestBaseInfo() != null
                ? commonEntity.getRequestBaseInfo().getUserId() : user.getUserId();
		WfpFlowSetEntity flowSetInfo = wfpTransferSetRest.getFlowSetInfo(userId);
		// True only when flow settings exist and targetReadOperator converts to false.
		boolean isRejecRereadNodeOperator = flowSetInfo != null && !BoolTransUtil.toBool(flowSetInfo.getTargetReadOperator());

		// 驳回类型需要该处理,其余不必处理
		boolean isRejectFindLastRoundOperator = isRejecRereadNodeOperator
				&& (runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT
				|| runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT_APPLY_AGREE);
		if (!isRejectFindLastRoundOperator) {
			return;
		}
		creatorInfo.setAgent(true);
		creatorInfo.setAgentUserId(agentUserId);
		creatorInfo.setAgentUserName(agentUser.getUserName());
	}

	/**
	 * Resolves one operator in this order: security level, CC overlap, existing transfer, transfer
	 * target, departure, then agent. When an operator fails the security check or has departed,
	 * its userId is replaced by the next manager-circle member and the method runs again on it.
	 * Each retry removes one member, so the recursion ends once the circle is empty.
	 */
	private void handOperate(Iterator<OperatorInfoEntity> it, OperatorInfoEntity operator, boolean isOpenClassified, int requestSecLevel,
			List<Long> nodeOperatorIds, Map<Long, Long> operatorTransferData, WfpNodeEntity nextNode,
			Map<Long, List<AgentEntity>> userAgentConfig, Map<Long, WeaUser> allNodeOperatorMap) {
		WeaUser user;
		UserAgentEntity userAgent;
		/* 抄送
		 * 同事处理或者不需要处理 
		 * 并且抄送人是出现在下一个节点的参与者中的情况下，不再生成人
		 */
		// 获取当前操作者圈子的人员
		List<WeaUser> managerCycleOperators = operator.getManagerCycleOperators();
        // 密级不满足时过滤操作者
		if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, operator)) {
			this.flowLog.addExeCmdLog("next node operator seclevel < resourceLevel,userId" + operator.getUserId());
			if (managerCycleOperators != null && managerCycleOperators.size() > 0) {
				this.flowLog.addExeCmdLog("\u4f9d\u6b21\u9010\u4e2a\u5904\u7406\uff0c\u7528\u4e0b\u4e00\u4e2a\u4eba\u6765\u5224\u65ad\uff0c\u4e0b\u4e00\u4e2a\u4ebaid" + managerCycleOperators.get(0).getUserId());
				operator.setUserId(managerCycleOperators.get(0).getUserId());
				managerCycleOperators.remove(0);
				handOperate(it, operator, isOpenClassified, requestSecLevel, nodeOperatorIds, operatorTransferData, nextNode, userAgentConfig, allNodeOperatorMap);
				return;
			} else {
				// 涉密过滤就直接过滤掉
				it.remove();
				return; 
			}
		}

		// Computed once here. It depends only on the node, the operate type and the operator's
		// type settings, not on the userId that may change below.
		boolean isResignRemove = isResignRemove(operator);
        SignOrder signOrder = operator.getSignOrder();
		// 抄送人跟下一节点参与者重叠或人员为空时不再生成
		if (signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT) {
			// Also removes CC entries with user id 0, meaning no resolved user.
			if ((nodeOperatorIds.contains(operator.getUserId()) || operator.getUserId() == 0)) {
				it.remove();
				return;
			}
		}
		// 已经交接过的不再处理
		if (operator.isTransfer()) {
			return;
		}
		// 审批转办逻辑
		Long transferId = operatorTransferData.get(operator.getUserId());
		// Transfers apply only to non-manager-circle types and only when the target passes the
		// security check. A departed target is just logged, and the original operator then goes
		// through normal processing.
		if (transferId != null && isTransfer(operator.getGroupDetailType())
				// 交接人被涉密过滤,则不处理
				&& !wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, transferId.longValue())) {
			user = OrgUtil.getUser(transferId);
			// 已经离职了
			if (user == null || user.getUserId() == null || user.getStatus() == WeaUserStatus.DEPARTURE) {
				this.flowLog.addExeCmdLog("\u4e0b\u4e00\u8282\u70b9\u64cd\u4f5c\u8005\uff1a" + operator.getUserId() + "\uff0c\u628a\u5de5\u4f5c\u4ea4\u63a5\u7ed9\u79bb\u804c\u4eba\u5458\uff1a" + transferId + ",\u4e0d\u8fdb\u884c\u4ea4\u63a5");
			} else {
				this.flowLog.addExeCmdLog("\u4e0b\u4e00\u8282\u70b9\u64cd\u4f5c\u8005" + operator.getUserId() + "\u628a\u5de5\u4f5c\u4ea4\u63a5\u7ed9" + transferId + "\uff0c\u4f1a\u7b7e\u5173\u7cfb\uff1a" + signOrder);
				operator.setTransfer(true);
				// transferUserId keeps the original user's id. Returning here means the target
				// gets no departure or agent processing.
				operator.setTransferUserId(operator.getUserId());
				operator.setUserId(transferId);
				operator.setUser(user);
				return;
			}
		}
		long nodeId = 0L;

		// 默认取当前节点
		if (commonEntity != null && commonEntity.getUserCurrentNode() != null) {
			nodeId = commonEntity.getUserCurrentNode().getId();
		}
		// 有流向节点时以流向节点为准
		if (nextNode != null) {
			nodeId = nextNode.getId();
		}
		// 抄送人也需要代理人判断
		if (signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT) {
			userAgent = requestAgentUtil.calculateUserAgentConfig(nodeId, AgentOperaterTypeEnum.CC_RECEIVER,
					userAgentConfig.get(operator.getUserId()), creator);
		} else {
			userAgent = requestAgentUtil.calculateUserAgentConfig(nodeId, operator.getSignOrder(), OperateUserSourceEnum.NORMAL,
					userAgentConfig.get(operator.getUserId()), creator);
		}
		user = allNodeOperatorMap.get(operator.getUserId());
		if (user == null) {
			user = OrgUtil.getUser(operator.getUserId());
		}
		operator.setUser(user);
		// 操作者是否离职
		boolean operatorIsDeparture = user == null || user.getUserId() == null || user.getStatus() == WeaUserStatus.DEPARTURE;
		// User id 0 is skipped here, so an empty entry is never treated as departed.
		if (operator.getUserId() != 0 && operatorIsDeparture) {
			this.flowLog.addExeCmdLog("\u4eba\u5458\u5df2\u79bb\u804c,\u4eba\u5458ID\uff1a" + operator.getUserId() + "\uff0c\u4eba\u5458\u540d\u79f0\uff1a" + operator.getShowName());
			// 【去除离职的操作者 && 无委托代理人】才能去流程向上查找
			if (userAgent == null && isResignRemove) {
				// 如果是流程超级圈子，要向上查找
				boolean canFindUser = setSuperCircleStartUserId(operator);
				// A false result means either a non-circle type, whose circle list is untouched
				// and tried one member at a time below, or a circle whose members have all
				// departed or been used up. In that case the list is now empty and the operator is
				// recorded and removed.
				if (!canFindUser) {
					// 依次逐个处理，用下一个人来判断，下一个人一定在managerCycleOperators里面
					if (managerCycleOperators != null && managerCycleOperators.size() > 0) {
						this.flowLog.addExeCmdLog("\u4f9d\u6b21\u9010\u4e2a\u5904\u7406\uff0c\u7528\u4e0b\u4e00\u4e2a\u4eba\u6765\u5224\u65ad\uff0c\u4e0b\u4e00\u4e2a\u4ebaid" + managerCycleOperators.get(0).getUserId());
						operator.setUserId(managerCycleOperators.get(0).getUserId());
						managerCycleOperators.remove(0);
						handOperate(it, operator, isOpenClassified, requestSecLevel, nodeOperatorIds, operatorTransferData, nextNode, userAgentConfig, allNodeOperatorMap);
						return;
					} else {
						// 查找不到上级直属领导则去除离职人员
						List<WeaUser> gtDepartureOperatorIds = operatorFilterResultEntity.getDepartureOperatorInfo().get(operator.getGroupDetailId());
						if (gtDepartureOperatorIds == null) {
							gtDepartureOperatorIds = new ArrayList<>();
							operatorFilterResultEntity.getDepartureOperatorInfo().put(operator.getGroupDetailId(), gtDepartureOperatorIds);
						}
						gtDepartureOperatorIds.add(user);
						it.remove();
						return;
					}
				}
				// 根据查找到的用户id，重新计算代理人
				userAgent = requestAgentUtil.calculateUserAgentConfig(nodeId, operator.getSignOrder(),
						OperateUserSourceEnum.NORMAL, userAgentConfig.get(operator.getUserId()), creator);
			}
		}

		if (user != null) {
			operator.setOperatorDeptId(user.getDepartMentId());
		} else {
			this.flowLog.addExeCmdLog("\u79bb\u804c\u4eba\u5458\uff1a" + operator.getUserId() + ",\u4eba\u5458\u5bf9\u8c61\u83b7\u53d6\u4e3anull");
		}
		
	    // 没有代理人,不用设置
		if (userAgent == null) {
			return;
		}

		// 获取代理人对象
		// 如果userAgent中配置了多人进行验证 并给到operator实体
		boolean agentUserIsDeparture = false;
		// ASSISTANT identity hands the work to a list of assistant users. Any other identity uses
		// the single agent user id.
		AgentIdentityType agentUserIdentityType = userAgent.getAgentUserIdentityType();
		if (agentUserIdentityType == AgentIdentityType.ASSISTANT) {
			List<WeaUser> assistantUsers = userAgent.getAssistantUsers();
			if (CollectionUtils.isEmpty(assistantUsers)) {
				agentUserIsDeparture = true;
			}
			operator.setAssistantUsers(assistantUsers);
			operator.setAssistantType(userAgent.getAssistantType());
		} else {
			WeaUser agentUser = OrgUtil.getUser(userAgent.getAgentUserId());
			operator.setAgentUser(agentUser);
			agentUserIsDeparture = agentUser == null || agentUser.getUserId() == null || agentUser.getStatus() == WeaUserStatus.DEPARTURE;
		}

		// 代理人离职,代理失效
		// 非结束节点且原操作者也离职时移除
		if (agentUserIsDeparture) {
			this.flowLog.addExeCmdLog("\u4ee3\u7406\u4eba\u5458\u5df2\u79bb\u804c,\u4eba\u5458ID\uff1a" + userAgent.getAgentUserId());
			if (nextNode != null && nextNode.getNodeType() != WfpNodeType.END && operatorIsDeparture) {
				it.remove();
			}
			return;
		}

		// 重新验证代理人的密级
		if (agentUserIdentityType == AgentIdentityType.ASSISTANT) {
			List<WeaUser> assistantUsers = operator.getAssistantUsers();
			Iterator<WeaUser> iterator = assistantUsers.iterator();
			while (iterator.hasNext()) {
				WeaUser agentUser = iterator.next();
				if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, agentUser.getUserId().longValue())) {
					this.flowLog.addExeCmdLog(" filter assistantUsers agenter seclevel\uff1a" + agentUser.getUserId());
					iterator.remove();
				}
			}
			if (assistantUsers.size() <= 0) {
				this.flowLog.addExeCmdLog(" filter all assistantUsers agenter seclevel\uff1a" + userAgent.getAgentUserId());
				return;
			}
		} else {
			WeaUser agentUser = operator.getAgentUser();
			// The departure check above ensures agentUser and its id are non-null here.
			if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, agentUser.getUserId().longValue())) {
				this.flowLog.addExeCmdLog(" filter agenter seclevel\uff1a" + userAgent.getAgentUserId());
				return;
			}
		}

		// 走到这里说明可以设置代理人了
		this.flowLog.addExeCmdLog("\u64cd\u4f5c\u8005\u4ee3\u7406\u4eba\uff1a" + userAgent.getAgentUserId());
		// Reached only when the agent or at least one assistant passed all checks.
		operator.setAgent(true);
		operator.setAgentUserId(userAgent.getAgentUserId());
		operator.setUserAgentEntity(userAgent);
	}

	// 获取当前节点的操作者，包含各圈子的第一个人
	private List<Long> getCurrentNodeOperatorIds(List<OperatorInfoEntity> nodeAllOperates, boolean isContainsCC) {
		List<Long> userIds = new ArrayList<>();
		OperatorInfoEntity operator;
		Iterator<OperatorInfoEntity> it = nodeAllOperates.iterator();
		while (it.hasNext()) {
			operator = it.next();
			// 查询结果不需要包含抄送信息，则剔除抄送用人
			if (!isContainsCC && (operator.getSignOrder() == SignOrder.CC_NO_SUBMIT || operator.getSignOrder() == SignOrder.CC_SUBMIT)) {
				continue;
			}
			// 圈子的第一个人也加入
			List<WeaUser> circuleOperators = operator.getManagerCycleOperators();
			if (circuleOperators != null && circuleOperators.size() > 0) {
				WeaUser startSuperUser = circuleOperators.get(0);
				if (!userIds.contains(startSuperUser.getUserId())) {
					userIds.add(startSuperUser.getUserId());
				}
			}
			// 处理下自己的id
			if (userIds.contains(operator.getUserId())) {
				continue;
			}
			userIds.add(operator.getUserId());
		}

		return userIds;
	}

	/**
	 * Returns true, meaning a departed operator may be replaced or removed, for every node that is
	 * not an end node. For an end node it also returns true during intervention and when the type
	 * is null. Listed fixed-target types return false. HRM_GENERAL_CREATER returns false only when
	 * its include type covers the operator. Otherwise it falls through to the default and returns
	 * true.
	 */
	private boolean isResignRemove(OperatorInfoEntity operator) {
		// 只有结束节点需要特殊处理,干预时不处理
		WfpNodeEntity nextNode = calNodeEntity;
		if (nextNode != null &&nextNode.getNodeType() == WfpNodeType.END) {
			if (runtimeData != null && runtimeData.getOperateType() == RequestOperateTypeEnum.INTERVENTION) {
				return true;
			}
			OperatorItemType operatorType = operator.getGroupDetailType();
			OperatorIncludeType includeType = operator.getOperatorIncludeType();
			if (operatorType == null) {
				return true;
			}
			switch (operatorType) {
				case HRM_GENERAL_HRMRESOURCE:// 指定对象
				case HRM_GENERAL_OUTTER:// 外部人员
				case MANAGER_CYCLE_CREATOR:
				case HRM_GENERAL_PUBLIC_GROUP:// 公共组
				case MATRIX:// 矩阵
					return false;
				case HRM_GENERAL_CREATER:
					// 包含操作者时不去除
					if (includeType == OperatorIncludeType.OPERATOR || includeType == OperatorIncludeType.OPERATOR_MANAGER) {
						return false;
					}
				default:
					return true;
			}
		}
		return true;
	}

	// 上级圈子类型不做工作交接
	private boolean isTransfer(OperatorItemType operatorItemType) {
		if (operatorItemType == OperatorItemType.MANAGER_CYCLE_CREATOR
				|| operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR
				|| operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD) {
			return false;
		}
		return true;
	}

	// 返回是否找到上级直属领导，并递进一级圈子
	private boolean setSuperCircleStartUserId(OperatorInfoEntity operator) {
		OperatorItemType operatorItemType = operator.getGroupDetailType();
		boolean isSuperCircle = (operatorItemType == OperatorItemType.MANAGER_CYCLE_CREATOR || operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR
				|| operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD);

		if (!isSuperCircle) {
			return false;
		}
		List<WeaUser> circleOperators = operator.getManagerCycleOperators();
		if (circleOperators == null || circleOperators.size() == 0) {
			return false;
		}
		boolean findStartUser = false;
		while (!findStartUser && circleOperators.size() > 0) {
			WeaUser startUser = circleOperators.get(0);
			circleOperators.remove(0);
			if (startUser.getStatus() != WeaUserStatus.DEPARTURE) {
				operator.setUserId(startUser.getUserId());
				operator.setManagerCycleOperators(circleOperators);
				findStartUser = true;
			}
		}
		return findStartUser;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}
}
