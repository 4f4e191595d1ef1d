/*
 * Works out who handles the next step of a node whose handlers act one after another, and appends
 * those handlers to the next-node list of the runtime data. execute first lets handAgentOperate
 * queue the leaders behind the current user's pending assistant records. It then matches each
 * one-by-one operate of the node and round to its pending one-by-one record and reads that
 * record's receiver id list. It drops same-department receivers for co-handler submits and filters
 * the rest until one receiver can take the request. The remaining receivers are stored on the
 * record as still pending.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.google.gson.Gson;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneCoHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateExtendEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OneByOneCoHrmDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateExtendDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取依次逐个处理的下一操作人信息
 *
 */
public class GetOneByOneNextOperateCmd  extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {

    /**
     * Source of the pending one-by-one records for the request, current node and tenant; each
     * record holds a comma-separated receiver id list.
     */
    @Autowired
    private OneByOneHrmDao oneByOneHrmDao;

    /**
     * Looks up co-sign settings stored for a one-by-one record and a given candidate receiver.
     */
    @Autowired
    private OneByOneCoHrmDao oneByOneCoHrmDao;

    /**
     * Loads the node's one-by-one operates for a round, and the base operate behind an agent
     * operate.
     */
    @Autowired
    private OperateDao operateDao;

    /**
     * Reads turn-to-do links whose target is one of the current user's unhandled operates.
     */
    @Autowired
    private OperateElDao operateElDao;

    /**
     * Holds the extension rows whose leader id decides who handles an operate after an assistant.
     */
    @Autowired
    private OperateExtendDao operateExtendDao;

