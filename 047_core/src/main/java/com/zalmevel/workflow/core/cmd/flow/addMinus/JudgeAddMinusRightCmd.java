/*
 * Decides whether the current user may add approvers to, or remove approvers from, a workflow
 * request, and at which of its current nodes. execute first runs a chain of early-exit gates on
 * the user's authority data and the request's state, then takes either the monitor permission
 * check or the path's add/minus rule list. It walks every current node, drops nodes blocked by a
 * pending reject application or, for removal, by operator-count checks, and matches the rest
 * against each rule's operator types. Matched node ids and each node's receiver range go onto the
 * returned right entity with a to-do or done right; an exception is logged and ends the check
 * early.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.aliyuncs.utils.StringUtils;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperatorRightEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcOperatorRightEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorRpcEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.operate.ForwardDao;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RejectApplyUtil;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpAddMinusOperatorRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Command whose execute returns the add/minus right of one user on one request; the constructors
 * fill the inherited userAuth, requestCommonEntity, user, requestId, tenantKey and userId fields
 * that execute and its helpers read.
 */
public class JudgeAddMinusRightCmd extends AddMinusAbstractCommand<WfcOperatorRightEntity> {

    private static Logger log = LoggerFactory.getLogger(JudgeAddMinusRightCmd.class);

    /**
     * Selects adding (ADD_OPERATOR) or removing (MINUS_OPERATOR); several gates below apply only
     * to MINUS_OPERATOR, and a null value makes execute return the initial entity.
     */
    private WfpAddMinusOperatorBelongType wfpAddMinusOperatorBelongType;

    /**
     * When true, rights come from the monitor permission service instead of the path's add/minus
     * rules, and any match is reported as DONE_RIGHT; the first constructor leaves it false.
     */
    private boolean isMonitor;

    /**
     * Taken from requestCommonEntity at construction; supplies the path (belong type, free-flow
     * flag) plus the deletion type used by the gates.
     */
    private RequestBaseInfoEntity requestBaseInfo;

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    private RequestForkUtil requestForkUtil;
    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OperateDao operateDao;

    @Autowired
    OperateSelectDao operateSelectDao;
    @Autowired
    ForwardDao forwardDao;

    @Autowired
    private CurrentNodeDao currentNodeDao;
    @Autowired
    private RejectApplyUtil rejectApplyUtil;
    @RpcReference(group = "workflow_engine")
    WfpAddMinusOperatorRest wfpAddMinusOperatorRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;

