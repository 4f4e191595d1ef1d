/*
 * Hands the current user's unprocessed operate rows at their current node over to the target
 * operators ("turn to do"). It reads the user's unoperated rows for the request and keeps those on
 * forwardTodo's current node. For each such row it builds one new operate row per entry in
 * operatorInfos. An agent operator also gets one extra row per agent user, plus an
 * OperateAgentEntity that links the two. It then marks each source row as operated with type
 * TURN_TO_DO_FLOW, batch-inserts the new rows, records old and new snapshots through
 * OperateDataCacheUtil, updates the source rows, and writes one OperateEl record per new row. The
 * DAOs and utilities are field-injected, so the instance must be wired by the container before
 * execute runs; user is an inherited field set by the constructor.
 */
package com.zalmevel.workflow.core.cmd.turntodo;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.AgentUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose execute result is always true; problems surface only as exceptions thrown by the
 * DAOs and utilities it calls.
 */
public class RequestTurnTodoCmd extends AbstractCommand<Boolean> {

    /**
     * Supplies the batchNumber stored as formOperateLogId on every new row and the requestId
     * written to each OperateEl record.
     */
    private RequestCommonEntity commonEntity;
    /**
     * Source of the request id, the current node id, the isNeedBack flag (1 selects the need-back
     * user source and sets notifyOperatorAfterComment) and the computed needWfBack value applied
     * to source rows.
     */
    private RequestTurnTodoEntity forwardTodo;

    /**
     * Transfer targets: each source row yields one new row per entry, and a size above 1 turns an
     * IN_TURN source into SIGN.
     */
    private List<OperatorInfoEntity> operatorInfos;

    /**
     * Provides the current operate's arrivalRoundId copied onto every new row and the isRemark
     * value stored on every OperateEl record.
     */
    private RequestUserAuthorityDataEntity userAuth;

    /**
     * 日志埋点ID
     */
    long requestLogId;

    @Autowired
    private OneByOneHrmDao oneByOneHrmDao;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    OperateElDao operateElDao;

    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    RequestAgentUtil requestAgentUtil;

