/*
 * Drives and inspects request flow in a workflow engine: it advances requests automatically,
 * filters and rewrites the operator lists for a node, and answers whether a node or a fork branch
 * has finished. Robot-node advancement reads the sub-workflow archive settings and hands work to
 * an async thread pool. Node-level submission picks a submitter from the node's pending tasks and
 * calls the runtime service, either directly or through a robot. Operator filtering applies
 * security level, handover (transfer), departure and agent rules in that order, and removes
 * rejected entries from the caller's list in place. The remaining helpers rebuild the flow info
 * that led into a node and the vote configuration derived from it.
 */
package com.zalmevel.workflow.core.util.flow;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.agent.AgentIdentityType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowExTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteCirculationPassTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVotePassRateEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNodeFlowParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.FreeFlowParallelEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.NodeStartInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.selectflow.FreeFlowParallelDao;
import com.zalmevel.workflow.core.dao.flow.selectflow.NodeStartInfoDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.entity.flow.OperatorFilterLogEntity;
import com.zalmevel.workflow.core.job.flow.RobotTaskThread;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.RobotService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.services.impl.RobotServiceImpl;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.time.LocalDateTime;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton whose DAOs and helper beans are injected; the static methods further down use
 * none of these fields and can be called without the bean.
 */
@Component
public class RequestFlowUtil {

    /**
     * Shared by all instances; the log lines tagged 1, 2 and 3 trace the robot auto-flow path from
     * next-node check to task start.
     */
    private static Logger logger = LoggerFactory.getLogger(RequestFlowUtil.class);

    @Autowired
    private OperateDao operateDao;

    @Autowired
    private OperateAgentDao operateAgentDao;

    @Autowired
    private FlowInfoDao flowInfoDao;

    @Autowired
    private NodeStartInfoDao nodeStartInfoDao;

    @Autowired
    private OperateSelectDao operateSelectDao;

    @Autowired
    private FreeFlowParallelDao freeFlowParallelDao;

    @Autowired
    private CommentUtil commentUtil;

    @Autowired
    private RequestCommonUtil requestCommonUtil;

    @Autowired
    RequestAgentUtil requestAgentUtil;

    @Autowired
    CurrentNodeDao currentNodeDao;

    /**
     * Remote REST proxy resolved through the RPC group rather than a local bean; calls on it go
     * across the service boundary and return a wrapped result whose data may be null.
     */
    @RpcReference(group = "workflow_engine")
    SubWfSetRest subWfSetRest;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;

    @Autowired
    SubRequestUtil subRequestUtil;

