/*
 * Works out where a rejected workflow request goes next and who must handle it. The static helpers
 * turn a node's reject configuration into a default exclude setting and a submit direction. The
 * instance methods read the flow records into a node, using the first record returned as the
 * latest flow, to decide whether a resubmission returns to the rejecting node(s). They also
 * compute which fork middle nodes a cancelled fork merge falls back to, and remove
 * already-approved people from a node's operators. The cancel-merge walk recurses across nested
 * forks, sharing one result list, one node cache map and one visited set of fork end ids.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RejectSubmitDirectEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestRejectUtil {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    ForkInfoDao forkInfoDao;

    @Autowired
    OperateDao operateDao;

    @Autowired
    OperateSelectDao operateSelectDao;

    @Autowired
    RequestFlowUtil flowUtil;

    @Autowired
    private RequestForkUtil requestForkUtil;

    /**
     * Remote node-definition service in the workflow_engine group, used for every node lookup
     * here; findNodeBaseEntity caches its answers in the caller's map.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * 驳回时默认是否排除已处理的人
     *
     * @param rejectConfig
     * @param wfpNodeBaseEntity
     * @return
     */
    public static int getDefaultExcludeApprovedPerson(WfpNodeRejectEntity rejectConfig,
                                                      WfpNodeBaseEntity wfpNodeBaseEntity) {
        // Only the DIRECT and DIRECT_FORK submit types use the configured exclude flag; any other
        // type, including null, yields 0.
        WfpRejectSubmitType wfpRejectSubmitType = rejectConfig.getRejectSubmitType();
        if (wfpRejectSubmitType == WfpRejectSubmitType.DIRECT || wfpRejectSubmitType == WfpRejectSubmitType.DIRECT_FORK) {
            int enableExcludeUser = rejectConfig.getEnableExcludeUser();//排除已处理的人
            return enableExcludeUser;
        }
        return 0;
    }


    /**
     * 驳回默认提交方式
     *
     * @param rejectConfig 驳回节点配置
     * @return
     */
    public static RejectSubmitDirectEnum getDefaultSubmitDirect(WfpNodeRejectEntity rejectConfig,
                                                                WfpNodeBaseEntity wfpNodeBaseEntity) {
        // Default direction when the submit type is none of the three handled below, e.g. null.
        RejectSubmitDirectEnum isSubmitDirect = RejectSubmitDirectEnum.BY_STEP;
        WfpRejectSubmitType wfpRejectSubmitType = rejectConfig.getRejectSubmitType();
        // A null node entity counts as not being a fork middle node.
        boolean isForkMiddle = wfpNodeBaseEntity != null && wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE;
        // DIRECT goes back to the reject node or fork start, narrowed to the middle node when the
        // configured node itself sits inside a fork branch.
        if (wfpRejectSubmitType == WfpRejectSubmitType.DIRECT) {
            isSubmitDirect = RejectSubmitDirectEnum.SUBMIT_TO_REJECT_NODE_OR_FORK_START;
            if (isForkMiddle) {//如果是fork节点 驳回分支过程中
                isSubmitDirect = RejectSubmitDirectEnum.SUBMIT_TO_REJECT_MIDDLE_NODE;
            }
        }
        // DIRECT_FORK ignores the node attribute and always goes to the reject node or fork start.
        if (wfpRejectSubmitType == WfpRejectSubmitType.DIRECT_FORK) {
            isSubmitDirect = RejectSubmitDirectEnum.SUBMIT_TO_REJECT_NODE_OR_FORK_START;
        }
        // OPERATOR_SELECT starts from the enum mapped from the default method. Method 2 is forced
        // to reject node or fork start, and method 1 becomes middle node only on a fork middle
        // node. Otherwise the mapped value stands; e.g. method 1 on a common node keeps whatever
        // getRejectSubmitDirectEnum(1) returns.
        if (wfpRejectSubmitType == WfpRejectSubmitType.OPERATOR_SELECT) {
            int rejectType = rejectConfig.getSubmitDefaultMethod();//1：驳回到分支中间节点 2：驳回到分支开始节点
            isSubmitDirect = RejectSubmitDirectEnum.getRejectSubmitDirectEnum(rejectType);
            //  驳回到分支开始节点
            if (rejectType == 2) {
                isSubmitDirect = RejectSubmitDirectEnum.SUBMIT_TO_REJECT_NODE_OR_FORK_START;
            }
            // 驳回到分支中间节点 仅当为fork中间节点时驳回到中间节点
            if (rejectType == 1 && isForkMiddle) {
                isSubmitDirect = RejectSubmitDirectEnum.SUBMIT_TO_REJECT_MIDDLE_NODE;
            }
        }
        return isSubmitDirect;
    }

    /**
     * 判断驳回/提交类型为驳回的时候，是否正常提交还是退回
     *
     * @param requestId
     * @param currentNodeId
     * @param user
     * @return 需要驳回到的节点id
     */
    public long getRejectSubmitToNodeId(long requestId, long currentNodeId, WeaUser user) {
        // Scans records whose destination is the current node in returned order and stops at the
        // first decisive one. A null list throws inside the try and ends as 0.
        try {
            //需要判断是否一步一步驳回，然后决定提交类型
            List<RequestFlowInfoEntity> requestFlowInfoEntityList = flowInfoDao.getAllInfoByDestNodeId(requestId, currentNodeId, user.getTenantKey(), null);
            // An empty history means no reject target, so 0 is returned after the if.
            if (requestFlowInfoEntityList.size() > 0) {
                for (RequestFlowInfoEntity flowInfoEntity : requestFlowInfoEntityList) {
                    long nodeId = flowInfoEntity.getNodeId();
                    // Records from the current node to itself say nothing about how it was reached
                    // and are skipped.
                    if (nodeId == currentNodeId) {
                        continue;
                    }
                    // Trace: a REJECT with flag 0 fails the first test and meets the submit-like
                    // test below, so 0 is returned. A REJECT_APPLY_AGREE with flag 0 fails both
                    // tests and is skipped, so scanning goes on to the next record.
                    RequestOperateTypeEnum operateType = flowInfoEntity.getOperateType();
                    //驳回不管是提交还是退回，驳回时 返回第一条非提交操作即可判断类型
                    if ((operateType == RequestOperateTypeEnum.REJECT || operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE)
                            && (flowInfoEntity.getIsSubmitToRejectNode() == 1 || flowInfoEntity.getIsSubmitToRejectNode() == 2)) {
                        // The rejecting (source) node is the node the resubmission returns to.
                        return nodeId;
                    } else {
                        //非驳回、驳回申请类型时，默认提交
                        if (operateType == RequestOperateTypeEnum.SUBMIT || operateType == RequestOperateTypeEnum.INTERVENTION ||
                                operateType == RequestOperateTypeEnum.MANDATORY_ARCHIVE || operateType == RequestOperateTypeEnum.WITH_DRAW ||
                                operateType == RequestOperateTypeEnum.REJECT_APPLY ||
                                (operateType == RequestOperateTypeEnum.REJECT && flowInfoEntity.getIsSubmitToRejectNode() != 1)) {
                            // A submit-like record came before any qualifying reject, so the
                            // request is submitted normally.
                            return 0;
                        }
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null user, is logged and falls through to 0.
            logger.error("err", e);
        }
        return 0;
    }

    /**
     * 驳回相关信息装载
     * 目标节点最后一次操作是驳回操作 或驳回申请操作时
     * 需要重新装配 驳回节点、是否提交到驳回节点
     *
     * @param requestId     请求id
     * @param userOperateNode        用户当前操作节点
     * @param destNodeId    目标节点id
     * @param user          当前操作用户
     * @param submitToRejectNodeIds       提交到的驳回节点信息
     * @param isSubmitToRejectNode 是否指定了驳回到某节点
     * @return 目标节点最近一次的流转信息，为空时说明无需按驳回信息提交
     */
    public RequestFlowInfoEntity loadRejectIds(OperateEntity operateEntity, long requestId, WfpNodeEntity userOperateNode, long destNodeId, WeaUser user, List<Long> submitToRejectNodeIds, boolean isSubmitToRejectNode) {
        // The operator row the user acts on (null when there is none) takes no part in the result:
        // the latest flow into the destination node decides, as in the form below.
        return loadRejectIds(requestId, userOperateNode, destNodeId, user, submitToRejectNodeIds, isSubmitToRejectNode);
    }

    /**
     * Appends to the caller's submitToRejectNodeIds without clearing it. Returns the decisive flow
     * record when the submission must go back to the rejecting node(s), or null when it proceeds
     * normally.
     */
    public RequestFlowInfoEntity loadRejectIds(long requestId, WfpNodeEntity userOperateNode, long destNodeId, WeaUser user, List<Long> submitToRejectNodeIds, boolean isSubmitToRejectNode) {
        List<RequestFlowInfoEntity> requestFlowInfoEntityList = flowInfoDao.getAllInfoByDestNodeId(requestId, destNodeId, user.getTenantKey(), null);
        if (requestFlowInfoEntityList != null && requestFlowInfoEntityList.size() != 0) {
            // The first record returned is used as the destination's last flow.
            RequestFlowInfoEntity targetNodeLastFlowInfo = requestFlowInfoEntityList.get(0);
            RequestOperateTypeEnum operateType = targetNodeLastFlowInfo.getOperateType();//上一操作
            //只处理 上一操作是驳回或者驳回提交操作
            if (operateType != RequestOperateTypeEnum.REJECT && operateType != RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                return null;
            }
            // A flag that maps to no direction means the reject left no return instruction.
            RejectSubmitDirectEnum submitToRejectNodeType = RejectSubmitDirectEnum.getRejectSubmitDirectEnum(targetNodeLastFlowInfo.getIsSubmitToRejectNode());
            if (submitToRejectNodeType == null) {
                return null;
            }
            long rejectNodeId = targetNodeLastFlowInfo.getNodeId();
            // Loads the rejecting node's definition through the remote service, passing workflow
            // id 0.
            WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(0L, rejectNodeId, requestId), user);
            WfpNodeAttr nodeAttr = wfpNodeEntity.getNodeAttr();
            //判断上一操作 是否是分支节点或者异常流程操作 需要找真正的操作驳回节点
            if (nodeAttr == WfpNodeAttr.FORK_END || nodeAttr == WfpNodeAttr.FORK_START || targetNodeLastFlowInfo.getOperateSmallType() == OperateSmallTypeEnum.EXCEPTION_FLOW) {
                return loadRejectIds(requestId, userOperateNode, wfpNodeEntity.getId(), user, submitToRejectNodeIds, isSubmitToRejectNode);
            }
            //按步驳回且指定了驳回到某节点时，按驳回节点属性确定提交方式
            if (submitToRejectNodeType == RejectSubmitDirectEnum.BY_STEP && isSubmitToRejectNode && wfpNodeEntity != null) {
                try {
                    // For a step-by-step reject with an explicit target, a reject issued from a
                    // fork middle node is resubmitted to the middle node. A reject from any other
                    // node goes to the reject node or fork start.
                    submitToRejectNodeType = nodeAttr == WfpNodeAttr.FORK_MIDDLE ? RejectSubmitDirectEnum.SUBMIT_TO_REJECT_MIDDLE_NODE : RejectSubmitDirectEnum.SUBMIT_TO_REJECT_NODE_OR_FORK_START;
                } catch (Exception e) {
                    logger.error("load wfpnnode error requestId:{},nodeId:{}", requestId, rejectNodeId, e);
                }
            }
            // 如果不是驳回到开始节点或者是分支中间节点 不走这个流程
            if (submitToRejectNodeType != RejectSubmitDirectEnum.SUBMIT_TO_REJECT_NODE_OR_FORK_START && submitToRejectNodeType != RejectSubmitDirectEnum.SUBMIT_TO_REJECT_MIDDLE_NODE) {
                return null;
            }
            //如果操作节点用户当前操作节点是分支中间节点，且驳回节点是普通节点，则返回null
            if (userOperateNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                if (nodeAttr == WfpNodeAttr.COMMON) {
                    return null;
                } else if (nodeAttr == WfpNodeAttr.FORK_MIDDLE) {
                    // A null ancestor list from the fork util is treated as empty, so no group
                    // matches.
                    List<WfpNodeBaseEntity> branchAllParentForkStartNode = Optional.ofNullable(requestForkUtil.getBranchAllParentForkStartNode(requestId, userOperateNode.getWorkflowId(), userOperateNode.getId(), user.getUserId())).orElse(new ArrayList<>());
                    Set<Long> forkGroupIds = branchAllParentForkStartNode.stream().map(e -> e.getGroupid()).collect(Collectors.toSet());
                    if (forkGroupIds.contains(wfpNodeEntity.getBaseInfo().getGroupid())) {
                        return null;
                    }
                }
            }

            // The fork-start case returns to the single rejecting node. The middle case may return
            // to several branch nodes recorded on the flow.
            switch (submitToRejectNodeType) {
                case SUBMIT_TO_REJECT_NODE_OR_FORK_START:
                    submitToRejectNodeIds.add(rejectNodeId);
                    break;
                case SUBMIT_TO_REJECT_MIDDLE_NODE:
                    String rejectNodeIds = targetNodeLastFlowInfo.getRejectNodeIds();
                    if (StringUtils.isEmpty(rejectNodeIds)) {
                        submitToRejectNodeIds.add(rejectNodeId);
                    } else {
                        // Keeps parsed ids above 0 or those NodeUtil.isFree accepts; e.g. "12,30"
                        // adds 12 and 30.
                        submitToRejectNodeIds.addAll(Arrays.stream(StringUtils.split(rejectNodeIds, ",")).map(item -> DataTransUtil.getLongValue(item)).filter(item -> item > 0 || NodeUtil.isFree(item)).collect(Collectors.toList()));
                        // This checks the whole list, so when the caller passed a non-empty list
                        // the fallback to the rejecting node is not added.
                        if (submitToRejectNodeIds.size() == 0) {
                            submitToRejectNodeIds.add(rejectNodeId);
                        }
                    }
                    break;
                default:
                    break;
            }
            // The record is returned even if the switch added nothing, so callers can read the
            // reject details.
            return targetNodeLastFlowInfo;
        }
        return null;
    }

    /**
     * 是否按步驳回
     *
     * @param requestId
     * @param currentNodeId
     * @param user
     * @return
     */
    public boolean isRejectSubmitByStep(long requestId, long currentNodeId, WeaUser user) {
        // True only when the destination's first returned flow is a reject or agreed reject
        // application whose flag maps to BY_STEP; no history gives false.
        List<RequestFlowInfoEntity> requestFlowInfoEntityList
                = flowInfoDao.getAllInfoByDestNodeId(requestId, currentNodeId, user.getTenantKey(), null);
        if (requestFlowInfoEntityList == null || requestFlowInfoEntityList.size() == 0) {
            return false;
        }
        //获取上一操作类型
        RequestFlowInfoEntity targetNodeLastFlowInfo = requestFlowInfoEntityList.get(0);
        RequestOperateTypeEnum operateType = targetNodeLastFlowInfo.getOperateType();//上一操作
        //只处理 上一操作是驳回或者驳回提交操作
        if (operateType != RequestOperateTypeEnum.REJECT && operateType != RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
            return false;
        }
        RejectSubmitDirectEnum submitToRejectNodeType = RejectSubmitDirectEnum.getRejectSubmitDirectEnum(targetNodeLastFlowInfo.getIsSubmitToRejectNode());
        return submitToRejectNodeType == RejectSubmitDirectEnum.BY_STEP;
    }


    /**
     * 分支合并退回，如果驳回到了中间节点,循环每个分支第一个遇到的fork结束节点
     *
     * @param forkEndNode
     * @param requestId
     * @param workflowId
     * @param user
     * @param nodeInfoMap
     * @return
     */
    public List<WfpNodeBaseEntity> getCancleMergeTatagetForkMiddleNodes(WfpNodeBaseEntity forkEndNode, long requestId, long workflowId, WeaUser user, Map<Long, WfpNodeBaseEntity> nodeInfoMap) {
        // Fresh accumulators per call. The visited set stops the mutual recursion between fork
        // ends from revisiting one, and the result collects target middle nodes across all nested
        // forks.
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        Set<Long> hadCalculateForkEndNodeIds = new HashSet<>();
        this.calculteCancleMergeTatagetForkMiddleNodesCoreLogic(result, forkEndNode, requestId, workflowId, user, nodeInfoMap, hadCalculateForkEndNodeIds);
        return result;
    }

    public void calculteCancleMergeTatagetForkMiddleNodesCoreLogic(List<WfpNodeBaseEntity> result, WfpNodeBaseEntity forkEndNode, long requestId, long workflowId, WeaUser user, Map<Long, WfpNodeBaseEntity> nodeInfoMap, Set<Long> hadCalculateForkEndNodeIds) {
        // A null cache is replaced locally; the new map is passed down the recursion but is not
        // visible to the caller.
        nodeInfoMap = nodeInfoMap == null ? new HashMap<>() : nodeInfoMap;
        // Each fork end is processed at most once per top-level call; this also breaks cycles.
        if (hadCalculateForkEndNodeIds.contains(forkEndNode.getId())) {
            return;
        }
        hadCalculateForkEndNodeIds.add(forkEndNode.getId());
        //找到最近一次向fork结束节点派发的人
        long lastMiddleNode = 0;
        // In the order this DAO returns records, the first SUBMIT or timeout-auto-approve into
        // this fork end whose source is a fork middle node decides the branch.
        List<RequestFlowInfoEntity> allFlowInfo = flowInfoDao.findAllInfoByRequestIdReverseOrder(requestId, user.getTenantKey());
        for (RequestFlowInfoEntity requestFlowInfoEntity : allFlowInfo) {
            RequestOperateTypeEnum operateType = requestFlowInfoEntity.getOperateType();
            if (operateType != RequestOperateTypeEnum.SUBMIT && operateType != RequestOperateTypeEnum.timeOutAutoApprove) {
                continue;
            }
            if (forkEndNode.getId() != requestFlowInfoEntity.getDestNodeId()) {
                continue;
            }
            WfpNodeBaseEntity nodeBaseEntity = findNodeBaseEntity(nodeInfoMap, requestFlowInfoEntity.getNodeId(), user);
            if (nodeBaseEntity != null && nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                lastMiddleNode = requestFlowInfoEntity.getNodeId();
                break;
            }
        }
        // No such submission means nothing was merged here, so nothing is added.
        if (lastMiddleNode == 0) {
            return;
        }
        // All fork middle nodes tied to that branch node, used to identify which fork instance the
        // merge belongs to.
        List<WfpNodeBaseEntity> allForkNode = wfpNodeRest.getAllForkMiddleNode(workflowId,requestId,lastMiddleNode, false, user.getUserId());
        Set<Long> allForkNodeIds = allForkNode.stream().map(item -> item.getId()).collect(Collectors.toSet());
        List<ForkInfoEntity> allForkInfo = forkInfoDao.findAllForkInfoByRequestIdReverseOrder(requestId, user.getTenantKey());
        long forkMark = 0;
        // The first fork info whose branch start is one of those nodes gives the fork mark; it
        // stays 0 when none matches.
        for (ForkInfoEntity forkInfoEntity : allForkInfo) {
            if (allForkNodeIds.contains(forkInfoEntity.getBranchStartNodeId())) {
                forkMark = forkInfoEntity.getForkMark();
                break;
            }
        }
        // On duplicate keys the first record in list order is kept, so each node maps to one
        // outgoing and one incoming record.
        Map<Long, RequestFlowInfoEntity> sourceNodeFlowInfoMap = allFlowInfo.stream().collect(Collectors.toMap(RequestFlowInfoEntity::getNodeId, e -> e, (t1, t2)->t1));
        Map<Long, RequestFlowInfoEntity> destNodeFlowInfoMap = allFlowInfo.stream().collect(Collectors.toMap(RequestFlowInfoEntity::getDestNodeId, e -> e, (t1, t2)->t1));
        long finalForkMark = forkMark;
        // At least one completed branch of that fork must exist, otherwise the merge has nothing
        // to cancel.
        List<ForkInfoEntity> finishBranch = allForkInfo.stream().filter(item -> item.getForkMark() == finalForkMark && item.getIsCompleted() == 1).collect(Collectors.toList());
        if (finishBranch.size() <= 0) {
            return;
        }
        // Every branch of the fork is handled, completed or not; completed ones may contain nested
        // forks.
        List<ForkInfoEntity> lastForkInfo = allForkInfo.stream().filter(item -> item.getForkMark() == finalForkMark).collect(Collectors.toList());
        handleForkInfoData(lastForkInfo, result, nodeInfoMap, sourceNodeFlowInfoMap, destNodeFlowInfoMap, allForkNode, allFlowInfo, allForkInfo, requestId, workflowId, hadCalculateForkEndNodeIds, user);
    }

    private void handleForkInfoData(List<ForkInfoEntity> lastForkInfo, List<WfpNodeBaseEntity> result, Map<Long, WfpNodeBaseEntity> nodeInfoMap, Map<Long, RequestFlowInfoEntity> sourceNodeFlowInfoMap, Map<Long, RequestFlowInfoEntity> destNodeFlowInfoMap, List<WfpNodeBaseEntity> allForkNode, List<RequestFlowInfoEntity> allFlowInfo, List<ForkInfoEntity> allForkInfo, long requestId, long workflowId, Set<Long> hadCalculateForkEndNodeIds, WeaUser user) {
        // Completed branches resolve from their end node; uncompleted ones resolve from their
        // first operated node.
        for (ForkInfoEntity forkInfoEntity : lastForkInfo) {
            if (!BoolTransUtil.toBool(forkInfoEntity.getIsCompleted())) {
                //未完成的分支
                handleUnCompleteBranch(result, nodeInfoMap, forkInfoEntity, sourceNodeFlowInfoMap, destNodeFlowInfoMap, allForkNode, allFlowInfo, allForkInfo, requestId, workflowId, hadCalculateForkEndNodeIds, user);
            } else {
                cancleMergeHandCompleteBranch(result, nodeInfoMap, forkInfoEntity, sourceNodeFlowInfoMap, destNodeFlowInfoMap, requestId, workflowId, hadCalculateForkEndNodeIds, user);
            }
        }
    }



    /**
     * 处理已经完成的分支 计算结果
     *
     * @param result
     * @param nodeInfoMap
     * @param forkInfoEntity
     * @param sourceNodeFlowInfoMap
     * @param destNodeFlowInfoMap
     * @param requestId
     * @param workflowId
     * @param hadCalculateForkEndNodeIds
     * @param user
     */
    private void cancleMergeHandCompleteBranch(List<WfpNodeBaseEntity> result, Map<Long, WfpNodeBaseEntity> nodeInfoMap, ForkInfoEntity forkInfoEntity, Map<Long, RequestFlowInfoEntity> sourceNodeFlowInfoMap, Map<Long, RequestFlowInfoEntity> destNodeFlowInfoMap, long requestId, long workflowId, Set<Long> hadCalculateForkEndNodeIds, WeaUser user) {
        // A branch ending in another fork end means a nested fork, so the core logic recurses into
        // it and shares the visited set. Otherwise the end node is traced back past exception-flow
        // transfers.
        WfpNodeBaseEntity nodeBaseEntity = findNodeBaseEntity(nodeInfoMap, forkInfoEntity.getBranchEndNodeId(), user);
        if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
            this.calculteCancleMergeTatagetForkMiddleNodesCoreLogic(result, nodeBaseEntity, requestId, workflowId, user, nodeInfoMap, hadCalculateForkEndNodeIds);
        } else {
            long forkEndNodeId = filterOutExceptionNode(nodeInfoMap, sourceNodeFlowInfoMap, destNodeFlowInfoMap, new HashSet<>(), forkInfoEntity.getBranchEndNodeId(), user);
            WfpNodeBaseEntity resultNode = findNodeBaseEntity(nodeInfoMap, forkEndNodeId, user);
            // An id of 0 from the trace has no node and is dropped, as are nodes whose delete type
            // is not 0.
            if (resultNode != null && resultNode.getDeleteType() == 0) {
                result.add(resultNode);
            }
        }
    }

    /**
     * 处理未完成的分支
     * @param result
     * @param nodeInfoMap
     * @param forkInfoEntity
     * @param sourceNodeFlowInfoMap
     * @param destNodeFlowInfoMap
     * @param allForkNode
     * @param allFlowInfo
     * @param requestId
     * @param workflowId
     * @param lastoPerateNodeId
     * @param user
     */
    private void cancleMergeHandUnCompleteBranch(List<WfpNodeBaseEntity> result, Map<Long, WfpNodeBaseEntity> nodeInfoMap, ForkInfoEntity forkInfoEntity, Map<Long, RequestFlowInfoEntity> sourceNodeFlowInfoMap, Map<Long, RequestFlowInfoEntity> destNodeFlowInfoMap, List<WfpNodeBaseEntity> allForkNode, List<RequestFlowInfoEntity> allFlowInfo, long requestId, long workflowId, long lastoPerateNodeId, WeaUser user) {
        // The branch creation time is the lower bound for the first hop, so flows from an earlier
        // round of the branch are not followed.
        long forkEndNodeId = findBranchLastOperateNode(nodeInfoMap, sourceNodeFlowInfoMap, destNodeFlowInfoMap, new HashSet<>(), lastoPerateNodeId, forkInfoEntity.getCreateTime(), user);
        WfpNodeBaseEntity resultNode = findNodeBaseEntity(nodeInfoMap, forkEndNodeId, user);
        if (resultNode != null && resultNode.getDeleteType() == 0) {
            result.add(resultNode);
        }
    }

    /**
     * 处理未完成的分支
     * @param result
     * @param nodeInfoMap
     * @param forkInfoEntity
     * @param sourceNodeFlowInfoMap
     * @param destNodeFlowInfoMap
     * @param allForkNode
     * @param allFlowInfo
     * @param allForkInfo
     * @param requestId
     * @param workflowId
     * @param hadCalculateForkEndNodeIds
     * @param user
     */
    private void handleUnCompleteBranch(List<WfpNodeBaseEntity> result, Map<Long, WfpNodeBaseEntity> nodeInfoMap, ForkInfoEntity forkInfoEntity, Map<Long, RequestFlowInfoEntity> sourceNodeFlowInfoMap, Map<Long, RequestFlowInfoEntity> destNodeFlowInfoMap, List<WfpNodeBaseEntity> allForkNode, List<RequestFlowInfoEntity> allFlowInfo, List<ForkInfoEntity> allForkInfo, long requestId, long workflowId, Set<Long> hadCalculateForkEndNodeIds, WeaUser user) {
        // Collects the branch's own nodes together with the nodes of forks nested in it, so an
        // operation anywhere inside the branch is found.
        List<WfpNodeBaseEntity> branchNodeAndAllChildForkNode = requestForkUtil.getBranchNodeAndAllChildForkNode(requestId, workflowId, Arrays.asList(forkInfoEntity.getBranchStartNodeId()), false, user.getUserId());
        if (branchNodeAndAllChildForkNode.size() <= 0) {
            return;
        }
        List<Long> nodeIds = branchNodeAndAllChildForkNode.stream().map(e -> e.getId()).collect(Collectors.toList());
        //取分支创建后，分支内节点的首个已操作记录
        OperateEntity operateEntity = operateSelectDao.queryFirstOperatedByNodeIds(requestId, nodeIds, forkInfoEntity.getCreateTime(), user.getTenantKey());
        if (operateEntity == null) {
            return;
        }
        List<ForkInfoEntity> childForkInfo = getChildForkInfo(allForkInfo, forkInfoEntity);
        // An operation carrying another fork mark happened inside a nested fork. When child fork
        // infos exist the same handling is applied to those child branches; otherwise the operated
        // node is followed forward.
        if(operateEntity.getForkMark() != forkInfoEntity.getForkMark() && childForkInfo.size()>0) {
            handleForkInfoData(childForkInfo, result, nodeInfoMap, sourceNodeFlowInfoMap, destNodeFlowInfoMap, allForkNode, allFlowInfo, allForkInfo, requestId, workflowId, hadCalculateForkEndNodeIds, user);
        } else {
            cancleMergeHandUnCompleteBranch(result, nodeInfoMap, forkInfoEntity, sourceNodeFlowInfoMap, destNodeFlowInfoMap, allForkNode, allFlowInfo, requestId, workflowId, operateEntity.getNodeId(), user);
        }
    }

    /**
     * Collects fork infos whose parent fork and branch marks match the given branch. The first
     * match fixes the child fork mark and later matches with another mark are skipped; e.g.
     * matches with marks 7, 7, 9 give the two 7 entries. If that first mark is 0, no mark is
     * fixed.
     */
    public List<ForkInfoEntity> getChildForkInfo(List<ForkInfoEntity> allForkInfo, ForkInfoEntity forkInfo) {
        List<ForkInfoEntity> result = new ArrayList<>();
        long branchMark = forkInfo.getBranchMark();
        long forkMark = forkInfo.getForkMark();
        long childForkMark = 0;
        for (ForkInfoEntity forkInfoEntity : allForkInfo) {
            if (forkInfoEntity.getParentForkMark() == forkMark && forkInfoEntity.getParentBranchMark() == branchMark
                    && (childForkMark == 0 || childForkMark == forkInfoEntity.getForkMark())) {
                childForkMark = forkInfoEntity.getForkMark();
                result.add(forkInfoEntity);
            }
        }
        return result;
    }


    /**
     * 处理未完成分支情况，找出待处理人的最后一步操作的节点
     *
     * @param nodeInfoMap
     * @param sourceNodeFlowInfoMap
     * @param destNodeFlowInfoMap
     * @param calculatedNode
     * @param branchStartNodeId
     * @param minDateTime
     * @param user
     * @return
     */
    private long findBranchLastOperateNode(Map<Long, WfpNodeBaseEntity> nodeInfoMap, Map<Long, RequestFlowInfoEntity> sourceNodeFlowInfoMap, Map<Long, RequestFlowInfoEntity> destNodeFlowInfoMap, Set<Long> calculatedNode, long branchStartNodeId, LocalDateTime minDateTime, WeaUser user) {
        // Follows outgoing flows from the given node while they lead to fork middle nodes and are
        // not older than the previous hop. A revisited node yields 0.
        if (calculatedNode.contains(branchStartNodeId)) {
            return 0;
        }
        RequestFlowInfoEntity requestFlowInfoEntity = sourceNodeFlowInfoMap.get(branchStartNodeId);
        // No outgoing flow from this node means the branch currently stands here.
        if (requestFlowInfoEntity == null) {
            return branchStartNodeId;
        }
        LocalDateTime createTime = requestFlowInfoEntity.getCreateTime();
        long destNodeId = requestFlowInfoEntity.getDestNodeId();
        WfpNodeBaseEntity nodeBaseEntity = findNodeBaseEntity(nodeInfoMap, destNodeId, user);
        if (nodeBaseEntity != null && nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
            // Each hop's time becomes the next bound. E.g. with the branch created at 10:00 and
            // A→B at 10:05, B is searched with bound 10:05; a later B→C at 10:03 returns B.
            if (minDateTime != null && createTime.isBefore(minDateTime)) {
                return branchStartNodeId;
            }
            calculatedNode.add(branchStartNodeId);
            return findBranchLastOperateNode(nodeInfoMap, sourceNodeFlowInfoMap, destNodeFlowInfoMap, calculatedNode, destNodeId, createTime, user);
        } else {
            // The flow leaves the branch (not to a fork middle node), so this node is the last one
            // operated in it.
            return branchStartNodeId;
        }
    }


    /**
     * 如果fork结束节点是异常传递的，则找前一个节点
     *
     * @param nodeInfoMap
     * @param sourceNodeFlowInfoMap
     * @param destNodeFlowInfoMap
     * @param calculatedNode
     * @param forkEndNodeId
     */
    private long filterOutExceptionNode(Map<Long, WfpNodeBaseEntity> nodeInfoMap, Map<Long, RequestFlowInfoEntity> sourceNodeFlowInfoMap, Map<Long, RequestFlowInfoEntity> destNodeFlowInfoMap, Set<Long> calculatedNode, long forkEndNodeId, WeaUser user) {
        // If the flow out of this node was an exception-flow transfer, the incoming flow's source
        // is used instead. It is used only when it is a fork middle node; otherwise the result is
        // 0, which callers drop. Chained exception transfers are followed through the recursion.
        if (calculatedNode.contains(forkEndNodeId)) {
            return 0;
        }
        RequestFlowInfoEntity requestFlowInfoEntity = sourceNodeFlowInfoMap.get(forkEndNodeId);
        OperateSmallTypeEnum operateSmallType = requestFlowInfoEntity.getOperateSmallType();
        if (operateSmallType == OperateSmallTypeEnum.EXCEPTION_FLOW) {
            RequestFlowInfoEntity destFLowInfo = destNodeFlowInfoMap.get(forkEndNodeId);
            if (destFLowInfo == null) {
                return 0;
            }
            long preNodeId = destFLowInfo.getNodeId();
            WfpNodeBaseEntity nodeBaseEntity = findNodeBaseEntity(nodeInfoMap, preNodeId, user);
            if (nodeBaseEntity != null && nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                calculatedNode.add(forkEndNodeId);
                if (destFLowInfo.getOperateSmallType() == OperateSmallTypeEnum.EXCEPTION_FLOW) {
                    return filterOutExceptionNode(nodeInfoMap, sourceNodeFlowInfoMap, destNodeFlowInfoMap, calculatedNode, preNodeId, user);
                }
                return preNodeId;
            } else {
                return 0;
            }
        }
        // A normal outgoing flow means this node itself is the answer.
        return forkEndNodeId;
    }

    /**
     * 找到基本属性
     *
     * @param nodeInfoMap
     * @param nodeId
     * @param user
     * @return
     */
    public WfpNodeBaseEntity findNodeBaseEntity(Map<Long, WfpNodeBaseEntity> nodeInfoMap, long nodeId, WeaUser user) {
        // Read-through cache over the remote service keyed by node id; a null result is not
        // stored, so it is asked for again next time.
        WfpNodeBaseEntity nodeBase = nodeInfoMap.get(nodeId);
        if (nodeBase == null) {
            try {
                nodeBase = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
                if (nodeBase != null) {
                    nodeInfoMap.put(nodeId, nodeBase);
                    return nodeBase;
                }
                return null;
            } catch (Exception e) {
                // A remote failure is logged and yields null, which callers treat as no node.
                logger.error("err", e);
            }
            return null;
        }
        return nodeBase;
    }


    /**
     * Removes operators who already approved in earlier rounds, using the runtime data's exclude
     * list; with no list the operators come back unchanged.
     */
    public List<OperatorInfoEntity> excludeApprovePerson(RequestRuntimeDataEntity runtimeData, RequestFlowLogEntity flowLog, long nodeId, List<OperatorInfoEntity> nodeOperators) {
        List<OperateEntity> approvedPersion = runtimeData.getExcludeApprovedPersonList();
        WeaUser user = runtimeData.getUser();
        if (approvedPersion == null || approvedPersion.size() <= 0) {
            return nodeOperators;
        }
        List<OperatorInfoEntity> result = new ArrayList<>();
        //过滤人员去除完成操作记录
        Set<Long> agentOperate = approvedPersion.stream().filter(operateEntity -> operateEntity.getBeAgentUserId() > 0).map(e -> e.getBeAgentUserId()).collect(Collectors.toSet());
        // Original owners of transferred tasks count as approved.
        Set<Long> transferOperate = approvedPersion.stream().filter(operateEntity -> operateEntity.getUserSource() == OperateUserSourceEnum.TRANSFER && operateEntity.getSourceUserId() > 0).map(e -> e.getSourceUserId()).collect(Collectors.toSet());
        // Rows with neither an agent nor a source user are the person's own approval.
        Set<Long> selfOperated = approvedPersion.stream().filter(operateEntity -> operateEntity.getBeAgentUserId() <= 0 && operateEntity.getSourceUserId() <= 0).map(e -> e.getUserId()).collect(Collectors.toSet());
        Set<Long> turnTodoOperated = new HashSet<>();
        //过滤转办人员
        //得到转办人员的sourceid
        List<OperateEntity> turnTodoPerson = approvedPersion.stream().filter(operateEntity -> (operateEntity.getUserSource() == OperateUserSourceEnum.TURN_TODO || operateEntity.getUserSource() == OperateUserSourceEnum.TURN_TODO_NEED_BACK) && operateEntity.getSourceUserId() > 0).collect(Collectors.toList());
        if (turnTodoPerson.size() > 0) {
            List<Long> formOperateLogIds = turnTodoPerson.stream().map(e -> e.getFormOperateLogId()).distinct().collect(Collectors.toList());
            //查出转办人未全部完成的操作记录
            List<Long> notAllApprovedOperateLogId = operateDao.filterNotAllApprovedOperateLogId(runtimeData.getRequestId(), user.getTenantKey(), nodeId, formOperateLogIds);
            //移除转办人未全部完成的操作记录
            formOperateLogIds.removeIf(id -> notAllApprovedOperateLogId.contains(id));
            turnTodoOperated = turnTodoPerson.stream().filter(e -> formOperateLogIds.contains(e.getFormOperateLogId())).map(e -> e.getSourceUserId()).collect(Collectors.toSet());
        }

        // Each operator is judged by its effective user: the transfer user when transferred, else
        // the user itself. A null sign order is treated as SIGN.
        for (OperatorInfoEntity operatorInfo : nodeOperators) {
            SignOrder signOrder = operatorInfo.getSignOrder();
            if (signOrder == null) {
                signOrder = SignOrder.SIGN;
            }
            //获取被代理的人、直接操作的人、转办人员 需要过滤掉
            long actualUserId = operatorInfo.isTransfer() ? operatorInfo.getTransferUserId() : operatorInfo.getUserId();
            switch (signOrder) {
                // Copy-to recipients are always kept.
                case CC_SUBMIT:
                case CC_NO_SUBMIT:
                    //抄送不做过滤
                    result.add(operatorInfo);
                    break;
                case SIGN:
                case NO_SIGN:
                    // Removed when the effective user is in any of the four approved sets; each
                    // removal is written to the flow log.
                    if (!agentOperate.contains(actualUserId) && !selfOperated.contains(actualUserId) && !turnTodoOperated.contains(actualUserId) && !transferOperate.contains(actualUserId)) {
                        result.add(operatorInfo);
                    } else {
                        flowLog.addExeCmdLog("过滤已批准人员：" + operatorInfo.getUserId() + "_" + operatorInfo.getAgentUserId() + "_" + operatorInfo.isTransfer() + "_" + operatorInfo.getTransferUserId());
                    }
                    break;
                // In-turn operators with a cycle list are rebuilt. Head plus cycle users go
                // through the submit-mode operator filter, approved ones are dropped, and the
                // first survivor becomes the head with the rest as the new cycle. E.g. head 1,
                // cycle [2,3], with 1 approved: head 2, cycle [3].
                case IN_TURN:
                    //依次节点
                    List<WeaUser> managerCycleOperators = Optional.ofNullable(operatorInfo.getManagerCycleOperators()).orElse(new ArrayList<>());
                    if (managerCycleOperators.size() > 0) {
                        List<OperatorInfoEntity> operatorInfosTemp = new ArrayList<>();
                        OperatorInfoEntity firstOperatorInfoEntity = new OperatorInfoEntity();
                        firstOperatorInfoEntity.setUserId(operatorInfo.getUserId());
                        firstOperatorInfoEntity.setUserType(UserType.USER);
                        operatorInfosTemp.add(firstOperatorInfoEntity);
                        for (WeaUser managerCycleOperator : managerCycleOperators) {
                            OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity();
                            operatorInfoEntity.setUserId(managerCycleOperator.getUserId());
                            operatorInfoEntity.setUserType(UserType.USER);
                            operatorInfosTemp.add(operatorInfoEntity);
                        }
                        //过滤操作者
                        flowUtil.operatorFilter(operatorInfosTemp, runtimeData, user, true, RequestOperateTypeEnum.SUBMIT);
                        Iterator<OperatorInfoEntity> iterator = operatorInfosTemp.iterator();
                        while (iterator.hasNext()){
                            OperatorInfoEntity operatorInfoEntity = iterator.next();
                            long actualUserIdTemp = operatorInfoEntity.isTransfer() ? operatorInfoEntity.getTransferUserId() : operatorInfoEntity.getUserId();
                            if (agentOperate.contains(actualUserIdTemp) || selfOperated.contains(actualUserIdTemp) || turnTodoOperated.contains(actualUserIdTemp) || transferOperate.contains(actualUserIdTemp)) {
                                iterator.remove();
                                flowLog.addExeCmdLog("依次逐个处理过滤已批准人员：" + operatorInfoEntity.getUserId() + "_" + operatorInfoEntity.getAgentUserId() + "_" + operatorInfoEntity.isTransfer() + "_" + operatorInfoEntity.getTransferUserId());
                            }
                        }
                        if (operatorInfosTemp.size() <= 0) {
                            // Everyone in the turn has approved, so the operator is left out
                            // entirely.
                            continue;
                        }
                        OperatorInfoEntity firstOperate = operatorInfosTemp.get(0);
                        // Removes by index, so the remaining entries form the new cycle in their
                        // original order.
                        operatorInfosTemp.remove(0);
                        //其余人员作为依次处理人员
                        List<WeaUser> newManagerCycleOperators = new ArrayList<>();
                        for (OperatorInfoEntity operatorInfoEntity : operatorInfosTemp) {
                            long userIdTemp = operatorInfoEntity.isTransfer() ? operatorInfoEntity.getTransferUserId() : operatorInfoEntity.getUserId();
                            newManagerCycleOperators.add(OrgUtil.getUser(userIdTemp));
                        }
                        OperatorInfoEntity newOperatorInfoEntity = new OperatorInfoEntity();

                        // Copies all other settings from the original operator, then overrides
                        // only the identity, agent and transfer fields with the new head's values.
                        BeanUtils.copyProperties(operatorInfo, newOperatorInfoEntity);
                        newOperatorInfoEntity.setUserId(firstOperate.getUserId());
                        newOperatorInfoEntity.setUser(OrgUtil.getUser(firstOperate.getUserId()));
                        newOperatorInfoEntity.setUserName(firstOperate.getUserName());
                        newOperatorInfoEntity.setAgent(firstOperate.isAgent());
                        newOperatorInfoEntity.setAgentUserId(firstOperate.getAgentUserId());
                        newOperatorInfoEntity.setAgentUser(OrgUtil.getUser(firstOperate.getAgentUserId()));
                        newOperatorInfoEntity.setTransfer(firstOperate.isTransfer());
                        newOperatorInfoEntity.setTransferUserId(firstOperate.getTransferUserId());

                        newOperatorInfoEntity.setManagerCycleOperators(newManagerCycleOperators);
                        result.add(newOperatorInfoEntity);
                    } else if (!agentOperate.contains(actualUserId) && !selfOperated.contains(actualUserId) && !turnTodoOperated.contains(actualUserId) && !transferOperate.contains(actualUserId)) {
                        result.add(operatorInfo);
                    } else {
                        flowLog.addExeCmdLog("依次逐个处理过滤已批准人员：" + operatorInfo.getUserId() + "_" + operatorInfo.getAgentUserId() + "_" + operatorInfo.isTransfer() + "_" + operatorInfo.getTransferUserId());
                    }
                    break;
                default:
                    result.add(operatorInfo);
                    break;
            }
        }
        // An empty result is logged as a configuration warning but still returned empty.
        if (result.size() <= 0) {
            flowLog.addExeCmdLog("过滤完操作者后，找不到人了，请确认设置");
        }
        return result;
    }


    /**
     * Walks down from the round before the current one and collects rounds while each is present,
     * stopping at the first gap. E.g. rounds [1,2,4] with current 5 give [4], and with current 3
     * give [2,1]; a current round of 1 or less gives an empty list.
     */
    public static List<Integer> findExcludePsersonOperateRound(List<Integer> allExcludePsersonOperateRound, int currentOperateRound) {
        List<Integer> result = new ArrayList<>();
        for (int i = currentOperateRound - 1; i > 0; i--) {
            if (allExcludePsersonOperateRound.contains(i)) {
                result.add(i);
            } else {
                break;
            }
        }
        return result;
    }
}
