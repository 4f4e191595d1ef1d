/*
 * Works out which pending handlers of a request can be approved automatically afterwards (rear
 * approval) and returns them as an AutoApproveTempDataEntity, or null when rear approval does not
 * apply. execute reads the request's un-operated rows, narrows the current nodes by rule and by
 * the must-handle config, groups eligible rows per node under the backHandleCfg checks, and hands
 * them with the CAN_REAR_FLOW rows to RearFlowUtil. On every exit, including an early null or an
 * exception, the finally step resets each un-operated row not picked for auto approval. When it
 * resets any row, it also asks the to-do list service to rebuild data for the affected users.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.rear.RearDataTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearOperateEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateUpdateDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearOperateDao;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Command built from one RearRuningDataEntity; requestId, workflowId, user, runningData,
 * requestBaseInfoEntity and cmdExecuteLog are inherited, since none of them is declared here.
 */
public class CalculateRearApproveDataCmd extends AbstractRearCommonCmd<AutoApproveTempDataEntity> {
    private static final Logger logger = LoggerFactory.getLogger(CalculateRearApproveDataCmd.class);

    @Autowired
    private RearOperateDao rearOperateDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;

    @Autowired
    private OneByOneHrmDao oneByOneHrmDao;
    @Autowired
    private FlowInfoDao flowInfoDao;
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    @Resource
    private OperateUpdateDao operateUpdateDao;


