/*
 * Works out, for each node where adding signers is allowed, the operator entries that the
 * requested extra users would receive, and stores them on that node as flow temp data. execute
 * picks reference operate records by view mode and operator right and keeps only those from the
 * last operate round. It then either hands off to the vote-node builder or copies each record's
 * grouping and sign order onto every requested user. getOtherNodeOperate supplies a placeholder
 * record when the user's own records are not used for that node. The work reads request, user and
 * node state inherited from AddMinusAbstractCommand, which the constructor passes to super.init.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.google.common.collect.Sets;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperatorRightEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 能加签的所有处理人
 *
 */
public class GetAddSignOperatorCmd extends AddMinusAbstractCommand<Boolean> {
    /**
     * Source of every operate round and operate record lookup in this command; each query is
     * scoped by request id, node id and the user's tenant key.
     */
    @Autowired
    OperateDao operateDao;
    /**
     * Remote node definition service, queried once per allowed node and used only to test whether
     * that node is a vote node.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * The running data goes to super.init before execute runs; execute relies on inherited fields
     * and on the two injected services.
     */
    public GetAddSignOperatorCmd(AddMinusRunningDataEntity addMinusRunningData) {
        super.init(addMinusRunningData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Each allowed node is handled on its own and receives its result through
        // setAddFlowTempData; the command's Boolean result is always true.
        for (WfcAddMinusNodeEntity allowAddMinusNode : allowAddMinusNodes) {
            long nodeId = allowAddMinusNode.getNodeId();
            long userCurrentNodeId = userAuth.getUserCurrentNodeId();
            Integer lastOperateRound = 0;
            List<OperateEntity> operates = new ArrayList<>();
            // Monitor mode, or any node other than the user's current one, uses a placeholder
            // record at the node's last round instead of the user's own records; a node with no
            // rounds yet counts as round 0.
            if (requestParamData.isMonitor() || userCurrentNodeId != nodeId) {
                // 监控模式或非用户当前节点：以该节点的最后一轮为准
                lastOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestCommonEntity.getRequestId(), nodeId, user.getTenantKey());
                if (lastOperateRound == null) {
                    lastOperateRound = 0;
                }
                operates.add(getOtherNodeOperate(lastOperateRound, nodeId));
            } else {
                // 非监控模式操作
                if (operatorRightEntity.getOperatorRightEnum() == OperatorRightEnum.TO_DO_RIGHT) {
                    // 待办权限模式取当前用户在该节点的最后一轮
                    lastOperateRound = operateDao.findMaxOperateRoundByUserNode(requestCommonEntity.getRequestId(), nodeId, user.getUserId(), user.getTenantKey());
                    // With to-do right the reference records are the user's pending ones on this
                    // node, including those held as an agent, later cut down to the user's own
                    // last round.
                    operates = operateDao.findUserUnOperatedAndAgent(requestParamData.getRequestId(), nodeId, user.getUserId(), user.getTenantKey());
                } else if (operatorRightEntity.getOperatorRightEnum() == OperatorRightEnum.DONE_RIGHT) {
                    // 已办权限模式只判断当前节点最后轮次中是否有当前用户的已处理操作
                    boolean currentDone = false;
                    Integer userNodeMaxRound = null;
                    // With done right the user's own handled records are used only when the user's
                    // latest round on the node equals the node's latest round, e.g. node round 3
                    // and user round 3; a user round of 2 falls back to a placeholder.
                    lastOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestCommonEntity.getRequestId(), nodeId, user.getTenantKey());
                    if (lastOperateRound != null) {
                        userNodeMaxRound = operateDao.findUserMaxRoundByTargetNodeId(requestCommonEntity.getRequestId(), user.getUserId(), nodeId, user.getTenantKey());
                        if (userNodeMaxRound != null && userNodeMaxRound.equals(lastOperateRound)) {
                            currentDone = true;
                        }
                    }
                    if (currentDone) {
                        operates = operateDao.findUserOperatedByNode(requestParamData.getRequestId(), nodeId, user.getUserId(), user.getTenantKey());
                    } else {
                        operates.add(getOtherNodeOperate(lastOperateRound, nodeId));
                    }
                }
            }
            // 只保留最后操作轮次的操作
            Integer finalLastOperateRound = lastOperateRound;
            // Records from earlier rounds are dropped so only the latest round shapes the new
            // operators; a placeholder always passes because it is built with this same round. If
            // the right is neither to-do nor done, the list is still empty here and a non-vote
            // node ends up with no operators.
            operates = operates.stream().filter(operate -> operate.getOperateRound() == finalLastOperateRound.intValue()).collect(Collectors.toList());
            List<OperatorInfoEntity> addSignOperators = new ArrayList<>();
            // 投票节点引用的加签界面
            if (wfpNodeRest.getNodeBaseById(nodeId, userId).getNodeType() == WfpNodeType.VOTE) {
                // Vote nodes skip the per-record copy below and take the list built by
                // voteNodeAddOperator instead.
                allowAddMinusNode.setAddFlowTempData(voteNodeAddOperator(allowAddMinusNode, operates, nodeId));
                continue;
            }

            String joinOperators = allowAddMinusNode.getUserIds();
            // Split and set turn a user id string such as "5,7,7" into the distinct ids 5 and 7;
            // an empty string gives no ids and so an empty operator list.
            String[] joinOperatorArr = StringUtils.split(joinOperators, ",");
            HashSet<String> joinOperatorArrSet = Sets.newHashSet(joinOperatorArr);
            // Every reference record is paired with every distinct user id, so two records and ids
            // "5,7" give four operator entries.
            for (OperateEntity operate : operates) {
                long signGroup = operate.getSignGroup();
                SignOrder signOrder = operate.getSignOrder();
                for (String operator : joinOperatorArrSet) {
                    long operatorId = DataTransUtil.getLongValue(operator);
                    // Ids that convert to zero or below are skipped rather than added.
                    if (operatorId <= 0) {
                        continue;
                    }
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                    operatorInfo.setGroupDetailId(operate.getOptGroupDetailId());
                    operatorInfo.setGroupId(operate.getOptGroupId());
                    operatorInfo.setOnebyoneHrmId(operate.getOnebyoneHrmId());
                    // In-turn order is recorded as plain sign for the added user, so added users
                    // are not queued in turn.
                    operatorInfo.setSignOrder(signOrder == SignOrder.IN_TURN ? SignOrder.SIGN : signOrder);
                    operatorInfo.setUserSource(operate.getUserSource());
                    operatorInfo.setArrivalRoundId(operate.getArrivalRoundId());
                    // Sign and in-turn records give each added user a new sign group of their own;
                    // any other sign order keeps the record's group, putting the added user in the
                    // same group as the existing operator.
                    if (signOrder == SignOrder.SIGN || signOrder == SignOrder.IN_TURN) {
                        signGroup = IdGenerator.generate();
                    }
                    operatorInfo.setSignGroup(signGroup);
                    operatorInfo.setUserId(operatorId);
                    addSignOperators.add(operatorInfo);
                }

            }
            RequestFlowTempDataEntity flowTempData = new RequestFlowTempDataEntity();
            flowTempData.setNodeAllOperates(addSignOperators);
            flowTempData.setTargetNodeId(allowAddMinusNode.getNodeId());
            allowAddMinusNode.setAddFlowTempData(flowTempData);
        }

