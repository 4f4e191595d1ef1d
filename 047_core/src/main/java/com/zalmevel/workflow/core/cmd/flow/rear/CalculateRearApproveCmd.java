/*
 * Decides, when a request moves on in a workflow, whether the next step is handled the front way
 * (handWay 0) or the rear way (handWay 1), and which next-node operators are flagged for automatic
 * approval. execute reads the path's auto-approve settings and counts the request's stored rear
 * data through RearFlowInfoDao, then branches on whether the current node is the start node. On a
 * submit from a later node, getApproveTempDataEntity filters the next nodes and builds a per-node
 * list of acting users. It matches those lists against stored CAN_REAR_FLOW records through
 * RearFlowUtil. setAutoApprove and setNextNodeAutoApprove set flags directly on the
 * OperatorInfoEntity objects held in runtimeData, so callers see the marks after execute returns.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.rear.RearDataTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearOperateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearFlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearOperateDao;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 计算出可自动通过的节点人员 AutoApproveTempDataEntity
 */
public class CalculateRearApproveCmd extends RequestFlowCommonCommand<AutoApproveTempDataEntity> {
    @Autowired
    RearApproveLogDao rearApproveLogDao;
    @Autowired
    OperateDao operateDao;
    @Autowired
    RearOperateDao rearOperateDao;
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @Autowired
    RearFlowInfoDao rearFlowInfoDao;


    /**
     * Copied from the runtime data at construction; flowType later decides whether a non-start
     * node builds the rear auto-approve list.
     */
    private long requestId;
    private long workflowId;
    private RequestFlowTypeEnum flowType;

