/*
 * Decides whether the current user may take back their latest operation on a workflow request,
 * returning success("0") when allowed, fail("1") when the node's flow-control settings forbid it,
 * and fail("0") for every other refusal or error. execute loads the request, rejects archived
 * ones, and treats the user's highest-weighted operation as the one to take back. It checks that
 * history through either the flow-info or the operate-log route, then checks the request's current
 * nodes. judgeBackSet and judgeNextNodeIsView finish the decision. The helpers read requestId and
 * workflowId, which only execute sets, so they must run after it.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.agent.AgentRequestDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.OperateMenuNameUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class VerifyForceBackRightCmd extends AbstractCommand<WeaResult<Object>> {

    private static Logger logger = LoggerFactory.getLogger(VerifyForceBackRightCmd.class);

    @Autowired
    OperateDao operateDao;

    @Autowired
    RequestLogDao requestLogDao;

    @Autowired
    OperateLogDao operateLogDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OperateElDao operateElDao;

    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    RejectApplyDao rejectApplyDao;

    @Autowired
    AgentRequestDao agentRequestDao;

    @Autowired
    OperateMenuNameUtil operateMenuNameUtil;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    /**
     * Only the request id is read from this; the workflow id comes from the stored request record
     * instead.
     */
    private RequestParamDataEntity requestParamDataEntity;

    WeaUser user;

    /**
     * Set by execute and shared with judgeBackSet and judgeNextNodeIsView.
     */
    private long requestId;

    /**
     * Taken from the loaded request base info, not from the parameters, and used in every node
     * lookup.
     */
    private long workflowId;

    private boolean isMonitor;

    /**
     * Optional output holder: when present, execute fills in the request base info and the node
     * being taken back, even if the check later fails.
     */
    RequestOperateEventDataEntity operateEventData;

    public VerifyForceBackRightCmd(RequestParamDataEntity requestParamDataEntity, WeaUser user, boolean isMonitor) {
        this.requestParamDataEntity = requestParamDataEntity;
        this.user = user;
        this.isMonitor = isMonitor;
    }

    public VerifyForceBackRightCmd(RequestParamDataEntity requestParamDataEntity, WeaUser user, boolean isMonitor,
            RequestOperateEventDataEntity operateEventData) {
        this.requestParamDataEntity = requestParamDataEntity;
        this.user = user;
        this.isMonitor = isMonitor;
        this.operateEventData = operateEventData;
    }

    /**
     * Builds parameters holding only the request id and workflow id, with the monitor flag false
     * and no event data holder.
     */
    public static VerifyForceBackRightCmd init(RequestUserAuthorityDataEntity userAuth,
            RequestCommonEntity requestCommonEntity, WeaUser user) {
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        requestParamDataEntity.setRequestId(requestCommonEntity.getRequestId());
        requestParamDataEntity.setWorkflowId(requestCommonEntity.getWorkflowId());
        return new VerifyForceBackRightCmd(requestParamDataEntity,
                user, false);
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        requestId = requestParamDataEntity.getRequestId();
        logger.info(requestId + "收回权限判断开始!");
        this.isMonitor = false;
        try {
            // This lookup uses the context tenant key, while the later queries use the user's
            // tenant key.
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, TenantUtil.getCurrentTenantKey());
            if (requestBaseInfoEntity == null) {
                logger.info(requestId + "流程实例不存在!");
                return WeaResult.fail("0");
            }
            workflowId = requestBaseInfoEntity.getWorkflowId();

            if (operateEventData != null) {
                operateEventData.setRequestBaseInfo(requestBaseInfoEntity);
            }
            if (this.isMonitor) {
                logger.info(requestId + "无监控收回权限!");
                return WeaResult.fail("0");
            }
            RequestFlowStatusEnum flowStatusEnum = requestBaseInfoEntity.getFlowStatus();
            // Both the normal and the mandatory archive status end the check.
            if (flowStatusEnum == RequestFlowStatusEnum.NORMAL_ARCHIVE || flowStatusEnum == RequestFlowStatusEnum.MANDATORY_ARCHIVE) {
                logger.info(requestId + "流程已归档!");
                return WeaResult.fail("0");
            }
            // The list is ordered by weight, and its first element is treated as the operation to
            // take back. An empty list falls through to the "no operation record" failure at the
            // bottom.
            List<OperateEntity> lastOperateEntityList = operateDao.getUserAllOperateOrderByWeight(requestId, user.getUserId(), user.getTenantKey());
            WfpNodeEntity backNodeEntity = null;
            if (lastOperateEntityList.size() > 0) {
                OperateEntity lastOperateEntity = lastOperateEntityList.get(0);
                long forceBackNodeId = lastOperateEntityList.get(0).getNodeId();
                backNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, forceBackNodeId, requestId), user);
                // A fork-end (merge) node cannot be taken back.
                if (backNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                    logger.info(requestId + "收回节点为分叉合并点不支持收回!");
                    return WeaResult.fail("0");
                }
                // Values 1 and 2 of this flag mark what the log calls timeout submissions, which
                // are refused.
                if (lastOperateEntity.getIsProcessed() == 1 || lastOperateEntity.getIsProcessed() == 2) {
                    logger.info(requestId + "超时提交的节点不能收回!");
                    return WeaResult.fail("0");
                }
                // Stays empty unless the back node is a fork-middle node. It is then filled with
                // the sibling fork-middle node ids and passed to whichever history query runs
                // below.
                List<Long> backMiddleNodeListIds = new ArrayList<>();
                if (backNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                    List<WfpNodeBaseEntity> backMiddleNodeList = wfpNodeRest.getForkMiddleByNodeId(workflowId, requestId, forceBackNodeId, user.getUserId());
                    if (backMiddleNodeList.size() > 0) {
                        for (WfpNodeBaseEntity wfpNodeBaseEntity : backMiddleNodeList) {
                            backMiddleNodeListIds.add(wfpNodeBaseEntity.getId());
                        }
                    }
                }
                List<OperateLogEntity> operateLogEntityList;
                int isHaveOperateLog = operateLogDao.getOperateLogCountByRequestId(requestId, user.getUserId(), user.getTenantKey());
                // Requests from the ET data source with no operate log for this user are checked
                // against flow info. All others are checked against the operate log.
                if (requestBaseInfoEntity.getDataSrc() == DataSrcEnum.ET && isHaveOperateLog <= 0) {
                    List<RequestFlowInfoEntity> flowInfoEntityList = flowInfoDao.getLastOperateFlowInfoByRequestId(requestId, backMiddleNodeListIds,
                            user.getTenantKey());
                    if (flowInfoEntityList.size() == 0) {
                        logger.info(requestId + "该用户未参与流程流转!");
                        return WeaResult.fail("0");
                    }
                    RequestFlowInfoEntity flowInfoEntity = flowInfoEntityList.get(0);
                    List<RejectApplyEntity> rejectApplyEntityList = rejectApplyDao.findReturnApplyByRequestId(requestId, user.getTenantKey());
                    // Refused when the last flow entry belongs to another user and the newest
                    // return application was not created by this user, or when the entry is an
                    // intervention. Example: the entry's user is 5, the caller is 9, and the
                    // newest application's creator is 9, so the first part is false and only the
                    // intervention test can refuse.
                    if ((flowInfoEntity.getUserId() != user.getUserId() && (!(rejectApplyEntityList.size() > 0) || rejectApplyEntityList.get(0).getCreator() != user.getUserId()))
                            || flowInfoEntity.getOperateType() == RequestOperateTypeEnum.INTERVENTION) {
                        logger.info(requestId + "最后一次操作不是该用户或者最后一次是干预操作,不能收回!");
                        return WeaResult.fail("0");
                    }
                    // If a return application on the back node has already been handled, take-back
                    // is allowed only when the newest application was created by this user again.
                    int doneApplyCount = rejectApplyDao.hadDoneReturnApplyByNodeId(requestId, backNodeEntity.getId(), user.getTenantKey());
                    if (doneApplyCount > 0 && (!(rejectApplyEntityList.size() > 0) || rejectApplyEntityList.get(0).getCreator() != user.getUserId())) {
                        logger.info(requestId + "该发起过退回申请并被处理了且没有重新发起申请 该节点就不能收回了!");
                        return WeaResult.fail("0");
                    }
                    long destNodeId = flowInfoEntity.getDestNodeId();
                    // Collects distinct pending operators at the destination node whose remark
                    // marks them as agents. If any of them has a manual agent set up on this
                    // request, take-back is refused.
                    List<OperateEntity> operateEntityList = operateDao.findAllUnOperatedByNode(requestId, destNodeId, user.getTenantKey());
                    if (operateEntityList.size() > 0) {
                        List<Long> userIds = new ArrayList<>();
                        for (OperateEntity operateEntity : operateEntityList) {
                            if (!userIds.contains(operateEntity.getUserId()) && operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
                                userIds.add(operateEntity.getUserId());
                            }
                        }
                        if (userIds.size() > 0) {
                            int count = agentRequestDao.findManualAgentCountByUser(requestId, userIds, user.getTenantKey());
                            if (count > 0) {
                                logger.info(requestId + "下一个节点手动委托了，不能收回!");
                                return WeaResult.fail("0");
                            }
                        }
                    }
                    // Counts operators added to the destination node after the flow entry's time;
                    // any such operator blocks take-back.
                    int isHaveAddOperator = operateDao.findNodeAddOperatorByNode(requestId, destNodeId, flowInfoEntity.getOperateDatetime(), user.getTenantKey());
                    if (isHaveAddOperator > 0) {
                        logger.info(requestId + "下一个节点会签了，不能收回!");
                        return WeaResult.fail("0");
                    }
                } else {
                    operateLogEntityList = operateLogDao.findLastOperateLog(requestId, 0L, backMiddleNodeListIds, user.getTenantKey());
                    if (operateLogEntityList.size() <= 0) {
                        logger.info(requestId + "该用户未参与流程流转!");
                        return WeaResult.fail("0");
                    }
                    OperateLogEntity operateLogEntity = operateLogEntityList.get(0);
                    // Refused when the last log is by another user or is an intervenor entry. It
                    // is also refused when it is this user's own annotation, consultation or
                    // manual-agent entry, since those are not flow submissions.
                    if (operateLogEntity.getUserId() != user.getUserId() || operateLogEntity.getOperateCode() == OperateLogCodeEnum.INTERVENOR || (operateLogEntity.getUserId() == user.getUserId() && (operateLogEntity.getOperateCode() == OperateLogCodeEnum.ANNOTATION || operateLogEntity.getOperateCode() == OperateLogCodeEnum.CONSULTATION || operateLogEntity.getOperateCode() == OperateLogCodeEnum.MANUAL_AGENT))) {
                        logger.info(requestId + "最后一次操作不是该用户,不能收回!");
                        return WeaResult.fail("0");
                    }
                    long nodeId = operateLogEntity.getNodeId();
                    // The handled-return-application rule from the ET route applies here only when
                    // the last log is itself a return application.
                    if (operateLogEntity.getOperateCode() == OperateLogCodeEnum.REJECT_APPLY) {
                        List<RejectApplyEntity> rejectApplyEntityList = rejectApplyDao.findReturnApplyByRequestId(requestId, user.getTenantKey());
                        int doneApplyCount = rejectApplyDao.hadDoneReturnApplyByNodeId(requestId, nodeId, user.getTenantKey());
                        if (doneApplyCount > 0 && (!(rejectApplyEntityList.size() > 0) || rejectApplyEntityList.get(0).getCreator() != user.getUserId())) {
                            logger.info(requestId + "该发起过退回申请并被处理了且没有重新发起申请 该节点就不能收回了!");
                            return WeaResult.fail("0");
                        }
                    }
                    // A refusal of a return application at this node after the log time blocks
                    // take-back.
                    List<RejectApplyEntity> refuseRejectApplyEntityList = rejectApplyDao.findRefuseApplyByOperateTime(requestId, nodeId,
                            operateLogEntity.getOperateDateTime(), user.getTenantKey());
                    if (refuseRejectApplyEntityList.size() > 0) {
                        logger.info(requestId + "当前节点拒绝了退回申请，退回申请不能收回!");
                        return WeaResult.fail("0");
                    }
                }
                // Records the node being taken back before the current-node checks, so it is set
                // even when those checks refuse.
                if (operateEventData != null) {
                    operateEventData.setUserCurrentNode(backNodeEntity);
                }
                // A request with no current nodes is treated as abnormal and refused.
                List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
                if (currentNodeEntityList.size() > 0) {
                    for (CurrentNodeEntity currentNodeEntity : currentNodeEntityList) {
                        WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, currentNodeEntity.getNodeId(), requestId), user);
                        // Refused when any current node is a fork end, or is a common node while
                        // the back node was a fork-middle one, because either case means the
                        // branches have merged.
                        if ((wfpNodeEntity.getNodeAttr() == WfpNodeAttr.COMMON && backNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) || wfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                            logger.info(requestId + "流程已合并，不能收回!");
                            return WeaResult.fail("0");
                        }
                        // Any manual carbon-copy operation at a current node since the user's
                        // operation blocks take-back, whether or not feedback was required.
                        int manualccDoneNum = operateDao.findManualCCOperateCountByNodeId(requestId, currentNodeEntity.getNodeId(),
                                lastOperateEntityList.get(0).getOperateDatetime(), user.getTenantKey());
                        if (manualccDoneNum > 0) {
                            logger.info(requestId + "被收回的那个节点抄送人需反馈批注或抄送人不需反馈查看后，都不能收回了!");
                            return WeaResult.fail("0");
                        }
                    }
                    // When the top entry is a node operator or agent entry and a second entry
                    // exists, the second entry's node is checked instead. Example: entries at
                    // nodes 12 and 7 with the first an operator entry, so node 7 must have the
                    // take-back menu enabled, and node 7 is passed on.
                    if ((lastOperateEntityList.get(0).getIsRemark() == OperateRemarkEnum.NODE_OPERATOR
                            || lastOperateEntityList.get(0).getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) && lastOperateEntityList.size() > 1) {
                        forceBackNodeId = lastOperateEntityList.get(1).getNodeId();
                        boolean isUseable = operateMenuNameUtil.judgeIsUseable(workflowId, forceBackNodeId, requestId, user.getUserId(), WfpMenuType.TAKE_BACK);
                        if (!isUseable) {
                            logger.info(requestId + "收回节点未启用收回按钮!nodeId:" + forceBackNodeId);
                            return WeaResult.fail("0");
                        }
                    }
                    // Success only when the flow-control settings allow it. fail("1") tells
                    // callers the settings, rather than the history, forbade it.
                    if (judgeBackSet(forceBackNodeId, lastOperateEntityList)) {
                        return WeaResult.success("0");
                    }
                    return WeaResult.fail("1");
                } else {
                    logger.info(requestId + "流程节点异常!");
                    return WeaResult.fail("0");
                }
            } else {
                logger.info(requestId + "该用户无流程操作记录!");
                return WeaResult.fail("0");
            }
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("0");
        }
    }

    /**
     * Reads the node's before-take-back and after-take-back flags. Neither set refuses. Only
     * before set allows take-back unless the next node has already viewed the request. After set,
     * alone or with before, always allows it. If the config call fails or returns null, both flags
     * stay false and the result is a refusal.
     */
    private boolean judgeBackSet(long nodeId, List<OperateEntity> lastOperateEntityList) {
        boolean viewBeforeBack = false;
        boolean viewAfterBack = false;
        try {
            long judgeNodeId = nodeId;
            WfpNodeFlowControlEntity wfpNodeFlowControlEntity = wfpLoadNodeConfigRest.getFlowControlConfig(new WfBaseParamEntity(workflowId, judgeNodeId, requestId),
                    user.getUserId());
            if (wfpNodeFlowControlEntity != null) {
                viewBeforeBack = BoolTransUtil.toBool(wfpNodeFlowControlEntity.getBeforeTakeback());
                viewAfterBack = BoolTransUtil.toBool(wfpNodeFlowControlEntity.getAfterTackback());
            }

        } catch (Exception e) {
            logger.error("err", e);
            logger.info(requestId + "调用SAPI接口异常!");
        }
        if (!viewBeforeBack && !viewAfterBack) {
            logger.info(requestId + "未开启强制收回权限!");
            return false;
        } else if (!viewAfterBack && viewBeforeBack) {
            if (judgeNextNodeIsView(lastOperateEntityList)) {
                logger.info(requestId + "下一节点已查看!");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the node reached after the user's operation has already acted on or viewed
     * the request. execute only calls this with a non-empty list, so the zero node id and null
     * time defaults are replaced before use.
     */
    private boolean judgeNextNodeIsView(List<OperateEntity> lastOperateEntityList) {
        if (isMonitor) {
            return true;
        }
        LocalDateTime operateDateTime = null;
        long nodeId = 0;
        if (lastOperateEntityList.size() > 0) {
            OperateEntity operateEntity = lastOperateEntityList.get(0);
            operateDateTime = operateEntity.getOperateDatetime();
            nodeId = operateEntity.getNodeId();
            // Uses the same rule as execute: an operator or agent entry on top with a second entry
            // present means the second entry's node and time are used.
            if ((operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR || operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT)
                    && lastOperateEntityList.size() > 1) {
                operateDateTime = lastOperateEntityList.get(1).getOperateDatetime();
                nodeId = lastOperateEntityList.get(1).getNodeId();
            }
            operateEntity.getId();
        }
        // The first flow entry leaving the node is taken as the latest. With none, nothing has
        // moved on, so the result is false.
        List<RequestFlowInfoEntity> requestFlowInfoEntityList = flowInfoDao.getDestNodeIdByNodeId(requestId, nodeId, user.getTenantKey());
        List<Long> nodeIds = new ArrayList<>();
        if (requestFlowInfoEntityList.size() > 0) {
            RequestFlowInfoEntity lastFlowInfoEntity = requestFlowInfoEntityList.get(0);
            long destNodeId = lastFlowInfoEntity.getDestNodeId();
            WfpNodeEntity wfpNodeEntity = null;
            try {
                wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, destNodeId, requestId), user);
            } catch (Exception e) {
                logger.error("err", e);
            }
            // When the destination node cannot be built, the result is false, meaning not viewed.
            if (wfpNodeEntity == null) {
                return false;
            }
            // A fork start has no operators, so its outgoing branch targets are checked instead.
            // If no branch has been entered yet, it is treated as viewed.
            if (wfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
                List<RequestFlowInfoEntity> requestFlowInfoEntities = flowInfoDao.getDestNodeIdByNodeId(requestId, destNodeId, user.getTenantKey());
                if (requestFlowInfoEntities.size() == 0) {
                    return true;
                } else {
                    for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntities) {
                        nodeIds.add(requestFlowInfoEntity.getDestNodeId());
                    }
                }
            } else {
                nodeIds.add(destNodeId);
            }
            // Return applications raised from the user's node also add their approve nodes,
            // without duplicates, because those approvers can see the request too.
            List<RejectApplyEntity> rejectApplyEntityList = rejectApplyDao.findReturnApplyByRequestId(requestId, user.getTenantKey());
            if (rejectApplyEntityList.size() > 0) {
                for (RejectApplyEntity rejectApplyEntity : rejectApplyEntityList) {
                    long applyNodeId = rejectApplyEntity.getApplyNodeId();
                    long approveNodeId = rejectApplyEntity.getApproveNodeId();
                    if (applyNodeId == nodeId) {
                        if (!nodeIds.contains(approveNodeId)) {
                            nodeIds.add(approveNodeId);
                        }
                    }
                }
            }
            if (nodeIds.size() > 0) {
                // Any operation on the collected nodes after the user's operation time counts as
                // viewed.
                List<OperateEntity> operateEntities = operateDao.findOperateDateByNodeId(requestId, nodeIds, operateDateTime, user.getTenantKey());
                if (operateEntities.size() > 0) {
                    return true;
                }
            }
            // A withdraw flow entry by this user after the last flow entry's time also counts as
            // viewed.
            RequestFlowInfoEntity requestFlowInfoEntity = flowInfoDao.findWithDrawFlowInfoByTime(requestId, lastFlowInfoEntity.getOperateDatetime(), user.getUserId(),
                    user.getTenantKey());
            if (requestFlowInfoEntity != null) {
                return true;
            }
        }
        return false;
    }

}
