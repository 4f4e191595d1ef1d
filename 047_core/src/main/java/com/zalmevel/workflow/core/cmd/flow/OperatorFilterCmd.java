/*
 * Resolves who will actually handle the next node of a request. It starts from the operator list
 * in the flow temp data and drops repeated carbon-copy entries. For each entry flagged for
 * resolution it then loads the user and applies the request's security-level check, any work
 * handover and departure handling. In that departure handling a departed manager-cycle entry is
 * replaced by the next person in its cycle. Finally it attaches an agent or assistants when the
 * agent configuration yields one. Entries are removed in place through one shared iterator. People
 * dropped for security level or departure are recorded in the temp data's per-group maps. A
 * start-node agent pass then runs before the same list is stored back as both the filtered and the
 * full operator list.
 */
package com.zalmevel.workflow.core.cmd.flow;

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
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 操作者筛选
 */
public class OperatorFilterCmd extends RequestFlowCommonCommand<RequestFlowTempDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(OperatorFilterCmd.class);
    /**
     * Both input and output of the command: execute reads the operator list and next node from it
     * and writes the resolved list and the out-of-secret and departure maps back into it.
     */
    private RequestFlowTempDataEntity flowTempData;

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

    private long requestId;
    private long workflowId;
    /**
     * The request creator, used for agent lookups and the security level; falls back to the acting
     * user when it cannot be resolved.
     */
    private WeaUser creator;
    
    /**
     * Kept separately because runtimeData is only assigned when the argument is the richer runtime
     * subtype, while the base information is needed either way.
     */
    private RequestCommonEntity commonEntity;

    public OperatorFilterCmd(RequestCommonEntity runtimeData, RequestFlowTempDataEntity flowTempData,WeaUser user) {
        this.flowTempData = flowTempData;
        // For any other subtype the inherited runtimeData is not assigned here, which is why later
        // code tests runtimeData for null before reading the operate type.
        if (runtimeData instanceof RequestRuntimeDataEntity) {
            this.runtimeData = (RequestRuntimeDataEntity) runtimeData;
        }
        this.commonEntity = runtimeData;
        // runtimeData is dereferenced here, so it must not be null; the null test below only
        // guards the base information.
        this.workflowId = runtimeData.getWorkflowId();
        this.requestId = runtimeData.getRequestId();
        // flowLog is first used only after this call, so the step name can be set only once it has
        // run.
        initFlowLog();
        flowLog.setFlowStepEnum(this.getClass().getSimpleName());
        this.user = user;
        if(commonEntity != null && commonEntity.getRequestBaseInfo() != null ) {
        	creator = OrgUtil.getUser(commonEntity.getRequestBaseInfo().getUserId());
        } else {
        	creator = user;
        }
        // Second fallback: a lookup that returns no user, or one without an id, is replaced by the
        // acting user.
        if(creator == null || creator.getUserId() == null) {
        	creator = user;
        }
    }

	@Override
	public RequestFlowTempDataEntity execute(CommandContext commandContext) {
		WfcStopWatch stopWatch = WfcStopWatch.initAndStart("start");
		flowLog.getOperateData().put("creator", creator);
		// 当前节点设置的所有操作者（未参与运算，即未计算操作者等等）
        List<OperatorInfoEntity> srcNodeAllOperates = flowTempData.getNodeAllOperates();
        // Nothing to filter: the filtered list is cleared to null rather than to an empty list.
        if (srcNodeAllOperates == null || srcNodeAllOperates.size() == 0) {// 没有操作者，则不需要筛选
        	flowTempData.setNodeFilteredOperates(null);
            return flowTempData;
        } 
        // 机器人节点，不做代理人，密级等影响后续节点的处理
        WfpNodeEntity nextNode = flowTempData.getNextNode();
        if(nextNode != null) {
        	WfpNodeType nextNodeType = nextNode.getNodeType();
            // Robot nodes get the full operator list unchanged, with no security level, handover
            // or agent processing.
            if(RobotUtil.isRobotNode(nextNodeType)) {
            	flowTempData.setNodeFilteredOperates(srcNodeAllOperates);
        		return flowTempData;
            }
        }
        
        // 先过滤重复的抄送人员
        removeCcOperator(srcNodeAllOperates);
        
        // Only entries flagged as needing their real operator are processed; if there are none the
        // command returns here and leaves the stored filtered list as it was.
        List<OperatorInfoEntity> needCalculateOperators = srcNodeAllOperates.stream().filter(e -> e.isNeedGetTruthOperator()).collect(Collectors.toList());
        if(CollectionUtils.isEmpty(needCalculateOperators)) {
        	flowLog.addExeCmdLog("不存在需要计算的数据");
        	return flowTempData;
        } else {
        	flowLog.addExeCmdLog("存在需要计算的数据，size:"+ needCalculateOperators.size());
        }
        
        // 下一节点操作者（包括循环节点的管理者）
        List<Long> nodeAllUserIds = getCurrentNodeOperatorIds(needCalculateOperators, true);
        List<Long> nodeOperatorIds;
        Map<Long, List<AgentEntity>> userAgentConfig;
        
 		stopWatch.startWatch("load userAgentConfig");
 		userAgentConfig = requestAgentUtil.getUserAgentConfig(requestId, workflowId, nodeAllUserIds,creator);
 		
        // 筛选后的操作者
        List<OperatorInfoEntity> nodeFilteredOperates = new ArrayList<>();

        boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
 		int requestSecLevel = wfcClassifiedUtil.getRequestSecLevel(commonEntity.getRequestBaseInfo(), creator);
 		
 		stopWatch.startWatch("load user");
 		Map<Long, WeaUser> allNodeOperatorMap = new HashMap<>();
 		// Users are bulk-loaded only above 100 ids; with 40 ids the map stays empty and
 		// handOperate fetches each user singly, while 150 ids cost one bulk call.
 		if(nodeAllUserIds != null && nodeAllUserIds.size() > 100) {
	        // 转换成map，提高加载效率
	        List<WeaUser> allNodeOperatorUser = OrgUtil.getUserList(nodeAllUserIds);
	        allNodeOperatorMap = allNodeOperatorUser.stream()
	                .filter(item -> item != null && item.getUserId() != null).collect(Collectors.toMap(WeaUser::getUserId, item -> item));
 		}
 		
        // 转交用户处理
        stopWatch.startWatch("getUserNotArriveTransfer");
        // Ids without carbon-copy entries, used by handOperate to drop a carbon copy for someone
        // who already operates the node.
        nodeOperatorIds = getCurrentNodeOperatorIds(needCalculateOperators, false);
  		// Maps an operator's id to the user their work was handed over to; with no base
  		// information there is no create time to query by, so the map is empty.
  		Map<Long, Long> operatorTransferData = commonEntity.getRequestBaseInfo() == null ? new HashMap<Long, Long>()
  				: requestCommonUtil.getUserNotArriveTransfer(nodeAllUserIds, commonEntity.getRequestBaseInfo().getCreateTime(),creator);
  		
  		stopWatch.startWatch("handle");
  		// The whole list is walked with one iterator so that handOperate can remove entries in
  		// place; entries not flagged for resolution are kept unchanged.
  		for(Iterator<OperatorInfoEntity> it = srcNodeAllOperates.iterator();it.hasNext();) {
  			OperatorInfoEntity operator = it.next();
  			if(!operator.isNeedGetTruthOperator()) {
  				continue;
  			}
  			handOperate(it,operator, isOpenClassified, requestSecLevel, nodeOperatorIds,operatorTransferData,nextNode,
  					userAgentConfig,allNodeOperatorMap);
  		}
  		stopWatch.startWatch("sort");
  		stopWatch.startWatch("startNodeAgentHandle");
  		startNodeAgentHandle(nextNode,srcNodeAllOperates);
  		// The same list instance, minus removed entries, becomes both the filtered list and the
  		// node's full operator list.
  		nodeFilteredOperates.addAll(srcNodeAllOperates);
  		flowTempData.setNodeFilteredOperates(nodeFilteredOperates);
  		flowTempData.setNodeAllOperates(nodeFilteredOperates); // 去除了密级不符的人对象的节点所有操作者
  		flowLog.setEndDate(DateTimeUtil.getCurrentDate());
  		stopWatch.stopWatch();
  		flowLog.getOperateData().put("taskInfo", stopWatch.getTaskDetailInfo());
		return flowTempData;
	}
	
	/**
	 * Removes a carbon-copy entry when a non-copy entry for the same user came earlier in the
	 * list, or when its user id is 0. Order matters: for [A approve, A copy] the copy is removed,
	 * but for [A copy, A approve] both stay here. The later copy check in handOperate still drops
	 * such a copy, but only for entries flagged for resolution. Two copy entries for the same user
	 * are both kept.
	 */
	private void removeCcOperator(List<OperatorInfoEntity> srcNodeAllOperates) {
		if(CollectionUtils.isEmpty(srcNodeAllOperates)) {
			return ;
		}
		Set<Long> operatorIds = new HashSet<>();
		for(Iterator<OperatorInfoEntity> iterator = srcNodeAllOperates.iterator();iterator.hasNext();) {
			OperatorInfoEntity operatorInfo = iterator.next();
			SignOrder signOrder = operatorInfo.getSignOrder();
			if(signOrder != SignOrder.CC_SUBMIT && signOrder != SignOrder.CC_NO_SUBMIT) {
				operatorIds.add(operatorInfo.getUserId());
			} else {
				if(operatorIds.contains(operatorInfo.getUserId()) || operatorInfo.getUserId() == 0) {
					// 前面已存在相同的非抄送人员，或人员id为0，删除该抄送人员
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 发起节点：本轮由代理人操作过，且为驳回时，把代理人设置到发起人的操作者信息上
	 * @param nextNode 下一节点
	 * @param nodeAllOperates 节点所有操作者
	 */
    private void startNodeAgentHandle(WfpNodeEntity nextNode, List<OperatorInfoEntity> nodeAllOperates) {
        // Only applies when the flow returns to the start node. The first operator is taken to be
        // the creator, and nothing is done if it already carries an agent.
        if(nextNode != null && nextNode.getNodeType() ==  WfpNodeType.START) {
            if(CollectionUtils.isEmpty(nodeAllOperates) || nodeAllOperates.get(0).isAgent()) {
                return;
            }
            OperatorInfoEntity creatorInfo = nodeAllOperates.get(0);

            // Needs at least two operate records for the node; with one or none no agent could
            // have acted.
            List<OperateEntity> operatedDataByNode = operateDao.findOperatedDataByNode(requestId, nextNode.getId(),user.getTenantKey());
            if(!CollectionUtils.isEmpty(operatedDataByNode) && operatedDataByNode.size() > 1) {
                // The round of the last record is treated as the current round, and records from
                // other rounds are discarded.
                int maxRound = operatedDataByNode.get(operatedDataByNode.size() - 1).getOperateRound();
                operatedDataByNode.removeIf(e -> e.getOperateRound() != maxRound);
                if(operatedDataByNode.size() <= 1) {
                    return ;
                }

                // The second record of the current round decides whether an agent acted; without
                // the agent remark the creator is left as is.
                if(!OperateRemarkEnum.isAgentRemark(operatedDataByNode.get(1).getPreIsRemark())) {
                    // 没有发生代理
                    return;
                }
                long agentUserId = operatedDataByNode.get(1).getUserId();
                WeaUser agentUser = OrgUtil.getUser(agentUserId);
                // The agent user is attached before the checks below, so it stays on the creator
                // entry even when one of them returns and the agent flag is not set.
                creatorInfo.setAgentUser(agentUser);
                boolean agentUserIsDeparture = agentUser == null || agentUser.getUserId() == null
                        || agentUser.getStatus() ==  WeaUserStatus.DEPARTURE; // 代理人的身份状态是离职

                if(agentUserIsDeparture ) {
                    flowLog.addExeCmdLog("发起节点，agentUserIsDeparture" + agentUserIsDeparture);
                    return;
                }
                //获取当前人员的流程设置
                long userId = user.getUserId() != 0 || commonEntity == null || commonEntity.getRequestBaseInfo() == null ?
                        user.getUserId() : commonEntity.getRequestBaseInfo().getUserId();
        		WfpFlowSetEntity flowSetInfo = wfpTransferSetRest.getFlowSetInfo(userId);
        		// True only when a flow setting exists and its target-read-operator option is off.
        		boolean isRejecRereadNodeOperator = flowSetInfo != null && 
        				!BoolTransUtil.toBool(flowSetInfo.getTargetReadOperator());
                // The agent is carried over only for a plain reject or a reject-apply-agree
                // operation.
                boolean isRejectFindLastRoundOperator = isRejecRereadNodeOperator && runtimeData != null && (
                        runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT ||
                                runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT_APPLY_AGREE);
                if(!isRejectFindLastRoundOperator) {
                    return;
                }
                creatorInfo.setAgent(true);
                creatorInfo.setAgentUserId(agentUserId);
                creatorInfo.setAgentUserName(agentUser.getUserName());
            }
        }

    }

	/**
	 * Resolves one flagged operator in place: it may rewrite its user id, user, handover or agent
	 * fields, or remove it through the shared iterator. The steps run in this order: security
	 * level, copy check, handover, departure, agent. It calls itself to try the next manager-cycle
	 * person, and that retry repeats the steps from the start.
	 */
	private void handOperate(Iterator<OperatorInfoEntity> it,OperatorInfoEntity operator,boolean isOpenClassified,
			int requestSecLevel,List<Long> nodeOperatorIds,Map<Long, Long> operatorTransferData,WfpNodeEntity nextNode,
			Map<Long, List<AgentEntity>> userAgentConfig,Map<Long, WeaUser> allNodeOperatorMap) {
		
		// The map is empty unless more than 100 ids were bulk-loaded, so the single lookup is the
		// usual path.
		WeaUser operatorUser = allNodeOperatorMap.get(operator.getUserId());
		if(operatorUser == null) {
			operatorUser = OrgUtil.getUser(operator.getUserId());
		}
		operator.setUser(operatorUser);
		List<WeaUser> managerCycleOperators = operator.getManagerCycleOperators();
		
		// A true result means the operator fails the request's security level.
		if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, operator)) {
			flowLog.addExeCmdLog("next node operator seclevel < resourceLevel,userId"+ operator.getUserId());
			if(managerCycleOperators != null && managerCycleOperators.size() > 0) {
				flowLog.addExeCmdLog("依次逐个处理，用下一个人来判断，下一个人id"+managerCycleOperators.get(0).getUserId());
				// Tries the next manager-cycle person in place of this one: with cycle [B, C] and
				// A failing, B is tried, then C. Once the cycle is exhausted the entry is recorded
				// as out-of-secret under its group detail id and removed.
				operator.setUserId(managerCycleOperators.get(0).getUserId());
				managerCycleOperators.remove(0);
				handOperate(it,operator, isOpenClassified, requestSecLevel, nodeOperatorIds,operatorTransferData,
						nextNode,userAgentConfig,allNodeOperatorMap);
				return;
			}
			List<WeaUser> outOfSecretOperatorInfo = flowTempData.getOutOfSecretOperatorInfo().get(operator.getGroupDetailId());
			if(outOfSecretOperatorInfo == null) {
				outOfSecretOperatorInfo = new ArrayList<WeaUser>();
				flowTempData.getOutOfSecretOperatorInfo().put(operator.getGroupDetailId(), outOfSecretOperatorInfo);
			}
			outOfSecretOperatorInfo.add(operatorUser);
			it.remove();
			return;
		} 
		
		//是否有需要移除的人员，比如离职，或者差了人员范围，流程结束的时候要移除人员
		boolean isResignRemove =isResignRemove(operator);
		SignOrder signOrder = operator.getSignOrder();
		// Drops a carbon copy for someone who is already a non-copy operator of the node, or whose
		// id is 0.
		if((signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT) && 
			( nodeOperatorIds.contains(operator.getUserId()) || operator.getUserId() == 0 )) {
			// 抄送人员已是该节点的非抄送操作者，或人员id为0，进行移除
			it.remove();
			return;
		}
		
		// An entry already handed over is not handed over again, and it also skips the departure
		// and agent steps below.
		if(operator.isTransfer()) {
			// 前面过程已经设置了交接用户，不进行交接递归(只递交一次，后面不进行递交)
			return;
		}
		Long transferId = operatorTransferData.get(operator.getUserId());
		// A handover applies only when one exists for this user and the entry is not a
		// manager-cycle type. The target must also pass the security level check.
		if(transferId != null && isTransfer(operator.getGroupDetailType())
				&& !wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, transferId )) {
			//递交到的人员，是否离职
			WeaUser transferUser = OrgUtil.getUser(transferId);
			// A departed or unknown target cancels the handover; the original operator continues
			// to the departure and agent checks.
			if(transferUser == null || transferUser.getUserId() == null
					|| transferUser.getStatus() ==  WeaUserStatus.DEPARTURE) {
				//不进行交接
				flowLog.addExeCmdLog("下一节点操作者："+ operator.getUserId() +"，把工作交接给离职人员："+transferId+",不进行交接");
			} else {
				flowLog.addExeCmdLog("下一节点操作者"+ operator.getUserId()+"把工作交接给"+transferId+"，会签关系："+signOrder);
				operator.setTransfer(true);
				// The original operator's id is kept in the transfer user id before the entry is
				// switched to the target, and no agent is computed for the target.
				operator.setTransferUserId(operator.getUserId());
				operator.setUserId(transferId);
				operator.setUser(transferUser);
				return;
			}
		}
		
		// The node used for agent rules is the next node if known, else the user's current node,
		// else 0.
		long nodeId = 0;
		if(commonEntity != null && commonEntity.getUserCurrentNode() != null) {
			nodeId = commonEntity.getUserCurrentNode().getId();
		}
		if(nextNode != null)
			nodeId = nextNode.getId();
		
		UserAgentEntity userAgent = null;
		// Carbon-copy entries are matched against copy-receiver agent rules, other entries against
		// rules for their sign order.
		if(signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT) {
			userAgent = requestAgentUtil.calculateUserAgentConfig(nodeId, AgentOperaterTypeEnum.CC_RECEIVER, 
				userAgentConfig.get(operator.getUserId()),creator);
		} else {
			userAgent = requestAgentUtil.calculateUserAgentConfig(nodeId, operator.getSignOrder(),
    				OperateUserSourceEnum.NORMAL, userAgentConfig.get(operator.getUserId()),creator);
		}
		
		boolean operatorIsDeparture = operatorUser == null || operatorUser.getUserId() == null
				|| operatorUser.getStatus() ==  WeaUserStatus.DEPARTURE; // 操作者的身份状态是离职
		// Id 0 entries skip the departure handling.
		if(operator.getUserId() != 0 && operatorIsDeparture) {
			flowLog.addExeCmdLog("人员已离职,人员ID："+operator.getUserId()+"，人员名称："+operator.getShowName());
			// A departed operator is only replaced or removed when no agent covers them and the
			// removal rule applies; otherwise they stay, possibly served by the agent.
			if(userAgent == null && isResignRemove) {
				if(!setSuperCircleStartUserId(operator)) {
					// Reached when no valid cycle start was found. If that came from all cycle
					// people being departed, the list is already empty, so this path serves
					// entries with a cycle list whose type is not a manager-cycle type.
					if(managerCycleOperators != null && managerCycleOperators.size() > 0) {
						flowLog.addExeCmdLog("依次逐个处理，用下一个人来判断，下一个人id"+managerCycleOperators.get(0).getUserId());
						operator.setUserId(managerCycleOperators.get(0).getUserId());
						managerCycleOperators.remove(0);
						handOperate(it, operator, isOpenClassified, requestSecLevel, nodeOperatorIds,operatorTransferData,
								nextNode,userAgentConfig,allNodeOperatorMap);
						return;
					}
					// With no replacement left, the departed user is recorded under the group
					// detail id and the entry is removed.
					List<WeaUser> gtDepartureOperatorIds = flowTempData.getDepartureOperatorInfo().get(operator.getGroupDetailId());
					if(gtDepartureOperatorIds == null) {
						gtDepartureOperatorIds = new ArrayList<WeaUser>();
						flowTempData.getDepartureOperatorInfo().put(operator.getGroupDetailId(), gtDepartureOperatorIds);
					}
					gtDepartureOperatorIds.add(operatorUser);
					it.remove();
					return;
				} else {
					//超级循环找到启动人了，重新计算该人的代理配置
					operatorUser = allNodeOperatorMap.get(operator.getUserId());
					if(operatorUser == null) {
						operatorUser = OrgUtil.getUser(operator.getUserId());
					}
					operator.setUser(operatorUser);
					operatorIsDeparture = operatorUser == null || operatorUser.getUserId() == null
							|| operatorUser.getStatus() ==  WeaUserStatus.DEPARTURE;
					userAgent=requestAgentUtil.calculateUserAgentConfig(nodeId,operator.getSignOrder(),
		    				OperateUserSourceEnum.NORMAL, userAgentConfig.get(operator.getUserId()),creator);
				}
			}
		}
        if(operatorUser != null) {
            operator.setOperatorDeptId(operatorUser.getDepartMentId());
        } else {
            flowLog.addExeCmdLog("离职人员："+operator.getUserId()+",人员对象获取为null");
        }
        // No agent configuration applies: the operator stays as resolved so far.
        if(userAgent == null) {
        	return;
        }
        boolean agentUserIsDeparture = false;
        AgentIdentityType agentUserIdentityType = userAgent.getAgentUserIdentityType();
        // For assistant agents an empty assistant list counts as an unavailable agent.
        if(agentUserIdentityType == AgentIdentityType.ASSISTANT ) {
            List<WeaUser> assistantUsers = userAgent.getAssistantUsers();
            if(CollectionUtils.isEmpty(assistantUsers)) {
                agentUserIsDeparture = true;
            }
            operator.setAssistantUsers(assistantUsers);
            operator.setAssistantType(userAgent.getAssistantType());
        } else {
        	WeaUser agentUser = OrgUtil.getUser(userAgent.getAgentUserId());
            operator.setAgentUser(agentUser);
            agentUserIsDeparture = agentUser == null || agentUser.getUserId() == null
                    || agentUser.getStatus() ==  WeaUserStatus.DEPARTURE; // 代理人的身份状态是离职
        }
        
        // With no usable agent the entry is removed only when the next node exists, is not an end
        // node and the operator has also departed. In every other case the operator stays without
        // an agent.
        if(agentUserIsDeparture ) {
        	flowLog.addExeCmdLog("代理人员已离职,人员ID："+userAgent.getAgentUserId());
			if(nextNode != null && nextNode.getNodeType() != WfpNodeType.END && operatorIsDeparture) {
				// 下一节点非结束节点，代理人离职且操作者也离职了，移除该操作者
				it.remove();
			}
			return;
        }
        // 抄送的、一对多的、多个代理人，进行逐个过滤
        if(agentUserIdentityType ==  AgentIdentityType.ASSISTANT ) {
            // 逐个校验副助手人员的密级
            List<WeaUser> assistantUsers = operator.getAssistantUsers();
            // Assistants failing the security level are dropped one by one; if none remain the
            // operator gets no agent flag.
            for(Iterator<WeaUser> iterator = assistantUsers.iterator();iterator.hasNext();) {
            	WeaUser agentUser = iterator.next();
                if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, agentUser.getUserId())) {
                	flowLog.addExeCmdLog(" filter assistantUsers agenter seclevel："+agentUser.getUserId());
                	iterator.remove();
                }
            }
            if(assistantUsers.size() <= 0) {
            	flowLog.addExeCmdLog(" filter all assistantUsers agenter seclevel："+userAgent.getAgentUserId());
            	return;
            }
        } else {
        	WeaUser agentUser = operator.getAgentUser();
            // A single agent failing the security level leaves the operator without an agent.
            if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, agentUser.getUserId())) {
            	flowLog.addExeCmdLog(" filter agenter seclevel："+userAgent.getAgentUserId());
                return;
            }
        }
        flowLog.addExeCmdLog("操作者代理人："+userAgent.getAgentUserId());
        
        // 操作者加入可以操作列表
        operator.setAgent(true);
        operator.setAgentUserId(userAgent.getAgentUserId());
        operator.setUserAgentEntity(userAgent);// 保存代理配置规则
        return;
	}
	
	/**
	 * 获取当前节点所有操作者，包括循环节点的管理者
	 * @param nodeAllOperates 所有操作者
	 * @param isContainsCC 是否包括抄送人员
	 * @return 去重后的人员id
	 */
	private List<Long> getCurrentNodeOperatorIds(List<OperatorInfoEntity> nodeAllOperates, boolean isContainsCC) {
		List<Long> userIds = new ArrayList<Long>();
		for (Iterator<OperatorInfoEntity> it = nodeAllOperates.iterator(); it.hasNext();) {
            OperatorInfoEntity operator = it.next();
            if(isContainsCC==false && (operator.getSignOrder()== SignOrder.CC_NO_SUBMIT || operator.getSignOrder()== SignOrder.CC_SUBMIT)) {
            	continue;
            }
            List<WeaUser> circuleOperators = operator.getManagerCycleOperators();
            if(circuleOperators != null && circuleOperators.size()>0) {
            	WeaUser startSuperUser = circuleOperators.get(0);
            	if(!userIds.contains(startSuperUser.getUserId())) {
            		userIds.add(startSuperUser.getUserId());
            	}
            }
            if(!userIds.contains(operator.getUserId())) {
            	userIds.add(operator.getUserId());
            }
		}
		
		return userIds;
	}

    /**
	 * 是否有需要移除的人员，比如离职，或者差了人员范围，流程结束的时候要移除人员
	 */
	private boolean isResignRemove(OperatorInfoEntity operator) {
		// Departed operators are removed whenever the next node is not an end node, or when the
		// operation is an intervention.
		WfpNodeEntity nextNode = flowTempData.getNextNode();
		if(nextNode == null || nextNode.getNodeType() != WfpNodeType.END) {
			return true;
		}
		
		if(runtimeData != null && runtimeData.getOperateType() == RequestOperateTypeEnum.INTERVENTION) {
			return true;
		}
		
		// At an end node, departed operators of the listed item types are kept. The creator type
		// is kept only when its include type is operator or operator manager, so for example
		// creator with any other include type returns true. A null type or any other type returns
		// true.
		OperatorItemType operatorType = operator.getGroupDetailType();
		OperatorIncludeType includeType = operator.getOperatorIncludeType();
		if(operatorType == null) {
			return true;
		}
		switch (operatorType) {
		case HRM_GENERAL_HRMRESOURCE:
			return false;
		case HRM_GENERAL_OUTTER:
			return false;
		case MANAGER_CYCLE_CREATOR:
			return false;
		case HRM_GENERAL_CREATER:
			if(includeType == OperatorIncludeType.OPERATOR || includeType == OperatorIncludeType.OPERATOR_MANAGER) {
				return false;
			}else {
				return true;
			}
		case HRM_GENERAL_PUBLIC_GROUP:
			return false;
		case MATRIX:
			return false;
		default:
			break;
		}
		
		return true;
	}
	
	/**
	 * 是否为可交接的操作者
	 */
	private boolean isTransfer(OperatorItemType operatorItemType) {
		// Manager-cycle item types never take part in work handover; every other type, including
		// null, may.
		if(operatorItemType == OperatorItemType.MANAGER_CYCLE_CREATOR ||
			operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR || 
			operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * 设置开始节点的操作者，超级循环会加一个人作为启动人，如果启动人为空，则需要删除
	 * @param operator 操作者
	 * @return true找到有效的启动人，并且把启动人设置到操作者中，false未找到有效的启动人
	 */
	private boolean setSuperCircleStartUserId(OperatorInfoEntity operator) {
		// Only the three manager-cycle types have a start person to fall back to.
		OperatorItemType operatorItemType = operator.getGroupDetailType();
		boolean isSuperCircle = operatorItemType == OperatorItemType.MANAGER_CYCLE_CREATOR || 
				operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR || operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD;
		if(!isSuperCircle) {
			return false;
		}
		
		List<WeaUser> circleOperators = operator.getManagerCycleOperators();
		if(circleOperators == null || circleOperators.size() == 0 ) {
			return false;
		}
		boolean findStartUser = false;
		// Takes people from the front of the cycle list until one is not departed. Departed people
		// taken off are discarded, and on success the entry gets that person's id and keeps the
		// remainder of the list. Example: [X departed, Y active, Z] gives Y and leaves [Z].
		while(findStartUser == false && circleOperators.size() > 0) {
			WeaUser startUser = circleOperators.get(0) ;
			circleOperators.remove(0);
			if(startUser.getStatus() != WeaUserStatus.DEPARTURE) {
				operator.setUserId(startUser.getUserId());
				operator.setManagerCycleOperators(circleOperators);//设置下一个循环人员
				findStartUser = true;
			}
		}
		return findStartUser;
	}

	public RequestFlowTempDataEntity getFlowTempData() {
		return flowTempData;
    }

    /**
     * execute reads this field, so replacing it before execute changes the data the command
     * filters and writes to.
     */
    public void setFlowTempData(RequestFlowTempDataEntity flowTempData) {
        this.flowTempData = flowTempData;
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
