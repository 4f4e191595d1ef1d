/*
 * Rebuilds, for one request, the operators a target node had in its latest operation round, as
 * OperatorInfoEntity records. execute first loads the node's operation rows into nodeOperateMap
 * and coNodeOperateMap, then loads pending one-by-one records into three lookup maps, and then
 * turns each operation group into records. The instance maps are filled by the two init methods,
 * read by the conversion methods and never cleared, so both init calls must come before the loop.
 * In an in-turn group the first row becomes one record that lists the later handlers. Other rows
 * become one record per distinct user.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneCoHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneCoHrmDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeLastRoundOperatorCmd extends AbstractCommand<List<OperatorInfoEntity>> {
    /**
     * Takes the node id directly, and targetNode stays null.
     */
    public GetNodeLastRoundOperatorCmd(long requestId, long targetNodeId, WeaUser user) {
        this.requestId = requestId;
        this.targetNodeId = targetNodeId;
        this.user = user;
    }

    /**
     * A null node leaves targetNodeId at 0, which makes execute return an empty list.
     */
    public GetNodeLastRoundOperatorCmd(long requestId, WfpNodeBaseEntity targetNode, WeaUser user) {
        this.requestId = requestId;
        this.targetNode = targetNode;
        this.user = user;
        this.targetNodeId = targetNode == null ? 0 : targetNode.getId();
    }

    @Autowired
    private OperateDao operateDao;
    @Autowired
    private FlowInfoDao flowInfoDao;
    @Autowired
    private OneByOneHrmDao oneByOneHrmDao;
    @Autowired
    private OneByOneCoHrmDao oneByOneCoHrmDao;

    private long requestId;
    private long targetNodeId;
    private WfpNodeBaseEntity targetNode;

    /**
     * 当前节点操作数据分组
     */
    private Map<Long, List<OperateEntity>> nodeOperateMap = new LinkedHashMap<>();
    /**
     * 当前节点会签操作分组
     */
    private Map<Long, List<OperateEntity>> coNodeOperateMap = new HashMap<>();
    /**
     * Pending one-by-one records keyed by their own id, keeping the first record per id; this is
     * the first lookup in calculateOneByOneOperateInfo.
     */
    Map<Long, OneByOneHrmEntity> oneByOneHrmMapForId = new HashMap<>();
    /**
     * The same records keyed by operate id, keeping the first per operate id; this is the second
     * lookup.
     */
    Map<Long, OneByOneHrmEntity> pendingOperatorMap = new HashMap<>();
    /**
     * Keyed by group detail id, this holds the first record of each group seen before any deleted
     * record of that group; it is the last-resort lookup.
     */
    Map<Long, OneByOneHrmEntity> tempPendingOperatorMap = new HashMap<>();

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        List<OperatorInfoEntity> operatorInfoEntities = new ArrayList<>();
        // Returns an empty list, not null, when the request id is not positive, the node id is
        // zero or there is no user; every later query needs the user's tenant key.
        if (requestId <= 0 || targetNodeId == 0 || user == null) {
            return operatorInfoEntities;
        }
        // 节点，分组分类
        initNodeOperateMap();
        // Fills the three one-by-one lookup maps that calculateOneByOneOperateInfo reads.
        initOneByOneData();
        // nodeOperateMap is a LinkedHashMap, so groups are emitted in the order their first row
        // was added, with reject-round rows before latest-round rows.
        for (Long groupDetailId : nodeOperateMap.keySet()) {
            List<OperateEntity> operateEntities = nodeOperateMap.get(groupDetailId);
            groupDetailId = groupDetailId == null ? IdGenerator.generate() : groupDetailId;
            operatorInfoEntities.addAll(transferToOperateInfo(groupDetailId, operateEntities));
        }
        return operatorInfoEntities;
    }

    /**
     * 按第一条操作数据的签字顺序，把同一分组的操作数据转换为操作者信息
     */
    private List<OperatorInfoEntity> transferToOperateInfo(long groupDetailId, List<OperateEntity> operateEntities) {
        List<OperatorInfoEntity> operatorInfoEntities = new ArrayList<>();
        if (operateEntities == null || operateEntities.size() <= 0) {
            return operatorInfoEntities;
        }
        // The first row's sign order decides how the whole group is handled; a group led by any
        // sign order not tested below yields no records.
        OperateEntity firstOperateEntity = operateEntities.get(0);
        SignOrder firstSignOrder = firstOperateEntity.getSignOrder();
        Set<Long> userSet = new HashSet<>();
        Set<Long> detailGroupIdSet = new HashSet<>();
        if (firstSignOrder == SignOrder.NO_SIGN || firstSignOrder == SignOrder.SIGN || firstSignOrder == SignOrder.IN_TURN) {
            List<OperateEntity> newOperate = new ArrayList<>();
            List<OperateEntity> ccOperate = new ArrayList<>();
            List<OperateEntity> inTurnAddPerson = new ArrayList<>();
            for (OperateEntity item : operateEntities) {
                // In this branch, rows without a sign order are dropped.
                if (item.getSignOrder() != null) {
                    // 指定干预人不计入
                    if (OperateRemarkEnum.isDesignatedIntervener(item.getPreIsRemark())) {
                        continue;
                    }
                    if (SignOrder.isCc(item.getSignOrder())) {
                        ccOperate.add(item);
                        continue;
                    }
                    // 依次逐个处理时，签字顺序不同的人员单独处理
                    if (firstSignOrder == SignOrder.IN_TURN && SignOrder.IN_TURN != item.getSignOrder()) {
                        inTurnAddPerson.add(item);
                    }
                    // Every kept non-cc row enters newOperate, including the differing in-turn
                    // rows above, so those also become later handlers of the in-turn record.
                    newOperate.add(item);
                }
            }
            // 依次逐个处理
            if (firstSignOrder == SignOrder.IN_TURN) {
                if (newOperate.size() > 0) {
                    // The first row of newOperate becomes the main in-turn record and the rest
                    // become its later handlers; userSet then holds that main user, so
                    // calculateOperateInfo below emits no second record for it.
                    calculateOneByOneOperateInfo(operatorInfoEntities, newOperate, userSet, detailGroupIdSet);
                }
                inTurnAddPerson.addAll(ccOperate);
                // 签字顺序不同的人员与抄送人员
                calculateOperateInfo(operatorInfoEntities, inTurnAddPerson, userSet, detailGroupIdSet);
            } else {
                // 其他抄送归到一起处理
                newOperate.addAll(ccOperate);
                calculateOperateInfo(operatorInfoEntities, newOperate, userSet, detailGroupIdSet);
            }
        } else if (firstSignOrder == null || SignOrder.isCc(firstSignOrder)) {
            // A group led by a row with no sign order or by a cc row is converted row by row,
            // without dropping interveners or rows lacking a sign order.
            calculateOperateInfo(operatorInfoEntities, operateEntities, userSet, detailGroupIdSet);
        }
        return operatorInfoEntities;
    }


    /**
     * Builds one record for the first row of an in-turn group and attaches its later handlers as
     * managerCycleOperators: first the remaining rows' users, then any extra receivers from the
     * matching one-by-one record. The list passed in loses its first element.
     */
    private void calculateOneByOneOperateInfo(List<OperatorInfoEntity> operatorInfoEntities, List<OperateEntity> operateEntities, Set<Long> userSet, Set<Long> detailGroupIdSet) {
        OperateEntity firstOperateEntity = operateEntities.get(0);
        long onebyoneHrmId = firstOperateEntity.getOnebyoneHrmId();
        // Lookup order: by the row's one-by-one id, then by operate id in pendingOperatorMap (the
        // agent's original operate id when set), and then, only if one of those ids is not
        // positive, by group detail id.
        OneByOneHrmEntity oneByOneHrmEntity = onebyoneHrmId > 0 ? oneByOneHrmMapForId.get(onebyoneHrmId) : null;
        long operateId = firstOperateEntity.getBeAgentOperateId() > 0 ? firstOperateEntity.getBeAgentOperateId() : firstOperateEntity.getId();
        if (oneByOneHrmEntity == null) {
            oneByOneHrmEntity = pendingOperatorMap.get(operateId);
            if (oneByOneHrmEntity == null && (onebyoneHrmId <= 0 || operateId <= 0)) {
                oneByOneHrmEntity = tempPendingOperatorMap.get(firstOperateEntity.getOptGroupDetailId());
            }
        }
        OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
        long userId = getRealUserId(firstOperateEntity);
        WeaUser operateUser = OrgUtil.getUser(userId);
        // The resolved user goes into userSet so calculateOperateInfo will not emit a second
        // record for it.
        userSet.add(userId);
        operatorInfo.setUserId(userId);
        operatorInfo.setUserType(UserType.USER);
        operatorInfo.setSignOrder(firstOperateEntity.getSignOrder());
        operatorInfo.setSignGroup(firstOperateEntity.getSignGroup());
        operatorInfo.setGroupId(firstOperateEntity.getOptGroupId());
        operatorInfo.setGroupDetailId(firstOperateEntity.getOptGroupDetailId());
        operatorInfo.setUser(operateUser);

        long detailGroupId = firstOperateEntity.getDetailGroupId();
        List<OperateEntity> cdOperateEntities = coNodeOperateMap.get(detailGroupId);
        // Co-signer settings come from the first co-operator row sharing this row's detail group;
        // permissions are a comma list, so "1,3" becomes ["1", "3"].
        if (!detailGroupIdSet.contains(detailGroupId) && cdOperateEntities != null && cdOperateEntities.size() > 0) {
            OperateEntity coOperate = cdOperateEntities.get(0);
            operatorInfo.setCoIsOpen(1);
            operatorInfo.setCoSignOrder(SignOrder.getCoSignOrder(coOperate.getSignOrder()));
            operatorInfo.setCoOperator(coOperate.getUserId());
            operatorInfo.setOperatorDeptId(operateUser.getDepartMentId());
            String coPermissions = DataTransUtil.null2String(coOperate.getCoPermissions());
            String[] split = coPermissions.split(",");
            operatorInfo.setCoPermissions(new ArrayList<>(Arrays.asList(split)));
        }
        // 逐个处理记录中的会签人
        if (onebyoneHrmId > 0) {
            List<OneByOneCoHrmEntity> oneByOneCoHrmEntities = oneByOneCoHrmDao.findByOneByOneId(requestId, onebyoneHrmId, user.getTenantKey());
            if (oneByOneCoHrmEntities != null && oneByOneCoHrmEntities.size() > 0) {
                // Maps trigger id to co-operator id; when two rows share a trigger id the first is
                // kept, so toMap does not throw on duplicates.
                Map<Long, Long> coOperatorMap = oneByOneCoHrmEntities.stream().collect(Collectors.toMap(e -> e.getTriggerId(), e -> e.getCoOperatorId(), (e1, e2) -> e1));
                operatorInfo.setCoOperatorMap(coOperatorMap);
            }
        }
        /** 第一条是当前分组的主人，其余的作为后续逐个处理人员*/
        List<WeaUser> managerCycleOperators = new ArrayList<>();
        // Removes the main row from the caller's list; the remaining rows, in order, become the
        // later handlers.
        operateEntities.remove(0);
        if (operateEntities.size() > 0) {
            for (OperateEntity operateEntity : operateEntities) {
                long realUserId = getRealUserId(operateEntity);
                managerCycleOperators.add(OrgUtil.getUser(realUserId));
            }
        }
        if (oneByOneHrmEntity != null && !StringUtils.isEmpty(oneByOneHrmEntity.getReceiveOperatorIds())) {
            String receiveOperatorIds = oneByOneHrmEntity.getReceiveOperatorIds();
            String[] operatorArr = StringUtils.split(receiveOperatorIds, ",");
            // StringUtils.split drops empty tokens and ids parsed to zero or less are filtered
            // out, so "12,,15" adds users 12 then 15 after the rows' users.
            List<Long> moreSuperCircleOperatorIds = Arrays.stream(operatorArr).map(operatorId -> DataTransUtil.getLongValue(operatorId)).filter(operatorId -> operatorId > 0).collect(Collectors.toList());
            for (Long moreSuperCircleOperatorId : moreSuperCircleOperatorIds) {
                managerCycleOperators.add(OrgUtil.getUser(moreSuperCircleOperatorId));
            }
        }
        operatorInfo.setManagerCycleOperators(managerCycleOperators);
        operatorInfoEntities.add(operatorInfo);
    }

    /**
     * Emits one record per row whose resolved user is not yet in userSet and adds each emitted
     * user to it. Repeats of a user within the group, and the main in-turn user, are therefore
     * skipped. Co-signer fields are filled as in the in-turn case.
     */
    private void calculateOperateInfo(List<OperatorInfoEntity> operatorInfoEntities, List<OperateEntity> operateEntities, Set<Long> userSet, Set<Long> detailGroupIdSet) {
        for (OperateEntity item : operateEntities) {
            long detailGroupId = item.getDetailGroupId();
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
            long userId = getRealUserId(item);
            if (userSet.contains(userId)) {
                continue;
            }
            WeaUser operateUser = OrgUtil.getUser(userId);
            operatorInfo.setUserId(userId);
            operatorInfo.setUserType(UserType.USER);
            operatorInfo.setSignOrder(item.getSignOrder());
            operatorInfo.setSignGroup(item.getSignGroup());
            operatorInfo.setGroupId(item.getOptGroupId());
            operatorInfo.setGroupDetailId(item.getOptGroupDetailId());
            operatorInfo.setUser(operateUser);
            List<OperateEntity> cdOperateEntities = coNodeOperateMap.get(detailGroupId);
            if (!detailGroupIdSet.contains(detailGroupId) && cdOperateEntities != null && cdOperateEntities.size() > 0) {
                OperateEntity coOperate = cdOperateEntities.get(0);
                operatorInfo.setCoIsOpen(1);
                operatorInfo.setCoSignOrder(SignOrder.getCoSignOrder(coOperate.getSignOrder()));
                operatorInfo.setCoOperator(coOperate.getUserId());
                operatorInfo.setOperatorDeptId(operateUser.getDepartMentId());
                String coPermissions = DataTransUtil.null2String(coOperate.getCoPermissions());
                String[] split = coPermissions.split(",");
                operatorInfo.setCoPermissions(new ArrayList<>(Arrays.asList(split)));
            }
            userSet.add(userId);
            operatorInfoEntities.add(operatorInfo);
        }
    }

    private void initOneByOneData() {
        // Loads the pending one-by-one records for this request and node and indexes them three
        // ways; in each map the first record per key wins.
        List<OneByOneHrmEntity> pendingOperatorIds = oneByOneHrmDao.queryPendingOperatorIds(requestId, targetNodeId, user.getTenantKey());
        if (pendingOperatorIds.size() == 0) {
            return;
        }
        for (OneByOneHrmEntity oneByOneHrm : pendingOperatorIds) {
            if (pendingOperatorMap.get(oneByOneHrm.getOperateId()) == null) {
                pendingOperatorMap.put(oneByOneHrm.getOperateId(), oneByOneHrm);
            }
        }
        for (OneByOneHrmEntity oneByOneHrm : pendingOperatorIds) {
            if (oneByOneHrmMapForId.get(oneByOneHrm.getId()) == null) {
                oneByOneHrmMapForId.put(oneByOneHrm.getId(), oneByOneHrm);
            }
        }
        List<Long> deleteBatchNumber = new ArrayList<>();
        for (OneByOneHrmEntity oneByOneHrm : pendingOperatorIds) {
            // Once a record with deleteType > 0 is seen, its group detail id is blocked and later
            // records of that group are not stored. Order matters: if group 7's rows come as
            // (deleteType 0, then 1), the first row is kept; if they come as (1, then 0), the
            // group gets no entry.
            if (oneByOneHrm.getDeleteType() > 0 && !deleteBatchNumber.contains(oneByOneHrm.getGroupDetailId())) {
                deleteBatchNumber.add(oneByOneHrm.getGroupDetailId());
            }
            if (!deleteBatchNumber.contains(oneByOneHrm.getGroupDetailId())) {
                if (tempPendingOperatorMap.get(oneByOneHrm.getGroupDetailId()) == null) {
                    tempPendingOperatorMap.put(oneByOneHrm.getGroupDetailId(), oneByOneHrm);
                }
            }
        }
    }

    /**
     * Collects the node's operation rows. It takes the rows of the reject-exclude rounds when the
     * node was entered by a submit back to a rejected node, then the rows of the latest round.
     * Co-operator rows go to coNodeOperateMap by detail group id, and the rest go to
     * nodeOperateMap by group detail id.
     */
    private void initNodeOperateMap() {
        List<OperateEntity> coNodeOperates = new ArrayList<>();
        List<OperateEntity> nodeOperates = new ArrayList<>();
        // 1.当前节点最大的操作轮数
        Integer maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestId, targetNodeId, user.getTenantKey());
        // With no recorded round, round 0 is queried.
        if (maxOperateRound == null) {
            maxOperateRound = 0;
        }
        RequestFlowInfoEntity flowInfoByDestNode = flowInfoDao.findFlowInfoByDestNode(requestId, targetNodeId, user.getTenantKey());
        // Only a node reached by submitting back to the reject node adds earlier rounds; their
        // rows are added before the latest round's rows, so their groups come first.
        if (flowInfoByDestNode != null && flowInfoByDestNode.getOperateSmallType() == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE) {
            // 对应节点的驳回排除审批人的操作轮次
            List<Integer> operateRoundList = Optional.ofNullable(operateDao.findRejectExApproverOperateRound(requestId, targetNodeId, user.getTenantKey())).orElse(new ArrayList<>());
            List<Integer> rejectAndExcludepersonround = RequestRejectUtil.findExcludePsersonOperateRound(operateRoundList, maxOperateRound);
            if (rejectAndExcludepersonround.size() > 0) {
                List<OperateEntity> nodeRejectOperates = Optional.ofNullable(operateDao.findNodeOperatedData(requestId, user.getTenantKey(), targetNodeId, rejectAndExcludepersonround)).orElse(new ArrayList<>());
                nodeOperates.addAll(nodeRejectOperates);
            }
        }
        // 当前节点最大操作轮数的操作数据
        List<OperateEntity> maxOperateRoundOperates = Optional.ofNullable(operateDao.findNodeOperateByOperateRound(requestId, targetNodeId, maxOperateRound, user.getTenantKey())).orElse(new ArrayList<>());
        if (maxOperateRoundOperates.size() > 0) {
            // Read before the agent rows are removed, so the reference log id comes from the first
            // row as returned by the query.
            long formOperateLogId = maxOperateRoundOperates.get(0).getFormOperateLogId();
            // 被代办的信息不应该显示出来
            maxOperateRoundOperates.removeIf(item -> item.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT);
            // 抄送只保留与第一条属于同一操作日志的
            maxOperateRoundOperates.removeIf(item -> {
                // A row counts as cc if its current or its previous remark is a cc remark; the
                // null checks guard the getCode calls.
                boolean isCcOperate = (item.getIsRemark() != null && OperateRemarkEnum.isCC(item.getIsRemark().getCode())) || (item.getPreIsRemark() != null && OperateRemarkEnum.isCC(item.getPreIsRemark().getCode()));
                if (isCcOperate) {
                    return formOperateLogId != item.getFormOperateLogId();
                }
                return false;
            });
            // 提取会签人员
            List<OperateEntity> coOperators = maxOperateRoundOperates.stream().filter(item -> OperateRemarkEnum.isCoOperatorRemark(item.getIsRemark()) || OperateRemarkEnum.isCoOperatorRemark(item.getPreIsRemark())).collect(Collectors.toList());
            coNodeOperates.addAll(coOperators);
            // Co-operator rows are removed after being copied, so no row lands in both maps.
            maxOperateRoundOperates.removeIf(item -> OperateRemarkEnum.isCoOperatorRemark(item.getIsRemark()) || OperateRemarkEnum.isCoOperatorRemark(item.getPreIsRemark()));
        }
        nodeOperates.addAll(maxOperateRoundOperates);
        // 过滤掉转办产生的操作数据
        nodeOperates = nodeOperates.stream().filter(item -> item.getOperateType() != OperateSmallTypeEnum.TURN_TO_DO_FLOW).collect(Collectors.toList());
        for (OperateEntity nodeOperate : nodeOperates) {
            long optGroupDetailId = nodeOperate.getOptGroupDetailId();
            List<OperateEntity> operateEntities = nodeOperateMap.get(optGroupDetailId);
            if (operateEntities == null) {
                operateEntities = new ArrayList<>();
                nodeOperateMap.put(optGroupDetailId, operateEntities);
            }
            operateEntities.add(nodeOperate);
        }
        for (OperateEntity nodeOperate : coNodeOperates) {
            long detailGroupId = nodeOperate.getDetailGroupId();
            List<OperateEntity> operateEntities = coNodeOperateMap.get(detailGroupId) == null ? new ArrayList<>() : coNodeOperateMap.get(detailGroupId);
            operateEntities.add(nodeOperate);
            coNodeOperateMap.put(detailGroupId, operateEntities);
        }
    }

    /**
     * Resolves whose record a row represents: the agented user when the row has one, otherwise the
     * row's user. For turn-to-do or transfer rows, it falls back to the source user when the
     * receiving user can't be found, has no user id or has the DEPARTURE status.
     */
    private long getRealUserId(OperateEntity item) {
        long userId = item.getBeAgentUserId() > 0 ? item.getBeAgentUserId() : item.getUserId();
        if (item.getUserSource() == OperateUserSourceEnum.TURN_TODO || item.getUserSource() == OperateUserSourceEnum.TURN_TODO_NEED_BACK || item.getUserSource() == OperateUserSourceEnum.TRANSFER) {
            WeaUser receiveUser = OrgUtil.getUser(userId);
            if (receiveUser == null || receiveUser.getUserId() == null || receiveUser.getStatus() == WeaUserStatus.DEPARTURE) {
                userId = item.getSourceUserId();
            }
        }
        return userId;
    }
}