    public CalculateRearApproveDataCmd(RearRuningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public AutoApproveTempDataEntity execute(CommandContext commandContext) {
        // Read before the try so the finally block can reset these rows even when execute returns
        // early; every row not chosen below is reset there.
        List<OperateEntity> unOperateData = rearOperateDao.findUnOperateData(requestId, user.getTenantKey());
        AutoApproveTempDataEntity autoApproveResult = null;
        try {
            // 当前节点
            List<CurrentNodeEntity> currentNodeEntities = this.currentNodeDao.findByRequestId(requestId, user.getTenantKey());
            // No current node means nothing to auto approve; returning null makes the finally step
            // reset all un-operated rows.
            if (currentNodeEntities == null || currentNodeEntities.size() <= 0) {
                return null;
            }
            // Looks at the flow info recorded for the node the submitter acted on, checking only
            // its first entry: an intervention or a forced route (designated flow, intervention
            // flow, submit to a node or to the reject node) skips rear approval.
            List<RequestFlowInfoEntity> flowinfo = this.flowInfoDao.findFlowInfoByRequestNodeId(requestId, runningData.getCreateNode().getId(), null, user.getTenantKey());
            if (flowinfo.size() > 0) {
                OperateSmallTypeEnum operateSmallType = flowinfo.get(0).getOperateSmallType();
                RequestOperateTypeEnum operateType = flowinfo.get(0).getOperateType();
                if (operateType == RequestOperateTypeEnum.INTERVENTION || operateSmallType == OperateSmallTypeEnum.DESIGNATED_FLOW || operateSmallType == OperateSmallTypeEnum.INTERVENTION_FLOW || operateSmallType == OperateSmallTypeEnum.SUBMIT_TO_NODE || operateSmallType == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE) {
                    return null;
                }
            }

            List<WfpNodeEntity> currentNodeResult = new ArrayList<>();

            WfpAutoApproveEntity autoApprove = runningData.getAutoApprove();
            // A missing must-handle list counts as empty; ids are compared as strings on both
            // sides.
            List<BrowserEntity> mustHandNodeEntitys = Optional.ofNullable(autoApprove.getMustHandNodeEntitys()).orElse(new ArrayList<>());
            Set<String> mustHandleNodeIds = mustHandNodeEntitys.stream().map(e -> e.getId() + "").collect(Collectors.toSet());
            for (CurrentNodeEntity currentNodeEntity : currentNodeEntities) {

                WfpNodeEntity nodeEntity = RequestDataUtil.findNodeBaseEntity(runningData.getNodeInfoMap(), currentNodeEntity.getNodeId(), this.workflowId, this.requestId, null, this.user);
                // Nodes that RearFlowUtil marks as not needing rear flow stay out of the candidate
                // set.
                if (RearFlowUtil.unNeedRearFlow(nodeEntity)) {
                    continue;
                }

                // Must-handle nodes are never auto approved; the skip is written to the command
                // log.
                if (mustHandleNodeIds.contains(nodeEntity.getId() + "")) {
                    cmdExecuteLog.addExeCmdMsg("必审节点跳过nodeid：" + nodeEntity.getId() + "  name:" + nodeEntity.getNodeName());
                    continue;
                }

                currentNodeResult.add(nodeEntity);
            }

            // currentNodeResult is never null here; the size check returns null when every current
            // node was filtered out.
            if (currentNodeResult == null || currentNodeResult.size() <= 0) {
                return null;
            }
            List<Long> nodeIds = currentNodeResult.stream().map(e -> e.getId()).distinct().collect(Collectors.toList());
            // Rear-flow rows are loaded for the surviving node ids only, then narrowed in memory
            // to the CAN_REAR_FLOW data type.
            List<RearOperateEntity> allRearFlowData = this.rearOperateDao.findRearFlowDatByDataType(this.requestId, user.getTenantKey(), -1, nodeIds);
            List<RearOperateEntity> canRearFlowData = allRearFlowData.stream().filter(e -> e.getDataType() == RearDataTypeEnum.CAN_REAR_FLOW.getCode()).collect(Collectors.toList());

            // Per-call caches: the handler count and the edit-field flag are each worked out at
            // most once per node while looping over many operate rows; nodeUserMap collects the
            // rows that pass.
            Map<Long, Integer> nodeOperateCountMap = new HashMap<>();
            Map<Long, Boolean> nodeEditFieldMap = new HashMap<>();
            Map<Long, List<OperateEntity>> nodeUserMap = new HashMap<>();
            // backHandleCfg acts as a set of flags: containing "0" turns on the edit-field check
            // and containing "1" turns on the single-handler check; with neither flag, every
            // un-operated row passes.
            String backHandleCfg = DataTransUtil.null2String(autoApprove.getBackHandleCfg());
            for (OperateEntity operateEntity : unOperateData) {
                if (backHandleCfg.indexOf("0") >= 0) {
                    WfpNodeEntity nextNode = RequestDataUtil.findNodeBaseEntity(runningData.getNodeInfoMap(), operateEntity.getNodeId(), this.workflowId, this.requestId, null, this.user);
                    boolean hasEditField = hasEditField(nodeEditFieldMap, nextNode);
                    if (hasEditField) {
                        // 节点存在编辑字段时跳过
                        cmdExecuteLog.addExeCmdMsg("存在编辑字段nodeid:" + nextNode.getId() + "  workflowId:" + this.workflowId + "  requestId:" + this.requestId + "  userid:" + user.getUserId() + "  tenantKey:" + user.getTenantKey());
                        continue;
                    }
                }
                if (backHandleCfg.indexOf("1") >= 0) {
                    // Example: a node with rows for users 5 and 7 counts 2, so with flag "1" both
                    // rows are skipped; a row for 7 acting as agent of 5 plus a row for 5 counts 1
                    // and passes.
                    int nodeUserCount = getNodeUserCount(nodeOperateCountMap, operateEntity.getNodeId(), unOperateData);
                    if (nodeUserCount != 1) {
                        cmdExecuteLog.addExeCmdMsg("仅一人处理判断失败，nodeid:" + operateEntity.getNodeId() + "  workflowId:" + this.workflowId + "  requestId:" + this.requestId + "  userid:" + user.getUserId() + "  tenantKey:" + user.getTenantKey());
                        continue;
                    }
                }

                //可以进行自动审批的节点数据
                long nodeId = operateEntity.getNodeId();
                // Rows are grouped by node id, and each node keeps every passing row in the order
                // read.
                List<OperateEntity> userIds = nodeUserMap.get(nodeId) == null ? new ArrayList<>() : nodeUserMap.get(nodeId);
                userIds.add(operateEntity);
                nodeUserMap.put(nodeId, userIds);
            }

            // Kept in the command log to trace which rows reached the auto-approve step.
            cmdExecuteLog.getExeCmdData().put("nodeUserMap", nodeUserMap);
            // 取得所有需要自动审批处理的节点
            autoApproveResult = RearFlowUtil.getRearAutoApproveTempDataEntity(runningData.getAutoApprove(), canRearFlowData, nodeUserMap, user);
            // isTest equal to 1 sets the test flag. rearApprove is true only when RearFlowUtil
            // produced at least one auto-approve operation, while canFlowToNextNode is set true
            // unconditionally on this path.
            autoApproveResult.setTest(this.requestBaseInfoEntity.getIsTest() == 1);
            autoApproveResult.setCanFlowToNextNode(true);
            autoApproveResult.setRearApprove(autoApproveResult.getAutoApproveOperateList().size() > 0);
            autoApproveResult.setRequestId(this.requestId);
            autoApproveResult.setCurrentUser(this.runningData.getUser());
            autoApproveResult.setUserCurrentNode(this.runningData.getCreateNode());
        } finally {
            // With a null result an empty list is passed, so every un-operated row is reset.
            rollBackIsprocessing(autoApproveResult == null ? new ArrayList<>() : autoApproveResult.getAutoApproveOperateList(), unOperateData);
        }
        return autoApproveResult;
    }

    /**
     * Resets each un-operated row whose node-and-user pair is not among the auto-approve
     * operations, with one DAO call per node. If anything was reset, it then rebuilds the to-do
     * list data for this request and the affected users.
     */
    private void rollBackIsprocessing(List<AutoApproveOperateEntity> autoApproveOperateList, List<OperateEntity> unOperateData) {
        // 后置审批的操作人不进行置反
        Set<String> rearFlowUser = autoApproveOperateList.stream().map(e -> e.getAutoApproveNodeId() + "_" + e.getAutoApproveUser().getUserId()).collect(Collectors.toSet());
        Map<Long, Set<Long>> unOperateUserMap = new HashMap<>();
        Set<Long> userIdSet = new HashSet<>();
        for (OperateEntity operateEntity : unOperateData) {
            long nodeId = operateEntity.getNodeId();
            long userId = operateEntity.getUserId();
            if (rearFlowUser.contains(nodeId + "_" + userId)) {
                continue;
            }
            Set<Long> userIds = unOperateUserMap.get(nodeId) == null ? new HashSet<>() : unOperateUserMap.get(nodeId);
            userIds.add(userId);
            unOperateUserMap.put(nodeId, userIds);
            userIdSet.add(userId);
        }

        Set<Long> allUserIds = new HashSet<>();
        boolean isRollBack = false;
        // User records are fetched once for all affected ids; null users and users without an id
        // are dropped before the map is built.
        Map<Long, WeaUser> allUserMap = OrgUtil.getUserList(userIdSet.stream().collect(Collectors.toList())).stream().filter(item -> item != null && item.getUserId() != null).collect(Collectors.toMap(WeaUser::getUserId, item -> item));
        for (Long nodeId : unOperateUserMap.keySet()) {
            Set<Long> userIds = unOperateUserMap.get(nodeId);
            if (CollectionUtils.isEmpty(userIds)) {
                continue;
            }
            // do rollback
            operateUpdateDao.autoApproveFailRestOperate(requestId, userIds.stream().collect(Collectors.toList()), nodeId, user.getTenantKey(), LocalDateTime.now());
            isRollBack = true;
            // A user with a non-zero main user id is replaced by that id, and unknown users keep
            // their own id. Example: user 12 with main user 3 adds 3, and user 15 with main id 0
            // adds 15.
            for (Long userId : userIds) {
                WeaUser userTemp = allUserMap.get(userId);
                if (userTemp != null) {
                    Long masterUserId = userTemp.getMainUserId();
                    allUserIds.add(masterUserId == null || masterUserId == 0 ? userId : masterUserId);
                } else {
                    allUserIds.add(userId);
                }
            }
        }

        // The to-do rebuild runs only after at least one reset and covers this single request for
        // the collected user ids.
        if (isRollBack) {
            logger.info("-----> 后置审批 isprocessing 从1置为0后，构建待办开始：requestId = {}", requestId);
            RequestListCorrectDataEntity entity = new RequestListCorrectDataEntity();
            entity.setCorrectRequestids(Arrays.asList(requestId));
            entity.setCorrectUserids(allUserIds.stream().collect(Collectors.toList()));
            entity.setTenantKey(this.runningData.getUser().getTenantKey());
            ServiceUtil.getService(RequestListBuildDataServiceImpl.class, this.runningData.getUser()).buildCorrectDataCmd(entity);
            logger.info("-----> 后置审批 isprocessing 从1置为0后，构建待办结束：requestId = {}, param = {}", requestId, JSONObject.toJSONString(entity));
        }
    }

    /**
     * 获取节点未操作人数（含超级会签接收人）
     */
    private int getNodeUserCount(Map<Long, Integer> nodeOperateCount, long nodeId, List<OperateEntity> unOperateData) {
        Integer operateCount = nodeOperateCount.get(nodeId);
        if (operateCount != null) {
            return operateCount;
        }
        // Counts distinct people among this node's un-operated rows; an agent row counts as its
        // be-agent user, so an agent and the principal count once.
        Set<Long> userIds = new HashSet<>();
        for (OperateEntity operateEntity : unOperateData) {
            if (operateEntity.getNodeId() != nodeId) {
                continue;
            }
            if (operateEntity.getBeAgentUserId() > 0) {
                userIds.add(operateEntity.getBeAgentUserId());
            } else {
                userIds.add(operateEntity.getUserId());
            }
            long onebyoneHrmId = operateEntity.getOnebyoneHrmId();
            // 超级会签处理人
            if (onebyoneHrmId > 0) {
                OneByOneHrmEntity oneByOneHrmEntity = this.oneByOneHrmDao.findById(operateEntity.getRequestId(), onebyoneHrmId, operateEntity.getTenantKey());
                if (oneByOneHrmEntity != null) {
                    String receiveOperatorIds = oneByOneHrmEntity.getReceiveOperatorIds();
                    if (StringUtils.isEmpty(receiveOperatorIds)) {
                        // An empty receiver list only skips the extra receivers; the row's own
                        // user is already counted.
                        continue;
                    }
                    // Receiver ids come from a comma-separated string, and ids that convert to
                    // zero or less are dropped before being added.
                    List<Long> moreSuperCircleOperatorIds = Arrays.stream(StringUtils.split(receiveOperatorIds, ",")).map(operatorId -> DataTransUtil.getLongValue(operatorId)).filter(operatorId -> operatorId > 0).collect(Collectors.toList());
                    userIds.addAll(moreSuperCircleOperatorIds);
                }
            }

        }
        int count = userIds.size();
        // Cached so later rows of the same node reuse the count without reloading super
        // countersign records.
        nodeOperateCount.put(nodeId, count);
        return count;
    }

    /**
     * 是否存在编辑字段
     */
    private boolean hasEditField(Map<Long, Boolean> nodeEditFieldMap, WfpNodeEntity nextNode) {
        long nextNodeId = nextNode.getId();
        Boolean hasEditField = nodeEditFieldMap.get(nextNodeId);
        if (hasEditField != null) {
            return hasEditField;
        }

        // RequestDataUtil.hasEditField runs once per node per execute; later rows of that node
        // read the cached flag.
        hasEditField = RequestDataUtil.hasEditField(requestId, this.workflowId, nextNode, this.user);
        nodeEditFieldMap.put(nextNodeId, hasEditField);

        return hasEditField;
    }
}