    public CalculateRearApproveCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        super(runtimeData);
        // Falls back to the inherited user when the request has no creator; every tenant-key
        // lookup and log line below uses this user.
        this.user = runtimeData.getCreateUser() != null ? runtimeData.getCreateUser() : this.user;
        this.requestId = runtimeData.getRequestId();
        this.workflowId = runtimeData.getWorkflowId();
        this.flowType = flowType;
    }

    @Override
    public AutoApproveTempDataEntity execute(CommandContext commandContext) {
        AutoApproveTempDataEntity approveTempDataEntity = new AutoApproveTempDataEntity();
        try {
            WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
            //查询审批设置
            WfpPathEntity wfpPath = runtimeData.getRequestBaseInfo().getWfpPath();
            WfpAutoApproveEntity autoApprove = wfpPath.getAutoApprove();
            if (null == autoApprove) {
                // Settings are fetched over RPC only when the path lacks them, then stored on the
                // path so later reads of the same runtime data reuse them.
                autoApprove = wfpLoadPathConfigRest.getAutoApprove(workflowId, user);
                wfpPath.setAutoApprove(autoApprove);
            }

            if (null == autoApprove) {
                flowLog.addExeCmdLog("获取审批设置异常：workflowid：" + runtimeData.getWorkflowId() + "  userid：" + user.getUserId() + "  tenantKey:" + user.getTenantKey());
                return approveTempDataEntity;
            }
            //判断指定的情形也需要算后置
            long existData = rearFlowInfoDao.isExistData(requestId, user.getTenantKey());
            int autoHandle = autoApprove.getAutoHandle();

            flowLog.addExeCmdLog("config_handWay:" + autoApprove.getHandWay() + ",existData:" + existData);

            // With auto-approve off (autoHandle not 1) and no stored rear data, nothing is
            // computed and the result keeps its default handWay and list.
            if (autoHandle != 1 && existData <= 0) {
                flowLog.addExeCmdLog("未启用自动批准,并且没有后置数据：workflowid：" + runtimeData.getWorkflowId() + "  userid：" + user.getUserId() + "  tenantKey:" + user.getTenantKey());
                return approveTempDataEntity;
            }
            //0前置算完 1后置算完， 结果直接决定是下一个节点走前置还是后置
            int handWay = existData > 0 ? 1 : autoApprove.getHandWay();

            flowLog.addExeCmdLog("handWay:" + handWay + ",nodetype:" + userCurrentNode.getNodeType() + ",existData:" + existData);

            approveTempDataEntity.setHandWay(handWay);
            //当前如果开始节点，那么配置后置并且可计算的时候，直接设置下一节点自动批准
            if (userCurrentNode.getNodeType() == WfpNodeType.START) {
                //判断下一个节点是否需要算后置
                boolean needCalculateRearFlow = RearFlowUtil.needCalculateRearFlow(runtimeData, existData);
                // Because && binds tighter than ||, this reads (handWay != 1 && existData <= 0) ||
                // !needCalculateRearFlow. With configured handWay 0 and no data, it returns with
                // the 0 set above. With handWay 1, no data and a rear calculation needed, it falls
                // through to mark the next nodes.
                if (handWay != 1 && existData <= 0 || !needCalculateRearFlow) {
                    // handWay is forced back to 0 only when both no recalculation is needed and no
                    // data exists; with existing data it stays 1.
                    if (!needCalculateRearFlow && existData <= 0) {
                        flowLog.addExeCmdLog("发起节点不需要重新算后置数据,并且没有后置数据，走前置");
                        approveTempDataEntity.setHandWay(0);
                    }
                    return approveTempDataEntity;
                }
                //其他情形 直接算后置设置AutoApprove
                setNextNodeAutoApprove();
                approveTempDataEntity.setHandWay(1);
                return approveTempDataEntity;
            }
            // Past the start node, rear handling needs stored data; without any, the next node
            // goes the front way.
            if (existData <= 0) {
                flowLog.addExeCmdLog("没有产生后置数据，不走后置（前置切后置）");
                approveTempDataEntity.setHandWay(0);
                return approveTempDataEntity;
            }
            //根据节点信息来计算自动审批信息
            boolean needRearFlow = flowType == RequestFlowTypeEnum.SUBMIT_TO_NEXT;

            if (needRearFlow) {
                // Passing null makes the helper load the candidate rear records from the DAO
                // itself.
                approveTempDataEntity = getApproveTempDataEntity(autoApprove, null);
            }

            flowLog.addExeCmdLog("使用后置处理,flowType:" + flowType
                    + ",needRearFlow:" + needRearFlow
                    + ", AutoApproveOperateList.size:" + approveTempDataEntity.getAutoApproveOperateList().size());
            approveTempDataEntity.setHandWay(1);
        } finally {
            // Runs on every exit, including the early returns and thrown exceptions, so the log
            // always gets an end time.
            flowLog.setEndDate(LocalDateTime.now());
        }
        return approveTempDataEntity;
    }

    /**
     * A null canRearFlowData means the helper loads the records itself. An empty list means there
     * is nothing to match, and it returns an empty result at once.
     */
    private AutoApproveTempDataEntity getApproveTempDataEntity(WfpAutoApproveEntity autoApprove, List<RearOperateEntity> canRearFlowData) {
        //下一节点，不包括抄送
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        if (null == nextNodeInfos || nextNodeInfos.size() <= 0) {
            return new AutoApproveTempDataEntity();
        }
        if (canRearFlowData != null && canRearFlowData.size() <= 0) {
            return new AutoApproveTempDataEntity();
        }
        //必须审批节点
        List<BrowserEntity> mustHandNodeEntitys = Optional.ofNullable(autoApprove.getMustHandNodeEntitys()).orElse(new ArrayList<>());
        // Both sides are compared as strings built with + "", so a configured id 12 matches a node
        // whose getId() is 12.
        Set<String> mustHandleNodeIds = mustHandNodeEntitys.stream().map(e -> e.getId() + "").collect(Collectors.toSet());
        //todo 待办节点对应的处理人 还得判断是否离职或转授 转授的不行
        List<Long> nodeIds = new ArrayList<>();
        Map<Long, List<OperateEntity>> nodeUserMap = new HashMap<>();
        // Treated as a set of digit flags through indexOf: "0" enables the editable-field filter,
        // "1" the single-handler filter, and a value holding both enables both; a value with
        // neither enables no filter.
        String backHandleCfg = DataTransUtil.null2String(autoApprove.getBackHandleCfg());//0编辑无自动批，1多处理人自动过滤

        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
            WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
            //说明转发节点有去掉当前节点，兼容一下
            if (null == nextNode) {
                // Same fallback to the current node as in the other loops, so all three treat a
                // missing next node alike.
                nextNode = runtimeData.getUserCurrentNode();
            }
            //必须存在当前节点,必审过滤，在定时补算后置的时候也要判断处理
            if (null == nextNode || mustHandleNodeIds.contains(nextNode.getId() + "")) {
                flowLog.addExeCmdLog("必审节点过滤:" + nextNode.getId() + "  workflowId:" + workflowId + "  requestId:" + requestId + "  userid:" + user.getUserId() + "  tenantKey:" + user.getTenantKey());
                continue;
            }
            //检查表单是否有编辑权限
            if (backHandleCfg.indexOf("0") >= 0) {
                // Under flag 0, a node whose form still has editable fields for this request is
                // left out of auto-approval.
                boolean hasEditField = RequestDataUtil.hasEditField(requestId, workflowId, nextNode, user);
                if (hasEditField) {//存在编辑字段时过滤
                    flowLog.addExeCmdLog("存在编辑字段nodeid:" + nextNode.getId() + "  workflowId:" + workflowId + "  requestId:" + requestId + "  userid:" + user.getUserId() + "  tenantKey:" + user.getTenantKey());
                    continue;
                }
            }
            if (backHandleCfg.indexOf("1") >= 0) {
                Set<Long> nextNodeOperators = getNextNodeOperators(nextNodeInfo.getNodeOperators());
                // Exactly one distinct acting id is required. Operator A acting through agent B
                // counts only B. Two separate handlers give size 2, and a one-by-one batch returns
                // an empty set; either way the node is skipped.
                if (nextNodeOperators.size() != 1) {
                    flowLog.addExeCmdLog("仅当节点操作者为本人一人时自动跳过过滤:nextNodeOperators:" + nextNodeOperators + ",nextnodeid" + nextNode.getId() + "  workflowId:" + workflowId + "  requestId:" + requestId + "  userid:" + user.getUserId() + "  tenantKey:" + user.getTenantKey());
                    continue;
                }
            }
            // A node id is recorded only after passing every filter; this list later limits the
            // DAO query.
            nodeIds.add(nextNode.getId());
            List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators();
            List<OperateEntity> userInfo = new ArrayList<>();
            for (OperatorInfoEntity nodeOperator : nodeOperators) {
                OperateEntity operateEntity = new OperateEntity();
                long userId = nodeOperator.getUserId();
                // When an agent acts, the agent becomes the acting user and the represented user
                // is kept as beAgentUserId; setAutoApprove matches on the same id.
                if (nodeOperator.isAgent()) {
                    userId = nodeOperator.getAgentUserId();
                    operateEntity.setBeAgentUserId(nodeOperator.getUserId());
                }
                // A transfer only records its source user; the acting user id is left unchanged.
                if (nodeOperator.isTransfer()) {
                    operateEntity.setSourceUserId(nodeOperator.getTransferUserId());
                    operateEntity.setUserSource(OperateUserSourceEnum.TRANSFER);
                }
                // Operators that OrgUtil cannot resolve are dropped, so a node may stay in nodeIds
                // with an empty user list.
                WeaUser user = OrgUtil.getUser(userId);
                if (user == null) {
                    continue;
                }
                operateEntity.setUserId(user.getUserId());
                operateEntity.setUserMasterId(user.getMainUserId());
                userInfo.add(operateEntity);
            }
            // Keyed by node id, so a repeated node id among the next-node infos overwrites the
            // earlier list while nodeIds holds the id twice.
            nodeUserMap.put(nextNode.getId(), userInfo);
        }
        // Every next node was filtered out, so there is nothing to auto-approve.
        if (nodeIds.size() <= 0) {
            return new AutoApproveTempDataEntity();
        }
        if (canRearFlowData == null) {
            // Only records of the CAN_REAR_FLOW type for the surviving node ids are loaded.
            canRearFlowData = rearOperateDao.findRearFlowDatByDataType(requestId, user.getTenantKey(), RearDataTypeEnum.CAN_REAR_FLOW.getCode(), nodeIds);
        }
        //验证是否有可以匹配的后置数据
        if (null == canRearFlowData || canRearFlowData.size() <= 0) {
            flowLog.addExeCmdLog("没有找到满足条件的后置数据；workflowId:" + workflowId + "  requestId:" + requestId + "  userid:" + user.getUserId() + "  tenantKey:" + user.getTenantKey());
            return new AutoApproveTempDataEntity();
        }
        //to do 如果某个节点上没有要处理的人 还是不需要走后置
        AutoApproveTempDataEntity autoApproveResult = RearFlowUtil.getRearAutoApproveTempDataEntity(autoApprove, canRearFlowData, nodeUserMap, user);
        // The request is marked as a test when its base info has isTest equal to 1.
        autoApproveResult.setTest(runtimeData.getRequestBaseInfo().getIsTest() == 1);
        //把对应的后置信息设置到AutoApprove里面去，用于走转换走后置的临界节点
        setAutoApprove(autoApproveResult, nextNodeInfos);
        return autoApproveResult;
    }


    /**
     * 将下一节点的非抄送操作者设置为自动批准
     */
    private void setNextNodeAutoApprove() {
        //下一节点，不包括抄送
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        // With no next nodes there is nothing to mark.
        if (null == nextNodeInfos || nextNodeInfos.size() <= 0) {
            return;
        }
        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
            WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
            //说明转发节点有去掉当前节点，兼容一下
            if (null == nextNode) {
                nextNode = runtimeData.getUserCurrentNode();
            }
            //结束节点不管
            if (nextNode.getNodeType() == WfpNodeType.END) {
                // End nodes have no approvers to flag, so they are skipped.
                continue;
            }
            List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators();
            for (OperatorInfoEntity nodeOperator : nodeOperators) {
                // Copy (CC) operators are never marked; only approving operators are.
                if (SignOrder.isCc(nodeOperator.getSignOrder())) {
                    continue;
                }
                nodeOperator.setAutoApprove(true);
            }
        }
    }

    /**
     * For each matched entry, every next-node info with the same node id is scanned and the
     * operator whose acting id equals the matched user is flagged.
     */
    private void setAutoApprove(AutoApproveTempDataEntity autoApproveResult, List<RequestNextNodeInfoEntity> nextNodeInfos) {
        for (AutoApproveOperateEntity autoApproveOperateEntity : autoApproveResult.getAutoApproveOperateList()) {
            long autoApproveNodeId = autoApproveOperateEntity.getAutoApproveNodeId();
            Long userId = autoApproveOperateEntity.getAutoApproveUser().getUserId();
            //下一节点，不包括抄送
            for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
                WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
                //说明转发节点有去掉当前节点，兼容一下
                if (null == nextNode) {
                    nextNode = runtimeData.getUserCurrentNode();
                }
                //比较nodeid和userid
                if (null != nextNode && nextNode.getId() == autoApproveNodeId) {
                    List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators();
                    //判断被代理还是代理
                    for (OperatorInfoEntity nodeOperator : nodeOperators) {
                        // Agent operators match on agentUserId and the others on userId, mirroring
                        // how acting users were built above. An operator for user 5 acting through
                        // agent 9 is flagged only when the result names user 9.
                        if (nodeOperator.isAgent()) {
                            if (nodeOperator.getAgentUserId() == userId.longValue()) {
                                nodeOperator.setAutoApprove(true);
                            }
                        } else {
                            if (nodeOperator.getUserId() == userId.longValue()) {
                                nodeOperator.setAutoApprove(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 一人可能对应多个代理人的情况
     */
    private Set<Long> getNextNodeOperators(List<OperatorInfoEntity> nextNodeOperator) {
        // Collects distinct acting user ids across the node's non-CC operators; the caller only
        // checks the count.
        Set<Long> nextNodeUserIds = new HashSet<>();
        Iterator<OperatorInfoEntity> it = nextNodeOperator.iterator();

        while (it.hasNext()) {
            OperatorInfoEntity operatorInfo = it.next();
            SignOrder signOrder = operatorInfo.getSignOrder();
            // Both CC sign orders are left out of the count, so copy recipients never stop a node
            // from qualifying.
            if (signOrder != SignOrder.CC_SUBMIT && signOrder != SignOrder.CC_NO_SUBMIT) {
                if (operatorInfo.isAgent()) {
                    nextNodeUserIds.add(operatorInfo.getAgentUserId());
                } else {
                    nextNodeUserIds.add(operatorInfo.getUserId());
                }
                //依次逐个处理的负责人也计入处理人
                List<WeaUser> managerCycleOperators = operatorInfo.getManagerCycleOperators();
                if (managerCycleOperators != null && managerCycleOperators.size() > 0) {
                    flowLog.addExeCmdLog("存在依次逐个处理人员");
                    // Managers handled in turn count as separate handlers, so their presence
                    // usually pushes the count past one.
                    nextNodeUserIds.addAll(managerCycleOperators.stream().map(e -> e.getUserId()).collect(Collectors.toSet()));
                }
                //存在依次逐个处理
                if (operatorInfo.getOneByOneHrm() != null) {
                    // Any non-CC operator with a one-by-one batch aborts the count, discarding ids
                    // already collected from earlier operators.
                    flowLog.addExeCmdLog("依次逐个处理批次人员提交，开启仅一人后置时，不允许后置！");
                    // Returns an empty set. The caller keeps the node only when the set
                    // holds exactly one id.
                    return new HashSet<>();
                }
            }
        }

        // The set removes duplicates: a user who is both an operator and a cycling manager counts
        // once.
        return nextNodeUserIds;
    }
}