    /**
     * Only stores its arguments. The constructor takes requestLogId as a Long and unboxes it into
     * a long field, so passing null throws a NullPointerException.
     */
    public RequestTurnTodoCmd(RequestUserAuthorityDataEntity userAuth,
            RequestTurnTodoEntity forwardTodo,
            WeaUser user,
            RequestCommonEntity commonEntity,
            List<OperatorInfoEntity> operatorInfos,
            Long requestLogId) {
        this.forwardTodo = forwardTodo;
        this.user = user;
        this.commonEntity = commonEntity;
        this.userAuth = userAuth;
        this.operatorInfos = operatorInfos;
        this.requestLogId = requestLogId;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Read once; every new row and agent link is placed on userCurrentNodeId, whatever node
        // the source row carried before filtering.
        long requestId = this.forwardTodo.getRequestId();
        long userCurrentNodeId = this.forwardTodo.getUserCurrentNodeId();

        // A single timestamp shared by receive, create and operate times, so all rows of one
        // transfer match; only OperateEl createTime is taken separately.
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

        // insertParams collects both the principal and the agent rows built below; operate
        // collects the source rows to update.
        List<OperateEntity> insertParams = new ArrayList<>();
        // operateAgentList and userAgentList grow in step, one entry each per agent user, and are
        // later passed together to createAgentLog.
        List<OperateAgentEntity> operateAgentList = new ArrayList<>();
        List<UserAgentEntity> userAgentList = new ArrayList<>();
        List<OperateElEntity> operateElInfo = new ArrayList<>();
        List<OperateEntity> operate = new ArrayList<>();
        List<Integer> isRemarkList = new ArrayList<>();
        isRemarkList.add(OperateRemarkEnum.NODE_OPERATOR.getCode());
        isRemarkList.add(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode());
        // All of the user's unoperated rows for the request; narrowed to the current node further
        // down.
        List<OperateEntity> flow = operateDao.findUnOeratedByUserId(requestId, user.getUserId(), user.getTenantKey());

        List<OneByOneHrmEntity> oneByOneHrmEntities = oneByOneHrmDao.queryPendingOperatorIds(requestId,
                userCurrentNodeId, user.getTenantKey());

        // Indexed by operate id; the null check keeps the first entry for a duplicate id, so later
        // duplicates are ignored.
        Map<Long, OneByOneHrmEntity> pendingOperatorMap = new HashMap<>();
        for (OneByOneHrmEntity oneByOneHrm : oneByOneHrmEntities) {
            if (pendingOperatorMap.get(oneByOneHrm.getOperateId()) == null) {
                pendingOperatorMap.put(oneByOneHrm.getOperateId(), oneByOneHrm);
            }
        }

        // Same first-wins indexing, keyed by the entry's own id.
        Map<Long, OneByOneHrmEntity> oneByOneHrmMapForId = new HashMap<>();
        for (OneByOneHrmEntity oneByOneHrm : oneByOneHrmEntities) {
            if (oneByOneHrmMapForId.get(oneByOneHrm.getId()) == null) {
                oneByOneHrmMapForId.put(oneByOneHrm.getId(), oneByOneHrm);
            }
        }
        // A group enters deleteBatchNumber as soon as any of its entries has deleteType > 0. The
        // check on 131 runs first, so a deleted entry never enters the map itself. Order matters:
        // for entries A(group 7, type 0) then B(group 7, type 1), the map keeps 7→A; in the
        // reverse order group 7 is absent.
        List<Long> deleteBatchNumber = new ArrayList<>();
        Map<Long, OneByOneHrmEntity> tempPendingOperatorMap = new HashMap<>();
        for (OneByOneHrmEntity oneByOneHrm : oneByOneHrmEntities) {
            if (oneByOneHrm.getDeleteType() > 0 && !deleteBatchNumber.contains(oneByOneHrm.getGroupDetailId())) {
                deleteBatchNumber.add(oneByOneHrm.getGroupDetailId());
            }
            if (!deleteBatchNumber.contains(oneByOneHrm.getGroupDetailId())
                    && tempPendingOperatorMap.get(oneByOneHrm.getGroupDetailId()) == null) {
                tempPendingOperatorMap.put(oneByOneHrm.getGroupDetailId(), oneByOneHrm);
            }
        }

        // One batch id shared by every OperateEl record of this execution.
        long batchNumber = IdGenerator.generate();

        flow = flow.stream().filter(e -> e.getNodeId() == userCurrentNodeId).collect(Collectors.toList());
        // Evaluated once for the acting user and reused for every agent operator via agentIsTodo.
        boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(RequestOperateTypeEnum.TURN_TODO,
                this.user);
        // Snapshot of the source rows taken before the loop mutates them; it serves as the "old"
        // side passed to addModifyData.
        List<Map<String, Object>> oldOpeateList = OperateDataCacheUtil.operateToMapObj(flow);
        for (OperateEntity operateEntity : flow) {
            SignOrder signOrder = operateEntity.getSignOrder();
            // New principal rows always start as NODE_OPERATOR.
            OperateRemarkEnum isRemark = OperateRemarkEnum.NODE_OPERATOR;
            WfpNodeType nodeType = operateEntity.getNodeType();
            long onebyoneHrmId = operateEntity.getOnebyoneHrmId();
            // Lookup order: by the row's own onebyoneHrmId, then by the row's operate id, then,
            // only when the row had no id (≤ 0), by its group detail id in the temp map.
            OneByOneHrmEntity oneByOneHrmEntity = onebyoneHrmId > 0 ? oneByOneHrmMapForId.get(onebyoneHrmId) : null;
            if (oneByOneHrmEntity == null) {
                oneByOneHrmEntity = pendingOperatorMap.get(operateEntity.getId());
                // 如果是回退 只要没删除就是未操作， 没回退但是后面有等待的 也是未操作
                if (oneByOneHrmEntity == null && onebyoneHrmId <= 0) {
                    oneByOneHrmEntity = tempPendingOperatorMap.get(operateEntity.getOptGroupDetailId());
                }
            }
            // Example: a row with onebyoneHrmId 0, no entry for its operate id, and a temp-map
            // entry with id 42 for its group gives new rows onebyoneHrmId 42. With no match at
            // all, the row's own value is kept.
            onebyoneHrmId = oneByOneHrmEntity != null ? oneByOneHrmEntity.getId() : onebyoneHrmId;
            // Each target operator gets its own copy of the source row's workflow, node and group
            // fields.
            for (OperatorInfoEntity operatorInfoItem : this.operatorInfos) {

                OperateEntity operateFDTodo = new OperateEntity();
                // Kept in a local so agent links can reference this principal row as BeAgentCid.
                long operateId = IdGenerator.generate();
                operateFDTodo.setId(operateId);
                operateFDTodo.setRequestId(requestId);
                operateFDTodo.setArrivalRoundId(userAuth.getCurrentOperate().getArrivalRoundId());
                operateFDTodo.setNodeId(userCurrentNodeId);
                operateFDTodo.setOnebyoneHrmId(onebyoneHrmId);
                operateFDTodo.setWorkflowId(operateEntity.getWorkflowId());
                operateFDTodo.setWorkflowType(operateEntity.getWorkflowType());
                // 需要加上对应的节点类型PROCESS OR START ?? 这里的节点类型可能为转发节点
                operateFDTodo.setNodeType(operateEntity.getNodeType());
                operateFDTodo.setNodeAttr(operateEntity.getNodeAttr());
                operateFDTodo.setUserId(operatorInfoItem.getUserId());
                // Principal rows always start not rejected, whereas agent rows copy the source
                // row's flag.
                operateFDTodo.setIsBeReject(BoolTransUtil.toInt(false));
                operateFDTodo.setForkMark(operateEntity.getForkMark());
                operateFDTodo.setNodeOrder(operateEntity.getNodeOrder());
                operateFDTodo.setIsRemark(isRemark);
                operateFDTodo.setPreIsRemark(isRemark);
                operateFDTodo.setReceiveDatetime(currentDateTime);
                operateFDTodo.setCreator(operateEntity.getCreator());
                operateFDTodo.setTenantKey(this.user.getTenantKey());
                operateFDTodo.setCreateTime(currentDateTime);
                operateFDTodo.setOperateRound(operateEntity.getOperateRound());
                operateFDTodo.setForwardRight(operateEntity.getForwardRight());
                operateFDTodo.setNeedWfBack(operateEntity.getNeedWfBack());
                // An isNeedBack of 1 selects TURN_TODO_NEED_BACK; any other value selects
                // TURN_TODO.
                operateFDTodo.setUserSource(forwardTodo.getIsNeedBack() == 1 ? OperateUserSourceEnum.TURN_TODO_NEED_BACK
                        : OperateUserSourceEnum.TURN_TODO);
                operateFDTodo.setSourceUserId(this.user.getUserId());
                operateFDTodo.setOptGroupDetailId(operateEntity.getOptGroupDetailId());
                operateFDTodo.setOptGroupId(operateEntity.getOptGroupId());
                // 创建节点
                if (nodeType == WfpNodeType.START) {
                    operateFDTodo.setSignOrder(SignOrder.NO_SIGN);
                    operateFDTodo.setSignGroup(operateEntity.getSignGroup());
                    // 会签，或依次逐个处理且转办给多人时按会签处理
                } else if (signOrder == SignOrder.SIGN || (signOrder == SignOrder.IN_TURN && operatorInfos.size() > 1)) {
                    // Generated per new row, so targets of the same source row do not share a sign
                    // group.
                    operateFDTodo.setSignGroup(IdGenerator.generate());
                    operateFDTodo.setSignOrder(operateEntity.getSignOrder());
                    if (signOrder == SignOrder.IN_TURN && operatorInfos.size() > 1) {
                        operateFDTodo.setSignOrder(SignOrder.SIGN);
                    }
                } else if (signOrder == null) {
                    // 原节点是默认待办
                    operateFDTodo.setSignOrder(SignOrder.NO_SIGN);
                    operateFDTodo.setSignGroup(0l);
                } else {
                    operateFDTodo.setSignGroup(operateEntity.getSignGroup());
                    operateFDTodo.setSignOrder(operateEntity.getSignOrder());
                }
                operateFDTodo.setFormOperateLogId(commonEntity.getBatchNumber());
                RequestOperateUtil.setOperatorMasterUserId(operateFDTodo);
                // Added before the agent handling; the list holds the same object, so the isRemark
                // change made on 228 still reaches the insert.
                insertParams.add(operateFDTodo);
                // 代理相关
                AgentAssistantType agentAssistantType = operatorInfoItem.getAssistantType();

                // Mutates the shared OperatorInfoEntity, so the cleared agent flag also holds for
                // this operator on later source rows.
                boolean agentInTurn = agentAssistantType == AgentAssistantType.ASSISTANT_IN_TURN;
                if (agentInTurn) {
                    operatorInfoItem.setAgent(false);
                }
                if (operatorInfoItem.isAgent()) {
                    List<WeaUser> assistantUsers = operatorInfoItem.getAssistantUsers();
                    // Assistant users win when the list is non-empty; otherwise the single agent
                    // user is used.
                    List<WeaUser> agentUsers = assistantUsers != null && assistantUsers.size() > 0 ? assistantUsers
                            : Arrays.asList(operatorInfoItem.getAgentUser());
                    boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet, agentAssistantType);
                    // When agents do not leave the item as a to-do for the principal, the
                    // principal's new row is stored as OPERATED_BE_AGENT instead of NODE_OPERATOR.
                    operateFDTodo.setIsRemark(agentIsTodo ? isRemark : OperateRemarkEnum.OPERATED_BE_AGENT);
                    // Each agent user produces one operate row, one OperateEl record, one
                    // OperateAgentEntity and one userAgent entry. The same UserAgentEntity is
                    // repeated for every agent user of an operator.
                    for (WeaUser agentUser : agentUsers) {
                        long operateAgentId = IdGenerator.generate();
                        OperateEntity agentOperate = new OperateEntity();
                        agentOperate.setId(operateAgentId);
                        agentOperate.setOnebyoneHrmId(onebyoneHrmId);
                        agentOperate.setRequestId(requestId);
                        agentOperate.setArrivalRoundId(userAuth.getCurrentOperate().getArrivalRoundId());
                        agentOperate.setNodeId(userCurrentNodeId);
                        agentOperate.setWorkflowId(operateEntity.getWorkflowId());
                        agentOperate.setWorkflowType(operateEntity.getWorkflowType());
                        // 需要加上对应的节点类型PROCESS OR START ?? 这里的节点类型可能为转发节点
                        agentOperate.setNodeType(operateEntity.getNodeType());
                        agentOperate.setNodeAttr(operateEntity.getNodeAttr());
                        agentOperate.setUserId(agentUser.getUserId());
                        agentOperate.setIsRemark(OperateRemarkEnum.NODE_OPERATOR_AGENT);
                        agentOperate.setPreIsRemark(OperateRemarkEnum.NODE_OPERATOR_AGENT);
                        agentOperate.setOperateRound(operateEntity.getOperateRound());
                        agentOperate.setForwardRight(operateEntity.getForwardRight());
                        agentOperate.setCreator(operateEntity.getCreator());
                        agentOperate.setTenantKey(this.user.getTenantKey());
                        agentOperate.setReceiveDatetime(currentDateTime);
                        agentOperate.setCreateTime(currentDateTime);
                        agentOperate.setForkMark(operateEntity.getForkMark());
                        agentOperate.setNodeOrder(operateEntity.getNodeOrder());
                        agentOperate.setNeedWfBack(operateEntity.getNeedWfBack());
                        agentOperate.setOptGroupDetailId(operateEntity.getOptGroupDetailId());
                        agentOperate.setOptGroupId(operateEntity.getOptGroupId());
                        // 创建节点
                        if (nodeType == WfpNodeType.START) {
                            agentOperate.setSignOrder(SignOrder.NO_SIGN);
                            agentOperate.setSignGroup(operateEntity.getSignGroup());
                            // 会签，或依次逐个处理且转办给多人时按会签处理
                        } else if (signOrder == SignOrder.SIGN
                                || (signOrder == SignOrder.IN_TURN && operatorInfos.size() > 1)) {
                            agentOperate.setSignGroup(IdGenerator.generate());
                            agentOperate.setSignOrder(operateEntity.getSignOrder());
                            if (signOrder == SignOrder.IN_TURN && operatorInfos.size() > 1) {
                                agentOperate.setSignOrder(SignOrder.SIGN);
                            }
                        } else if (signOrder == null) {
                            // 原节点是默认待办
                            agentOperate.setSignOrder(SignOrder.NO_SIGN);
                            agentOperate.setSignGroup(0l);
                        } else {
                            agentOperate.setSignGroup(operateEntity.getSignGroup());
                            agentOperate.setSignOrder(operateEntity.getSignOrder());
                        }

                        // Agent rows get an operate type here; principal rows built above do not.
                        agentOperate.setOperateType(OperateSmallTypeEnum.TURN_TO_DO_FLOW);
                        agentOperate.setUserSource(forwardTodo.getIsNeedBack() == 1
                                ? OperateUserSourceEnum.TURN_TODO_NEED_BACK
                                : OperateUserSourceEnum.TURN_TODO);
                        agentOperate.setSourceUserId(this.user.getUserId());
                        agentOperate.setIsBeReject(BoolTransUtil.toInt(operateEntity.isBeReject()));
                        agentOperate.setFormOperateLogId(commonEntity.getBatchNumber());
                        RequestOperateUtil.setOperatorMasterUserId(agentOperate);
                        insertParams.add(agentOperate);
                        // The source row is passed as the transfer side and the agent row as the
                        // target.
                        operateElInfo.add(initOperateEl(agentOperate, batchNumber, operateEntity));

                        OperateAgentEntity operateAgent = new OperateAgentEntity();
                        operateAgent.setId(IdGenerator.generate());
                        operateAgent.setRequestId(requestId);
                        operateAgent.setWorkflowId(operateEntity.getWorkflowId());
                        operateAgent.setUserId(operatorInfoItem.getUserId());
                        operateAgent.setAgentUserId(agentUser.getUserId());
                        // Ties the principal's new row (operateId) to this agent row.
                        operateAgent.setBeAgentCid(operateId);
                        operateAgent.setAgentCid(operateAgentId);
                        operateAgent.setNodeId(userCurrentNodeId);
                        operateAgent.setCreateTime(currentDateTime);
                        operateAgent.setCreator(this.user.getUserId());
                        operateAgent.setTenantKey(this.user.getTenantKey());
                        // A missing assistant type is stored as 0.
                        operateAgent.setAssistantType(agentAssistantType == null ? 0 : agentAssistantType.getType());
                        operateAgentList.add(operateAgent);
                        userAgentList.add(operatorInfoItem.getUserAgentEntity());
                    }
                }
                // The principal's OperateEl is appended after those of its agents.
                operateElInfo.add(initOperateEl(operateFDTodo, batchNumber, operateEntity));
            }
            // The source row is marked only after all of its targets are built. preIsRemark must
            // be saved before isRemark is overwritten with OPERATED or OPERATED_AGENT.
            operateEntity.setOperateDatetime(currentDateTime);
            operateEntity.setPreIsRemark(operateEntity.getIsRemark());
            operateEntity.setIsRemark(OperateRemarkEnum.isAgentRemark(operateEntity.getIsRemark()) ? OperateRemarkEnum.OPERATED_AGENT
                    : OperateRemarkEnum.OPERATED);
            operateEntity.setOperateType(OperateSmallTypeEnum.TURN_TO_DO_FLOW);
            operateEntity.setProcessUser(this.user.getUserId());
            // Only a computed value of exactly 1 keeps needWfBack; anything else stores 0.
            operateEntity.setNeedWfBack(forwardTodo.getNeedWfBackAfterCalculate() == 1 ? 1 : 0);
            operate.add(operateEntity);
        }