    /**
     * Constructor for an ordinary, non-monitor check; userAuth.getUser() must be non-null because
     * tenant key and user id are read from it.
     */
    public JudgeAddMinusRightCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, WfpAddMinusOperatorBelongType wfpAddMinusOperatorBelongType) {
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.wfpAddMinusOperatorBelongType = wfpAddMinusOperatorBelongType;
        this.requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
        this.user = userAuth.getUser();
        this.requestId = userAuth.getRequestId();
        this.tenantKey = userAuth.getUser().getTenantKey();
        this.userId = userAuth.getUser().getUserId();
    }

    /**
     * Builds from running data; requestBaseInfo is read from requestCommonEntity after super.init,
     * so that field has to be populated by init for this constructor to work.
     */
    public JudgeAddMinusRightCmd(AddMinusRunningDataEntity runningData) {
        super.init(runningData);
        this.isMonitor = runningData.getRequestParamData().isMonitor();
        this.wfpAddMinusOperatorBelongType = runningData.getAddMinusType();
        this.requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
    }

    /**
     * 流程监控-加减审
     * @param isMonitor
     * @param userAuth
     * @param requestCommonEntity
     * @param wfpAddMinusOperatorBelongType
     */
    public JudgeAddMinusRightCmd(boolean isMonitor, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, WfpAddMinusOperatorBelongType wfpAddMinusOperatorBelongType) {
        // Same field setup as the first constructor, with the monitor flag given by the caller.
        this.isMonitor = isMonitor;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.wfpAddMinusOperatorBelongType = wfpAddMinusOperatorBelongType;
        this.requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
        this.user = userAuth.getUser();
        this.requestId = userAuth.getRequestId();
        this.tenantKey = userAuth.getUser().getTenantKey();
        this.userId = userAuth.getUser().getUserId();
    }

    @Override
    public WfcOperatorRightEntity execute(CommandContext commandContext) {
        // This entity is returned unchanged by each early exit below, so callers get the initial
        // state built from userAuth whenever a gate fails.
        WfcOperatorRightEntity operatorRightEntity = WfcOperatorRightEntity.init(userAuth);
        // Gates run in order and each returns at once: user still processing, no view right,
        // remark status not allowing submit or done-minus (skipped for monitors), missing belong
        // type, deleted request, cancelled or stopped flow, stop-flow refusal.
        try {
            //是否有权限操作
            if (userAuth.isProcessing()) {
                return operatorRightEntity;
            }

            if (!userAuth.isCanView()) {
                return operatorRightEntity;
            }

            // Outside monitor mode the user's remark must either allow submitting or allow a minus
            // after being done; a user failing both gets nothing.
            if (!isMonitor && !OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark()) && !OperateRemarkEnum.canDoneMinusRemark(userAuth.getIsRemark())) {
                return operatorRightEntity;
            }

            if (null == wfpAddMinusOperatorBelongType) {
                log.info("wfpAddMinusOperatorBelongType is null");
                return operatorRightEntity;
            }

            // Any non-zero delete type counts as deleted and ends the check.
            if (requestCommonEntity.getRequestBaseInfo().getDeleteType() != 0) {
                return operatorRightEntity;
            }
            RequestFlowStatusEnum flowStatus = requestCommonEntity.getRequestBaseInfo().getFlowStatus();
            if (flowStatus == RequestFlowStatusEnum.CANCEL || flowStatus == RequestFlowStatusEnum.STOP) {
                return operatorRightEntity;
            }

            // The stop-flow rule is asked with MINUS_APPROVAL for removal and JOIN_SIGN for any
            // other belong type.
            RequestOperationResultEntity stopFlowRequestOperationResul = StopFlowUtil.stopCanOperation(requestBaseInfo, wfpAddMinusOperatorBelongType == WfpAddMinusOperatorBelongType.MINUS_OPERATOR ? RequestOperateTypeEnum.MINUS_APPROVAL : RequestOperateTypeEnum.JOIN_SIGN, user);
            if (!stopFlowRequestOperationResul.isStatus()) {
                return operatorRightEntity;
            }

            // All current nodes of the request; the loop below evaluates each one separately.
            List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
            //START END WAIT ROBOT不允许加减审
            if (currentNodeEntities != null && currentNodeEntities.size() == 1) {
                // The start/end/robot/wait ban is only checked when there is exactly one current
                // node; with several parallel nodes the types are not examined here.
                CurrentNodeEntity currentNodeEntity = currentNodeEntities.get(0);
                WfpNodeType nodeType = currentNodeEntity.getNodeType();
                if (nodeType == WfpNodeType.START || nodeType == WfpNodeType.END || nodeType == WfpNodeType.ROBOT || nodeType == WfpNodeType.WAIT) {
                    log.info("requestId:" + requestId + ",节点类型不符合,nodeType：" + nodeType + ",不允许" + wfpAddMinusOperatorBelongType.getDesc());
                    return operatorRightEntity;
                }
            }

            // Insertion-ordered set, so a node id is recorded once and in the order it first
            // qualified.
            Set<Long> addMinusNodeIds = new LinkedHashSet<>();
            // Stays empty in monitor mode, where the rule loop is never reached.
            List<WfpAddMinusOperatorRpcEntity> minusOperator = new ArrayList<>();
            if (isMonitor) {
                if (!judgeMonitorRight()) {
                    return operatorRightEntity;
                }
            } else {
                // A null or empty rule list means no rule can grant the right, so the check ends.
                minusOperator = getAddMinusConfig();
                if (CollectionUtils.isEmpty(minusOperator)) {
                    return operatorRightEntity;
                }
            }

            // Node id to receiver range of the rule that matched it; monitor mode leaves it empty.
            Map<Long, WfpReceiverRangeRpcDto> receiverRangeInfo = new HashMap<>();
            // Every current node id is put on the result even if none qualifies later.
            List<Long> allCurrentNodeIds = currentNodeEntities.stream().map(currentNodeEntity -> currentNodeEntity.getNodeId()).collect(Collectors.toList());
            operatorRightEntity.setCurrentNodes(allCurrentNodeIds);

            for (Long allCurrentNodeId : allCurrentNodeIds) {
                // addNodeId keeps the real current node id for recording and database queries,
                // while allCurrentNodeId may be swapped for a parent id below for rule matching; a
                // node with a reject application for this user is skipped first.
                long addNodeId = allCurrentNodeId;

                //退回申请
                if (isRejectApply(requestId, allCurrentNodeId, user)) {
                    log.info("requestId：" + requestId + "nodeId:" + allCurrentNodeId + ",存在退回申请，不允许减审");
                    continue;
                }

                //只有一个人操作的不允许减审
                Integer nodeMaxRound = operateDao.findMaxOperateRoundByTargetNodeId(requestId, addNodeId, tenantKey);
                // nodeMaxRound is the highest operate round on the node, reused by the
                // CURRENT_NODE_DO check; for removal the node is skipped when isOneOperate reports
                // a single remaining operator, and next when isCanMinusNode finds no removable
                // operators.
                if (wfpAddMinusOperatorBelongType == WfpAddMinusOperatorBelongType.MINUS_OPERATOR && isOneOperate(allCurrentNodeId, nodeMaxRound)) {
                    log.info("requestId：" + requestId + "nodeId:" + allCurrentNodeId + ",当前节点只有一个操作者，不允许减审");
                    continue;
                }

                //除自己外，其他人员均存在：手动委托、意见征询、转发记录、转办接收人、传阅记录、抄送记录，不允许减审
                if (wfpAddMinusOperatorBelongType == WfpAddMinusOperatorBelongType.MINUS_OPERATOR && !isCanMinusNode(requestId, allCurrentNodeId, user)) {
                    log.info("requestId：" + requestId + "nodeId:" + allCurrentNodeId + ",除自己外，其他人员均存在：手动委托、意见征询、转发记录、转办接收人、传阅记录、抄送记录不允许减审");
                    continue;
                }

                //自由节点且路径未开启自由流程时,更新当前节点为父节点
                if (NodeUtil.isFree(allCurrentNodeId) && !BoolTransUtil.toBool(requestBaseInfo.getWfpPath().getBaseInfo().getIsFree())) {
                    // A free node on a path whose free-flow flag is off is matched under its
                    // parent's settings; e.g. free node 9001 with parent 12 is tested against
                    // rules listing node 12, but results are still stored under 9001.
                    WfpNodeEntity freeCurrentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(userAuth.getWorkflowId(), allCurrentNodeId, requestId), user);
                    long parentNodeId = freeCurrentNode.getBaseInfo().getParentNodeId();
                    allCurrentNodeId = parentNodeId;
                }

                if (isMonitor) {
                    // Monitors get every node that passed the filters above, with no rule matching
                    // and no receiver range.
                    addMinusNodeIds.add(addNodeId);
                    continue;
                }

                // Rules are tried in order and the first match breaks out, so the stored receiver
                // range is that rule's.
                ruleLoop:
                for (WfpAddMinusOperatorRpcEntity wfpMinusOperatorRpcEntity : minusOperator) {
                    int allowNodeType = wfpMinusOperatorRpcEntity.getAllowNodeType();
                    List<Long> allowNodeList = wfpMinusOperatorRpcEntity.getAllowNodeList();
                    WfpReceiverRangeRpcDto receiverRangeRpcDto = wfpMinusOperatorRpcEntity.getReceiverRangeRpcDto();
                    String operatorType = wfpMinusOperatorRpcEntity.getOperatorType();
                    // operatorType may hold several type codes and is tested by substring; a rule
                    // with no types, or whose node filter rejects this node, is skipped.
                    if (StringUtils.isEmpty(operatorType) || !isAllowNodeType(allowNodeType, allowNodeList, allCurrentNodeId)) {
                        continue;
                    }
                    //指定节点的加减审操作
                    if (operatorType.contains(String.valueOf(WfpAddMinusOperatorType.ASSIGN_NODE.getCode()))) {
                        // ASSIGN_NODE: the user's own current node, mapped to its parent under the
                        // same free-node rule, must appear in the rule's operator node list.
                        long userCurrentNodeId = userAuth.getUserCurrentNodeId();
                        if (NodeUtil.isFree(userCurrentNodeId) && !BoolTransUtil.toBool(requestBaseInfo.getWfpPath().getBaseInfo().getIsFree())) {
                            userCurrentNodeId = userAuth.getUserCurrentNode().getBaseInfo().getParentNodeId();
                        }
                        if (wfpMinusOperatorRpcEntity.getOperatorNodeList() != null && wfpMinusOperatorRpcEntity.getOperatorNodeList().contains(userCurrentNodeId)) {
                            addMinusNodeIds.add(addNodeId);
                            receiverRangeInfo.put(addNodeId, receiverRangeRpcDto);
                            break;
                        }
                    }

                    // 当前节点未操作
                    if (operatorType.contains(String.valueOf(WfpAddMinusOperatorType.CURRENT_NODE_NO_DO.getCode()))) {
                        // CURRENT_NODE_NO_DO: the user sits on this very node and can still
                        // submit.
                        if (addNodeId == userAuth.getUserCurrentNodeId() && OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
                            addMinusNodeIds.add(addNodeId);
                            receiverRangeInfo.put(addNodeId, receiverRangeRpcDto);
                            operatorRightEntity.setOperatorRightEnum(OperatorRightEnum.TO_DO_RIGHT);
                            break;
                        }
                    }

                    //当前节点已处理
                    if (operatorType.contains(String.valueOf(WfpAddMinusOperatorType.CURRENT_NODE_DO.getCode()))) {
                        // CURRENT_NODE_DO: the user sits on this node, has an operated remark
                        // (own, as agent or as the one represented), and acted in the node's
                        // latest round; e.g. max round 3 and user round 2 gives no match.
                        if (addNodeId == userAuth.getUserCurrentNodeId() &&
                                (userAuth.getIsRemark() == OperateRemarkEnum.OPERATED || userAuth.getIsRemark() == OperateRemarkEnum.OPERATED_AGENT
                                        || userAuth.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT)
                                && nodeMaxRound != null && nodeMaxRound == userAuth.getCurrentOperate().getOperateRound()) {
                            addMinusNodeIds.add(addNodeId);
                            receiverRangeInfo.put(addNodeId, receiverRangeRpcDto);
                            operatorRightEntity.setOperatorRightEnum(OperatorRightEnum.TO_DO_RIGHT);
                            break;
                        }
                    }

                    //前一节点
                    if (operatorType.contains(String.valueOf(WfpAddMinusOperatorType.PRE_NODE.getCode()))) {
                        // PRE_NODE: the flow record arriving at this node gives the source node
                        // (getNodeId) and the operation that moved the request here.
                        RequestFlowInfoEntity flowInfoByDestNode = flowInfoDao.findAllFlowInfoByDestNode(requestId, addNodeId, tenantKey);
                        RequestOperateTypeEnum operateType = flowInfoByDestNode.getOperateType();

                        //退回 干预 撤回等操作的，不允许加减审
                        if (operateType == RequestOperateTypeEnum.REJECT || operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE || operateType == RequestOperateTypeEnum.INTERVENTION || operateType == RequestOperateTypeEnum.WITH_DRAW) {
                            log.info("requestId：" + requestId + "nodeId:" + allCurrentNodeId + ",退回干预撤回等操作的，不允许加减审！");
                            // This continue moves on to the next rule, not the next node.
                            continue;
                        }

                        //分支汇合，看该分支的所有前置节点是否包含当前操作者所在节点,且当前轮次一致
                        long destNodeNodeId = flowInfoByDestNode.getNodeId();
                        // The source node's attribute decides whether it is a branch join, a
                        // branch start or a plain node.
                        WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(destNodeNodeId, userId);
                        if (nodeBase.getNodeAttr() == WfpNodeAttr.FORK_END) {
                            // At a branch join every branch's previous node is collected; the
                            // user's node must be one of them and its latest round must equal the
                            // user's round.
                            List<Long> preNodeIds = requestForkUtil.findPreNodeIds(requestId, destNodeNodeId, user, flowInfoByDestNode.getOperateDatetime(), null);

                            for (Long destNodeId : preNodeIds) {
                                if (destNodeId == userAuth.getUserCurrentNodeId()) {
                                    int operateRound = userAuth.getCurrentOperate().getOperateRound();
                                    Integer destNodeMaxRound = operateDao.findMaxOperateRoundByTargetNodeId(requestId, destNodeId, tenantKey);
                                    if (destNodeMaxRound != null && destNodeMaxRound.equals(operateRound)) {
                                        addMinusNodeIds.add(addNodeId);
                                        receiverRangeInfo.put(addNodeId, receiverRangeRpcDto);
                                        // This break leaves both the preNodeIds loop and the loop
                                        // over config rules, so the stored receiver range comes
                                        // from this rule.
                                        break ruleLoop;
                                    }
                                }
                            }

                        } else {
                            //不在分支汇合处，直接判断当前操作者所在节点是否和来源节点一致，且当前轮次一致
                            if (nodeBase.getNodeAttr() == WfpNodeAttr.FORK_START) {
                                //来源为分叉起始节点时，取其实际来源节点ID
                                flowInfoByDestNode = flowInfoDao.findAllFlowInfoByDestNode(requestId, destNodeNodeId, tenantKey);
                                // A branch start is stepped back once more, so the comparison uses
                                // the node the request came from before splitting.
                                destNodeNodeId = flowInfoByDestNode.getNodeId();
                            }

                            // The user's node must be the source and still on its latest round; a
                            // stale round does not grant the right.
                            if (destNodeNodeId == userAuth.getUserCurrentNodeId()) {
                                int operateRound = userAuth.getCurrentOperate().getOperateRound();
                                Integer destNodeMaxRound = operateDao.findMaxOperateRoundByTargetNodeId(requestId, destNodeNodeId, tenantKey);
                                if (destNodeMaxRound != null && destNodeMaxRound.equals(operateRound)) {
                                    addMinusNodeIds.add(addNodeId);
                                    receiverRangeInfo.put(addNodeId, receiverRangeRpcDto);
                                    break;
                                }
                            }
                        }
                    }

                }

            }

            // No node qualified, so the result carries only the current node list.
            if (addMinusNodeIds.size() <= 0) {
                return operatorRightEntity;
            }
            // The final right overwrites any TO_DO_RIGHT set in the rule loop: monitors and users
            // whose remark does not allow submitting get DONE_RIGHT.
            if (isMonitor || !OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
                operatorRightEntity.setOperatorRightEnum(OperatorRightEnum.DONE_RIGHT);
            } else {
                operatorRightEntity.setOperatorRightEnum(OperatorRightEnum.TO_DO_RIGHT);
            }
            operatorRightEntity.setAddMinusNodeIds(addMinusNodeIds);
            operatorRightEntity.setReceiverRangeInfo(receiverRangeInfo);
            return operatorRightEntity;
        } catch (Exception e) {
            // Any failure is logged and the entity is returned as filled so far, which may already
            // hold the current node list.
            log.error("err", e);
            return operatorRightEntity;
        }

    }

    /**
     * 是否有加减审权限
     * @return
     */
    private boolean judgeMonitorRight() {
        // Picks the monitor permission matching the belong type (add by default, minus for
        // MINUS_OPERATOR); a failed remote call counts as no permission.
        try {
            RequestMonitorPermissionTypeEnum requestMonitorPermissionType = RequestMonitorPermissionTypeEnum.ADD_OPERATOR;
            if (wfpAddMinusOperatorBelongType == WfpAddMinusOperatorBelongType.MINUS_OPERATOR) {
                requestMonitorPermissionType = RequestMonitorPermissionTypeEnum.MINUS_OPERATOR;
            }
            return wflRequestMonitorRest.hasMonitorPermission(requestId,user.getUserId(),requestMonitorPermissionType);
        } catch (Exception e) {
            log.error("err", e);
            return false;
        }
    }

    /**
     * 是否符合条件节点
     * @param allowNodeType 1 仅下列 2 非下列
     * @param allowNodeList
     * @param nodeId
     * @return
     */
    private boolean isAllowNodeType(int allowNodeType, List<Long> allowNodeList, long nodeId) {
        // Type 1 admits only listed nodes, type 2 admits all but listed ones, and any other value
        // admits every node without reading the list; e.g. type 2 with list [5, 7] rejects node 7.
        if (allowNodeType == 1) {
            if (!allowNodeList.contains(nodeId)) {
                return false;
            }
        } else if (allowNodeType == 2) {
            if (allowNodeList.contains(nodeId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 当前流程、当前操作者在节点存在退回申请
     * @param requestId
     * @param nodeId
     * @param user
     * @return
     */
    private boolean isRejectApply(long requestId, long nodeId, WeaUser user) {
        // Any reject application found for this request, node and user blocks the node.
        RejectApplyEntity rejectApplyEntity = rejectApplyUtil.getRejectApply(requestId, nodeId, user);
        if (rejectApplyEntity != null) {
            return true;
        }
        return false;
    }

    /**
     * 除自己外，其他人员均存在：手动委托、意见征询、转发记录、转办接收人、传阅记录、抄送记录
     * @param requestId
     * @param nodeId
     * @param user
     * @return
     */
    private boolean isCanMinusNode(long requestId, long nodeId, WeaUser user) {
        // The count query uses the field userId rather than the user parameter; a positive count
        // allows removal, while null or zero blocks it.
        Integer canMinusCount = operateSelectDao.findCanMinusCount(requestId, userId, nodeId, user.getTenantKey());
        return canMinusCount != null && canMinusCount > 0;
    }

    /**
     * 当前节点是否只有一个未操作的人
     * @param nodeId
     * @param nodeMaxRound 当前节点最大轮次
     * @return
     */
    private boolean isOneOperate(long nodeId, Integer nodeMaxRound) {
        // Unoperated records on the node are reduced to distinct user ids; zero or several users
        // give false, since removal is then not limited to one person.
        List<OperateEntity> operateEntities = operateSelectDao.findNodeUnOperatedByRound(requestId, nodeId, user.getTenantKey());
        Set<Long> users = operateEntities.stream().map(OperateEntity::getUserId).collect(Collectors.toSet());
        if (users.size() == 1) {
            // The attribute, fork mark and branch mark are read from the first record only.
            WfpNodeAttr nodeAttr = operateEntities.get(0).getNodeAttr();
            if (nodeAttr == WfpNodeAttr.FORK_MIDDLE) {
                //分支中间节点：该分支内没有其他未操作记录时，视为只有一个操作者
                long forkMark = operateEntities.get(0).getForkMark();
                long branchMark = operateEntities.get(0).getBranchMark();
                Long forkBranchUnOperateCount = operateSelectDao.findForkBranchUnOperateCount(requestId, nodeId, forkMark, branchMark, user.getTenantKey());
                // A positive count of other unoperated records in the same fork branch means the
                // user is not alone, so false.
                return forkBranchUnOperateCount > 0 ? false : true;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取加减审配置
     * @return
     */
    private List<WfpAddMinusOperatorRpcEntity> getAddMinusConfig() {

        // Personal paths get a built-in rule for adding and null for removal, which execute treats
        // as no rule.
        WfpPathEntity wfpPath = requestBaseInfo.getWfpPath();
        //个人路径默认开启加审, 关闭减审
        if (wfpPath.getBaseInfo().getBelongType() == WfpBelongType.PERSONAL) {
            if (wfpAddMinusOperatorBelongType == WfpAddMinusOperatorBelongType.ADD_OPERATOR) {
                return getDefaultConfig();
            } else {
                return null;
            }
        }
        // Other paths load rules remotely by workflow id, belong type and user id.
        return wfpAddMinusOperatorRest.getAddMinusOperator(userAuth.getWorkflowId(), wfpAddMinusOperatorBelongType, userAuth.getUser().getUserId());
    }

    /**
     * 加审只配置当前节点未操作可以加,减审暂不支持
     * @return
     */
    private List<WfpAddMinusOperatorRpcEntity> getDefaultConfig() {
        // One rule: allowNodeType 0, which isAllowNodeType admits for every node, with
        // CURRENT_NODE_NO_DO as its only operator type.
        List<WfpAddMinusOperatorRpcEntity> addMinusOperatorRpcEntities = new ArrayList<>();
        WfpAddMinusOperatorRpcEntity addMinusOperatorRpc = new WfpAddMinusOperatorRpcEntity();
        addMinusOperatorRpc.setAllowNodeType(0);
        addMinusOperatorRpc.setOperatorType(String.valueOf(WfpAddMinusOperatorType.CURRENT_NODE_NO_DO.getCode()));
        addMinusOperatorRpcEntities.add(addMinusOperatorRpc);
        return addMinusOperatorRpcEntities;
    }
}
