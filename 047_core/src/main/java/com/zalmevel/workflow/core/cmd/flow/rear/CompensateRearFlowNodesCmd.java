/*
 * When a request's only next step is an end node, this command turns pending rear approval logs
 * into extra free-flow nodes placed ahead of that end node, so those approvers act again before
 * the request finishes. execute first runs the early-exit checks. removeCurrentOperateLog then
 * adjusts the log list, and getAddFreeNode builds one free-path item per approve node. As a side
 * effect, getAddFreeNode also fills rearCpNodeEntities, which execute saves only after the free
 * path is created and the first added node's operators and link are found. The returned list holds
 * a single entry aimed at the first added node, and runtimeData is flagged and given the added
 * node ids.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import cn.hutool.core.bean.BeanUtil;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CalFlowInfoGlobalEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearApproveLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearCpNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathListModeItemEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathListModeParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSaveFreePathResultEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.rear.RearApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearCpNodeDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.impl.RequestFreeFlowServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class CompensateRearFlowNodesCmd extends RequestFlowCommonCommand<List<RequestNextNodeInfoEntity>> {
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    List<RequestNextNodeInfoEntity> nextNodeInfoList;
    /**
     * Passed to RequestDataUtil.findNodeBaseEntity for every approve node id looked up in
     * getAddFreeNode.
     */
    private Map<Long, WfpNodeEntity> nodeInfoMap = new HashMap<>();
    @Autowired
    RearApproveLogDao rearApproveLogDao;
    @Autowired
    RearCpNodeDao rearCpNodeDao;
    @Autowired
    RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    /**
     * Filled by getAddFreeNode with one record per added node. It is batch-inserted in execute
     * only once every later lookup has succeeded, so a thrown exception leaves nothing saved.
     */
    List<RearCpNodeEntity> rearCpNodeEntities = new ArrayList<>();
    private long requestId;
    private long workflowId;

    public CompensateRearFlowNodesCmd(RequestRuntimeDataEntity runtimeData, List<RequestNextNodeInfoEntity> nextNodeInfoList) {
        super(runtimeData);
        this.nextNodeInfoList = nextNodeInfoList;
        // If the acting user is a robot, the request creator takes its place for tenant keys,
        // operator calculation and as creator of the compensation records.
        this.user = RobotUtil.isRoboter(user.getUserId()) ? runtimeData.getCreateUser() : user;
        this.requestId = runtimeData.getRequestId();
        this.workflowId = runtimeData.getWorkflowId();
    }


    @Override
    public List<RequestNextNodeInfoEntity> execute(CommandContext commandContext) {
        try {
            // Only a single next step is handled; a null list, an empty one or several parallel
            // branches come back unchanged.
            if (nextNodeInfoList == null || nextNodeInfoList.size() != 1) {
                return nextNodeInfoList;
            }
            WfpNodeEntity nextNode;
            // A null next node falls back to the user's current node, so that case is compensated
            // only when the current node is itself an end node.
            nextNode = nextNodeInfoList.get(0).getNextNode() == null ? runtimeData.getUserCurrentNode() : nextNodeInfoList.get(0).getNextNode();

            if (nextNode == null || nextNode.getNodeType() != WfpNodeType.END) {
                return nextNodeInfoList;
            }

            // A positive result for the current node stops the command and returns the list
            // unchanged.
            int compensateNode = rearCpNodeDao.isCompensateNode(requestId, runtimeData.getUserCurrentNode().getId(), user.getTenantKey());
            if (compensateNode > 0) {
                return nextNodeInfoList;
            }
            RequestFlowTypeEnum flowType = runtimeData.getFlowType();
            if (flowType == RequestFlowTypeEnum.INTERVENTION || flowType == RequestFlowTypeEnum.SUBMIT_TO_END) {
                return nextNodeInfoList;
            }
            // A null DAO result becomes a new mutable list, because removeCurrentOperateLog adds
            // to it or removes from it in place.
            List<RearApproveLogEntity> rearApproveLogEntities = Optional.ofNullable(rearApproveLogDao.selectDataByStatus(runtimeData.getRequestId(), user.getTenantKey(), 1)).orElse(new ArrayList<>());
            removeCurrentOperateLog(rearApproveLogEntities);
            if (rearApproveLogEntities.size() <= 0) {
                return nextNodeInfoList;
            }
            // Empty when every grouped approve node either had no node data or was left with no
            // active operators.
            List<WfcFreePathListModeItemEntity> addFreeNode = getAddFreeNode(rearApproveLogEntities, nextNode);
            if (addFreeNode.size() <= 0) {
                return nextNodeInfoList;
            }

            RequestFreeFlowServiceImpl requestFreeFlowService = ServiceUtil.getService(RequestFreeFlowServiceImpl.class, user);
            WfcFreePathListModeParamEntity wfcFreePathListModeParamEntity = new WfcFreePathListModeParamEntity();
            RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
            BeanUtil.copyProperties(requestParamData, wfcFreePathListModeParamEntity);
            wfcFreePathListModeParamEntity.setAddNodeList(addFreeNode);
            // The end node is given as the end point, so the added nodes are placed in front of
            // it.
            wfcFreePathListModeParamEntity.setEndNodeId(nextNode.getId());
            wfcFreePathListModeParamEntity.setTest(runtimeData.getRequestBaseInfo().isTest());
            wfcFreePathListModeParamEntity.setWorkflowId(workflowId);
            wfcFreePathListModeParamEntity.setUserCurrentNode(runtimeData.getUserCurrentNode());
            CalFlowInfoGlobalEntity flowInfoGlobal = runtimeData.getCalFlowInfoGlobalEntity();
            // While a branch merge is pending, the last branch merge node replaces the user's
            // current node as the point the free path starts from.
            if (flowInfoGlobal != null && flowInfoGlobal.isPendingMerge()) {
                wfcFreePathListModeParamEntity.setUserCurrentNode(flowInfoGlobal.getLastBranchMergeNode());
            }
            WfpNodeLinkEntity targetNodeLink = nextNodeInfoList.get(0).getNodeLink();
            if (targetNodeLink != null) {
                wfcFreePathListModeParamEntity.setTargetLinkId(targetNodeLink.getId());
            }
            WfcSaveFreePathResultEntity wfcSaveFreePathResultEntity = requestFreeFlowService.initFreePath4ListMode(wfcFreePathListModeParamEntity);
            boolean status = wfcSaveFreePathResultEntity.isStatus();
            if (!status) {
                throw new RequestFlowException("补偿节点添加失败", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
            }
            // getAddFreeNode keeps the first-seen order of the logs, so the node built from the
            // first log's approve node becomes the immediate target.
            WfcFreePathListModeItemEntity firstFreeNode = addFreeNode.get(0);
            long nextNodeId = firstFreeNode.getNodeId();
            flowLog.addExeCmdLog("nextnode:" + nextNodeId);
            WfpNodeEntity targetNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, nextNodeId, requestId), user);
            if (targetNode == null) {
                flowLog.addExeCmdLog("补偿节点获取失败，requestid:" + requestId + ",workflowId:" + workflowId + ",nextNodeId:" + nextNodeId);
                throw new RequestFlowException("补偿节点获取失败", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
            }
            List<OperatorInfoEntity> nodeOperators = requestSelectNextFlowUtil.getNodeOperators(requestId, nextNodeId, user, false, RequestOperateTypeEnum.SUBMIT);
            if (nodeOperators == null || nodeOperators.size() <= 0) {
                throw new RequestFlowException("补偿节点操作者计算失败", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
            }
            // The last flow info entry is taken as the previous node, so the list must not be
            // empty. Its destNodeId and linkId are rewritten below to point at the added node
            // instead of the end node.
            RequestFlowInfoEntity requestFlowInfoEntity = runtimeData.getRequestFlowInfos().get(runtimeData.getRequestFlowInfos().size() - 1);
            long preNodeId = requestFlowInfoEntity.getNodeId();
            WfpNodeEntity preNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, preNodeId, requestId), user);
            // The link is resolved from the previous node to the added node, not the one kept from
            // the original next-node entry.
            WfpNodeLinkEntity nodeLink = requestSelectNextFlowUtil.getNodeLink(requestId, runtimeData.getWorkflowId(), preNode.getBaseInfo(), targetNode.getBaseInfo(), user);
            if (nodeLink == null) {
                flowLog.addExeCmdLog("补偿节点获取失败，requestid:" + requestId + ",workflowId:" + workflowId + ",nextNodeId:" + nextNodeId);
                throw new RequestFlowException("补偿节点出口获取失败", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
            }

            RequestNextNodeInfoEntity nodeInfo = new RequestNextNodeInfoEntity();
            nodeInfo.setNextNode(targetNode);
            nodeInfo.setNodeLink(nodeLink);
            nodeInfo.setNodeOperators(nodeOperators);
            requestFlowInfoEntity.setDestNodeId(nextNodeId);
            requestFlowInfoEntity.setLinkId(nodeLink.getId());
            List<RequestNextNodeInfoEntity> newNextNodeInfoList = new ArrayList<>();
            newNextNodeInfoList.add(nodeInfo);
            runtimeData.setNeedCompensateRearFlow(true);
            // All added node ids are recorded, not just the first, so later steps know the whole
            // chain inserted before the end node.
            List<Long> rearCompensateNodeIds = addFreeNode.stream().map(e -> e.getNodeId()).collect(Collectors.toList());
            runtimeData.getRearCompensateNodeIds().addAll(rearCompensateNodeIds);
            // Records are written only here, after the free path was created and the target,
            // operators and link were all found.
            if (rearCpNodeEntities.size() > 0) {
                rearCpNodeDao.batchInsert(rearCpNodeEntities);
            }
            // Only a select-next-flow run stores the new list in runtimeData; other flow types use
            // just the returned value.
            if (runtimeData.getFlowType() == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
                runtimeData.setNextNodeInfo(newNextNodeInfoList);
            }
            return newNextNodeInfoList;

        } finally {
            // Runs on every path, including early returns and thrown exceptions.
            flowLog.setEndDate(LocalDateTime.now());
        }

    }

    /**
     * Groups logs by approve node and builds one free-path item per group, skipping groups whose
     * node data is missing or whose operators have all departed. For each item, it queues a
     * matching record in rearCpNodeEntities.
     */
    private List<WfcFreePathListModeItemEntity> getAddFreeNode(List<RearApproveLogEntity> rearApproveLogEntities, WfpNodeEntity nextNode) {
        List<WfcFreePathListModeItemEntity> freePathListModeItemEntities = new ArrayList<>();
        // The LinkedHashMap keeps first-seen order. For example, logs at nodes A, B, A give
        // A:[log1, log3] then B:[log2].
        Map<Long, List<RearApproveLogEntity>> rearApproveLogMap = new LinkedHashMap<>();
        for (RearApproveLogEntity rearApproveLogEntity : rearApproveLogEntities) {
            long approveNodeId = rearApproveLogEntity.getApproveNodeId();
            List<RearApproveLogEntity> tempList = rearApproveLogMap.get(approveNodeId) == null ? new ArrayList<>() : rearApproveLogMap.get(approveNodeId);
            tempList.add(rearApproveLogEntity);
            rearApproveLogMap.put(approveNodeId, tempList);
        }
        // Numbering in node names continues from the stored count. With 2 existing records, the
        // first new node is labelled 3.
        long index = rearCpNodeDao.findCount(requestId, user.getTenantKey());
        Integer operateRound = rearCpNodeDao.findMaxOperateRound(requestId, user.getTenantKey());
        // Every node built in this call shares one round. No previous round gives 1; a stored
        // maximum of 2 gives 3.
        operateRound = operateRound == null ? 1 : operateRound + 1;
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        for (Long approveNodeId : rearApproveLogMap.keySet()) {
            // A missing node is logged and skipped before index is incremented, so it uses up no
            // number.
            WfpNodeEntity nodeBaseEntity = RequestDataUtil.findNodeBaseEntity(nodeInfoMap, approveNodeId, workflowId, requestId, null, user);
            if (nodeBaseEntity == null) {
                flowLog.addExeCmdLog("获取节点数据失败：requestId：" + requestId + ",workflowId:" + workflowId + ",approveNodeId:" + approveNodeId);
                continue;
            }
            List<RearApproveLogEntity> tempList = rearApproveLogMap.get(approveNodeId);
            // Each user is kept once per node even if they have several logs there. Departed users
            // are then removed.
            List<Long> userIds = tempList.stream().map(e -> e.getUserId()).distinct().collect(Collectors.toList());
            removeDepartureOpeator(userIds);
            if (userIds.size() <= 0) {
                flowLog.addExeCmdLog("节点操作者获取失败：requestId：" + requestId + ",workflowId:" + workflowId + ",approveNodeId:" + approveNodeId);
                continue;
            }
            index += 1;
            WfcFreePathListModeItemEntity wfcFreePathListModeItemEntity = new WfcFreePathListModeItemEntity();
            String nodeName = SystemEnv.getHtmlLabelName(137230, "补充节点") + index + "-" + nodeBaseEntity.getNodeName();
            // The negated generated id is used both as the free-path node id and in the record's
            // nodeId field.
            wfcFreePathListModeItemEntity.setNodeId(-IdGenerator.generate());
            wfcFreePathListModeItemEntity.setNodeName(nodeName);
            // Commit nodes stay commit nodes; any other type is added as an approve node.
            wfcFreePathListModeItemEntity.setNodeType(nodeBaseEntity.getNodeType() == WfpNodeType.COMMIT ? WfpNodeType.COMMIT : WfpNodeType.APPROVE);
            wfcFreePathListModeItemEntity.setParentNodeId(approveNodeId);
            wfcFreePathListModeItemEntity.setSignOrder(SignOrder.SIGN);
            wfcFreePathListModeItemEntity.setOperatorIds(userIds);
            freePathListModeItemEntities.add(wfcFreePathListModeItemEntity);

            RearCpNodeEntity rearCpNodeEntity = new RearCpNodeEntity();
            rearCpNodeEntity.setId(IdGenerator.generate());
            rearCpNodeEntity.setRequestId(requestId);
            rearCpNodeEntity.setNodeId(wfcFreePathListModeItemEntity.getNodeId());
            rearCpNodeEntity.setApproveNodeId(approveNodeId);
            rearCpNodeEntity.setTriggerType(2);
            // Each record points back at the end node whose arrival triggered the compensation.
            rearCpNodeEntity.setTriggerObjId(nextNode.getId());
            rearCpNodeEntity.setOperateRound(operateRound);
            rearCpNodeEntity.setCreator(user.getUserId());
            rearCpNodeEntity.setCreateTime(currentDate);
            rearCpNodeEntity.setTenantKey(user.getTenantKey());
            rearCpNodeEntities.add(rearCpNodeEntity);


        }
        return freePathListModeItemEntities;
    }

    /**
     * 过滤离职人员
     *
     * @param userIds
     */
    private void removeDepartureOpeator(List<Long> userIds) {
        // Removes entries in place through the iterator, so the caller's list is changed. A user
        // is dropped when not found, when their id is null, or when their status is departure.
        Iterator<Long> iterator = userIds.iterator();
        while (iterator.hasNext()) {
            Long userId = iterator.next();
            WeaUser operatorUser = OrgUtil.getUser(userId);
            if (operatorUser == null || operatorUser.getUserId() == null || operatorUser.getStatus() == WeaUserStatus.DEPARTURE) {
                flowLog.addExeCmdLog("过滤离职人员：userid:" + userId);
                iterator.remove();
            }
        }
    }

    /**
     * 后置流程触发时补入运行时日志，否则对提交类操作移除已操作人员的日志
     *
     * @param rearApproveLogEntities
     */
    private void removeCurrentOperateLog(List<RearApproveLogEntity> rearApproveLogEntities) {
        // Decides which logs still need compensation. A rear-flow trigger adds the in-memory logs;
        // a submit-type operation removes logs from users who have already operated.
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        boolean isRearFlow = runtimeData.getRequestParamData().getApiTriggerSource() == ApiTriggerSourceEnum.REAR_FLOW;
        // For a rear-flow trigger, the runtime logs are appended and nothing is removed.
        if (isRearFlow) {
            rearApproveLogEntities.addAll(runtimeData.getRearApproveLogEntities());
            return;
        }
        List<OperateEntity> allUnOperatedList = runtimeData.getAllUnOperatedList();
        // If the all-unoperated list is null or empty, the user's list is used instead. Otherwise,
        // the user's entries are appended to the list the getter returned.
        if (allUnOperatedList == null || allUnOperatedList.size() == 0) {
            allUnOperatedList = runtimeData.getUserUnOperatedList();
        } else if (allUnOperatedList != null && allUnOperatedList.size() > 0) {
            if (runtimeData.getUserUnOperatedList() != null && runtimeData.getUserUnOperatedList().size() > 0) {
                allUnOperatedList.addAll(runtimeData.getUserUnOperatedList());
            }
        }
        // Only the four submit-style operations filter by operated users; every other operation
        // type keeps all logs.
        switch (operateType) {
            case CUSTOM_FLOW:
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case SUBMIT:
                List<Long> operatedUserIds = RearFlowUtil.findOperatedUserIds(runtimeData.getRequestId(), allUnOperatedList, user);
                rearApproveLogEntities.removeIf(e -> operatedUserIds.contains(e.getUserId()));
                break;
            default:
                break;
        }
    }
}