        // Called on the new rows before the insert, even when the list is empty.
        requestCommonUtil.setShowOrder(insertParams, requestId, this.user.getTenantKey());
        // With no new rows (no matching source rows or an empty operatorInfos), the source rows
        // are neither updated nor recorded. The OperateEl list is then empty too, since each
        // record is added alongside a new row.
        if (insertParams.size() > 0) {
            BatchExecuteSqlUtil.bathchInsertOperate(operateDao, insertParams);
            // Ids captured before setAllAgentUnOperateInfo is handed the operate list, so the loop
            // below handles only entries whose ids were not there before the call.
            Set<Long> oldCids = operate.stream().map(e -> e.getId()).collect(Collectors.toSet());
            requestAgentUtil.setAllAgentUnOperateInfo(operate, requestId, this.user);

            for (OperateEntity operateEntity : operate) {
                if (oldCids.contains(operateEntity.getId())) {
                    continue;
                }
                // Each such entry's snapshot is taken before it is marked, so the old side of the
                // recorded change covers it as well.
                oldOpeateList.addAll(OperateDataCacheUtil.operateToMapObj(Arrays.asList(operateEntity)));
                operateEntity.setOperateDatetime(currentDateTime);
                operateEntity.setPreIsRemark(operateEntity.getIsRemark());
                operateEntity.setIsRemark(
                        OperateRemarkEnum.isAgentRemark(operateEntity.getIsRemark()) ? OperateRemarkEnum.OPERATED_AGENT
                                : OperateRemarkEnum.OPERATED);
                operateEntity.setOperateType(OperateSmallTypeEnum.TURN_TO_DO_FLOW);
                operateEntity.setProcessUser(this.user.getUserId());
                operateEntity.setNeedWfBack(forwardTodo.getNeedWfBackAfterCalculate() == 1 ? 1 : 0);
            }

            // Taken after every row, original or added, has been marked, giving the "new" side of
            // the change record.
            List<Map<String, Object>> newOpeateList = OperateDataCacheUtil.operateToMapObj(operate);

            OperateDataCacheUtil.addModifyData(requestId, OperationTableEnum.OPERATE_NEW, oldOpeateList,
                    newOpeateList);

            // Persists the marked source rows, plus any entries added by the agent call.
            operateDao.batchUpdate(operate);
            // 如果有代理人接收
            if (operateAgentList.size() > 0) {
                // Agent links and their log entries are written only when at least one agent row
                // was built.
                operateAgentDao.batchInsert(operateAgentList);
                // 写入agent log
                AgentUtil.createAgentLog(operateAgentList, userAgentList, AgentLogTypeEnum.AGENT_LOG);
            }
        }