    @Autowired
    SubRequestDao subRequestDao;
    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * 机器人节点自动流转
     */
    public boolean robotNodeAutoFlow(RequestRuntimeDataEntity runtimeData) {
        // Caller must have already computed next-node info; an absent or empty list means there is
        // nothing to trigger, which still counts as success.
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        if (nextNodeInfos == null || nextNodeInfos.size() == 0) {
            return true;
        }

        // Test submissions never start robot tasks, so a dry run cannot cause real side effects
        // through the thread pool.
        boolean isTest = runtimeData.getRequestParamData().isTest();
        if (isTest) {
            return true;
        }

        //判断子流程归档项设置，如果有设置主流程提交，需要判断提交的数据是否完整，在提交
        long workflowId = runtimeData.getWorkflowId();
        long nodeId = runtimeData.getUserCurrentNode().getId();
        String mainRequestId = DataTransUtil.null2String(runtimeData.getRequestId());
        String teantKey = runtimeData.getUser().getTenantKey();
        // The robot user is derived from the acting user and is used both to query sub-request
        // state and to run the robot task.
        WeaUser robotUser = RobotUtil.getRoboter(runtimeData.getUser());
        // The archive set belongs to the current node, not to the next node, because it decides
        // whether this node's sub-workflows must be complete before moving on.
        WeaResult<SubWfArchiveSetEntity> archiveSetResult = subWfSetRest.getNodeSubWfArchiveSet(workflowId, nodeId, teantKey, runtimeData.getRequestBaseInfo().getDataSrc().getValue());
        SubWfArchiveSetEntity archiveSet = archiveSetResult.getData();
        List<SubRequestInfoEntity> allSubRequestInfo = null;
        // allSubRequestInfo stays null when no archive set exists; the check at the loop below
        // reads it only after archiveSet is confirmed non-null.
        if (archiveSet != null) {
            allSubRequestInfo = getAllSubRequestInfo(mainRequestId, nodeId, teantKey, archiveSet);
        }

        // Every robot next node is handled on its own, so a fork into two robot nodes starts two
        // independent async tasks.
        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
            WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
            if (nextNode == null) {
                continue;
            }
            logger.info("1-------->robot node can flow:" + runtimeData.getRequestId() + ",workflowId" + runtimeData.getWorkflowId() + "," + nextNode.getId());
            // Only robot nodes are started here; human nodes are left to their operators.
            if (!RobotUtil.isRobotNode(nextNode.getNodeType())) {
                continue;
            }

            // The completion gate applies only when the archive setting asks the main flow to
            // submit and there is at least one sub-request; otherwise the robot starts at once.
            if (archiveSet != null && archiveSet.isMainSubmit() && !allSubRequestInfo.isEmpty()) {
                //提交时子流程检查，如果所有子流程完成，再流转机器人
                if (hasFlowToNode(mainRequestId, allSubRequestInfo, archiveSet, robotUser)) {
                    runRobotTask(runtimeData, nextNode, robotUser);
                }
            } else {
                runRobotTask(runtimeData, nextNode, robotUser);
            }

        }
        // The result is always true, whether or not any task was started; the async tasks report
        // nothing back here.
        return true;
    }

    /**
     * Returns true only when every scope group of sub-requests is complete; a single unfinished
     * scope makes the result false, but the loop still runs to the end and logs each scope.
     */
    private boolean hasFlowToNode(String mainRequestId, List<SubRequestInfoEntity> subRequestInfo, SubWfArchiveSetEntity archiveSet, WeaUser user) {

        logger.info("mainRequestId:" + mainRequestId + ",archiveSet:" + archiveSet.getId());
        //判断每个范围的子流程是否完成
        WeaResult<List<SubWfScopeSetEntity>> result = subRequestUtil.getNodeSubWfScopeSet(archiveSet.getWorkflowId(), String.valueOf(archiveSet.getId()), user, ModuleUtil.getModuleName());
        // A null REST result and an empty list are treated the same: no scope-level settings
        // exist.
        List<SubWfScopeSetEntity> scopeSets = result != null ? result.getData() : null;
        boolean canFlow = true;
        // Grouping uses an empty-string key for null detail ids so that the groupingBy collector
        // does not fail on null keys; those entries are skipped just below.
        Map<String, List<SubRequestInfoEntity>> scopeMap = subRequestInfo.stream().collect(Collectors.groupingBy(d -> Strings.nullToEmpty(d.getSubSetDetailId())));
        for (String scope : scopeMap.keySet()) {
            if (Strings.isNullOrEmpty(scope)) {
                continue;
            }
            List<SubRequestInfoEntity> scopeSubRequestInfos = scopeMap.get(scope);
            Set<String> subRequestId = scopeSubRequestInfos.stream().map(SubRequestInfoEntity::getSubrequestId).collect(Collectors.toSet());
            // The module type of the first entry stands for the whole group; every member of one
            // scope is assumed to share it.
            String moduleType = (scopeSubRequestInfos.stream().findFirst().get()).getModuleType();

            // Without scope settings the rule is plain archiving: any unarchived sub-request in
            // the group blocks the flow.
            if (scopeSets == null || scopeSets.isEmpty()) {
                // 没有设置子流程归档项时，检查是否有未归档的子流程
                boolean hasUnArchiveRequest = subRequestUtil.hasUnArchiveRequest(subRequestId, user, moduleType);
                logger.info("subRequestId:" + subRequestId + ",hasUnArchiveRequest:" + hasUnArchiveRequest);
                if (hasUnArchiveRequest) {
                    canFlow = false;
                }
            } else { //设置了子流程归档项时，检查是否到达归档节点
                // With scope settings each group needs the setting whose detail id matches the
                // group key; its flowToNode list is the set of sub-workflow nodes that count as
                // complete.
                SubWfScopeSetEntity scopeSet = scopeSets.stream().filter(d -> scope.equals(d.getSubDetailId())).findFirst().get();
                logger.info("mainRequestId:" + mainRequestId + ",flowToNode:" + scopeSet.getFlowToNode());
                // flowToNode is stored as a comma-separated string; for example "11,12" becomes
                // the list ["11","12"] before it is passed to the sub-request check.
                List<String> flowToNode = Arrays.asList(DataTransUtil.null2String(scopeSet.getFlowToNode()).split(","));
                boolean hasFlowToNode = subRequestUtil.hasFlowToNode(flowToNode, subRequestId, user, moduleType);
                if (!hasFlowToNode) {
                    canFlow = false;
                }
            }
        }
        return canFlow;
    }

    /**
     * Collects candidate sub-requests in two parts: the single sub-request returned by the ET
     * lookup for this node, then those whose module is in the archive set's scope list.
     */
    private List<SubRequestInfoEntity> getAllSubRequestInfo(String mainRequestId, long nodeId,
                                                            String teantKey, SubWfArchiveSetEntity archiveSet) {
        List<SubRequestInfoEntity> allSubrequestInfo = new ArrayList<>();

        SubRequestInfoEntity etSubRequestInfo = subRequestDao.getETSubRequestInfo(mainRequestId, nodeId, teantKey);
        if (etSubRequestInfo != null) {
            allSubrequestInfo.add(etSubRequestInfo);
        }
        String scope = archiveSet.getScope();
        // An empty scope string returns early with only the ET entry, if one exists, and never
        // queries by module.
        if (Strings.isNullOrEmpty(scope)) {
            return allSubrequestInfo;
        }
        // The scope string is a comma-separated list, so "a,b" produces two module keys for the
        // DAO query.
        List<String> scopes = Arrays.asList(scope.split(","));
        logger.info("2-------->robot node can flow:" + mainRequestId + ",scope" + scope);
        List<SubRequestInfoEntity> infos = subRequestDao.getSubRequestInfoByModule(mainRequestId, scopes, teantKey, null);
        if (infos != null) {
            allSubrequestInfo.addAll(infos);
        }
        return allSubrequestInfo;
    }

    /**
     * Fire-and-forget: the robot task runs on the shared async flow pool, so the caller continues
     * before the robot has submitted anything.
     */
    private void runRobotTask(RequestRuntimeDataEntity runtimeData, WfpNodeEntity nextNode, WeaUser robotUser) {
        logger.info("3-------->robot start:" + runtimeData.getRequestId() + ",nodeid" + nextNode.getId());
        RobotTaskThread robotTask = new RobotTaskThread(robotUser, runtimeData.getRequestId(), nextNode.getId());
        WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(robotTask);
    }

    /**
     * Runs the robot submission on the calling thread and returns the service's status, unlike
     * runRobotTask which only queues the work.
     */
    private boolean syncRobotNodeFlow(long requestId, long nodeId, WeaUser robotUser) {
        RobotService robotService = ServiceUtil.getService(RobotServiceImpl.class, robotUser);
        RequestOperationResultEntity requestOperationResultEntity =
                robotService.robotFlow(requestId, nodeId, robotUser);
        return requestOperationResultEntity.isStatus();
    }

    /**
     * Submits the target node for whichever pending operator can act, then writes a comment on
     * behalf of each other pending operator. It returns false on invalid parameters, no pending
     * tasks, no resolvable user, or a failed submit.
     */
    public boolean requestNodeFlow(RequestNodeFlowParamEntity flowParam) {
        logger.info("{}requestNodeFlow,nodeid:{}======flowParam======isAllowAutoApprove:" + flowParam.isAllowAutoApprove(), flowParam.getRequestId(), flowParam.getTargetNodeId());

        if (!verifyParam(flowParam)) {
            return false;
        }

        // Loads every task still open at the target node; the ids are used to find agent links
        // between those tasks.
        List<OperateEntity> allUnOperatedList = operateDao.findAllUnOperatedByNode(flowParam.getRequestId(), flowParam.getTargetNodeId(), flowParam.getTenantKey());
        List<Long> allCids = allUnOperatedList.stream().map(e -> e.getId()).collect(Collectors.toList());
        List<OperateAgentEntity> agentEntities = operateAgentDao.findByBeAgentCIds(flowParam.getRequestId(), allCids, flowParam.getTenantKey());

        // When both a principal's task and its agent's task are pending at this node, the
        // principal's task is dropped so the same work is counted once. For example, tasks 10
        // (principal) and 11 (agent of 10) leave only 11.
        if (!CollectionUtils.isEmpty(agentEntities)) {
            List<Long> needRemoveCids = new ArrayList<>();
            for (OperateAgentEntity agentEntity : agentEntities) {
                long agentCid = agentEntity.getAgentCid();
                if (allCids.contains(agentCid)) {
                    needRemoveCids.add(Long.valueOf(agentEntity.getBeAgentCid()));
                }
            }

            if (!CollectionUtils.isEmpty(needRemoveCids)) {
                allUnOperatedList.removeIf(e -> needRemoveCids.contains(e.getId()));
            }
        }

        // Returns the distinct user ids in task order, or null when nothing is pending, which ends
        // the flow attempt here.
        List<Long> operatorIds = filterNodeOperator(allUnOperatedList);

        if (operatorIds == null) {
            return false;
        }

        // Starts from the first operator and skips any id that cannot be resolved to a user; a
        // zero id yields the robot user.
        WeaUser submitUser = getValidSubmitUser(operatorIds, 0, flowParam.getTenantKey());
        if (submitUser == null) {
            return false;
        }

        // User id 0 marks the robot, which uses the robot service instead of the normal submit
        // path.
        if (submitUser.getUserId() == 0) {
            logger.info("{}requestNodeFlow,nodeid:{};调用机器人提交==isAllowAutoApprove:" + flowParam.isAllowAutoApprove(), flowParam.getRequestId(), flowParam.getTargetNodeId());

            return syncRobotNodeFlow(flowParam.getRequestId(), flowParam.getTargetNodeId(), submitUser);
        }
        RequestParamDataEntity paramData = new RequestParamDataEntity();
        paramData.setRequestId(flowParam.getRequestId());
        paramData.setUserCurrentNodeId(flowParam.getTargetNodeId());
        // Marks the submit as a one-vote approval so that a vote node does not wait for the other
        // pending operators.
        paramData.setOneVoteApprove(true);
        paramData.setRemark(flowParam.getRemarkContent());
        paramData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
        paramData.setAllowAutoApprove(flowParam.isAllowAutoApprove());
        paramData.setApiTriggerSource(flowParam.getApiTriggerSource());
        logger.info("======setAllowAutoApprove======isAllowAutoApprove:" + paramData.isAllowAutoApprove());
        logger.info("{}requestNodeFlow,nodeid:{}，isAllowAutoApprove:{},apitrrigersource:{}", paramData.getRequestId(), paramData.getUserCurrentNodeId(),
                paramData.isAllowAutoApprove(), paramData.getApiTriggerSource());


        RequestRuntimeServiceImpl runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, submitUser);


        // The isNodeFlow flag is added whether or not the parameter map already exists, so the
        // runtime service can tell a node-level flow from a user submit.
        Map<String, Object> allRequestParams = paramData.getAllRequestParams();

        if (allRequestParams == null) {
            allRequestParams = new HashMap<>();
            allRequestParams.put("isNodeFlow", true);
            paramData.setAllRequestParams(allRequestParams);
        } else {
            allRequestParams.put("isNodeFlow", true);
        }

        RequestOperationResultEntity requestOperationResult = runtimeService.submitRequest(paramData);

        // Comments are written only after a successful submit, one for each pending operator other
        // than the submitter, each under that operator's identity.
        if (requestOperationResult.isStatus()) {
            if (operatorIds.size() > 0) {
                RequestCommonEntity commonEntity = requestCommonUtil.loadRequestCommonEntity(flowParam.getRequestId(), flowParam.getTargetNodeId(), submitUser);
                if (commonEntity != null) {
                    for (Iterator<Long> it = operatorIds.iterator(); it.hasNext(); ) {
                        long operatorId = it.next();
                        if (operatorId == submitUser.getUserId()) {
                            continue;
                        }

                        // The common entity is reused across iterations; its user is overwritten
                        // each time, so each comment is attributed to the operator set here.
                        commonEntity.setUser(OrgUtil.getUser(operatorId));
                        RequestLogEntity logEntity = new RequestLogEntity();
                        // The submit result data is read as the list of next-node infos, which
                        // fills in the receivers shown in each comment.
                        List<RequestNextNodeInfoEntity> data = (List<RequestNextNodeInfoEntity>) requestOperationResult.getData();
                        commentUtil.setReceiveOperator(logEntity, data);
                        commentUtil.createComment(commonEntity, paramData, logEntity);
                    }
                }
            }
        }


        if (!requestOperationResult.isStatus()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Test-mode submit as the robot user; on failure other than missing permission it falls back
     * to a step-by-step reject of the same node and returns that reject's status.
     */
    private boolean syncExecuteTask(long requestId, long nodeId, WeaUser robotUser) {
        RequestParamDataEntity paramDataEntity = new RequestParamDataEntity();
        paramDataEntity.setRequestId(requestId);
        paramDataEntity.setUserCurrentNodeId(nodeId);
        paramDataEntity.setTest(true);
        paramDataEntity.setRemark(SystemEnv.getHtmlLabelName(97627, "审批机器人智能处理"));

        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, robotUser);

        RequestOperationResultEntity operationResult = runtimeService.submitRequest(paramDataEntity);
        if (!operationResult.isStatus()) {
            // A missing-permission failure returns false at once, with no reject attempted,
            // because the robot may not act on this node.
            if (operationResult.getExceptionFlowLog() != null && operationResult.getExceptionFlowLog().getFlowExceptionType() == RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION) {
                return false; // 不处理
            }

            RequestParamDataEntity paramData = new RequestParamDataEntity();
            paramData.setRequestId(requestId);
            paramData.setUserCurrentNodeId(nodeId);
            paramData.setRejectType(WfpRejectType.BY_STEP);
            paramData.setRemark(SystemEnv.getHtmlLabelName(97626, "自动处理节点提交失败，自动退回"));
            // Parameters produced by the failed submit are copied into the reject request so that
            // the reject runs with the same context.
            paramData.getAllRequestParams().putAll(operationResult.getExpandParam());

            operationResult = runtimeService.rejectRequest(paramData);
        }

        return operationResult.isStatus();
    }


    /**
     * 递归提交，从当前节点流转到目标节点
     */
    public boolean recursionFlowToTargetNode(long requestId, long stayNodeId, WeaUser user) {
        // Advances a request one node at a time by submitting its current node, recursing until
        // the current node equals stayNodeId or is the end node. For example, with A→B→C and
        // stayNodeId C, it submits A, then B, then stops at C.
        logger.info("=======recursionFlowToTargetNode==========requestId:" + requestId + "  stayNodeId:" + stayNodeId);
        //获取当前停顿节点信息
        List<CurrentNodeEntity> reqCurrentNodes = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
        // Only a request paused at exactly one node is handled; zero or several current nodes
        // (parallel branches) end the walk with false.
        if (reqCurrentNodes == null || reqCurrentNodes.size() == 0 || reqCurrentNodes.size() > 1) {
            return false;
        }
        CurrentNodeEntity currentNode = reqCurrentNodes.get(0);
        if (currentNode.getNodeType() == WfpNodeType.END) {
            return true;
        }
        long currentNodeId = currentNode.getNodeId();
        if (currentNodeId == stayNodeId) {
            return true;
        }

        RequestNodeFlowParamEntity flowParam = new RequestNodeFlowParamEntity();
        flowParam.setRequestId(requestId);
        flowParam.setTargetNodeId(currentNodeId);
        flowParam.setTenantKey(user.getTenantKey());
        flowParam.setOperateSmallType(OperateSmallTypeEnum.SUBMIT_TO_NODE);
        // Auto-approval is disabled so that each step is submitted by this walk and is not also
        // advanced by the engine's own auto-approve logic.
        flowParam.setAllowAutoApprove(false);
        flowParam.setApiTriggerSource(ApiTriggerSourceEnum.FLOW_IMPORT);
        // A failed step stops the recursion and returns false, leaving the request at the node
        // that failed.
        boolean flowFlag = requestNodeFlow(flowParam);
        if (flowFlag) {
            //流转到下一个节点，递归进行流转
            return recursionFlowToTargetNode(requestId, stayNodeId, user);
        }
        return false;
    }

    /**
     * Rejects null input and any missing request id, operate type, target node id or tenant key;
     * an empty tenant key counts as missing.
     */
    private boolean verifyParam(RequestNodeFlowParamEntity flowParam) {
        if (flowParam == null) {
            return false;
        }
        if (flowParam.getRequestId() == null) {
            return false;
        }

        if (flowParam.getOperateSmallType() == null) {
            return false;
        }

        if (flowParam.getTenantKey() == null || "".equals(flowParam.getTenantKey())) {
            return false;
        }

        if (flowParam.getTargetNodeId() == null) {
            return false;
        }
        return true;
    }

    /**
     * Recursively scans from index for the first id that resolves to a user; it returns null when
     * the list runs out, for example if every id fails to resolve.
     */
    private WeaUser getValidSubmitUser(List<Long> operatorIds, int index, String tenantKey) {
        if (index >= operatorIds.size()) {
            return null;
        }
        long submitOperatorId = operatorIds.get(index);
        // Id 0 is not looked up; it always maps to the tenant's robot user.
        if (submitOperatorId == 0) {
            return RobotUtil.getRoboter(tenantKey);
        } else {
            WeaUser submitUser = OrgUtil.getUser(submitOperatorId);
            if (submitUser == null) {
                return getValidSubmitUser(operatorIds, index + 1, tenantKey);
            }
            return submitUser;
        }
    }

    /**
     * Null is returned for an empty list so the caller can stop; otherwise the list keeps the
     * order of first appearance, e.g. tasks for users 5,7,5 give [5,7].
     */
    private List<Long> filterNodeOperator(List<OperateEntity> allUnOperatedList) {
        if (allUnOperatedList == null || allUnOperatedList.size() == 0) {
            return null;
        }

        // 提交的，是这些人的待办
        List<Long> operatorIds = new ArrayList<>();
        for (Iterator<OperateEntity> it = allUnOperatedList.iterator(); it.hasNext(); ) {
            OperateEntity operate = it.next();
            if (operatorIds.contains(operate.getUserId())) {
                continue;
            }
            operatorIds.add(operate.getUserId());
        }

        return operatorIds;
    }


    /**
     * 判断流程在自由节点是否导入的，用到这个判断
     */
    public static long getImportRequestStayNode(List<RequestFreeNodeInfoEntity> freeNodes) {
        // Returns the id of the first free node that does not flow automatically, which is where
        // an imported request rests; 0 means no such node or no free nodes at all.
        if (freeNodes == null || freeNodes.size() == 0) {
            return 0;
        }
        for (Iterator<RequestFreeNodeInfoEntity> it = freeNodes.iterator(); it.hasNext(); ) {
            RequestFreeNodeInfoEntity item = it.next();
            if (item.isAutoFlow()) {
                continue;
            } else {
                return item.getNodeId();
            }
        }
        return 0;
    }

    /**
     * True as soon as one operator has a SIGN, NO_SIGN or IN_TURN sign order; a list made only of
     * other sign orders, or an empty one, yields false.
     */
    public static boolean judgeNodeHasQualifiedOperators(List<OperatorInfoEntity> nodeFilteredOperators) {
        if (nodeFilteredOperators == null || nodeFilteredOperators.size() == 0) {
            return false;
        }
        SignOrder signOrder;
        for (Iterator<OperatorInfoEntity> it = nodeFilteredOperators.iterator(); it.hasNext(); ) {
            OperatorInfoEntity operator = it.next();
            signOrder = operator.getSignOrder();
            if (signOrder == SignOrder.SIGN || signOrder == SignOrder.NO_SIGN || signOrder == SignOrder.IN_TURN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convenience overload that creates its own timing log and returns it, for callers that need
     * no filter log.
     */
    public CmdExecuteLogEntity operatorFilter(List<OperatorInfoEntity> resources, RequestCommonEntity commonEntity, WeaUser user, boolean needCalculateTransfer, RequestOperateTypeEnum operateType) {
        CmdExecuteLogEntity cmdExecuteLog = new CmdExecuteLogEntity();
        operatorFilter(resources, commonEntity, user, needCalculateTransfer, operateType, cmdExecuteLog);
        return cmdExecuteLog;
    }

    /**
     * Same as the overload above but also records filtered-out user ids in the supplied filter
     * log.
     */
    public CmdExecuteLogEntity operatorFilter(List<OperatorInfoEntity> resources, OperatorFilterLogEntity operatorFilterLogEntity,
                                              RequestCommonEntity commonEntity, WeaUser user, boolean needCalculateTransfer, RequestOperateTypeEnum operateType) {
        CmdExecuteLogEntity cmdExecuteLog = new CmdExecuteLogEntity();
        operatorFilter(resources, operatorFilterLogEntity, commonEntity, user, needCalculateTransfer, operateType, cmdExecuteLog);
        return cmdExecuteLog;
    }


    /**
     * Delegates with a null filter log, so out-of-secret and departed ids are not recorded
     * anywhere.
     */
    public void operatorFilter(List<OperatorInfoEntity> resources, RequestCommonEntity commonEntity, WeaUser user, boolean needCalculateTransfer, RequestOperateTypeEnum operateType, CmdExecuteLogEntity cmdExecuteLog) {
        operatorFilter(resources, null, commonEntity, user, needCalculateTransfer, operateType, cmdExecuteLog);
    }

    /**
     * resources:待处理资源列表
     * operateType:操作类型   根据operateType去判断是否需要进行代理人处理，以及具体代理哪种类型的内容
     * commonEntity:流程信息实体
     */
    public void operatorFilter(List<OperatorInfoEntity> resources, OperatorFilterLogEntity operatorFilterLogEntity, RequestCommonEntity commonEntity, WeaUser user, boolean needCalculateTransfer, RequestOperateTypeEnum operateType, CmdExecuteLogEntity cmdExecuteLog) {
        // Mutates resources in place: entries may be removed, swapped to a handover user, or
        // flagged as agented. The start time is threaded through addExeCmdTimeLog so each numbered
        // step records its own duration.
        LocalDateTime start = LocalDateTime.now();
        // A null log is replaced by a local one so the timing calls below still work, although the
        // caller does not see that log.
        if (cmdExecuteLog == null) {
            cmdExecuteLog = new CmdExecuteLogEntity();
        }

        //1.获取节点所有操作者id
        List<Long> nodeAllUserIds = resources.stream().map(item -> item.getUserId()).distinct().collect(Collectors.toList());
        start = cmdExecuteLog.addExeCmdTimeLog(start, "operatorFilter1");

        Map<Long, List<AgentEntity>> userAgentConfig = new HashMap<>();
        // Agent settings are loaded only for operate types that later call
        // calculateUserAgentConfig; for any other type, and for null, the map stays empty and no
        // agent is applied.
        if (operateType != null) {
            switch (operateType) {
                case SUBMIT:
                case TURN_TODO:
                case FORWARD:
                case CIRCULATE:
                case CONSULTATION:
                case CONSUL_TURN_TODO:
                case MANUAL_CC:
                case INTERVENTION:
                case CUSTOM_FLOW:
                    userAgentConfig = requestAgentUtil.getUserAgentConfig(commonEntity.getRequestId(), commonEntity.getWorkflowId(), nodeAllUserIds, user);
                    break;
                default:
                    break;
            }

        }
        start = cmdExecuteLog.addExeCmdTimeLog(start, "operatorFilter2");

        //2. 涉密判断
        boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());  //判断是否开启涉密
        //判断当前流程的密级
        int requestSecLevel = wfcClassifiedUtil.getRequestSecLevel(commonEntity.getRequestBaseInfo(), user);
        start = cmdExecuteLog.addExeCmdTimeLog(start, "operatorFilter3");

        // 3.获取流程转办信息
        Map<Long, Long> operatorTransferData = requestCommonUtil.getUserNotArriveTransfer(nodeAllUserIds, commonEntity.getRequestBaseInfo().getCreateTime(), user);
        start = cmdExecuteLog.addExeCmdTimeLog(start, "operatorFilter4");

        //4.操作者较多时批量获取人员信息
        Map<Long, WeaUser> allNodeOperatorMap = new HashMap<>();
        // Above 100 distinct users a single batch fetch replaces per-user lookups; at or below 100
        // the map stays empty and handOperate falls back to OrgUtil.getUser for each operator.
        if (nodeAllUserIds != null && nodeAllUserIds.size() > 100) {
            List<WeaUser> allNodeOperatorUser = OrgUtil.getUserList(nodeAllUserIds);
            start = cmdExecuteLog.addExeCmdTimeLog(start, "operatorFilter5");
            allNodeOperatorMap = allNodeOperatorUser.stream()
                    .collect(Collectors.toMap(WeaUser::getUserId, item -> item));
        }
        start = cmdExecuteLog.addExeCmdTimeLog(start, "operatorFilter6");

        // The iterator is passed down so that handOperate can drop the current entry safely while
        // the list is being traversed.
        for (Iterator<OperatorInfoEntity> it = resources.iterator(); it.hasNext(); ) {
            OperatorInfoEntity operator = it.next();
            handOperate(it, operator, operatorFilterLogEntity, commonEntity, isOpenClassified, requestSecLevel,
                    needCalculateTransfer, operateType, operatorTransferData, userAgentConfig, user, allNodeOperatorMap);
        }
        start = cmdExecuteLog.addExeCmdTimeLog(start, "operatorFilter7");
    }

    /**
     * Applies the rules to one operator in a fixed order: robot skip, security level, handover,
     * departure, then agent. An early return keeps the entry as it stands at that point, and
     * it.remove() drops it from the caller's list.
     */
    private void handOperate(Iterator<OperatorInfoEntity> it, OperatorInfoEntity operator
            , OperatorFilterLogEntity operatorFilterLogEntity, RequestCommonEntity commonEntity,
                             boolean isOpenClassified, int requestSecLevel,
                             boolean needCalculateTransfer, RequestOperateTypeEnum operateType,
                             Map<Long, Long> operatorTransferData, Map<Long, List<AgentEntity>> userAgentConfig,
                             WeaUser user, Map<Long, WeaUser> allNodeOperatorMap) {

        // Robot operators are left untouched; they bypass security, handover, departure and agent
        // handling.
        if (RobotUtil.isRoboter(operator.getUserId())) {
            return;
        }

        // Manager-cycle candidates are consumed from the front as replacements when the current
        // person is rejected.
        List<WeaUser> managerCycleOperators = operator.getManagerCycleOperators();

        //涉密权限判断
        if (verifySecret4Operator(isOpenClassified, operator.getUserId(), requestSecLevel)) {
            logger.info("next node operator seclevel < resourceLevel,requestId:{},userId:{}",
                    commonEntity.getRequestId(), operator.getUserId());
            // When candidates remain, the operator is rewritten to the next candidate and the
            // whole check runs again; each retry removes one candidate, so the recursion ends once
            // the list is used up.
            if (managerCycleOperators != null && managerCycleOperators.size() > 0) {
                logger.info("依次逐个处理，用下一个人来判断，下一个人id" + managerCycleOperators.get(0).getUserId());
                operator.setUserId(managerCycleOperators.get(0).getUserId());
                managerCycleOperators.remove(0);
                handOperate(it, operator, operatorFilterLogEntity, commonEntity, isOpenClassified, requestSecLevel,
                        needCalculateTransfer, operateType, operatorTransferData, userAgentConfig, user, allNodeOperatorMap);
                return;
            }

            // With no candidate left, the id is recorded as out-of-secret, if a log is present,
            // and the entry is removed.
            if (operatorFilterLogEntity != null) {
                operatorFilterLogEntity.getOutOfSecretIds().add(operator.getUserId());
            }
            it.remove();
            return;
        }

        // 转办处理
        if (needCalculateTransfer) {
            Long transferId = operatorTransferData.get(operator.getUserId());
            // A handover is taken only if the receiving user also clears the request's security
            // level, exists and has not left; otherwise the original operator continues through
            // the remaining checks.
            if (transferId != null && !verifySecret4Operator(isOpenClassified, transferId, requestSecLevel)) {
                WeaUser transferUser = OrgUtil.getUser(transferId);
                if (transferUser != null && transferUser.getUserId() != null && transferUser.getStatus() != WeaUserStatus.DEPARTURE) {
                    logger.info("operatorFilter,requestId:{},下一节点操作者{}把工作交接给{}", commonEntity.getRequestId(), operator.getUserId(), transferId);
                    //进行转办处理，替换操作人信息
                    operator.setTransfer(true);
                    // The original user id is kept as the transfer source before userId is
                    // replaced, so the entry records both who handed over and who now acts.
                    operator.setTransferUserId(operator.getUserId());
                    operator.setUserId(transferId);
                    operator.setUser(transferUser);
                    // A handed-over operator returns here, so agent and departure rules are not
                    // applied to the handover user.
                    return;
                } else {
                    logger.info("operatorFilter,requestId:{},下一节点操作者：{}，把工作交接给离职人员：{},不进行交接", commonEntity.getRequestId(), operator.getUserId(), transferId);
                }
            }
        }

        // 处理代理
        UserAgentEntity userAgent = null;
        // The agent role depends on the operate type: normal submit types use the node's sign
        // order, and the other types map to a fixed agent operator type for receivers.
        SignOrder signOrder = operator.getSignOrder();
        if (operateType != null) {
            switch (operateType) {
                case SUBMIT:
                case TURN_TODO:
                case CUSTOM_FLOW:
                    userAgent = requestAgentUtil.calculateUserAgentConfig(commonEntity.getUserCurrentNode().getId(), signOrder,
                            OperateUserSourceEnum.NORMAL, userAgentConfig.get(operator.getUserId()), user);
                    break;
                case FORWARD:
                    userAgent = requestAgentUtil.calculateUserAgentConfig(commonEntity.getUserCurrentNode().getId(), AgentOperaterTypeEnum.FORWARD_RECEIVER, userAgentConfig.get(operator.getUserId()), user);
                    break;
                case CIRCULATE:
                    userAgent = requestAgentUtil.calculateUserAgentConfig(commonEntity.getUserCurrentNode().getId(), AgentOperaterTypeEnum.CY_RECEIVER, userAgentConfig.get(operator.getUserId()), user);
                    break;
                case CONSULTATION:
                case CONSUL_TURN_TODO:
                    userAgent = requestAgentUtil.calculateUserAgentConfig(commonEntity.getUserCurrentNode().getId(), AgentOperaterTypeEnum.HANDLECONSUL_RECEIVER, userAgentConfig.get(operator.getUserId()), user);
                    break;
                case MANUAL_CC:
                    userAgent = requestAgentUtil.calculateUserAgentConfig(commonEntity.getUserCurrentNode().getId(), AgentOperaterTypeEnum.CC_RECEIVER, userAgentConfig.get(operator.getUserId()), user);
                    break;
                case INTERVENTION:
                    userAgent = requestAgentUtil.calculateUserAgentConfig(commonEntity.getUserCurrentNode().getId(), AgentOperaterTypeEnum.NODE_OPERATOR, userAgentConfig.get(operator.getUserId()), user);
                    break;
                default:
                    break;
            }
        }

        // Prefers the batch-loaded user and falls back to a single lookup, so both the large-list
        // and the small-list paths are handled.
        WeaUser operatorUser = allNodeOperatorMap.get(operator.getUserId());
        if (operatorUser == null) {
            operatorUser = OrgUtil.getUser(operator.getUserId());
        }
        // A user counts as departed if the lookup finds nothing, has no id, or has the DEPARTURE
        // status.
        boolean operatorIsDeparture = operatorUser == null || operatorUser.getUserId() == null || operatorUser.getStatus() == WeaUserStatus.DEPARTURE;
        if (operatorIsDeparture) {
            logger.info("operatorFilter,requestId:{},人员已离职,人员ID：{}，人员名称：{}", commonEntity.getRequestId(), operator.getUserId(), operator.getShowName());
            // A departed operator with no agent is replaced from the manager cycle if possible,
            // otherwise logged and removed; a departed operator who has an agent is kept so the
            // agent can act.
            if (userAgent == null) {
                if (managerCycleOperators != null && managerCycleOperators.size() > 0) {
                    logger.info("依次逐个处理，用下一个人来判断，下一个人id" + managerCycleOperators.get(0).getUserId());
                    operator.setUserId(managerCycleOperators.get(0).getUserId());
                    managerCycleOperators.remove(0);
                    handOperate(it, operator, operatorFilterLogEntity, commonEntity, isOpenClassified, requestSecLevel,
                            needCalculateTransfer, operateType, operatorTransferData, userAgentConfig, user, allNodeOperatorMap);
                    return;
                }

                if (operatorFilterLogEntity != null) {
                    operatorFilterLogEntity.getDepartureIds().add(operator.getUserId());
                }
                it.remove();
                return;
            }
        }

        operator.setUser(operatorUser);

        // 更新操作者名称为当前姓名
        operator.setShowName(operatorUser == null ? "" : operatorUser.getUserName());
        if (userAgent == null) {
            return;
        }
        boolean agentUserIsDeparture = false;
        AgentIdentityType agentUserIdentityType = userAgent.getAgentUserIdentityType();
        // Assistant-type agents are a list of assistant users; other agents are a single agent
        // user looked up by id.
        if (agentUserIdentityType == AgentIdentityType.ASSISTANT) {
            List<WeaUser> assistantUsers = userAgent.getAssistantUsers();
            if (CollectionUtils.isEmpty(assistantUsers)) {
                // An empty assistant list is treated like a departed agent.
                agentUserIsDeparture = true;
            }
            operator.setAssistantUsers(assistantUsers);
            operator.setAssistantType(userAgent.getAssistantType());

        } else {
            WeaUser agentUser = OrgUtil.getUser(userAgent.getAgentUserId());
            operator.setAgentUser(agentUser);
            agentUserIsDeparture = agentUser == null || agentUser.getUserId() == null
                    || agentUser.getStatus() == WeaUserStatus.DEPARTURE;
        }

        // If the agent is unusable, the entry is removed only when the operator has also left; an
        // active operator stays, without an agent flag.
        if (agentUserIsDeparture) {
            logger.info("operatorFilter,requestId:{},代理人员已离职,人员ID：{}", commonEntity.getRequestId(), userAgent.getAgentUserId());
            if (operatorIsDeparture) {
                if (operatorFilterLogEntity != null) {
                    operatorFilterLogEntity.getDepartureIds().add(operator.getUserId());
                }
                it.remove();
            }
            return;
        }

        // 流程涉密检查
        if (agentUserIdentityType == AgentIdentityType.ASSISTANT) {
            List<WeaUser> assistantUsers = operator.getAssistantUsers();

            // Assistants below the security level are removed from the list stored on the
            // operator; only if none remain is the agent dropped.
            for (Iterator<WeaUser> iterator = assistantUsers.iterator(); iterator.hasNext(); ) {
                WeaUser agentUser = iterator.next();
                if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, agentUser.getUserId())) {
                    logger.info(" filter assistantUsers agenter seclevel：" + agentUser.getUserId());
                    iterator.remove();
                }
            }
            if (assistantUsers.size() <= 0) {
                logger.info(" filter all assistantUsers agenter seclevel：" + userAgent.getAgentUserId());
                return;
            }
        } else {
            WeaUser agentUser = operator.getAgentUser();
            if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, agentUser.getUserId())) {
                logger.info(" filter agenter seclevel：" + userAgent.getAgentUserId());
                return;
            }
        }

        // Reached only when an agent passed every check; these three fields make the operator
        // count as represented by that agent.
        operator.setAgent(true);
        operator.setAgentUserId(userAgent.getAgentUserId());
        operator.setUserAgentEntity(userAgent);
    }

    /**
     * Default filter: handover rules on and no operate type, so agent settings are neither loaded
     * nor applied.
     */
    public void operatorFilter(List<OperatorInfoEntity> resources, RequestCommonEntity commonEntity, WeaUser user) {
        operatorFilter(resources, commonEntity, user, true, null);
    }

    /**
     * Returns distinct user ids in list order; when isContainsCC is false, entries with the
     * CC_NO_SUBMIT or CC_SUBMIT sign order are skipped.
     */
    public static List<Long> getCurrentNodeOperatorIds(List<OperatorInfoEntity> nodeAllOperates, boolean isContainsCC) {
        List<Long> userIds = new ArrayList<>();
        for (Iterator<OperatorInfoEntity> it = nodeAllOperates.iterator(); it.hasNext(); ) {
            OperatorInfoEntity operator = it.next();
            if (!isContainsCC && ((operator.getSignOrder() == SignOrder.CC_NO_SUBMIT) || (operator.getSignOrder() == SignOrder.CC_SUBMIT))) {
                continue;
            }
            if (userIds.contains(operator.getUserId())) {
                continue;
            }
            userIds.add(operator.getUserId());
        }
        return userIds;
    }

    /**
     * 计算接收对象，并合并相同的节点操作者信息
     */
    public List<OperatorInfoEntity> calculateReceiver(List<Map<String, Object>> receiveOperatorInfos, WeaUser currentUser) {
        return this.calculateReceiver(receiveOperatorInfos, currentUser, false);
    }

    /**
     * Expands each selected entity into individual operators by its _entityType. When
     * receiverRange is true, every item is taken as a single user id whatever its type. Entity
     * types not listed in the switch add nothing.
     */
    public List<OperatorInfoEntity> calculateReceiver(List<Map<String, Object>> receiveOperatorInfos, WeaUser currentUser, Boolean receiverRange) {

        List<OperatorInfoEntity> operatorInfos = new ArrayList<>();
        // Dedup keys combine user id and user type, so the same numeric id can appear once as an
        // internal user and once as an external one.
        Set<String> hadAddUser = new HashSet<>();

        receiveOperatorInfos.stream().forEach(item -> {
            String entityType = DataTransUtil.null2String(item.get("_entityType"));
            long objId = DataTransUtil.getLongValue(item.get("id"));

            if (!receiverRange) {
                switch (entityType) {
                    case "user":
                        // 人员
                        OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                        operatorInfo.setUserId(objId);
                        operatorInfo.setUserType(UserType.USER);
                        this.addUser(operatorInfos, operatorInfo, hadAddUser);
                        break;
                    case "dept":
                        //部门
                        DepartMentService departMentService = OrgConfig.getDepService();
                        // Departments, sub-companies and all-users resolve to the tenant's
                        // members, while groups are looked up by id alone.
                        List<Long> deptUserIds = departMentService.getDepUserIdList(objId, currentUser.getTenantKey());
                        if (!(deptUserIds == null || deptUserIds.size() <= 0)) {
                            deptUserIds.stream().forEach(deptUserId -> {
                                OperatorInfoEntity deptOperatorInfo = new OperatorInfoEntity();
                                deptOperatorInfo.setUserId(deptUserId);
                                deptOperatorInfo.setUserType(UserType.USER);
                                this.addUser(operatorInfos, deptOperatorInfo, hadAddUser);
                            });
                        }
                        break;
                    case "group":
                        //群组
                        GroupService groupService = OrgConfig.getGroupService();
                        List<WeaUser> groupUsers = groupService.getGroupUsers(objId);
                        if (!(groupUsers == null || groupUsers.size() <= 0)) {
                            groupUsers.stream().forEach(groupUser -> {
                                OperatorInfoEntity groupOperatorInfo = new OperatorInfoEntity();
                                groupOperatorInfo.setUserId(groupUser.getUserId());
                                groupOperatorInfo.setUserType(UserType.USER);
                                this.addUser(operatorInfos, groupOperatorInfo, hadAddUser);
                            });
                        }
                        break;
                    case "external":
                        //外部人员
                        OperatorInfoEntity externalOperatorInfo = new OperatorInfoEntity();
                        externalOperatorInfo.setUserId(objId);
                        // External people are tagged CUSTOM, which keeps them apart from internal
                        // users with the same id in the dedup set.
                        externalOperatorInfo.setUserType(UserType.CUSTOM);
                        this.addUser(operatorInfos, externalOperatorInfo, hadAddUser);
                        break;
                    case "all":
                        //全部人员
                        UserService userService = OrgConfig.getUserService();
                        List<Long> allUserIds = userService.getAllInUser(currentUser.getTenantKey());
                        if (!(allUserIds == null || allUserIds.size() <= 0)) {
                            allUserIds.stream().forEach(userId -> {
                                OperatorInfoEntity allUserOperatorInfo = new OperatorInfoEntity();
                                allUserOperatorInfo.setUserId(userId);
                                allUserOperatorInfo.setUserType(UserType.USER);
                                this.addUser(operatorInfos, allUserOperatorInfo, hadAddUser);
                            });
                        }
                        break;
                    case "subcompany":
                        //分部
                        SubCompService subCompService = OrgConfig.getSubCompService();
                        List<Long> userIds = Optional.ofNullable(subCompService.getUserSubs(objId, currentUser.getTenantKey()))
                                .orElse(new ArrayList<>()).stream().map(WeaUser::getUserId).collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(userIds)) {
                            userIds.stream().forEach(userId -> {
                                OperatorInfoEntity subCompanyOperatorInfo = new OperatorInfoEntity();
                                subCompanyOperatorInfo.setUserId(userId);
                                subCompanyOperatorInfo.setUserType(UserType.USER);
                                this.addUser(operatorInfos, subCompanyOperatorInfo, hadAddUser);
                            });
                        }
                        break;
                }
            } else {
                // 人员范围
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                operatorInfo.setUserId(objId);
                operatorInfo.setUserType(UserType.USER);
                this.addUser(operatorInfos, operatorInfo, hadAddUser);
            }


        });

        return operatorInfos;
    }

    /**
     * Adds the operator only if its "userId_type" key is new, e.g. "42_" followed by the type
     * code; the display name is filled from the org lookup at the moment it is added.
     */
    private void addUser(List<OperatorInfoEntity> operatorInfos, OperatorInfoEntity operatorInfo, Set<String> hadAddUser) {
        String key = operatorInfo.getUserId() + "_" + operatorInfo.getUserType().getType();

        if (hadAddUser.contains(key)) {
            return;
        }

        hadAddUser.add(key);
        operatorInfo.setShowName(OrgUtil.getUser(operatorInfo.getUserId()).getUserName());
        operatorInfos.add(operatorInfo);
    }

    /**
     * Fills in the creator user from the base info, when present, and the current user, and
     * returns the same instance for chaining.
     */
    public static RequestRuntimeDataEntity initRuntimeDataProp(RequestRuntimeDataEntity runtimeData, WeaUser user) {
        RequestBaseInfoEntity requestBaseInfo = runtimeData.getRequestBaseInfo();
        if (requestBaseInfo != null) {
            long creater = requestBaseInfo.getUserId();
            WeaUser createUser = OrgUtil.getUser(creater);
            runtimeData.setCreateUser(createUser);
        }

        WeaUser currentUser = user;
        // User id 0 is replaced by the tenant's robot user so later code works with a complete
        // robot profile.
        if (user.getUserId() == 0) {
            currentUser = RobotUtil.getRoboter(user.getTenantKey());
        }

        runtimeData.setCurrentUser(currentUser);
        return runtimeData;
    }

    public boolean updateRequestBaseSecLevel(Integer secLevel, String secValidity, String tenantKey) {
        // Returns true when the DAO reports at least one updated row; the update time is taken as
        // now.
        int i = requestBaseDao.updateRequestBaseSecLevel(secLevel, secValidity, tenantKey, LocalDateTime.now());
        return i > 0;
    }

    /**
     * 判断下一节点操作者密级是否符合要求
     */
    private boolean verifySecret4Operator(boolean isOpenClassified, long userId, int sourceSecLevel) {
        // Returns true when the user lacks the clearance for the given level and must be filtered
        // out; with security levels turned off it always returns false.
        if (!isOpenClassified) { // 未开启密级功能            无法判断密级
            return false;
        }

        return !wfSecLevelUtil.hasResourceSeclevelRight(sourceSecLevel, OrgUtil.getUser(userId));
    }

    /**
     * Decides whether the current submission finishes the node: every task still pending at the
     * node must be one this submission can update. For example, pending {1,2,3} with updatable
     * {1,2} gives false.
     */
    public boolean currentNodeOPeratorIsDone(RequestRuntimeDataEntity runtimeData) {
        boolean currentNodeOPeratorIsDone = true;
        List<OperateEntity> allUnOperatedList = runtimeData.getAllUnOperatedList();
        HashSet<Object> canUpdateIds = new HashSet<>();

        // When the runtime data already holds all pending tasks, the updatable ids come from that
        // list; otherwise they come from the user's own pending tasks, checked against a fresh DAO
        // load.
        if (allUnOperatedList != null && allUnOperatedList.size() > 0) {
            allUnOperatedList.forEach(item -> {
                if (item.isCanUpdate()) {
                    canUpdateIds.add(item.getId());
                }
            });
        } else if (runtimeData.getUserUnOperatedList() == null) {
            return true;
        } else {
            allUnOperatedList = operateDao.findAllUnOperatedByNode(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), runtimeData.getCurrentUser().getTenantKey());
            runtimeData.getUserUnOperatedList().forEach(item -> {
                if (item.isCanUpdate()) {
                    canUpdateIds.add(item.getId());
                }
            });
        }

        for (OperateEntity operateEntity : allUnOperatedList) {
            if (!canUpdateIds.contains(operateEntity.getId())) {
                currentNodeOPeratorIsDone = false;
                break;
            }
        }

        return currentNodeOPeratorIsDone;
    }


    /**
     * 当前节点的分支是否已结束   true-已结束，false-部分结束，null-没有分支
     */
    public Boolean currentForkBranchIsDone(RequestRuntimeDataEntity runtimeData) {

        // Returns null when the node is not inside a fork branch, judged from the first pending
        // task of the user; a zero or negative fork or branch mark means no branch.
        List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
        if (userUnOperatedList == null || userUnOperatedList.size() <= 0) {
            return null;
        }
        long forkMark = userUnOperatedList.get(0).getForkMark();
        long branchMark = userUnOperatedList.get(0).getBranchMark();
        if (forkMark <= 0 || branchMark <= 0) {
            return null;
        }

        // Only tasks sharing this fork and branch are compared, so other branches of the same fork
        // do not affect the result.
        List<Long> allUnOperatedIdList = operateSelectDao.findForkBranchUnOperate(runtimeData.getRequestId(), forkMark, branchMark, runtimeData.getCurrentUser().getTenantKey());

        List<OperateEntity> allUnOperatedList = runtimeData.getAllUnOperatedList();
        HashSet<Long> canUpdateIds = new HashSet<>();

        if (allUnOperatedList != null && allUnOperatedList.size() > 0) {
            allUnOperatedList.forEach(item -> {
                if (item.isCanUpdate()) {
                    canUpdateIds.add(item.getId());
                }
            });
        } else {
            if (runtimeData.getUserUnOperatedList() != null) {
                runtimeData.getUserUnOperatedList().forEach(item -> {
                    if (item.isCanUpdate()) {
                        canUpdateIds.add(item.getId());
                    }
                });
            }
        }
        // The branch is done only if every pending task in it is updatable by this submission; one
        // outside task makes it partially done (false).
        for (Long id : allUnOperatedIdList) {
            if (!canUpdateIds.contains(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds an operator error prompt for the next node from the out-of-secret and departed users
     * collected in the temp data, and appends it as a new flow log on the runtime data. With
     * neither map populated, nothing is added.
     */
    public static void initNodeExceptionFlowLog(RequestRuntimeDataEntity runtimeData, RequestFlowTempDataEntity flowTempData) {
        Map<Long, List<WeaUser>> outOfSecretOperatorInfo = flowTempData.getOutOfSecretOperatorInfo();// 密级不足的操作者
        Map<Long, List<WeaUser>> departureUserInfos = flowTempData.getDepartureOperatorInfo();// 离职操作者
        if (CollectionUtils.isEmpty(outOfSecretOperatorInfo) && CollectionUtils.isEmpty(departureUserInfos)) {
            return;
        }
        OperatorErrorEntity operatorExMsg = new OperatorErrorEntity();
        // Nesting is fixed: the top error holds one node-level message, which holds one secondary
        // message, which holds the detail lines.
        operatorExMsg.setErrorCode(87439);//ErrorCodeDesc

        OperatorErrorEntity mainOperatorMsg = new OperatorErrorEntity();
        operatorExMsg.setErrorDetailList(Collections.singletonList(mainOperatorMsg));
        mainOperatorMsg.setNodeName(flowTempData.getNextNode().getNodeName());
        mainOperatorMsg.setAfterTips(SystemEnv.getHtmlLabelName(100878, "节点操作者批次条件不满足或节点操作者无法找到，具体情况如下："));//AfterData

        OperatorErrorEntity secondaryMsg = new OperatorErrorEntity();
        secondaryMsg.setOperatorType("异常处理指定操作者");//OperatorType
        // 密级不足显示人员名单
        List<OperatorErrorEntity> detailMsgList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(outOfSecretOperatorInfo)) {
            List<String> tempUserNames = new ArrayList<>();
            // Only the users stored under key 0 are listed; entries under any other key are not
            // shown in the prompt.
            List<WeaUser> tempUsers = outOfSecretOperatorInfo.get(0L);
            if (tempUsers != null && tempUsers.size() > 0) {
                tempUserNames = tempUsers.stream().map(item -> item.getUserName()).collect(Collectors.toList());
            }
            // A detail line is added only when at least one name was found, so a map without key 0
            // leaves the detail list empty while the log is still appended.
            if (!(tempUserNames.size() == 0)) {
                OperatorErrorEntity detailMsg = new OperatorErrorEntity();
                // Names are joined with commas into one object name, e.g. two users become
                // "Alice,Bob".
                detailMsg.setObjectName(StringUtils.join(tempUserNames, ","));//ObjectName
                detailMsg.setAfterTips(SystemEnv.getHtmlLabelName(238177, runtimeData.getCurrentUser().getLanguageId(), runtimeData.getCurrentUser().getTenantKey(), "不符合流程密级"));//AfterData
                detailMsgList.add(detailMsg);
            }
        }
        // 离职人员显示人员名单
        if (!CollectionUtils.isEmpty(departureUserInfos)) {
            List<String> tempUserNames = new ArrayList<>();
            List<WeaUser> tempUsers = departureUserInfos.get(0L);
            if (tempUsers != null && tempUsers.size() > 0) {
                tempUserNames = tempUsers.stream().map(item -> item.getUserName()).collect(Collectors.toList());
            }
            if (!(tempUserNames.size() == 0)) {
                OperatorErrorEntity detailMsg = new OperatorErrorEntity();
                detailMsg.setObjectName(StringUtils.join(tempUserNames, ","));//ObjectName
                detailMsg.setAfterTips(SystemEnv.getHtmlLabelName(101119, runtimeData.getCurrentUser().getLanguageId(), runtimeData.getCurrentUser().getTenantKey(), "已不在职"));//AfterData
                detailMsgList.add(detailMsg);
            }
        }
        secondaryMsg.setErrorDetailList(detailMsgList);

        mainOperatorMsg.setErrorDetailList(Collections.singletonList(secondaryMsg));

        FlowExMainPromptEntity flowExMainPrompt = new FlowExMainPromptEntity();
        flowExMainPrompt.setOperatorExMsg(operatorExMsg);
        flowExMainPrompt.setFlowExType(FlowExTypeEnum.OPERATOR);

        RequestFlowLogEntity flowLog = new RequestFlowLogEntity();
        runtimeData.getRequestFlowLogs().add(flowLog);
        flowLog.setFlowExMainPrompt(flowExMainPrompt);
        return;
    }

    /**
     * 获取进入当前节点的流转信息；自由节点时取未完成的并行流转信息
     */
    public List<RequestFlowInfoEntity> findFlowInfoList(RequestRuntimeDataEntity runtimeData, long arrivalRoundId) {
        // Returns how the request entered the current node, or null when there is no current node
        // or the recorded entry was not a submit back to this node.
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        WeaUser user = runtimeData.getUser();
        if (userCurrentNode == null) {
            return null;
        }

        // Free nodes use incomplete parallel flow data under their parent node instead of the
        // arrival-round lookups.
        if (NodeUtil.isFree(userCurrentNode.getId())) {
            List<FreeFlowParallelEntity> incompleteDataByParentNodeId = freeFlowParallelDao.findIncompleteDataByParentNodeId(runtimeData.getRequestId(), userCurrentNode.getBaseInfo().getParentNodeId(), user.getTenantKey());
            List<RequestFlowInfoEntity> requestFlowInfoEntities = transFlowInfoList(incompleteDataByParentNodeId, user, runtimeData.getRequestId());
            // 排除已提交回源节点的流转信息
            Set<Long> idSet = runtimeData.getSubmitToSrcFlowInfos().stream().map(e -> e.getId()).collect(Collectors.toSet());
            requestFlowInfoEntities.removeIf(e -> idSet.contains(e.getId()));
            return requestFlowInfoEntities;
        }

        List<RequestFlowInfoEntity> flowInfoEntities = new ArrayList<>();
        List<NodeStartInfoEntity> nodeStartInfoEntities = nodeStartInfoDao.selectDataByArrivalRoundId(runtimeData.getRequestId(), arrivalRoundId, user.getTenantKey());
        // Node start info, when present for the round, takes priority; only its first record is
        // used, and a false submit-back flag returns null instead of trying the other sources.
        if (nodeStartInfoEntities != null && nodeStartInfoEntities.size() > 0) {
            NodeStartInfoEntity nodeStartInfoEntity = nodeStartInfoEntities.get(0);
            if (!BoolTransUtil.toBool(nodeStartInfoEntity.getSubmitBackToNode())) {
                return null;
            }

            RequestFlowInfoEntity flowInfoEntity = new RequestFlowInfoEntity();
            flowInfoEntity.setNodeId(nodeStartInfoEntity.getSrcNodeId());
            flowInfoEntity.setUserId(nodeStartInfoEntity.getCreator());
            flowInfoEntity.setIsSubmitToRejectNode(nodeStartInfoEntity.getSubmitBackToNode());
            flowInfoEntity.setPassType(nodeStartInfoEntity.getPassType());
            flowInfoEntity.setPassNum(nodeStartInfoEntity.getPassNum());
            flowInfoEntities.add(flowInfoEntity);
        } else {
            // Without start info, the flow info ids stored on parallel records for the round are
            // gathered and loaded; if there are none, the older operate-log lookup is used.
            List<FreeFlowParallelEntity> freeFlowParallelEntities = freeFlowParallelDao.findByArrivalRoundId(runtimeData.getRequestId(), arrivalRoundId, user.getTenantKey());
            if (!CollectionUtils.isEmpty(freeFlowParallelEntities)) {
                List<Long> flowInfoIds = new ArrayList<>();
                for (FreeFlowParallelEntity freeFlowParallelEntity : freeFlowParallelEntities) {
                    String flowInfoIdsStr = freeFlowParallelEntity.getFlowInfoIds();
                    if (StringUtils.isEmpty(flowInfoIdsStr)) {
                        continue;
                    }
                    // Ids are stored comma-separated, e.g. "5,7" yields [5,7]; empty strings are
                    // skipped above.
                    List<Long> ids = Arrays.stream(flowInfoIdsStr.split(",")).map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList());
                    flowInfoIds.addAll(ids);
                }
                if (!CollectionUtils.isEmpty(flowInfoIds)) {
                    flowInfoEntities = flowInfoDao.findByIds(runtimeData.getRequestId(), flowInfoIds, user.getTenantKey());
                }
            } else {
                RequestFlowInfoEntity flowInfoEntity = findFlowInfoOld(runtimeData, arrivalRoundId);
                if (flowInfoEntity != null) {
                    flowInfoEntities.add(flowInfoEntity);
                }
            }
        }
        return flowInfoEntities;
    }

    /**
     * Collects flow info ids from every parallel record and loads them in one DAO call; with no
     * ids it returns an empty list and makes no query.
     */
    public List<RequestFlowInfoEntity> transFlowInfoList(List<FreeFlowParallelEntity> freeFlowParallelEntities, WeaUser user, long requestId) {
        List<RequestFlowInfoEntity> flowInfoEntities = new ArrayList<>();
        List<Long> flowInfoIds = new ArrayList<>();
        for (FreeFlowParallelEntity freeFlowParallelEntity : freeFlowParallelEntities) {
            String flowInfoIdsStr = freeFlowParallelEntity.getFlowInfoIds();
            if (StringUtils.isEmpty(flowInfoIdsStr)) {
                continue;
            }
            List<Long> ids = Arrays.stream(flowInfoIdsStr.split(",")).map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList());
            flowInfoIds.addAll(ids);
        }
        if (!CollectionUtils.isEmpty(flowInfoIds)) {
            flowInfoEntities = flowInfoDao.findByIds(requestId, flowInfoIds, user.getTenantKey());
        }
        return flowInfoEntities;
    }

    /**
     * 优先从节点启动信息中获取提交回退回节点的流转信息，没有时按旧逻辑查询
     */
    @Deprecated
    public RequestFlowInfoEntity findFlowInfo(RequestRuntimeDataEntity runtimeData, long arrivalRound) {
        // Single-result form of findFlowInfoList's non-free path: start info first, then the
        // operate-log lookup, but without the parallel-record step.
        List<NodeStartInfoEntity> nodeStartInfoEntities = nodeStartInfoDao.selectDataByArrivalRoundId(runtimeData.getRequestId(), arrivalRound, runtimeData.getUser().getTenantKey());
        if (nodeStartInfoEntities != null && nodeStartInfoEntities.size() > 0) {
            NodeStartInfoEntity nodeStartInfoEntity = nodeStartInfoEntities.get(0);
            if (!BoolTransUtil.toBool(nodeStartInfoEntity.getSubmitBackToNode())) {
                return null;
            }

            RequestFlowInfoEntity flowInfoEntity = new RequestFlowInfoEntity();
            flowInfoEntity.setNodeId(nodeStartInfoEntity.getSrcNodeId());
            flowInfoEntity.setUserId(nodeStartInfoEntity.getCreator());
            flowInfoEntity.setIsSubmitToRejectNode(nodeStartInfoEntity.getSubmitBackToNode());
            flowInfoEntity.setPassType(nodeStartInfoEntity.getPassType());
            flowInfoEntity.setPassNum(nodeStartInfoEntity.getPassNum());

            return flowInfoEntity;
        }

        return findFlowInfoOld(runtimeData, arrivalRound);
    }

    /**
     * Traces back through the first operated task of the round to the operate log that created it,
     * and returns the flow info that used that log to reach this node.
     */
    public RequestFlowInfoEntity findFlowInfoOld(RequestRuntimeDataEntity runtimeData, long arrivalRound) {
        WeaUser user = runtimeData.getUser();
        OperateEntity operateEntity = operateSelectDao.queryFirstOperatedByArrivalRoundId(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), arrivalRound, user.getTenantKey());
        // A log id of 0 or less means no earlier node wrote an operate log, so there is nothing to
        // trace.
        if (operateEntity != null && operateEntity.getFormOperateLogId() > 0) { // 前一节点产生了操作日志
            List<RequestFlowInfoEntity> flowInfoEntities = flowInfoDao.findByDestNodeAndOperateLogId(runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), operateEntity.getFormOperateLogId(), user.getTenantKey());
            if (flowInfoEntities != null && flowInfoEntities.size() > 0) {
                RequestFlowInfoEntity flowInfoEntity = flowInfoEntities.get(0);

                // Only these flow small types count as submissions; rejects and other moves never
                // qualify even when the flag below is set.
                boolean isSubmit = flowInfoEntity.getOperateSmallType() == OperateSmallTypeEnum.DESIGNATED_FLOW ||
                        flowInfoEntity.getOperateSmallType() == OperateSmallTypeEnum.CUSTOM_FLOW ||
                        flowInfoEntity.getOperateSmallType() == OperateSmallTypeEnum.NORMAL_FLOW ||
                        flowInfoEntity.getOperateSmallType() == OperateSmallTypeEnum.VERIFY ||
                        flowInfoEntity.getOperateSmallType() == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE;

                // Only the first flow info is examined, and it must also carry the
                // submit-to-reject-node flag with value 1.
                if (isSubmit && flowInfoEntity.getIsSubmitToRejectNode() == 1) {
                    return flowInfoEntity;
                }
            }
        }

        return null;
    }

    /**
     * 格式化节点投票配置，兼容旧逻辑
     */
    public WfpNodeVoteConfigEntity initWfpNodeVoteConfig(RequestFlowInfoEntity flowInfoEntity) {
        // Builds a vote config from the pass type and pass number recorded on a flow info; null
        // input gives null.
        if (flowInfoEntity == null) {
            return null;
        }

        WfpNodeVoteConfigEntity nodeVoteConfig = new WfpNodeVoteConfigEntity();
        nodeVoteConfig.setPassType(WfpVoteType.getVoteType(flowInfoEntity.getPassType()));
        nodeVoteConfig.setPassNum(flowInfoEntity.getPassNum());
        // Apart from pass type and number, every setting is a fixed default: results hidden, no
        // result notice, one-vote veto on, circulate after the pass requirement, and pass rate
        // counting reserved remarks.
        nodeVoteConfig.setIsShowVoteResults(0);
        nodeVoteConfig.setIsNotifyAllResults(0);
        nodeVoteConfig.setIsOneVoteVeto(1);
        nodeVoteConfig.setCirculationPassType(WfpVoteCirculationPassTypeEnum.CIRCULATION_AFTER_PASS_REQUIREMENTS);
        nodeVoteConfig.setPassRateType(WfpVotePassRateEnum.CONTAIN_RESERVED_REMARK);
        return nodeVoteConfig;
    }
}
