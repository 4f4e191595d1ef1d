/*
 * Decides whether a vote node has gathered enough votes to move the request on to its next node,
 * and stores the tally on the runtime data. calVoteNodeCanFlow first groups operate records so
 * that an agent and the person they stand for, or records sharing a leader, count as one voter. It
 * then tallies earlier reject and exclude rounds and the current round into voter, completed,
 * agree, reject and reserved lists held in instance fields. Next-node receivers are added as
 * voters, RequestVoteUtil turns the lists and vote config into a VoteInfoEntity, and a registered
 * hook runs before the result is read. The lists only ever grow, so each instance serves a single
 * calculation.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.google.common.collect.Lists;
import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.vote.VoteResultEnum;
import com.zalmevel.workflow.common.constant.ecode.WfRegHookEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateExtendEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.vote.VoteInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateExtendDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.flow.vote.RequestVoteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 校验投票节点是否能直接处理流转
 *
 */
public class VerifyRequestVoteNodeCanFlowCmd extends RequestFlowCommonCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private OperateDao operateDao;
    @Autowired
    private OperateAgentDao operateAgentDao;
    @Autowired
    private OperateExtendDao operateExtendDao;
    @Autowired
    private RequestAgentUtil requestAgentUtil;

    //所有参与投票的操作人
    private List<Long> allOperate = new ArrayList<>();
    //除代理流程之外，所有完成操作人
    private List<Long> completedOperate = new ArrayList<>();
    //同意人
    private List<Long> agreeOperate = new ArrayList<>();
    //拒绝人
    private List<Long> rejectOperate = new ArrayList<>();
    //意见保留人
    private List<Long> reservedOpinionsOperate = new ArrayList<>();

    /**
     * Pending records of the vote node: the first record's round is taken as the current round,
     * and the outcome is written back as canUpdate flags on these same objects.
     */
    List<OperateEntity> allUnOperatedList;
    WfpNodeVoteConfigEntity nodeVoteConfig;
    //代理有效的 轮次
    List<Integer> operateRoundList;
    /** 代理和被代理视为一人，生成投票操作人 操作组，操作组的俩个人只算一票*/
    private Map<Long,Long> voteUserGroup = new HashMap<>();

    // 失效的OperateId(需排除的操作人)
    private Set<Long> unValidIds = new HashSet<>();

    private boolean canFlowToNextNode = false;

    /**
     * The arguments are stored as given; allUnOperatedList must hold at least one record, because
     * calVoteNodeCanFlow reads its first entry.
     */
    public VerifyRequestVoteNodeCanFlowCmd(RequestRuntimeDataEntity runtimeData, List<OperateEntity> allUnOperatedList, WfpNodeVoteConfigEntity nodeVoteConfig,List<Integer> operateRoundList) {
        super(runtimeData);
        this.allUnOperatedList=allUnOperatedList;
        this.nodeVoteConfig=nodeVoteConfig;
        this.operateRoundList=operateRoundList;
    }


    /**
     * Returns true only when the computed vote result allows leaving the node; all the work
     * happens in calVoteNodeCanFlow.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // 投票校验权限的时候，理论上只可能会有一个节点，所以此处也按照一个节点处理
        boolean calVoteNodeCanFlow = calVoteNodeCanFlow();
        return calVoteNodeCanFlow;
    }

    /**
     * Order matters: initVoteGroup fills voteUserGroup and unValidIds, which both tally methods
     * read, and the tallies must be finished before next-node receivers are merged and the lists
     * are handed to RequestVoteUtil.
     */
    public boolean calVoteNodeCanFlow(){
        //投票节点可以直接流转否 true是 false否
        // 投票逻辑
        OperateEntity operate = allUnOperatedList.get(0);
        // Throws if allUnOperatedList is empty; every record is assumed to share this round.
        int operateRound = operate.getOperateRound();
        // 初始化操作人分组
        initVoteGroup(allUnOperatedList);
//计算退回和排除轮次中已处理的人
        calculateRejectAndExcludePerson(operateRound);
        // Runs after the earlier rounds, so current-round voters are appended behind those already
        // counted from reject or exclude rounds.
        calculateCurrentOperateRound(operateRound);
        //下一节点的所有接收人
        List<Long> nextOperators = getNodeNextOperatorCount();
        for (Long nextOperatorId : nextOperators) {
            // A receiver already listed as a voter who has not completed is skipped; any other
            // receiver is appended, including one already counted as completed, so that id then
            // appears twice in allOperate.
            if (!completedOperate.contains(nextOperatorId) && allOperate.contains(nextOperatorId)) {
                continue;
            }
            allOperate.add(nextOperatorId);
        }

        StringBuilder cmdLod = new StringBuilder("calVoteNodeCanFlow~~");
        cmdLod.append("countNodeAllOperate:").append(allOperate.size());
        cmdLod.append(",countNodeCompletedOperate:").append(completedOperate.size());
        cmdLod.append(",agreeCount:").append(agreeOperate.size());
        cmdLod.append(",rejectCount:").append(rejectOperate.size());
        cmdLod.append(",reservedOpinionsCount:").append(reservedOpinionsOperate.size());
        cmdLod.append(",passNum:").append(nodeVoteConfig.getPassNum());
        cmdLod.append(",passType:").append(nodeVoteConfig.getPassType().getCode());
        flowLog.addExeCmdLog(cmdLod.toString());
        // Only the list sizes and the node's pass settings are logged above; the actual pass or
        // fail decision is made inside RequestVoteUtil from these same lists.
        VoteInfoEntity voteInfo = RequestVoteUtil.calcuteRequestVoteInfo(agreeOperate, rejectOperate, reservedOpinionsOperate, allOperate, nodeVoteConfig, user);
        // 开始执行自定义钩子
        RegHookEventActuator regHookEventActuator = new RegHookEventActuator(ModuleUtil.getModuleName(), WfRegHookEventType.CALCULATE_VOTE_RESULT.getEventType());
        try {
            // The hook receives the runtime data and the vote info together; any exception is
            // logged and rethrown unchecked, which aborts the whole calculation.
            regHookEventActuator.execute(Lists.newArrayList(new Object[]{runtimeData, voteInfo}));
        } catch (Exception e) {
            logger.info("{}custom-calculateVoteResult-err", runtimeData.getRequestId(), e);
            flowLog.addExeCmdLog("custom-calculateVoteResult-err");
            throw new RuntimeException(e);
        }
        // The result is read only after the hook has run, so the voteInfo object as it stands at
        // that point decides the flow.
        VoteResultEnum voteResult = voteInfo.getVoteResult();
        boolean canFlowToNextNode =  VoteResultEnum.isCanFlowNextNode(voteResult);
        // When the node can flow, every pending record of the node is marked updatable, not just
        // the current user's.
        if(canFlowToNextNode) {
            Iterator<OperateEntity> iterator = allUnOperatedList.iterator();
            while (iterator.hasNext()){
                OperateEntity operateEntity = iterator.next();
                operateEntity.setCanUpdate(true);
            }
        }
        else{
            // 当前操作人 流程还没有到下一个节点，需要更新当前操作人的一条operate数据 （状态：已处理）
            List<OperateEntity> userOperateEntitys = allUnOperatedList.stream().filter(e -> e.getUserId() == user.getUserId()).collect(Collectors.toList());

            // Collects the vote groups of the current user's records; a record with no group
            // yields a null entry, which matches no other record's group below.
            List<Long> needHandleGroups = userOperateEntitys.stream().map(e -> voteUserGroup.get(e.getId())).collect(Collectors.toList());
            // 查询代办人数据
            requestAgentUtil.getAllAgentUnOperateIds(userOperateEntitys, runtimeData.getRequestId(), user);
            // 投票竞争人也需要处理
            Iterator<OperateEntity> iterator = allUnOperatedList.iterator();
            while (iterator.hasNext()){
                OperateEntity operateEntity = iterator.next();
                Long group = voteUserGroup.get(operateEntity.getId());
                // Besides the user's own records, any record in one of the user's groups (for
                // example the principal of an agent, or a record under the same leader) is marked
                // updatable too, because the group casts a single vote.
                if(operateEntity.getUserId() == user.getUserId() || (group != null && needHandleGroups.contains(group))){
                    operateEntity.setCanUpdate(true);
                    userOperateEntitys.add(operateEntity);
                }
            }
        }
        // 缓存投票信息
        voteInfo.setVoteSrc(StringUtils.isEmpty(runtimeData.getRequestParamData().getVoteSrc()) ? runtimeData.getRequestParamData().getSrc():runtimeData.getRequestParamData().getVoteSrc());
        runtimeData.setVoteInfo(voteInfo);
        return canFlowToNextNode;
    }



    /**
     * 计算当前轮次的操作人及其投票结果(同意，拒绝，意见保留)
     * @param operateRound
     */
    private void calculateCurrentOperateRound(int operateRound) {
        // 防止操作人 代理出现误差，统计时 判断是否存在操作组
        Map<Long,Long> calculateGroupUsers = new HashMap<>();
        // Loads the node's records for the current round from the DAO; the grouping below relies
        // on the order in which they come back.
        List<OperateEntity> operateList = operateDao.selectNoRepeatOperate(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), operateRound, user.getTenantKey());

        for (Iterator<OperateEntity> it = operateList.iterator(); it.hasNext(); ) {
            OperateEntity item = it.next();
            OperateRemarkEnum isRemark = item.getIsRemark();
            Long group = voteUserGroup.get(item.getId());

            // Excluded records, and records that are done but were not handled by their own
            // holder, are dropped before counting, so they count neither as completed nor as
            // voters.
            if(unValidIds.contains(item.getId()) || (OperateRemarkEnum.isDoneRight(isRemark) && !OperateStatusEnum.isOperateBySelf(item))){continue;}

            // A record counts as done when finished by a path other than after-consult handling,
            // or when it belongs to the current user, whose vote is being cast by this very
            // request.
            boolean isDone = (OperateRemarkEnum.isDoneRight(isRemark) &&
                    OperateRemarkEnum.AFTER_CONSULT_OPERATOR != isRemark && OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT != isRemark) ||
                    item.getUserId() == user.getUserId();
            // 统计已完成人
            if (isDone) {
                completedOperate.add(item.getUserId());
                if (OperateRemarkEnum.isDoneRight(isRemark)){
                    int isProcessed = item.getIsProcessed();
                    OperateSmallTypeEnum operateType = item.getOperateType();
                    // An overtime auto-flow record is always counted as reserved, whatever its
                    // operate type.
                    if (isProcessed == OvertimeIsprocessedEnum.AUTO_FLOW.getType()){
                        reservedOpinionsOperate.add(item.getUserId());
                    }else if(operateType == OperateSmallTypeEnum.REJECT_FLOW){
                        rejectOperate.add(item.getUserId());
                    }else if(operateType == OperateSmallTypeEnum.RESERVED_OPINIONS) {
                        reservedOpinionsOperate.add(item.getUserId());
                    }else{
                        agreeOperate.add(item.getUserId());
                    }
                }else{// 此处是未处理 当前操作人
                    // The current user's vote comes from the request's voteSrc; when that maps to
                    // no type, the runtime operate type is used instead.
                    RequestOperateTypeEnum operateType = RequestOperateTypeEnum.getOperateType(runtimeData.getRequestParamData().getVoteSrc());
                    operateType = operateType == null ? runtimeData.getOperateType():operateType;
                    WfpOvertimeHandleType overtimeHandleType = runtimeData.getRequestParamData().getOvertimeHandleType();
                    // As with stored records, an overtime auto-flow submission counts as reserved
                    // before the reject test is applied.
                    if (overtimeHandleType == WfpOvertimeHandleType.AUTO_FLOW){
                        reservedOpinionsOperate.add(item.getUserId());
                    }else if(RequestVoteUtil.isReject(operateType)){
                        rejectOperate.add(item.getUserId());
                    }else if(operateType == RequestOperateTypeEnum.RESERVED_OPINIONS) {
                        reservedOpinionsOperate.add(item.getUserId());
                    }else{
                        agreeOperate.add(item.getUserId());
                    }
                }


            }
            // 处理操作人竞争组数
            if(group != null && calculateGroupUsers.keySet().contains(group)){
                if(isDone){
                    Long preUser = calculateGroupUsers.get(group);
                    // preUser was appended at the line below when the group was first seen, so
                    // this finds that slot.
                    int i = allOperate.indexOf(preUser);
                    allOperate.set(i,item.getUserId());
                }
                continue;
            }

            // The first member seen for a group is remembered, and it takes the group's single
            // slot.
            if(group != null){
                calculateGroupUsers.put(group,item.getUserId());
            }
            allOperate.add(item.getUserId());
        }
    }

    private void calculateRejectAndExcludePerson(int operateRound) {
        // RequestRejectUtil works out, from the valid rounds and the current one, which earlier
        // rounds still count; an empty result skips all earlier-round counting.
        List<Integer> rejectAndExcludepersonround = RequestRejectUtil.findExcludePsersonOperateRound(operateRoundList, operateRound);

        if (rejectAndExcludepersonround.size() > 0){
            List<OperateEntity> result = Optional.ofNullable(operateDao.findNoRepeatNodeOperatedData(runtimeData.getRequestId(),user.getTenantKey(),runtimeData.getUserCurrentNode().getId(),rejectAndExcludepersonround)).orElse(new ArrayList<>());
            // Records from those rounds are grouped as well, which also adds their own excluded
            // ids to unValidIds before the loop below checks it.
            initVoteGroup(result);
            for (OperateEntity operateEntity : result) {
                long userId = operateEntity.getUserId();
                // Each remaining record counts as both completed and a voter; unlike the current
                // round, no group check merges members here.
                if (unValidIds.contains(operateEntity.getId())){continue;}
                completedOperate.add(userId);
                allOperate.add(userId);
                int isProcessed = operateEntity.getIsProcessed();
                // An overtime auto-flow record counts as reserved; otherwise the stored operate
                // type decides: REJECT_FLOW is reject, RESERVED_OPINIONS is reserved, and anything
                // else is agree.
                if (isProcessed == OvertimeIsprocessedEnum.AUTO_FLOW.getType()){
                    reservedOpinionsOperate.add(userId);
                }else{
                    OperateSmallTypeEnum operateType = operateEntity.getOperateType();
                    if(operateType == OperateSmallTypeEnum.REJECT_FLOW){
                        rejectOperate.add(operateEntity.getUserId());
                    }else if(operateType == OperateSmallTypeEnum.RESERVED_OPINIONS) {
                        reservedOpinionsOperate.add(operateEntity.getUserId());
                    }else{
                        agreeOperate.add(operateEntity.getUserId());
                    }
                }

            }
        }
    }


    /**
     * Returns the distinct user ids of all receivers of the next nodes, in first-seen order, or an
     * empty list when none are set.
     */
    private List<Long> getNodeNextOperatorCount(){
        List<Long> nextOperators = new ArrayList<>();//用于存放下一个节点的接收人
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        // Only for a reject, entries that are null, that have no operators, or whose first
        // operator carries extend data are removed; the removal edits the list held by runtimeData
        // itself.
        if(operateType == RequestOperateTypeEnum.REJECT && nextNodeInfos != null){
            for (Iterator<RequestNextNodeInfoEntity> iterator = nextNodeInfos.iterator(); iterator.hasNext(); ) {
                RequestNextNodeInfoEntity next = iterator.next();
                if (next == null || CollectionUtils.isEmpty(next.getNodeOperators())){
                    iterator.remove();
                    continue;
                }
                // 接收人带有扩展信息时排除该节点
                boolean isAssistantInturn = !CollectionUtils.isEmpty(next.getNodeOperators()) && next.getNodeOperators().get(0).getOperateExtendEntity() != null;
                if(isAssistantInturn){
                    iterator.remove();
                }
            }
        }


        // The null check stays here because the reject filtering above only runs when the list is
        // present.
        if(nextNodeInfos == null || nextNodeInfos.size() == 0){
            return nextOperators;
        }
        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
            List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators();
            if(nodeOperators.size() == 0){
                continue;
            }
            for (OperatorInfoEntity operatorInfo : nodeOperators) {
                // A user who appears in several next nodes is counted once.
                if (!nextOperators.contains(operatorInfo.getUserId())){
                    nextOperators.add(operatorInfo.getUserId());
                }
            }
        }
        return nextOperators;
    }


    /**
     * Fills voteUserGroup and unValidIds from the given records; calling it again for other
     * records adds to what is already there.
     */
    private void initVoteGroup(List<OperateEntity> allUnOperatedList) {
        if (CollectionUtils.isEmpty(allUnOperatedList)){
            return;
        }
        long requestId = runtimeData.getRequestId();
        Set<Long> allIds = allUnOperatedList.stream().map(e -> e.getId()).collect(Collectors.toSet());
        //所有代办人id 默认每个代办生成的跟被代办 id 都在被代办中
        Set<Long> agentCids = new HashSet<>();
        Set<Long> beAgentCids = new HashSet<>();

        // 查询代办数据，代办人与被代办人同组
        List<OperateAgentEntity> agentEntities = operateAgentDao.findByBeAgentCIds(requestId,new ArrayList<>(allIds),user.getTenantKey());
        for (OperateAgentEntity agentEntity : agentEntities) {
            long agentCid = agentEntity.getAgentCid();
            long beAgentCid = agentEntity.getBeAgentCid();
            // Rows of the assistant-in-turn type are not grouped; their agent record is excluded
            // from counting instead.
            if(agentEntity.getAssistantType() == AgentAssistantType.ASSISTANT_IN_TURN.getType()){
                // 副手 选定人数据需要排除
                unValidIds.add(agentCid);
                continue;
            }
            agentCids.add(agentCid);
            beAgentCids.add(beAgentCid);
            // Agent and principal both map to the principal's id, so that id is the group key
            // shared by the pair.
            voteUserGroup.put(agentCid,beAgentCid);
            voteUserGroup.put(beAgentCid,beAgentCid);
        }

        // 没有代办的 分组
        Set<Long> noAgentCids = allIds.stream().filter(e -> !agentCids.contains(e) && !beAgentCids.contains(e)).collect(Collectors.toSet());
        List<OperateExtendEntity> operateExtendEntities = operateExtendDao.selectDataByOperateId(requestId,new ArrayList<>(noAgentCids),user.getTenantKey());

        if(!CollectionUtils.isEmpty(operateExtendEntities))
        {
            for (OperateExtendEntity operateExtendEntity : operateExtendEntities) {
                long fromOperateLogId = operateExtendEntity.getFromOperateLogId();
                long leaderId = operateExtendEntity.getLeaderId();
                long optGroupDetailId = operateExtendEntity.getOptGroupDetailId();
                // Fetches all extend rows with the same leader, source log and group detail, and
                // puts each one in a group keyed by the leader id.
                List<OperateExtendEntity> sameLeaderExtendEntities = operateExtendDao.selectDataByLeader(requestId,leaderId,fromOperateLogId,optGroupDetailId,user.getTenantKey());
                if (CollectionUtils.isEmpty(sameLeaderExtendEntities)){
                    continue;
                }
                for (OperateExtendEntity extendEntity : sameLeaderExtendEntities) {
                    voteUserGroup.put(extendEntity.getOperateId(),leaderId);
                    // Unless the request is a reject, these leader-grouped records are also
                    // excluded from the tallies, while still sharing a group for the canUpdate
                    // marking.
                    if(runtimeData.getOperateType() != RequestOperateTypeEnum.REJECT){
                        unValidIds.add(extendEntity.getOperateId());
                    }
                }
            }
        }
    }


}