    @Autowired
    RequestAgentUtil requestAgentUtil;
    /**
     * Its operatorFilter shrinks the candidate list in place to the receivers who may take the
     * request.
     */
    @Autowired
    private RequestFlowUtil requestFlowUtil;
    public GetOneByOneNextOperateCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    /**
     * Appends at most one next-node entry per resolved one-by-one record, plus the single leader
     * entry that handAgentOperate adds. Records are matched in the order the node's operates are
     * returned.
     */
    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        // A voting result is already present, so runtimeData goes back with no next-node entries
        // added.
        if(runtimeData.getVoteInfo() != null){
            //有投票信息时不处理
            return runtimeData;
        }
        List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
        // The round comes from the first unhandled operate; with none, round 0 is used for the
        // operate query below.
        int operateRound = (userUnOperatedList != null && userUnOperatedList.size() > 0) ? userUnOperatedList.get(0).getOperateRound() : 0;
        List<Long> agentOperateId = new ArrayList<>();
        // Fills agentOperateId with the operates whose leader was just queued, so the main loop
        // skips them.
        if(userUnOperatedList != null && userUnOperatedList.size() > 0){
            //处理上级数据
            handAgentOperate(userUnOperatedList, agentOperateId);
        }
        List<OneByOneHrmEntity> pendingOperatorIds = oneByOneHrmDao.queryPendingOperatorIds(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), this.user.getTenantKey());
        if (pendingOperatorIds.size() == 0) {
            flowLog.addExeCmdLog("无等待处理的依次逐个处理数据");
            return runtimeData;
        }
        // Only operates of the same round as the user's unhandled ones are matched; an empty
        // result ends the command without logging.
        List<OperateEntity> nodeAllOneByOneOperates = operateDao.findNodeAllOneByOneOperate(runtimeData.getRequestId(),
                runtimeData.getUserCurrentNode().getId(), operateRound, this.user.getTenantKey());
        if (nodeAllOneByOneOperates.size() == 0) {
            return runtimeData;
        }
        boolean isVoteNode = runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.VOTE;//是否为投票节点
        // 依次逐个的数据，将待处理的依次逐个数据按OperateId弄成map结构来获取
        Map<Long, OneByOneHrmEntity> pendingOperatorMap = new HashMap<>();
        // Duplicate operate ids keep the first record returned, so query order decides which
        // record wins.
        for (OneByOneHrmEntity oneByOneHrm : pendingOperatorIds) {
            if(pendingOperatorMap.get(oneByOneHrm.getOperateId()) == null){
                pendingOperatorMap.put(oneByOneHrm.getOperateId(), oneByOneHrm);
            }
        }

        // Lets an operate that carries its own onebyoneHrmId find its record directly, again
        // keeping the first per id.
        Map<Long, OneByOneHrmEntity> oneByOneHrmMapForId = new HashMap<>();
        for (OneByOneHrmEntity oneByOneHrm : pendingOperatorIds) {
            if(oneByOneHrmMapForId.get(oneByOneHrm.getId()) == null){
                oneByOneHrmMapForId.put(oneByOneHrm.getId(), oneByOneHrm);
            }
        }
        //如果一直减签，待处理的明细有的可能已经减签掉了
        List<Long> deleteBatchNumber = new ArrayList<>();
        // Keyed by group detail id; once a record with deleteType above zero is met, later records
        // of that group detail are left out. Records met before it stay in the map.
        Map<Long, OneByOneHrmEntity> tempPendingOperatorMap = new HashMap<>();
        // Example: for records A (group 5), B (group 5, deleted), C (group 5), only A is kept for
        // group 5.
        for (OneByOneHrmEntity oneByOneHrm : pendingOperatorIds) {
            if(oneByOneHrm.getDeleteType() > 0 && !deleteBatchNumber.contains(oneByOneHrm.getGroupDetailId())){
                deleteBatchNumber.add(oneByOneHrm.getGroupDetailId());//先处理过得依次逐个减签数据
            }
            if(!deleteBatchNumber.contains(oneByOneHrm.getGroupDetailId()) && tempPendingOperatorMap.get(oneByOneHrm.getGroupDetailId()) == null){
                tempPendingOperatorMap.put(oneByOneHrm.getGroupDetailId(), oneByOneHrm);
            }
        }
        //当前操作人的依次逐个明细id
        Set<Long> currentOnebyoneHrmIds = nodeAllOneByOneOperates.stream().filter(e -> e.getUserId() == this.user.getUserId()).map(e -> e.getOnebyoneHrmId()).collect(Collectors.toSet());
        Set<Long> hadCalculateOptDetailIds = new HashSet<>();
        // Each pending record is handled at most once, however many operates point at it;
        // hadCalculateOptDetailIds holds the record ids already done.
        for (OperateEntity operate : nodeAllOneByOneOperates) {
            // The record id is marked as done here too, so other operates of the same record do
            // not queue a receiver while the leader is being queued.
            if(agentOperateId.contains(operate.getId())){
                flowLog.addExeCmdLog("助理批完后本人处理，先流转到助理对应领导，onebyoneHrmId:" + operate.getOnebyoneHrmId());
                hadCalculateOptDetailIds.add(operate.getOnebyoneHrmId());
                continue;
            }
            //投票节点只处理当前操作人的数据
            if(isVoteNode && operate.getUserId() != this.user.getUserId()){
                flowLog.addExeCmdLog("当前节点为投票节点，过滤非当前上人上级数据");
                continue;
            }
            long onebyoneHrmId = operate.getOnebyoneHrmId();
            //由他人添加并且onebyoneHrmId为0的不需要计算
            if(operate.getAddByUserId() > 0 && onebyoneHrmId <= 0 ){
                continue;
            }
            // Record lookup order: first by the operate's own onebyoneHrmId, then by operate id,
            // then by group detail id.
            OneByOneHrmEntity oneByOneHrmEntity = onebyoneHrmId > 0 ? oneByOneHrmMapForId.get(onebyoneHrmId) : null;
            // For an agent operate, the id of the operate it stands in for is used, since the
            // record refers to that one.
            long operateId =  operate.getBeAgentOperateId() > 0 ? operate.getBeAgentOperateId() : operate.getId();
            if(oneByOneHrmEntity == null ){
                oneByOneHrmEntity = pendingOperatorMap.get(operateId);

                if(oneByOneHrmEntity == null){

                    if(onebyoneHrmId > 0 &&  operateId > 0){
                        //onebyone明细和operate可以互相获取出来的话，要不就是已经计算过了，要不就是批次已删除的明细数据
                        continue;
                    }

                    // Last fallback for operates without a usable record id: any surviving record
                    // of the same group detail.
                    oneByOneHrmEntity = tempPendingOperatorMap.get(operate.getOptGroupDetailId());
                    if(oneByOneHrmEntity == null){
                        continue;
                    }
                }
            }
            //判断这个ops是否已经计算过了
            long id = oneByOneHrmEntity.getId();
            // Ids are record ids, so two operates on one record yield only one next-node entry.
            if(hadCalculateOptDetailIds.contains(id)){
                flowLog.addExeCmdLog("这个批次的依次逐个处理算过了");
                continue;
            }

            flowLog.addExeCmdLog("operateId:" + operateId + ",onebyoneHrmId:" + onebyoneHrmId);

            String receiveOperatorIds = oneByOneHrmEntity.getReceiveOperatorIds();
            // An empty receiver list is skipped without marking the record, so a later operate on
            // it is checked again.
            if(StringUtils.isEmpty(receiveOperatorIds)){
                continue;
            }
            flowLog.getOperateData().put("receiveOperatorIds", receiveOperatorIds);
            String[] operatorArr = StringUtils.split(receiveOperatorIds, ",");
            // Entries that do not come out above zero are dropped; for "12,0,34" the list is [12,
            // 34].
            List<Long> moreSuperCircleOperatorIds =  Arrays.stream(operatorArr).map(e -> DataTransUtil.getLongValue(e)).filter(e -> e > 0).collect(Collectors.toList());
            // 依次会签非会签提交
            handCoNoSignOperate(nodeAllOneByOneOperates, operate, moreSuperCircleOperatorIds);
            // Marked even when the list is now empty, so the record is not processed again through
            // another operate.
            hadCalculateOptDetailIds.add(id);
            if(moreSuperCircleOperatorIds.size() == 0){
                continue;
            }

            List<OperatorInfoEntity> operatorInfos = new ArrayList<>();
            //依次过滤，取第一个可以流转的处理人
            for (Iterator<Long> it = moreSuperCircleOperatorIds.iterator(); it.hasNext();) {
                Long nextUserId = it.next();
                WeaUser user = OrgUtil.getUser(nextUserId);
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                operatorInfo.setGroupId(operate.getOptGroupId());
                operatorInfo.setGroupDetailId(operate.getOptGroupDetailId());
                operatorInfo.setUserId(nextUserId);
                operatorInfo.setUser(user);
                //每个处理人生成新的签字组
                operatorInfo.setSignGroup(IdGenerator.generate());
                // Each candidate is queued as a single in-turn signer under the operate's group,
                // group detail and arrival round.
                operatorInfo.setSignOrder(SignOrder.IN_TURN);
                operatorInfo.setArrivalRoundId(operate.getArrivalRoundId());
                flowLog.addExeCmdLog("nextUserId:" + nextUserId);
                //判断是否有触发依次逐个的会签
                List<OneByOneCoHrmEntity> coHrmInfo = oneByOneCoHrmDao.findByOneByOneIdAndTriggerId(runtimeData.getRequestId(), id, nextUserId, this.user.getTenantKey());
                if (coHrmInfo != null && coHrmInfo.size() > 0) {
                    OneByOneCoHrmEntity oneByOneCoHrmEntity = coHrmInfo.get(0);
                    operatorInfo.setCoIsOpen(1);
                    operatorInfo.setCoSignOrder(oneByOneCoHrmEntity.getCoSignOrder());
                    operatorInfo.setCoOperator(oneByOneCoHrmEntity.getCoOperatorId());
                    if (user != null) {
                        operatorInfo.setOperatorDeptId(user.getDepartMentId());
                    }
                    String coPermissions = DataTransUtil.null2String(oneByOneCoHrmEntity.getCoPermissions());
                    String[] split = coPermissions.split(",");
                    // The stored permissions are split on commas; an empty string yields one empty
                    // entry.
                    operatorInfo.setCoPermissions(new ArrayList<>(Arrays.asList(split)));
                }
                operatorInfos.add(operatorInfo);
                // operatorInfos is empty before each add, so after filtering it holds either this
                // candidate or nothing; any survivor ends the search.
                requestFlowUtil.operatorFilter(operatorInfos, runtimeData, this.user, true, runtimeData.getOperateType());
                if (operatorInfos.size() > 0) {
                    break;
                }
                flowLog.addExeCmdLog("过滤离职人员:" + nextUserId);
                // A rejected candidate leaves the receiver list, so it is not kept as still
                // pending.
                it.remove();
            }

            if(operatorInfos.size() > 0){
                //计算出可以流转的依次逐个的处理人数据列表后，算出其他剩余的需要待处理的依次逐个操作人
                List<Long> surplusInTurnOperatorIds = new ArrayList<>();
                Long nextOperatorId = null;
                // The head of the list is the chosen receiver and the rest stay pending. Example:
                // for [12, 34, 56] with 12 rejected, the list is [34, 56], 34 is chosen and [56]
                // remains.
                for (Long operatorId : moreSuperCircleOperatorIds) {
                    if(nextOperatorId == null){
                        //默认将第一个可以流转的人给取出来
                        nextOperatorId = operatorId;
                        continue;
                    }
                    surplusInTurnOperatorIds.add(operatorId);
                }
                if (nextOperatorId == null){
                    continue;
                }
                flowLog.getOperateData().put("surplusInTurnOperatorIds", surplusInTurnOperatorIds);
                //有人可以流转就记录待处理的依次逐个值
                oneByOneHrmEntity.setReceiveOperatorIds("");
                oneByOneHrmEntity.setPendingOperatorIds(surplusInTurnOperatorIds);
                // The record goes on the first operator entry, which is the chosen receiver.
                operatorInfos.get(0).setOneByOneHrm(oneByOneHrmEntity);
                RequestNextNodeInfoEntity nextNodeInfo = new RequestNextNodeInfoEntity();
                nextNodeInfo.setNodeOperators(operatorInfos);
                //不属于当前操作人的数据只校验是否可以流转
                if(operate.getUserId() != this.user.getUserId() && !currentOnebyoneHrmIds.contains(oneByOneHrmEntity.getId())){
                    nextNodeInfo.setOnlyVerifyCanFlow(true);
                }
                nextNodeInfo.setOneByOneHrmEntity(oneByOneHrmEntity);
                runtimeData.getNextNodeInfo().add(nextNodeInfo);
            }
        }
        // The next-node list is logged as JSON, including entries added by handAgentOperate.
        flowLog.getOperateData().put("nextNodeInfo", new Gson().toJson(runtimeData.getNextNodeInfo()));
        flowLog.addExeCmdLog("获取待依次处理人员数据成功");
        flowLog.setEndDate(LocalDateTime.now());
        return runtimeData;
    }

    /**
     *  协办人非会签提交时，从后续待处理人中移除与节点处理人同部门的人员
     */
    private void handCoNoSignOperate(List<OperateEntity> nodeAllOneByOneOperates, OperateEntity operateEntity, List<Long> moreSuperCircleOperatorId) {
        // Works on the receiver list that execute then filters, so removals here mean those ids
        // are never tried.
        if(moreSuperCircleOperatorId == null || moreSuperCircleOperatorId.size() <= 0 ){
            //后续无待处理人，直接过
            return ;
        }
        // Continues only if the current user has an in-turn or co-handler operate in the same
        // arrival round and group detail as the given operate.
        List<OperateEntity> roundCoOperate = nodeAllOneByOneOperates.stream().filter(e -> {
            return  e.getArrivalRoundId() == operateEntity.getArrivalRoundId() && e.getOptGroupDetailId() == operateEntity.getOptGroupDetailId()
                    && e.getUserId() == user.getUserId() && (e.getSignOrder() == SignOrder.IN_TURN || OperateRemarkEnum.isCoOperatorRemark(e.getIsRemark()));
        }).collect(Collectors.toList());

        if(roundCoOperate==null || roundCoOperate.size() <= 0){
            return ;
        }
        // Non-co-handler operates of that round and group detail; the first one gives the node
        // handler whose department is compared.
        List<OperateEntity> roundOperate = nodeAllOneByOneOperates.stream().filter(e -> {
            return e.getArrivalRoundId() == operateEntity.getArrivalRoundId() && e.getOptGroupDetailId() == operateEntity.getOptGroupDetailId()
                    && !OperateRemarkEnum.isCoOperatorRemark(e.getIsRemark());
        }).collect(Collectors.toList());

        if(roundOperate == null || roundOperate.size() <= 0){
            return ;
        }

        OperateEntity nodeOperate = roundOperate.get(0);
        // For an agent operate, the department is taken from the operate it stands in for; if that
        // cannot be loaded, nothing is removed.
        if(nodeOperate.getBeAgentOperateId() > 0){
            List<OperateEntity> beAgentOperate = operateDao.findBaseOperateByCids(nodeOperate.getRequestId(), Arrays.asList(nodeOperate.getBeAgentOperateId()), this.user.getTenantKey());
            if(beAgentOperate == null || beAgentOperate.size() <= 0){
                return ;
            }
            nodeOperate = beAgentOperate.get(0);
        }
        // A positive source user id wins over the operate's own user id.
        long nodeUserId = nodeOperate.getSourceUserId() > 0 ? nodeOperate.getSourceUserId() : nodeOperate.getUserId();
        Long departMentId = OrgUtil.getUser(nodeUserId).getDepartMentId();

        List<WeaUser> userList = Optional.ofNullable(OrgUtil.getUserList(moreSuperCircleOperatorId)).orElse(new ArrayList<>());
        // Receivers with no user data, or with no department, are kept.
        Map<Long, WeaUser> userMap = userList.stream().collect(Collectors.toMap(e -> e.getUserId(), e -> e, (e1, e2) -> e1));
        Iterator<Long> iterator = moreSuperCircleOperatorId.iterator();

        flowLog.addExeCmdLog("协办人非会签提交，判断移除后续人员：departMentId："+departMentId);
        StringBuilder sb = new StringBuilder();
        // Example: node handler in department 7 and receivers [12, 34] with 12 in department 7
        // leaves [34], and "12" is logged.
        while (iterator.hasNext()) {
            Long id = iterator.next();
            if (userMap.get(id) != null && userMap.get(id).getDepartMentId() != null && userMap.get(id).getDepartMentId().equals(departMentId)) {
                iterator.remove();
                sb.append("," + id);
            }
        }
        if(sb.length() > 0){
            flowLog.addExeCmdLog("移除后续人员："+sb.substring(1));
        }
    }


    /**
     * Queues the leader of each unhandled operate that has an extension row, either its own or
     * that of the operate whose turn-to-do link targets it. It also records which extension
     * operates were used, in agentOperateId.
     */
    private void handAgentOperate(List<OperateEntity> userUnOperate, List<Long> agentOperateId) {
        List<Long> operateIds = userUnOperate.stream().map(e -> e.getId()).collect(Collectors.toList());
        // The turn-to-do link's operate id is the operate the work came from; its extension row
        // stands in when the target operate has none.
        List<OperateElEntity> turnTodoList = operateElDao.findByTargetCids(runtimeData.getRequestId(), operateIds, OperateElTypeEnum.TURNTODO.getKey(), user.getTenantKey());

        List<Long> turnTodoOperator = turnTodoList.stream().map(e -> e.getOperateId()).collect(Collectors.toList());

        // Several links for one target keep the first one returned.
        Map<Long, OperateElEntity> targetTurnTodoMap = turnTodoList.stream().collect(Collectors.toMap(e -> e.getTargetCid(), e -> e, (e1,e2) -> e1));
        // The source operate ids join the lookup, so one query loads extension rows for both kinds
        // of operate.
        operateIds.addAll(turnTodoOperator);

        List<OperateExtendEntity> operateExtendEntities = operateExtendDao.selectDataByOperateId(runtimeData.getRequestId(), operateIds, this.user.getTenantKey());
        // Without any extension row no next-node entry is added at all.
        if (CollectionUtils.isEmpty(operateExtendEntities)) {
            return;
        }
        Map<Long, OperateExtendEntity> operateExtendEntityMap = operateExtendEntities.stream().collect(Collectors.toMap(e -> e.getOperateId(), e -> e, (e1, e2) -> e1));
        List<OperatorInfoEntity> operatorInfos = new ArrayList<>();
        for (OperateEntity operateEntity : userUnOperate) {
            long cid = operateEntity.getId();
            OperateExtendEntity operateExtendEntity = operateExtendEntityMap.get(cid);
            if (operateExtendEntity == null && targetTurnTodoMap.get(cid) != null) {
                operateExtendEntity = operateExtendEntityMap.get(targetTurnTodoMap.get(cid).getOperateId());
            }
            if (operateExtendEntity == null) {
                continue;
            }
            Long leaderUserId = operateExtendEntity.getLeaderId();
            WeaUser leader = OrgUtil.getUser(leaderUserId);
            // A leader that cannot be found, has no user id or has left is skipped, and that
            // operate gets no leader entry.
            if (leader == null || leader.getUserId() == null || leader.getStatus() == WeaUserStatus.DEPARTURE) {
                flowLog.addExeCmdLog("过滤leaderUserId:" + leaderUserId);
                continue;
            }
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
            operatorInfo.setGroupId(operateEntity.getOptGroupId());
            operatorInfo.setGroupDetailId(operateEntity.getOptGroupDetailId());
            operatorInfo.setUserId(leaderUserId);
            operatorInfo.setUser(leader);
            // The leader keeps the operate's sign group, sign order, round and one-by-one record
            // instead of opening a new sign group.
            operatorInfo.setSignGroup(operateEntity.getSignGroup());
            operatorInfo.setSignOrder(operateEntity.getSignOrder());
            operatorInfo.setArrivalRoundId(operateEntity.getArrivalRoundId());
            operatorInfo.setOnebyoneHrmId(operateEntity.getOnebyoneHrmId());
            operatorInfo.setOperateExtendEntity(operateExtendEntity);
            flowLog.addExeCmdLog("leaderUserId:" + leaderUserId);
            operatorInfos.add(operatorInfo);
            // The extension row's operate id is stored, which is the source operate's id when the
            // turn-to-do fallback was used.
            agentOperateId.add(operateExtendEntity.getOperateId());
        }
        // Added whenever extension rows exist, even if every leader was filtered out and the
        // operator list is empty.
        RequestNextNodeInfoEntity nextNodeInfo = new RequestNextNodeInfoEntity();
        nextNodeInfo.setNodeOperators(operatorInfos);
        runtimeData.getNextNodeInfo().add(nextNodeInfo);
    }

}
