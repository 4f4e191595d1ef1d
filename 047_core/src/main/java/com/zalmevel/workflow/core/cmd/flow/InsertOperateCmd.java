/*
 * Turns the next-node decisions held in runtimeData into persisted operate rows for every operator
 * of every target node, together with the agent, assistant-agent, in-turn pending-operator,
 * co-reviewer, email and compete-sign rows that hang off them. execute walks each next node and
 * then each operator on it. It picks the remark status from the sign order, builds one main
 * operate and one operate per agent user, and collects everything in local lists. Only after the
 * loops are the lists written, in a fixed order, with the operate batch first among the
 * operate-linked rows. The forkMark field is shared state: execute sets it for each node,
 * getBranchMark can overwrite it, and each operate built afterwards reads it.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneCoHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateExtendEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.RequestCompeteSignEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneCoHrmDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperatorStatusDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateCompeteSignDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateEmailDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateExtendDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.AgentUtil;
import com.zalmevel.workflow.core.util.flow.CoOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestAssignedLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 插入流程操作
 */
public class InsertOperateCmd extends RequestFlowCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(InsertOperateCmd.class);
    /**
     * Forwarded to requestCommonUtil.setShowOrder before the operates are inserted; it stays false
     * when the two-argument constructor is used.
     */
    private boolean isCreate;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    private ForkInfoDao forkInfoDao;
    @Autowired
    OperatorStatusDao operatorStatusMapper;
    @Autowired
    private OneByOneHrmDao pendingOperatorDao;
    @Autowired
    private OneByOneCoHrmDao oneByOneCoHrmDao;
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    OperateExtendDao operateExtendDao;
    @Autowired
    OperateEmailDao operateEmailDao;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    @Autowired
    FreePathDao freePathDao;
    /**
     * 流程分叉标识
     */
    private Long forkMark;
    @Autowired
    private RequestAssignedLogUtil requestAssignedLogUtil;
    @Autowired
    private RequestAgentUtil requestAgentUtil;
    @Resource
    private OperateCompeteSignDao operateCompeteSignDao;
    private AutoApproveTempDataEntity autoApproveData;

    public InsertOperateCmd(RequestRuntimeDataEntity runtimeData, AutoApproveTempDataEntity autoApproveData) {
        super(runtimeData);
        this.autoApproveData = autoApproveData;
    }

    /**
     * Same as the two-argument constructor, but also sets the isCreate flag that is later passed
     * to show-order calculation.
     */
    public InsertOperateCmd(RequestRuntimeDataEntity runtimeData, AutoApproveTempDataEntity autoApproveData, boolean isCreate) {
        super(runtimeData);
        this.autoApproveData = autoApproveData;
        this.isCreate = isCreate;
    }

    /**
     * Builds and saves all operate data for runtimeData's next nodes and always returns true; a
     * failed operate batch insert surfaces as a RequestFlowException instead of a false result.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        // Returning here also protects getForkMark, which reads element 0 of the next-node list
        // once no fork info is pending.
        if (nextNodeInfos == null || nextNodeInfos.size() == 0) {
            return true;
        }

        // Holds at most one compete-sign record per node, round, group detail and sign group key;
        // convertCompeteSign fills it and insertCompeteSign writes it once the operates are saved.
        Map<String, RequestCompeteSignEntity> competeSignMap = new HashMap<>(32);
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("loadBase");
        List<OperateEntity> operateList = new ArrayList<>();
        List<OperateAgentEntity> operateAgentList = new ArrayList<>();
        List<OperateAgentEntity> operateAgentLogList = new ArrayList<>();
        List<UserAgentEntity> userAgentList = new ArrayList<>();
        List<OperateExtendEntity> operateExtendEntities = new ArrayList<>();
        List<OneByOneHrmEntity> inTurnOperateData = new ArrayList<>();
        List<OneByOneHrmEntity> updateInTurnOperateData = new ArrayList<>();
        List<OneByOneCoHrmEntity> oneByOneCoHrmData = new ArrayList<>();
        List<OperateEmailEntity> insertOperateEmailEntities = new ArrayList<>();
        // Computed once for the whole call; a next node that carries its own positive fork mark
        // overrides it for that node only.
        long baseForkMark = getForkMark();
        forkMark = baseForkMark;
        // Only reject-type operations mark the new operates as rejected, and CC operates are
        // excluded further down even then.
        boolean isBeReject = runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT || runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT_APPLY_AGREE;
        // The agent to-do setting is looked up for a SUBMIT operation; when the acting user is a
        // robot, the request creator's setting is used instead.
        boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(RequestOperateTypeEnum.SUBMIT, RobotUtil.isRoboter(user.getUserId()) ? runtimeData.getCreateUser() : user);
        stopWatch.startWatch("calcOperateInfo");
        // 流程当前子流程已操作次数
        Map<Long, Integer> operateRoundMap = new HashMap<>();
        // Each pass handles one target node, and its operators share one arrival round id, one
        // operate round and one running show order.
        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
            WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
            // This assignment has to come before getBranchMark, which may overwrite forkMark with
            // the fork mark of the free path's start node; swapping the two lines would lose that
            // override.
            this.forkMark = nextNodeInfo.getForkMark() > 0 ? nextNodeInfo.getForkMark() : baseForkMark;
            long branchMark = getBranchMark(nextNodeInfo);

            // 表示流程将要提交归档
            boolean isDone = false;
            // A null next node means the request is leaving the current node toward archive.
            // Operates are then written against the user's current node, and isDone turns them
            // into operated records, but only when the flow can move on and the current node is a
            // vote node.
            if (nextNode == null) {
                if (runtimeData.isCanFlowToNextNode() && runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.VOTE) {
                    isDone = true;
                }
                nextNode = runtimeData.getUserCurrentNode();
            }

            // 流程当前子流程已操作次数
            Integer lastOperateRound = operateRoundMap.get(nextNode.getId()) != null ? operateRoundMap.get(nextNode.getId()) : operateDao.findMaxOperateRoundByTargetNodeId(runtimeData.getRequestId(), nextNode.getId(), user.getTenantKey());
            if (lastOperateRound == null) {
                lastOperateRound = 0;
            }

            // When the current node is used as the fallback target, the round is not incremented.
            // With a stored max of 2 the new operates stay in round 2.
            if (nextNodeInfo.getNextNode() != null) {
                lastOperateRound++;
            }
            operateRoundMap.put(nextNode.getId(), lastOperateRound);
            // Fresh for every target node; an operator that already carries a positive arrival
            // round id keeps its own instead.
            long newArrivalRoundId = IdGenerator.generate();
            WfpNodeType nextNodeType = nextNode.getNodeType();
            List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators();
            // A node without operators is skipped, but its round has already been stored in
            // operateRoundMap, so a later entry for the same node still counts on from it.
            if (nodeOperators == null || nodeOperators.size() == 0) {
                continue;
            }
            int operatorShowOrder = 0;
            // In select-next-flow mode the operators get new group ids before their co-operators
            // are calculated.
            if (runtimeData.getFlowType() == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
                requestSelectNextFlowUtil.makeNewGroupId(nodeOperators);
            }
            // 计算协办操作人信息
            CoOperateUtil.initCoOperatorInfo(nodeOperators);
            // 获取节点操作人所属分部
            Map<Long, Long> userSubCompanyIdMap = RequestOperateUtil.getDeptOfSubCompanyIdMap(nodeOperators, user);
            // 下个节点生成操作信息
            for (int i = 0; i < nodeOperators.size(); i++) {
                // The remark values and in-turn record chosen in the switch below feed both the
                // main operate and any agent operates built for this operator.
                OperatorInfoEntity operatorInfo = nodeOperators.get(i);
                OperateRemarkEnum operatorIsRemark = null;
                OperateRemarkEnum agentIsRemark = null;
                OneByOneHrmEntity oneByOneHrmEntity = null;
                AgentAssistantType agentAssistantType = operatorInfo.getAssistantType();
                List<WeaUser> assistantUsers = operatorInfo.getAssistantUsers();
                // Decides whether the principal keeps a to-do while an agent also receives one;
                // the CC branches force this to false.
                boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet, agentAssistantType);
                // For in-turn assistant agents the principal gets no operate row of its own. Each
                // agent's link row then uses RequestAgentUtil.assistantBeAgentCid, and an extend
                // row records the principal as leader.
                boolean agentInTurn = agentAssistantType == AgentAssistantType.ASSISTANT_IN_TURN;
                long groupDetailId = operatorInfo.getGroupDetailId();
                boolean isAgent = operatorInfo.isAgent();
                SignOrder signOrder = operatorInfo.getSignOrder();
                // Agent operates below reuse this same arrival round id, so the principal and its
                // agents count as one arrival.
                long arrivalRoundId = newArrivalRoundId;
                if (operatorInfo.getArrivalRoundId() > 0) {
                    arrivalRoundId = operatorInfo.getArrivalRoundId();
                }

                // 逐人审批待处理人标识
                long onebyoneHrmId = 0L;

                // The default only steers which remark branch runs; the operate rows later copy
                // the sign order straight from operatorInfo.
                if (signOrder == null) {
                    signOrder = SignOrder.SIGN;
                }

                boolean isCC = false;
                // Maps the sign order to remark values: sign and no-sign nodes produce operator
                // to-dos, the two CC kinds produce CC records, and in-turn also builds or reuses
                // the one-by-one pending-operator record. Any other sign order skips the operator
                // entirely.
                switch (signOrder) {
                    case SIGN:
                    case NO_SIGN:
                        // Arriving at an END node writes finished statuses directly. The principal
                        // becomes OPERATED, or OPERATED_BE_AGENT with its agent OPERATED_AGENT
                        // when an agent exists.
                        if (nextNodeType == WfpNodeType.END) {
                            // 流转到归档节点时直接生成已操作状态，不需要判断是否是待办
                            if (isAgent) {
                                agentIsRemark = OperateRemarkEnum.OPERATED_AGENT;
                                operatorIsRemark = OperateRemarkEnum.OPERATED_BE_AGENT;
                            } else {
                                operatorIsRemark = OperateRemarkEnum.OPERATED;
                            }
                        } else if (operatorInfo.isCoOperatorRecord()) {
                            operatorIsRemark = OperateRemarkEnum.NODE_CO_OPERATOR;
                        } else if (isAgent) {
                            agentIsRemark = OperateRemarkEnum.NODE_OPERATOR_AGENT;
                            operatorIsRemark = agentIsTodo ? OperateRemarkEnum.NODE_OPERATOR : OperateRemarkEnum.OPERATED_BE_AGENT;
                        } else {
                            operatorIsRemark = OperateRemarkEnum.NODE_OPERATOR;
                        }

                        // onebyoneHrmId is still 0 at this point, so this simply keeps any in-turn
                        // id the operator already carries.
                        if (operatorInfo.getOnebyoneHrmId() > 0 && onebyoneHrmId <= 0) {
                            onebyoneHrmId = operatorInfo.getOnebyoneHrmId();
                        }

                        break;
                    case CC_SUBMIT:
                        isCC = true;
                        // 抄送节点的不进行自动提交操作，所以其代理人也不应该进行自动提交操作
                        agentIsTodo = false;
                        if (operatorInfo.isCoOperatorRecord()) {
                            operatorIsRemark = OperateRemarkEnum.CC_CO_OPERATOR;
                        } else if (isAgent) {
                            agentIsRemark = OperateRemarkEnum.CC_OPERATOR_AGENT;
                            operatorIsRemark = agentIsTodo ? OperateRemarkEnum.CC_OPERATOR : OperateRemarkEnum.OPERATED_BE_AGENT;
                        } else {
                            operatorIsRemark = OperateRemarkEnum.CC_OPERATOR;
                        }
                        break;
                    case CC_NO_SUBMIT:
                        isCC = true;
                        // 抄送节点的不进行自动提交操作，所以其代理人也不应该进行自动提交操作
                        agentIsTodo = false;
                        // Unlike CC_SUBMIT there is no co-operator branch here, so a co-operator
                        // record with this sign order is treated as a plain operator or principal.
                        if (isAgent) {
                            agentIsRemark = OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT;
                            operatorIsRemark = agentIsTodo ? OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK : OperateRemarkEnum.OPERATED_BE_AGENT;
                        } else {
                            operatorIsRemark = OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK;
                        }
                        break;
                    case IN_TURN:
                        if (nextNodeType == WfpNodeType.END) {
                            // 流转到归档节点时直接生成已操作状态，不需要判断是否是待办
                            if (isAgent) {
                                agentIsRemark = OperateRemarkEnum.OPERATED_AGENT;
                                operatorIsRemark = OperateRemarkEnum.OPERATED_BE_AGENT;
                            } else {
                                operatorIsRemark = OperateRemarkEnum.OPERATED;
                            }
                        } else if (isAgent) {
                            agentIsRemark = OperateRemarkEnum.NODE_OPERATOR_AGENT;
                            operatorIsRemark = agentIsTodo ? OperateRemarkEnum.NODE_OPERATOR : OperateRemarkEnum.OPERATED_BE_AGENT;
                        } else {
                            operatorIsRemark = OperateRemarkEnum.NODE_OPERATOR;
                        }

                        // With no in-turn record yet, a new id is taken, unless the operator
                        // already has one. A pending record is built only when there are
                        // manager-cycle operators, so without managers the operate still gets the
                        // id but no pending row is saved.
                        if (operatorInfo.getOneByOneHrm() == null) {
                            // 节点批次号
                            if (operatorInfo.getSignGroup() <= 0) {
                                // The sign group is written back into operatorInfo, so the operate
                                // and agent rows below, which read it from there, share this
                                // value.
                                operatorInfo.setSignGroup(IdGenerator.generate());
                            }

                            List<WeaUser>  managerCycleOperators = operatorInfo.getManagerCycleOperators();
                            //上级人员
                            onebyoneHrmId = operatorInfo.getOnebyoneHrmId() > 0 ? operatorInfo.getOnebyoneHrmId() :IdGenerator.generate();
                            // The pending list holds the manager-cycle user ids in their given
                            // order, and parseOneByOneCoHrm adds co-reviewer rows for those
                            // managers.
                            if (managerCycleOperators!= null && managerCycleOperators.size() > 0){
                                List<Long> superOperatorIds = managerCycleOperators.stream().map(WeaUser::getUserId).collect(Collectors.toList());
                                oneByOneHrmEntity = new OneByOneHrmEntity();
                                oneByOneHrmEntity.setId(onebyoneHrmId);
                                oneByOneHrmEntity.setPendingOperatorIds(superOperatorIds);
                                oneByOneHrmEntity.setOptGroupId(operatorInfo.getGroupId());
                                oneByOneHrmEntity.setGroupDetailId(groupDetailId);
                                oneByOneHrmEntity.setNodeId(nextNode.getId());
                                inTurnOperateData.add(oneByOneHrmEntity);
                                parseOneByOneCoHrm(oneByOneCoHrmData, operatorInfo, oneByOneHrmEntity);
                            }
                        } else {
                            // An existing in-turn record is reused with its own id and queued for
                            // a batch update instead of an insert.
                            oneByOneHrmEntity = operatorInfo.getOneByOneHrm();
                            onebyoneHrmId = oneByOneHrmEntity.getId();
                            updateInTurnOperateData.add(oneByOneHrmEntity);
                        }
                        break;
                    default:
                        // continue skips the rest of this operator: no operate is built and the
                        // show order does not advance.
                        continue;
                }

                // 由上级循环生成的操作，superCircle置为1
                OperatorItemType operatorItemType = operatorInfo.getGroupDetailType();
                // Any of the three manager-cycle item types marks the operate with superCircle 1;
                // every other type leaves it at 0.
                int superCircle = 0;
                if (operatorItemType == OperatorItemType.MANAGER_CYCLE_CREATOR || operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD || operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR) {
                    superCircle = 1;
                }
                // Precedence for the user source: select-next-flow mode, then transfer, then
                // add-sign (a positive add-by user id), then the operator's own source, then
                // NORMAL.
                OperateUserSourceEnum userSource = OperateUserSourceEnum.NORMAL;
                if (runtimeData.getFlowType() == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
                    userSource = operatorInfo.getUserSource() != null ? operatorInfo.getUserSource() : OperateUserSourceEnum.SELECT_FLOW;
                } else if (operatorInfo.isTransfer()) {
                    userSource = OperateUserSourceEnum.TRANSFER;
                } else if (operatorInfo.getAddByUserId() > 0) {
                    userSource = OperateUserSourceEnum.ADD_SIGN;
                } else if (operatorInfo.getUserSource() != null) {
                    userSource = operatorInfo.getUserSource();
                }

                // 是否由自动审批生成的流程操作
                boolean isAutoApprove = operatorInfo.isAutoApprove();

                // 主操作ID
                long operateId = IdGenerator.generate();
                // Links the in-turn record to the main operate it belongs to, before the record is
                // inserted or updated after the loop.
                if (oneByOneHrmEntity != null) {
                    oneByOneHrmEntity.setOperateId(operateId);
                }

                // 主操作
                OperateEntity operateEntity = new OperateEntity();
                operateEntity.setId(operateId);
                operateEntity.setOnebyoneHrmId(onebyoneHrmId);
                // 节点到达轮次ID
                operateEntity.setArrivalRoundId(arrivalRoundId);
                operateEntity.setRequestId(runtimeData.getRequestId());
                operateEntity.setWorkflowId(runtimeData.getRequestBaseInfo().getWorkflowId());
                operateEntity.setNodeId(nextNode.getId());
                operateEntity.setNodeType(nextNode.getNodeType());
                operateEntity.setNodeAttr(nextNode.getNodeAttr());
                operateEntity.setUserId(operatorInfo.getUserId());
                operateEntity.setReceiveDatetime(runtimeData.getCurrentDatetime());
                // isDone overrides the stored remark with an operated status, while preIsRemark
                // keeps the remark the switch computed.
                operateEntity.setIsRemark(isDone ? isAgent ? OperateRemarkEnum.OPERATED_BE_AGENT : OperateRemarkEnum.OPERATED : operatorIsRemark);
                operateEntity.setPreIsRemark(operatorIsRemark);
                operateEntity.setTenantKey(user.getTenantKey());
                operateEntity.setOptGroupId(operatorInfo.getGroupId());
                operateEntity.setOptGroupDetailId(operatorInfo.getGroupDetailId());
                operateEntity.setSignOrder(operatorInfo.getSignOrder());
                operateEntity.setSignGroup(operatorInfo.getSignGroup());
                operateEntity.setForkMark(this.forkMark);
                operateEntity.setBranchMark(branchMark);
                // 设置操作处于正在进行自动提交的状态
                operateEntity.setIsProcessing(BoolTransUtil.toInt(isAutoApprove && !isDone && !isAgent));
                // The counter is shared with the agent operates built below, so a principal with
                // two agents takes three consecutive show-order values.
                operatorShowOrder++;
                operateEntity.setShowOrder(operatorShowOrder);
                operateEntity.setAddByUserId(operatorInfo.getAddByUserId());
                operateEntity.setOperateRound(lastOperateRound);
                operateEntity.setNodeOrder(nextNode.getBaseInfo().getOrderId());
                operateEntity.setSuperCircle(superCircle);
                // CC operates are never marked rejected, even when the triggering operation is a
                // reject.
                operateEntity.setIsBeReject(BoolTransUtil.toInt(!isCC && isBeReject));
                operateEntity.setNeedWfBack(1);
                operateEntity.setCreator(user.getUserId());
                operateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                operateEntity.setUserSource(userSource);
                operateEntity.setDetailGroupId(operatorInfo.getDetailGroupId());
                operateEntity.setCoPermissions(StringUtils.join(operatorInfo.getCoPermissions(),","));
                operateEntity.setWorkflowType(runtimeData.getRequestBaseInfo().getWorkflowType());

                if (operatorInfo.isTransfer()) {
                    operateEntity.setSourceUserId(operatorInfo.getTransferUserId());
                }

                RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
                // When a request is being created and the operator lands on the creator's current
                // node through a normal or missing trigger source, the operate is stamped as
                // already viewed.
                if (requestParamData.isCreate() && nextNode.getId() == runtimeData.getUserCurrentNode().getId() &&
                        (requestParamData.getTriggerSource() == null || requestParamData.getTriggerSource() == TriggerSourceEnum.NORMAL)) {
                    operateEntity.setFirstViewDatetime(DateTimeUtil.getCurrentDate());
                    operateEntity.setViewDatetime(DateTimeUtil.getCurrentDate());
                }

                // Uses the subcompany map computed for this node's operators; the agent operates
                // below make the same call with the agent user.
                RequestOperateUtil.setOperatorMasterUserId(operateEntity, operatorInfo.getUser(), userSubCompanyIdMap);
                operateEntity.setFormOperateLogId(runtimeData.getOperateLogId());

                // An in-turn assistant principal is left out of operateList, so it is neither
                // inserted nor given a compete-sign record.
                if (!agentInTurn) {
                    operateList.add(operateEntity);
                    convertCompeteSign(operateEntity, competeSignMap);
                }

                // 处理协助代理
                if (operatorInfo.getOperateExtendEntity() != null) {
                    // Creates agent links between the extend rows already stored for this
                    // operator's leader and this new main operate.
                    handleAssistantAgent(operateAgentList, operatorInfo, operateEntity);
                }


                // 拥有被代理用户，要生成代理的操作
                if (isAgent) {
                    // 协助代理时可有多个代理人
                    List<WeaUser> agentUsers = (assistantUsers != null && assistantUsers.size() > 0) ? assistantUsers : Arrays.asList(operatorInfo.getAgentUser());
                    // Assistant agents take precedence and can be several; otherwise the single
                    // agent user is used. From here operateEntity points at the newest agent
                    // operate, while operateId still holds the main operate id.
                    for (WeaUser agentUser : agentUsers) {
                        long operateAgentId = IdGenerator.generate();
                        operateEntity = new OperateEntity();
                        operateEntity.setId(operateAgentId);
                        // 沿用主操作的逐人审批标识
                        operateEntity.setOnebyoneHrmId(onebyoneHrmId);
                        // 代理操作沿用主操作的到达轮次ID
                        operateEntity.setArrivalRoundId(arrivalRoundId);
                        operateEntity.setRequestId(runtimeData.getRequestId());
                        operateEntity.setWorkflowId(runtimeData.getRequestBaseInfo().getWorkflowId());
                        operateEntity.setNodeId(nextNode.getId());
                        operateEntity.setNodeType(nextNode.getNodeType());
                        operateEntity.setNodeAttr(nextNode.getNodeAttr());
                        operateEntity.setUserId(agentUser.getUserId());

                        operateEntity.setReceiveDatetime(runtimeData.getCurrentDatetime());
                        // A done flow marks the agent operate as operated; otherwise it takes the
                        // agent remark from the switch.
                        operateEntity.setIsRemark(isDone ? OperateRemarkEnum.OPERATED_AGENT : agentIsRemark);
                        operateEntity.setPreIsRemark(agentIsRemark);
                        operateEntity.setTenantKey(user.getTenantKey());
                        operateEntity.setOptGroupId(operatorInfo.getGroupId());
                        operateEntity.setOptGroupDetailId(operatorInfo.getGroupDetailId());
                        operateEntity.setSignOrder(operatorInfo.getSignOrder());
                        operateEntity.setSignGroup(operatorInfo.getSignGroup());
                        operateEntity.setIsProcessing(BoolTransUtil.toInt(isAutoApprove && !isDone));
                        operateEntity.setForkMark(this.forkMark);
                        operateEntity.setBranchMark(branchMark);
                        operatorShowOrder++;
                        operateEntity.setShowOrder(operatorShowOrder);
                        operateEntity.setOperateRound(lastOperateRound);
                        operateEntity.setNodeOrder(nextNode.getBaseInfo().getOrderId());
                        operateEntity.setSuperCircle(superCircle);
                        // 抄送不视为驳回
                        operateEntity.setIsBeReject(BoolTransUtil.toInt(!isCC && isBeReject));
                        operateEntity.setNeedWfBack(1);
                        operateEntity.setCreator(user.getUserId());
                        operateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                        operateEntity.setWorkflowType(runtimeData.getRequestBaseInfo().getWorkflowType());
                        operateEntity.setDetailGroupId(operatorInfo.getDetailGroupId());
                        operateEntity.setCoPermissions(StringUtils.join(operatorInfo.getCoPermissions(),","));
                        // Agent operates do not inherit the principal's user source; only a
                        // manual-agent setting changes it.
                        operateEntity.setUserSource(OperateUserSourceEnum.NORMAL);
                        UserAgentEntity userAgentEntity = operatorInfo.getUserAgentEntity();
                        // 手动代理的接收人
                        if (userAgentEntity != null && userAgentEntity.getAgentType() == AgentType.MANUAL_AGENT.getAgentType()) {
                            operateEntity.setUserSource(OperateUserSourceEnum.MANUA_AGENT_RECEIVER);
                        }

                        RequestOperateUtil.setOperatorMasterUserId(operateEntity, agentUser, userSubCompanyIdMap);
                        operateEntity.setFormOperateLogId(runtimeData.getOperateLogId());

                        operateList.add(operateEntity);
                        // Agent operates share the principal's node, round, group detail and sign
                        // group, so they reuse its compete-sign key and never add a second record.
                        convertCompeteSign(operateEntity, competeSignMap);
                        // Pairs the principal's main operate, as beAgentCid, with this agent
                        // operate, as agentCid.
                        OperateAgentEntity operateAgent = new OperateAgentEntity();
                        operateAgent.setId(IdGenerator.generate());
                        operateAgent.setRequestId(runtimeData.getRequestId());
                        operateAgent.setWorkflowId(runtimeData.getWorkflowId());

                        operateAgent.setUserId(operatorInfo.getUserId());
                        operateAgent.setAgentUserId(agentUser.getUserId());
                        operateAgent.setBeAgentCid(operateId);
                        operateAgent.setAgentCid(operateAgentId);
                        operateAgent.setNodeId(nextNode.getId());
                        operateAgent.setCreateTime(DateTimeUtil.getCurrentDate());
                        operateAgent.setCreator(user.getUserId());
                        operateAgent.setTenantKey(user.getTenantKey());
                        operateAgent.setAssistantType(agentAssistantType == null ? 0 : agentAssistantType.getType());
                        // No main operate row exists for an in-turn assistant principal, so the
                        // link points at the shared constant instead of operateId.
                        if (agentInTurn) {
                            operateAgent.setBeAgentCid(RequestAgentUtil.assistantBeAgentCid);
                        }
                        operateAgentLogList.add(operateAgent);

                        // 代理日志
                        userAgentList.add(userAgentEntity);
                        // Normal agents get an operate-agent row now. In-turn assistants instead
                        // get an extend row naming the principal as leader, which
                        // handleAssistantAgent reads back through selectDataByLeader in a later
                        // run.
                        if (!agentInTurn) {
                            operateAgentList.add(operateAgent);
                        } else {
                            OperateExtendEntity operateExtendEntity = new OperateExtendEntity();
                            operateExtendEntity.setId(IdGenerator.generate());
                            operateExtendEntity.setRequestId(runtimeData.getRequestId());
                            operateExtendEntity.setOperateId(operateEntity.getId());
                            operateExtendEntity.setOperateUserId(operateEntity.getUserId());
                            operateExtendEntity.setLeaderId(operatorInfo.getUserId());
                            operateExtendEntity.setFromOperateLogId(runtimeData.getOperateLogId());
                            operateExtendEntity.setOptGroupDetailId(operatorInfo.getGroupDetailId());
                            operateExtendEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                            operateExtendEntity.setCreator(user.getUserId());
                            operateExtendEntity.setTenantKey(user.getTenantKey());
                            operateExtendEntities.add(operateExtendEntity);
                        }
                    }
                }

                // Email settings attach to the main operate id, not to an agent operate, and are
                // stamped with this operation's log id.
                List<OperateEmailEntity> operateEmailEntities = operatorInfo.getOperateEmailEntities();
                if (!CollectionUtils.isEmpty(operateEmailEntities)) {
                    for (OperateEmailEntity operateEmailEntity : operateEmailEntities) {
                        operateEmailEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                        operateEmailEntity.setOperateId(operateId);
                        operateEmailEntity.setOperateLogId(runtimeData.getOperateLogId());
                        insertOperateEmailEntities.add(operateEmailEntity);
                    }
                }
            }

        }

        stopWatch.startWatch("insertOtherInfo");
        // Pending-operator inserts and updates run before the operate batch, so the operate ids
        // already set on those records are written first.
        addPendingOperatorInfo(inTurnOperateData);
        updatePendingOperatorInfo(updateInTurnOperateData);
        if (oneByOneCoHrmData.size() > 0) {
            oneByOneCoHrmDao.batchInsert(oneByOneCoHrmData);
        }
        // The assigned log is written only when at least one existing in-turn record was updated
        // in this run.
        insertAssignedLogByOldBatchNumber(!CollectionUtils.isEmpty(updateInTurnOperateData));

        // Show order is finalised across the whole operate list just before the insert; operators
        // within a node were numbered from 1 above.
        requestCommonUtil.setShowOrder(operateList, runtimeData.getRequestId(), user.getTenantKey(), isCreate);
        stopWatch.startWatch("insertOperate");
        // A false result aborts the command with an exception after logging the full operate list,
        // so nothing after this line runs.
        boolean flag = BatchExecuteSqlUtil.batchAsyncInsertOperate(operateDao, operateList);
        if (!flag) {
            logger.error("~~flow~~insertoperator~~error~~requestid:{},tenantKey:{},operateList:{}",
                    runtimeData.getRequestId(), user.getTenantKey(), JSON.toJSONString(operateList));
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.INSERT_REQUEST_OPERATE_ERROR);
        }
        stopWatch.startWatch("insertCompeteSign");
        // Compete-sign records are saved only after the operates they describe have been written.
        insertCompeteSign(competeSignMap);


        stopWatch.startWatch("insertAgent");
        if (operateAgentList.size() > 0) {
            operateAgentDao.batchInsert(operateAgentList);
        }
        stopWatch.startWatch("insertAgentLog");
        if (operateAgentLogList.size() > 0) {
            // Every agent pair is logged, including in-turn assistant pairs that got no
            // operate-agent row.
            AgentUtil.createAgentLog(operateAgentLogList, userAgentList, AgentLogTypeEnum.AGENT_LOG);
        }

        //保存操作人扩展信息（与代理相关）
        stopWatch.startWatch("insertOperateExt");
        if (operateExtendEntities.size() > 0) {
            operateExtendDao.batchInsert(operateExtendEntities);
        }

        //保存操作人配置信息（与邮件相关）
        stopWatch.startWatch("insertOperateEmail");
        if (!CollectionUtils.isEmpty(insertOperateEmailEntities)) {
            operateEmailDao.batchInsert(insertOperateEmailEntities);
        }


        // 创建流程时记录新增操作的变更数据
        if (runtimeData.getRequestParamData().isCreate()) {
            for (OperateEntity operateEntity : operateList) {
                RequestOperateModifyDataEntity requestOperationLogEntity = new RequestOperateModifyDataEntity();
                requestOperationLogEntity.setModifyType(DataModifyTypeEnum.ADD);
                requestOperationLogEntity.setOperateId(operateEntity.getId());
                requestOperationLogEntity.setUserId(operateEntity.getUserId());
                requestOperationLogEntity.setNodeId(operateEntity.getNodeId());
                requestOperationLogEntity.setModifyAfter(operateEntity.getIsRemark());
                runtimeData.getOperateModifyData().add(requestOperationLogEntity);
            }
        }

        // Closes the timing started at the top and stores the per-step times in the flow log.
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        stopWatch.stopWatch();
        flowLog.setOperateData(stopWatch.getTaskDetailInfo());

        return true;
    }

    /**
     * The map was already deduplicated by key, so each group produces a single row.
     */
    private void insertCompeteSign(Map<String, RequestCompeteSignEntity> competeSignMap) {
        if (competeSignMap.size() == 0) {
            return;
        }

        List<RequestCompeteSignEntity> competeSignList = competeSignMap.values().stream().collect(Collectors.toList());
        if (competeSignList.size() > 0) {
            operateCompeteSignDao.batchInsert(competeSignList);
        }
    }

    /**
     * Reads the compete-sign setting of the operate's group detail; a missing entry or a missing
     * competeSignOrder value parses to 0, which leaves compete sign off.
     */
    private void convertCompeteSign(OperateEntity entity, Map<String, RequestCompeteSignEntity> competeSignMap) {
        Map<String, Integer> stringIntegerMap = Optional.ofNullable(runtimeData.getCompeteSignOrderSetMap().get(entity.getOptGroupDetailId())).orElse(new HashMap<>(1));
        int csSign = DataTransUtil.getIntValue(DataTransUtil.null2String(stringIntegerMap.get("competeSignOrder")), 0);
        // Only no-sign operates with compete sign switched on get a record. Example: node 1001,
        // round 3, group detail 55, sign group 77 give the key 1001-3-55-77, and every later
        // operate with that key returns early.
        if (entity.getSignOrder() == SignOrder.NO_SIGN && csSign != 0) {
            String key = entity.getNodeId() + "-" + entity.getOperateRound() + "-" + entity.getOptGroupDetailId() + "-" + entity.getSignGroup();
            RequestCompeteSignEntity competeSign = competeSignMap.get(key);
            if (competeSign != null) {
                return;
            }


            // The first operate seen for the key supplies the arrival round and create time;
            // status starts at 0 and competeOtherView defaults to 0.
            competeSign = new RequestCompeteSignEntity();
            competeSign.setId(IdGenerator.generate());
            competeSign.setRequestId(runtimeData.getRequestId());
            competeSign.setNodeId(entity.getNodeId());
            competeSign.setArrivalRoundId(entity.getArrivalRoundId());
            competeSign.setOperateRound(entity.getOperateRound());
            competeSign.setSignGroup(entity.getSignGroup());
            competeSign.setOptGroupId(entity.getOptGroupId());
            competeSign.setOptGroupDetailId(entity.getOptGroupDetailId());
            competeSign.setOtherCanView(DataTransUtil.getIntValue(DataTransUtil.null2String(stringIntegerMap.get("competeOtherView")), 0));
            competeSign.setCsStatus(0);
            competeSign.setCreator(Optional.ofNullable(user.getUserId()).orElse(0L));
            competeSign.setTenantKey(user.getTenantKey());
            competeSign.setCreateTime(entity.getCreateTime());
            competeSign.setOperateLogId(runtimeData.getOperateLogId());
            competeSignMap.put(key, competeSign);
        }
    }

    /**
     * flag is true only when in-turn records were updated in this run; otherwise no assigned log
     * is written.
     */
    private void insertAssignedLogByOldBatchNumber(boolean flag) {
        if (!flag) {
            return;
        }
        Long oldBatchNumber = null;
        if (!CollectionUtils.isEmpty(runtimeData.getUserUnOperatedList())) {
            // The previous batch is the form log id of the most recently received operate among
            // the user's unoperated ones; it stays null when that list is empty.
            oldBatchNumber = runtimeData.getUserUnOperatedList().stream().max((o1, o2) -> o1.getReceiveDatetime().isAfter(o2.getReceiveDatetime()) ? 1 : -1).get().getFormOperateLogId();
        }

        requestAssignedLogUtil.insertAssignedLogByOldBatchNumber(oldBatchNumber,
                runtimeData.getOperateLogId(),
                runtimeData.getRequestId(),
                runtimeData.getUserCurrentNode().getId(),
                user);
    }


    /**
     * 逐人审批同意时协审处理
     *
     * @param operatorInfo
     */
    public void parseOneByOneCoHrm(List<OneByOneCoHrmEntity> coHrmEntityList, OperatorInfoEntity operatorInfo, OneByOneHrmEntity oneByOneHrmEntity) {
        // Only called from execute when the manager-cycle list is non-empty, and the copy is taken
        // before that list is checked.
        List<WeaUser> managerCycleOperators = new ArrayList<>(operatorInfo.getManagerCycleOperators());
        if(operatorInfo.getManagerCycleOperators() == null || operatorInfo.getManagerCycleOperators().size() <= 0) {
            return;
        }

        // Without a per-user map, a single positive co-operator is assigned to the operator and to
        // every manager; with neither, no co-reviewer rows are made.
        Map<Long, Long> coOperatorMap = operatorInfo.getCoOperatorMap();
        if (coOperatorMap == null || coOperatorMap.size() <= 0){
            Long coOperator = operatorInfo.getCoOperator();
            if(coOperator == null || coOperator <= 0) {
                return;
            }
            coOperatorMap = new HashMap<>();
            coOperatorMap.put(operatorInfo.getUserId(), coOperator);
            for (WeaUser managerCycleOperator : managerCycleOperators) {
                coOperatorMap.put(managerCycleOperator.getUserId(), coOperator);
            }
        }

        //最终的上级存存在的协审
        Map<Long, Long> coUserMap = new HashMap<>();

        //协审操作人的部门集合
        WeaUser user = OrgUtil.getUser(operatorInfo.getUserId());
        // At most one manager per department is considered, and the operator's own department is
        // excluded. Example: operator in dept 10, managers A (10), B (20), C (20) leave only B,
        // and B is kept if it has a positive co-operator.
        Set<Long>  hadCalculateDept = new HashSet<>();
        hadCalculateDept.add(user.getDepartMentId());
        for (WeaUser managerCycleOperator : managerCycleOperators) {
            Long departMentId = managerCycleOperator.getDepartMentId();
            if (hadCalculateDept.contains(departMentId)) {
                continue;
            }
            hadCalculateDept.add(departMentId);
            Long coUserId = coOperatorMap.get(managerCycleOperator.getUserId());
            if (coUserId != null && coUserId > 0) {
                coUserMap.put(managerCycleOperator.getUserId(), coUserId);
            }
        }

        // One co-reviewer row is created per kept manager. The local user above shadows the field,
        // which is why creator and tenant come from this.user.
        for (Long triggerId : coUserMap.keySet()) {
            Long coOperatorId = coOperatorMap.get(triggerId);
            OneByOneCoHrmEntity oneByOneCoHrmEntity = new OneByOneCoHrmEntity();
            oneByOneCoHrmEntity.setId(IdGenerator.generate());
            oneByOneCoHrmEntity.setRequestId(runtimeData.getRequestId());
            oneByOneCoHrmEntity.setOnebyoneId(oneByOneHrmEntity.getId());
            oneByOneCoHrmEntity.setTriggerId(triggerId);
            oneByOneCoHrmEntity.setCoOperatorId(coOperatorId);
            oneByOneCoHrmEntity.setCoPermissions(StringUtils.join(operatorInfo.getCoPermissions(),","));
            oneByOneCoHrmEntity.setCoSignOrder(operatorInfo.getCoSignOrder());
            oneByOneCoHrmEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            oneByOneCoHrmEntity.setCreator(this.user.getUserId());
            oneByOneCoHrmEntity.setTenantKey(this.user.getTenantKey());
            coHrmEntityList.add(oneByOneCoHrmEntity);
        }
    }

    /**
     * 流程分叉标识
     *
     * @return
     */
    private long getForkMark() {
        // Resolves the base fork mark by priority: pending fork info, 0 for a common non-free-path
        // target, the fork-middle marks, the user's unoperated operates, then all unoperated
        // operates when moving from one fork-middle node to another.
        List<ForkInfoEntity> forkInfoDataToInsert = runtimeData.getForkInfoDataToInsert();
        // 分叉节点计算
        if (forkInfoDataToInsert != null && forkInfoDataToInsert.size() > 0) {
            // The first pending fork-info entry decides the mark for the whole call.
            return forkInfoDataToInsert.get(0).getForkMark();
        }

        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        RequestNextNodeInfoEntity nextNodeInfo = nextNodeInfos.get(0);
        boolean isFlowToFreePath = FreePathUtil.isMiddleNodeFlowToFreePath(runtimeData.getUserCurrentNode(), nextNodeInfo.getNextNode());
        // A plain common node that is not a move from a middle node into a free path carries no
        // fork mark.
        if (nextNodeInfo.getNextNode() != null
                && nextNodeInfo.getNextNode().getNodeAttr() == WfpNodeAttr.COMMON
                && !isFlowToFreePath) {
            return 0L;
        }

        //如果流程是流程到分叉中间节点
        if (nextNodeInfo.getNextNode() != null
                && nextNodeInfo.getNextNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
            //先同步正在计算过程中，提前预存的分叉ID和分支
            if (nextNodeInfo.getForkMark() > 0) {
                return nextNodeInfo.getForkMark();
            } else if (runtimeData.getCalFlowInfoGlobalEntity().getParentForkMark() > 0) {
                //再同步请求完整参数里传进来的分叉信息
                return runtimeData.getCalFlowInfoGlobalEntity().getParentForkMark();
            }
        }
        // 先获取同分支的操作
        List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
        // Continues the fork of the user's own pending operate; only the first entry is read.
        if (userUnOperatedList != null && userUnOperatedList.size() > 0) {
            return userUnOperatedList.get(0).getForkMark();
        }

        // 计算加签到下个分叉节点的情况，需要把原来分叉的分叉信息传递到下个分叉节点
        WfpNodeEntity nextNode = nextNodeInfos.get(0).getNextNode();
        // Adding a sign from one fork-middle node to another passes on the fork of any pending
        // operate of the request.
        if (nextNode != null && nextNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && runtimeData.getUserCurrentNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
            List<OperateEntity> allUnOperatedList = runtimeData.getAllUnOperatedList();
            if (allUnOperatedList != null && allUnOperatedList.size() > 0) {
                return allUnOperatedList.get(0).getForkMark();
            }
        }

        return 0L;
    }


    /**
     * 保存节点逐人审批的标识
     *
     * @param inTurnOperateData
     */
    private void addPendingOperatorInfo(List<OneByOneHrmEntity> inTurnOperateData) {
        // 需要进行逐人审批时，插入逐人审批待处理人信息
        if (inTurnOperateData.size() == 0) {
            return;
        }
        // Records with no pending operators are skipped; those that remain get the request,
        // creator, tenant and log id, plus a comma-joined copy of the pending ids.
        List<OneByOneHrmEntity> insertParams = new ArrayList<>();
        Iterator<OneByOneHrmEntity> it = inTurnOperateData.iterator();
        while (it.hasNext()) {
            OneByOneHrmEntity oneByOneHrmEntity = it.next();
            if(oneByOneHrmEntity.getPendingOperatorIds().size() == 0) {
                continue;
            }
            oneByOneHrmEntity.setRequestId(runtimeData.getRequestId());
            oneByOneHrmEntity.setReceiveOperatorIds(StringUtils.join(oneByOneHrmEntity.getPendingOperatorIds(),","));
            oneByOneHrmEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            oneByOneHrmEntity.setCreator(user.getUserId());
            oneByOneHrmEntity.setTenantKey(user.getTenantKey());
            oneByOneHrmEntity.setOperateLogId(runtimeData.getOperateLogId());
            insertParams.add(oneByOneHrmEntity);
        }

        if (insertParams.size() > 0) {
            // The insert parameters are kept in the flow log data as JSON before the batch insert.
            flowLog.getOperateData().put("insertParams", JSON.toJSONString(insertParams));
            pendingOperatorDao.batchInsert(insertParams);
        }
    }

    private void updatePendingOperatorInfo(List<OneByOneHrmEntity> updateInTurnOperateData) {
        if(updateInTurnOperateData.size() == 0) {
            return;
        }
        // A reused record whose pending list is null or empty gets deleteType 1; otherwise its
        // receive ids are refreshed from the pending list.
        List<OneByOneHrmEntity> updateParams = new ArrayList<>();
        Iterator<OneByOneHrmEntity> it = updateInTurnOperateData.iterator();
        while (it.hasNext()) {
            OneByOneHrmEntity oneByOneHrmEntity = it.next();
            List<Long> pendingOperatorIds = oneByOneHrmEntity.getPendingOperatorIds();
            if (pendingOperatorIds == null || pendingOperatorIds.size() == 0) {
                oneByOneHrmEntity.setDeleteType(1);
            } else {
                oneByOneHrmEntity.setReceiveOperatorIds(StringUtils.join(oneByOneHrmEntity.getPendingOperatorIds(), ","));
            }
            oneByOneHrmEntity.setTenantKey(user.getTenantKey());
            oneByOneHrmEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            updateParams.add(oneByOneHrmEntity);
        }
        if (updateParams.size() > 0) {
            flowLog.getOperateData().put("updateParams", JSON.toJSONString(updateParams));
            pendingOperatorDao.batchUpdate(updateParams);
        }
    }


    /**
     * 获取分支标识
     *
     * @param nextNodeInfo
     * @return
     */
    private long getBranchMark(RequestNextNodeInfoEntity nextNodeInfo) {
        // Any exception inside is logged and swallowed, and the value reached so far, usually 0,
        // is returned. With a null next node and no unoperated operates the result is 0.
        long branchMark = 0L;
        try {
            WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
            // 如果流程到归档，则沿用当前未操作数据的分支
            if (nextNode == null) {
                // Moving toward archive keeps the branch of the user's first unoperated operate,
                // and the free-path check below is never reached.
                return runtimeData.getUserUnOperatedList().get(0).getBranchMark();
            }
            // For a fork-middle target: the mark on the next-node info first, then the parent
            // branch mark, then, when the current node is also fork-middle, the user's or any
            // pending operate's branch.
            if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                // 先获取主流程信息
                if (nextNodeInfo.getBranchMark() > 0) {
                    branchMark = nextNodeInfo.getBranchMark();
                } else if (runtimeData.getCalFlowInfoGlobalEntity().getParentBranchMark() > 0) {
                    branchMark = runtimeData.getCalFlowInfoGlobalEntity().getParentBranchMark();
                } else if (runtimeData.getUserCurrentNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                    // 先获取同分支的操作
                    List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
                    if (userUnOperatedList != null && userUnOperatedList.size() > 0) {
                        branchMark = userUnOperatedList.get(0).getBranchMark();
                    } else {
                        List<OperateEntity> allUnOperatedList = runtimeData.getAllUnOperatedList();
                        if (allUnOperatedList != null && allUnOperatedList.size() > 0) {
                            branchMark = allUnOperatedList.get(0).getBranchMark();
                        }
                    }
                }
            }
            // 从自由节点流转回分叉中间节点时，取自由流程起始节点的分叉分支信息
            if (branchMark == 0L) {
                // When a free node returns to a fixed fork-middle node, the branch and the
                // forkMark field are both taken from the last operate at the free path's start
                // node; this is the override execute relies on.
                if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && !FreePathUtil.isNewFreeNode(nextNode.getBaseInfo()) && FreePathUtil.isNewFreeNode(runtimeData.getUserCurrentNode().getBaseInfo())) {
                    WfcFreeNodePropEntity freeNodeProp = runtimeData.getFreeNodeProp();
                    if (freeNodeProp != null) {
                        WfcFreePathEntity freePath = freePathDao.findByFreePathId(freeNodeProp.getFreePathId(), user.getTenantKey());
                        if (freePath != null) {
                            long startNodeId = freePath.getStartNodeId();
                            OperateEntity branchLastOperate = forkInfoDao.findLastOperateForkInfo(runtimeData.getRequestId(), user.getTenantKey(), Collections.singletonList(startNodeId));
                            if (branchLastOperate != null) {
                                branchMark = branchLastOperate.getBranchMark();
                                forkMark = branchLastOperate.getForkMark();
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            logger.error("error", e);
        }

        return branchMark;

    }

    /**
     * 处理协助代理
     */
    private void handleAssistantAgent(List<OperateAgentEntity> operateAgentEntities, OperatorInfoEntity operatorInfo, OperateEntity leaderOperate) {
        // The leader, source log and group detail on the extend entity select the stored agent
        // rows. Each row is re-linked to the new leader operate as an in-turn assistant pair, and
        // the results go into the operate-agent batch.
        OperateExtendEntity operateExtendEntity = operatorInfo.getOperateExtendEntity();
        // 获取协助代理信息
        long fromOperateLogId = operateExtendEntity.getFromOperateLogId();
        long leaderId = operateExtendEntity.getLeaderId();
        long optGroupDetailId = operateExtendEntity.getOptGroupDetailId();
        List<OperateExtendEntity> operateExtendEntities = operateExtendDao.selectDataByLeader(runtimeData.getRequestId(), leaderId, fromOperateLogId, optGroupDetailId, user.getTenantKey());
        for (OperateExtendEntity extendEntity : operateExtendEntities) {
            OperateAgentEntity operateAgent = new OperateAgentEntity();
            operateAgent.setId(IdGenerator.generate());
            operateAgent.setRequestId(runtimeData.getRequestId());
            operateAgent.setWorkflowId(runtimeData.getWorkflowId());
            operateAgent.setBeAgentCid(leaderOperate.getId());
            // 操作人信息
            operateAgent.setUserId(extendEntity.getLeaderId());
            // 代理操作信息
            operateAgent.setAgentCid(extendEntity.getOperateId());
            // 代理人信息
            operateAgent.setAgentUserId(extendEntity.getOperateUserId());
            operateAgent.setNodeId(leaderOperate.getNodeId());
            operateAgent.setCreateTime(DateTimeUtil.getCurrentDate());
            operateAgent.setCreator(user.getUserId());
            operateAgent.setTenantKey(user.getTenantKey());
            operateAgent.setAssistantType(AgentAssistantType.ASSISTANT_IN_TURN.getType());
            operateAgentEntities.add(operateAgent);
        }
    }
}