        // Checked separately from insertParams, but non-empty only when new rows were built.
        if (operateElInfo.size() > 0) {
            BatchExecuteSqlUtil.batchAsyncInsertOperateEl(operateElDao, operateElInfo);
        }
        return true;
    }

    /**
     * Builds the transfer record. transferOperate is the source row, giving operateId, nodeId and
     * userId; operateEntity is the newly created row, giving the target fields.
     */
    private OperateElEntity initOperateEl(OperateEntity operateEntity, long batchNumber,
            OperateEntity transferOperate) {
        OperateElEntity operateElEntity = new OperateElEntity();
        operateElEntity.setId(IdGenerator.generate());
        operateElEntity.setRequestId(this.commonEntity.getRequestId());
        operateElEntity.setBatchNumber(batchNumber);
        operateElEntity.setOperateId(transferOperate.getId());
        operateElEntity.setNodeId(transferOperate.getNodeId());
        operateElEntity.setUserId(transferOperate.getUserId());
        operateElEntity.setOperateType(OperateElTypeEnum.TURNTODO);
        operateElEntity.setOperateIsRemark(this.userAuth.getIsRemark());
        operateElEntity.setRequestLogId(requestLogId);
        operateElEntity.setTargetCid(operateEntity.getId());
        operateElEntity.setTargetNodeId(operateEntity.getNodeId());
        operateElEntity.setTargetUserId(operateEntity.getUserId());
        // Mirrors the user-source rule: isNeedBack 1 stores 1, any other value stores 0.
        operateElEntity.setNotifyOperatorAfterComment(this.forwardTodo.getIsNeedBack() == 1 ? 1 : 0);
        operateElEntity.setCreator(this.user.getUserId());
        // Uses its own clock read instead of execute's shared timestamp, so it can differ slightly
        // from the rows' create time.
        operateElEntity.setCreateTime(LocalDateTime.now());
        operateElEntity.setTenantKey(this.user.getTenantKey());
        return operateElEntity;
    }

}