        return true;
    }

    /**
     * 投票节点的处理人加签方法
     *
     * @param allowAddMinusNode
     * @return
     */
    private RequestFlowTempDataEntity voteNodeAddOperator(WfcAddMinusNodeEntity allowAddMinusNode,
                                                          List<OperateEntity> operates, long nodeId) {

        // 当前到达批次和依次逐个处理人
        long arrivalRoundId = operates != null && operates.size() > 0 ? operates.get(0).getArrivalRoundId() : 0L;
        // Only the first reference record is consulted; with no records both the arrival round and
        // the one-by-one id fall back to 0, and every added user gets the same values.
        long onebyoneHrmId = operates != null && operates.size() > 0 ? operates.get(0).getOnebyoneHrmId() : 0L;
        String joinOperators = allowAddMinusNode.getUserIds();
        String[] joinOperatorArr = StringUtils.split(joinOperators, ",");
        RequestFlowTempDataEntity flowTempData = new RequestFlowTempDataEntity();
        List<OperatorInfoEntity> addSignOperators = new ArrayList<>();
        for (String operator : joinOperatorArr) {
            long operatorId = DataTransUtil.getLongValue(operator);
            if (operatorId <= 0) {
                continue;
            }
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
            // Every vote-node entry gets the same fixed group and detail ids, plain sign order and
            // a fresh sign group of its own, whatever the reference records hold.
            operatorInfo.setGroupDetailId(-577218526268440576L);
            operatorInfo.setGroupId(-577213582761082881L);
            operatorInfo.setSignOrder(SignOrder.SIGN);
            operatorInfo.setSignGroup(IdGenerator.generate());
            operatorInfo.setUserId(operatorId);
            operatorInfo.setOnebyoneHrmId(onebyoneHrmId);
            operatorInfo.setArrivalRoundId(arrivalRoundId);
            addSignOperators.add(operatorInfo);
        }
        flowTempData.setNodeAllOperates(addSignOperators);
        flowTempData.setTargetNodeId(nodeId);
        return flowTempData;
    }

    /*
     * 根据操作轮次构造加签用的操作记录
     *
     * @param lastOperateRound
     * @param nodeId
     * @return
     */
    private OperateEntity getOtherNodeOperate(int lastOperateRound, long nodeId) {
        // The placeholder's arrival round is the node's highest arrival round within the given
        // operate round.
        Long arrivalRoundId = operateDao.findMaxArrivalRoundByTargetNodeId(requestCommonEntity.getRequestId(), nodeId, lastOperateRound, user.getTenantKey());
        OperateEntity operate = new OperateEntity();
        // Plain sign order means each user added from a placeholder gets a new sign group, and the
        // group and detail ids are freshly generated.
        operate.setSignOrder(SignOrder.SIGN);
        operate.setOptGroupId(IdGenerator.generate());
        operate.setOptGroupDetailId(IdGenerator.generate());
        operate.setUserSource(OperateUserSourceEnum.ADD_SIGN);
        // Setting the round to lastOperateRound lets the placeholder survive the round filter in
        // execute.
        operate.setOperateRound(lastOperateRound);
        operate.setArrivalRoundId(arrivalRoundId);
        return operate;
    }

    public RequestParamDataEntity getRequestParamData() {
        return requestParamData;
    }

    /**
     * These accessors read and replace inherited request state that execute and
     * getOtherNodeOperate draw request ids from.
     */
    public void setRequestParamData(RequestParamDataEntity requestParamData) {
        this.requestParamData = requestParamData;
    }

    public RequestCommonEntity getRequestCommonEntity() {
        return requestCommonEntity;
    }

    public void setRequestCommonEntity(RequestCommonEntity requestCommonEntity) {
        this.requestCommonEntity = requestCommonEntity;
    }
}
