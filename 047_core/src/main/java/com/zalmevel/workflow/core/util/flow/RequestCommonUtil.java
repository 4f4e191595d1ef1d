/*
 * Loads and derives request-level data for the workflow core. It combines the request base record
 * with path and node definitions fetched over RPC into a RequestCommonEntity, and it reads operate
 * rows to find last-round operators, default nodes, resubmission, first submit and operator
 * status. It maps free or negative node ids to permission, source or form node ids. It also
 * renumbers operate rows and re-marks circulate, CC and forward rows as annotated, mirroring those
 * changes into OperateDataCacheUtil when that cache is initialised for the request. Many RPC
 * failures are logged and answered with null or with the id that was passed in. The three
 * paySharding methods set the RequestShardingTableUtil key only around their own queries and clear
 * it in a finally block.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTransferEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.view.RequestOperatorStatusEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestTransferDao;
import com.zalmevel.workflow.core.dao.operate.ReadDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.util.flow.etTransfer.OperateDataTransferUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestCommonUtil {
    private Logger logger = LoggerFactory.getLogger(RequestCommonUtil.class);

    @Autowired
    private RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;

    @Autowired
    RequestTransferDao requestTransferDao;

    @Autowired
    private WfcRobotUtil wfcRobotUtil;

    @Autowired
    private OperateDao operateDao;

    @Autowired
    private OperateSelectDao operateSelectDao;

    @Autowired
    private OvertimeDao overtimeDao;

    @Autowired
    private FlowInfoDao flowInfoDao;

    @Autowired
    private OperateLogDao operateLogDao;

    @Autowired
    private OperateDataTransferUtil operateDataTransferUtil;

    @Autowired
    private RequestAuthUtil authUtil;

    @Autowired
    private ReadDao readDao;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    /**
     * @Description 根据requestId获取基本信息
     * @param requestId
     * @param tenantKey
     * @return
     */
    public RequestBaseInfoEntity getRequestByRequestId(Long requestId, String tenantKey){
        // A null request id or an empty tenant key returns null without querying the DAO.
        if (requestId == null || StringUtils.isEmpty(tenantKey)){
            return null;
        }
        return requestBaseDao.findByRequestId(requestId, tenantKey);
    }

    /**
     * @Description 获取requestCommonEntity
     * @param requestId
     * @param userCurrentNodeId
     * @param currentUser
     * @return
     */
    public RequestCommonEntity loadRequestCommonEntity(long requestId, long userCurrentNodeId, WeaUser currentUser) {
        RequestCommonEntity requestCommonEntity = new RequestCommonEntity();
        // The tenant key always comes from the current user, so a request stored under another
        // tenant is not found and the method returns null.
        RequestBaseInfoEntity requestBase = requestBaseDao.findByRequestId(requestId, currentUser.getTenantKey());
        requestCommonEntity.setRequestBaseInfo(requestBase);
        if(requestBase == null){
            return null;
        }
        WfpPathEntity wfpPath = null;
        // A failing path lookup is logged and yields null, the same result as a missing request.
        try {
            // The path definition is needed before any node lookup. It is attached to the base
            // record below so that later readers of the base info can use it without another RPC.
            wfpPath = wfpPathRest.buildPathBaseEntity(requestBase.getWorkflowId(), currentUser);
        } catch (Exception e) {
            logger.error("err", e);
            return null;
        }
        if(wfpPath == null){
            return null;

        }
        requestBase.setWfpPath(wfpPath);
        // An id of -1 or 0 means no explicit node was chosen, so the node comes from the authority
        // check. If that check denies viewing, the entity is still returned, but with no current
        // node set.
        if(userCurrentNodeId >= -1 && userCurrentNodeId <= 0){
            RequestUserAuthorityDataEntity userAuthData = authUtil.verifyRequest(requestId, currentUser);
            if (userAuthData.isCanView()){
                requestCommonEntity.setUserCurrentNode(userAuthData.getUserCurrentNode());
            }
        } else{
            // Positive ids and ids below -1 are built directly from the workflow definition for
            // this request. A failed RPC makes the whole load return null.
            try {
                WfpNodeEntity userCurrentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(requestBase.getWorkflowId(), userCurrentNodeId, requestId), currentUser);
                requestCommonEntity.setUserCurrentNode(userCurrentNode);
            } catch (Exception e) {
                logger.error("err", e);
                return null;
            }
        }
        requestCommonEntity.setUser(currentUser);
        requestCommonEntity.setRequestId(requestId);
        requestCommonEntity.setWorkflowId(requestBase.getWorkflowId());
        return requestCommonEntity;
    }

    /**
     * @Description 获取requestCommonEntity
     * @param userAuthData
     * @return
     */
    public RequestCommonEntity loadRequestCommonEntity(RequestUserAuthorityDataEntity userAuthData) {
        // This overload makes no path or node RPC. It takes the node and the user from authority
        // data that was already computed, and the base record has no path attached.
        WeaUser user = userAuthData.getUser();
        long requestId = userAuthData.getRequestId();
        RequestCommonEntity requestCommonEntity = new RequestCommonEntity();
        RequestBaseInfoEntity requestBase = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        requestCommonEntity.setRequestBaseInfo(requestBase);
        if(requestBase == null){
            return null;
        }
        requestCommonEntity.setUserCurrentNode(userAuthData.getUserCurrentNode());
        requestCommonEntity.setUser(user);
        requestCommonEntity.setRequestId(requestId);
        requestCommonEntity.setWorkflowId(requestBase.getWorkflowId());
        return requestCommonEntity;
    }

    /**
     * Collects the users of the latest operate round at the target node whose remark is one of the
     * five listed operator or operated states. Each user appears once, in the order the DAO
     * returns the rows.
     */
    public List<Long> getNodeLastRoundOperatorIds(long requestId, long targetNodeId, WeaUser user){
        List<OperateRemarkEnum> isRemarks = new ArrayList<>();
        isRemarks.add(OperateRemarkEnum.NODE_OPERATOR);
        isRemarks.add(OperateRemarkEnum.NODE_OPERATOR_AGENT);
        isRemarks.add(OperateRemarkEnum.OPERATED);
        isRemarks.add(OperateRemarkEnum.OPERATED_AGENT);
        isRemarks.add(OperateRemarkEnum.OPERATED_BY_WITHDRAW);
        List<Long> operatorIds = new ArrayList<>();
        // A null maximum, meaning no round was found, falls back to round 0 for the query below.
        Integer maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestId, targetNodeId, user.getTenantKey());
        if(maxOperateRound == null){
            maxOperateRound = 0;
        }
        List<OperateEntity> nodeOperates = operateDao.findOperateByTargetNodeId(requestId, targetNodeId, maxOperateRound, user.getTenantKey(), isRemarks, null);
        if (nodeOperates.size()>0) {
            for (OperateEntity operate:nodeOperates) {
                // 跳过重复的操作人
                if(operatorIds.contains(operate.getUserId())){
                    continue;
                }
                operatorIds.add(operate.getUserId());
            }
        }
        return operatorIds;
    }

    /**
     * 分析该流程是否流程重提
     */
    public boolean isResubmit(RequestBaseInfoEntity baseInfo, WeaUser user, WfpNodeType currentNodeType, boolean isCreate) {
        // Returns true only for an existing request whose current node type is START and whose
        // operate history covers more than one distinct node. This is the case where the flow has
        // come back to its start.
        boolean isResubmit = false;
        if (isCreate){
            return false;
        }
        if (currentNodeType!=WfpNodeType.START){
            return false;
        }
        List<Long> passNodeIds = operateDao.countNodeByRequestId(baseInfo.getRequestId(), user.getTenantKey());
        isResubmit = passNodeIds.size()>1;
        // For transferred requests (isTransfer 1), only nodes that are also ET step ids count. For
        // example, pass nodes [10,20,30] with ET steps [10,30] leave [10,30], which gives true;
        // with ET steps [10] only [10] is left, which gives false.
        if (isResubmit && baseInfo.getIsTransfer() == 1) {
            List<Long> etStepIds = operateDataTransferUtil.getEtStepIds(baseInfo.getRequestId(), user.getTenantKey());
            for (Iterator<Long> it = passNodeIds.iterator(); it.hasNext();) {
                long nodeId = it.next();
                if (!etStepIds.contains(nodeId)) {
                    it.remove();
                }
            }
            isResubmit = passNodeIds.size() > 1;
        }
        return isResubmit;
    }

    /**
     * Allows adding a node only when exactly one end node exists and at least one link into the
     * end node exists. NEW requests read the workflow's end nodes, and other sources read the
     * request's free END nodes.
     */
    public boolean isAllowAddNode(long workflowId, WeaUser user, DataSrcEnum dataSrc, long requestId) {
        List<WfpNodeBaseEntity> endNodes = null;
        logger.info("~~~~~~xyz~~isAllowAddNode~~~~~~~requestId:"+requestId+",workflowId:"+workflowId+",userId:"+user.getUserId()+",dataSrc："+dataSrc.getValue());
        if (dataSrc == DataSrcEnum.NEW) {
            endNodes = wfpNodeRest.getEndNodeBaseInfo(workflowId, user);
        } else {
            endNodes = wfpNodeRest.getFreeNode(new WfBaseParamEntity(workflowId, 0, requestId), user.getUserId(), WfpNodeType.END);
        }

        // 节点不存在或则大于1个，都不允许添加
        if (endNodes == null || endNodes.size() == 0 || endNodes.size() > 1) {
            return false;
        }
        logger.info("~~~~~~xyz~~isAllowAddNode~~~~~~~requestId:"+requestId+",endnodes:"+endNodes.size());
        // Only ET-sourced requests pass their request id to the link lookup. All others pass 0, so
        // the check uses the workflow-level links.
        return wfpNodeLinkRest.getEndNodeLink(workflowId, dataSrc == DataSrcEnum.ET ? requestId : 0, user.getUserId(), dataSrc).size() > 0;
    }

    /**
     * Returns null for a non-positive request id, a null user, or a user with no operate rows on
     * the request.
     */
    public RequestOperatorStatusEntity getRequestOperatorStatus(long requestId, WeaUser user) {
        if (requestId <= 0 || user == null) {
            return null;
        }
        List<OperateEntity> operates = operateDao.getUserAllOperateOrderByWeight(requestId, user.getUserId(), user.getTenantKey());
        if (operates == null || operates.size() == 0) {
            return null;
        }

        OperateEntity operate = operates.get(0);

        RequestOperatorStatusEntity operatorStatus = new RequestOperatorStatusEntity();
        // A failed node lookup is only logged. The status is still returned, with remark and flags
        // set but no current node.
        try {
            WfpNodeEntity userCurrentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(operate.getWorkflowId(), operate.getNodeId(), requestId), user);
            operatorStatus.setUserCurrentNode(userCurrentNode);
        } catch (Exception e) {
            logger.error("err", e);
        }
        operatorStatus.setOperateRemark(operate.getIsRemark());
        operatorStatus.setTodo(OperateRemarkEnum.isToDoRight(operate.getIsRemark()));
        operatorStatus.setDone(OperateRemarkEnum.isDoneRight(operate.getIsRemark()));
        return operatorStatus;
    }

    public List<Long> getPreNodeIdsByTargetNode(long requestId, long workflowId, long targetNodeId, WeaUser user){
        List<Long> targetNodePreNodeIds = new ArrayList<>();
        // Returns an empty list, never null, when there are no predecessor nodes. Otherwise it
        // returns their ids in the order the RPC gives them.
        List<WfpNodeBaseEntity> preNodes = wfpNodeRest.getPreNodes(new WfBaseParamEntity(workflowId, targetNodeId, requestId), true, user);
        if (preNodes == null || preNodes.size() == 0) {
            return targetNodePreNodeIds;
        }
        for (Iterator<WfpNodeBaseEntity> it = preNodes.iterator(); it.hasNext();) {
            WfpNodeBaseEntity preNode = it.next();
            targetNodePreNodeIds.add(preNode.getId());
        }
        return targetNodePreNodeIds;
    }

    /**
     * Starts from the user's highest-weight operate node. If that row has submit rights and
     * forkMark > 0, it adds the other forked submit nodes as well. An empty operate list gives an
     * empty result.
     */
    public List<Long> getDefaultNodeId(long requestId, WeaUser currentUser) {
        List<Long> defaultNodeId = new ArrayList<>();
        List<OperateEntity> userAllOperates = operateDao.getUserAllOperateOrderByWeight(requestId, currentUser.getUserId(), currentUser.getTenantKey());
        if (userAllOperates.size() > 0) {
            OperateEntity operateEntity = userAllOperates.get(0);
            defaultNodeId.add(operateEntity.getNodeId());
            // The loop walks the list from its start, first row included, and adds each new node
            // id whose row has submit rights and is forked.
            if (OperateRemarkEnum.isSubmitRight(operateEntity.getIsRemark()) && operateEntity.getForkMark() > 0) {
                for (OperateEntity nextOperate : userAllOperates) {
                    boolean issubmitremark = OperateRemarkEnum.isSubmitRight(nextOperate.getIsRemark());
                    if(issubmitremark && nextOperate.getForkMark() > 0 && !defaultNodeId.contains(nextOperate.getNodeId())){
                        defaultNodeId.add(nextOperate.getNodeId());
                    }

                    // The walk ends at the first row without submit rights, so only the leading
                    // run counts. For example, rows (A submit fork 1, B submit fork 2, C no
                    // submit, D submit fork 3) give [A, B].
                    if (!issubmitremark) {
                        break;
                    }
                }
            }
        }
        return defaultNodeId;
    }


    /**
     * True only when the user has default nodes and the given current node is one of them.
     */
    public boolean isNeedCalculateNode(long requestId, long userCurrentNodeId, WeaUser currentUser) {
        List<Long> defaultNodeId = this.getDefaultNodeId(requestId, currentUser);
        if (defaultNodeId.size() <= 0) {
            return false;
        }

        if (!defaultNodeId.contains(userCurrentNodeId)) {
            return false;
        }
        return true;
    }

    public int getMaxShowOrder(long requestId, String tenantKey){
        // A request with no operate rows has a null maximum, which is treated as 0 so numbering
        // starts at 1.
        Integer maxShowOrder = operateDao.getMaxShowOrderByRequestId(requestId, tenantKey);
        if (maxShowOrder == null) {
            return 0;
        }
        return maxShowOrder;
    }

    public void setShowOrder(List<OperateEntity> list, long requestId, String tenantKey) {
        // Existing requests continue numbering after the stored maximum.
        setShowOrder(list, requestId, tenantKey, false);
    }

    /**
     * On create the request has no operate rows yet, so numbering starts at 1 without reading the
     * current maximum.
     */
    public void setShowOrder(List<OperateEntity> list, long requestId, String tenantKey, boolean isCreate) {
        if (list == null || list.size() <= 0) {
            return;
        }
        // Numbers are assigned in list order. For example, a stored maximum of 7 and three
        // entities give show orders 8, 9 and 10.
        int maxShowOrder = isCreate ? 0 : getMaxShowOrder(requestId, tenantKey);
        for (OperateEntity operateEntity : list) {
            operateEntity.setShowOrder(++maxShowOrder);
            // Rows with user id 0 are given first-view and view times equal to their receive time,
            // so they count as viewed from the moment they arrive.
            if (operateEntity.getUserId() == 0) {
                operateEntity.setFirstViewDatetime(operateEntity.getReceiveDatetime());
                operateEntity.setViewDatetime(operateEntity.getReceiveDatetime());
            }
        }
    }

    /**
     * Maps each operator who has a transfer record for a request created at the given time to the
     * transfer id. Operators without a record are absent from the map. An empty input returns an
     * empty map without a query.
     */
    public Map<Long, Long> getUserNotArriveTransfer(List<Long> nextOperatorIds, LocalDateTime requestCreateTime, WeaUser user) {
        LocalDateTime now = LocalDateTime.now();
        Map<Long, Long> operatorTransfer = new HashMap<>();
        if (nextOperatorIds.size() <= 0) {
            return operatorTransfer;
        }
        List<RequestTransferEntity> transferData = requestTransferDao.getBatchTransfer(nextOperatorIds, requestCreateTime, user.getTenantKey());
        if (transferData.size() > 0) {
            for (Iterator<RequestTransferEntity> it = transferData.iterator(); it.hasNext(); ) {
                RequestTransferEntity item = it.next();
                // When an operator has several records, the first one in DAO order wins and later
                // ones are skipped.
                if (operatorTransfer.get(item.getOperatorId()) != null) {
                    continue;
                }
                operatorTransfer.put(item.getOperatorId(), item.getTransferId());
            }
        }
        return operatorTransfer;
    }

    /**
     * Positive ids are returned unchanged. A non-positive id is replaced by its parent id only
     * when the node exists, is not ET-sourced, has a negative parent, has no positive source node,
     * and NodeUtil.isFree accepts the parent.
     */
    public long getTargetNodePermissionNodeId(long targetNodeId, WeaUser user) {
        if (targetNodeId > 0) {
            return targetNodeId;
        }
        try {
            WfpNodeBaseEntity targetNode = wfpNodeRest.getNodeBaseById(targetNodeId, user);
            if (targetNode == null) {
                return targetNodeId;
            }
            if (targetNode.getDatasrc() == DataSrcEnum.ET.getValue()) {
                return targetNodeId;
            }
            if (targetNode.getParentNodeId() >= 0) {
                return targetNodeId;
            }
            if (targetNode.getSourceNodeid() > 0) {
                return targetNodeId;
            }
            if (!NodeUtil.isFree(targetNode.getParentNodeId())) {
                return targetNodeId;
            }
            // For example, node -5 with parent -3, source 0 and isFree(-3) true resolves to -3.
            // Any lookup failure returns the input id.
            return targetNode.getParentNodeId();
        } catch (Exception e) {
            logger.error("err", e);
            return targetNodeId;
        }
    }

    /**
     * For a non-positive id, a parent of 1 or more wins. Otherwise a positive source node id is
     * returned, and otherwise the input id. For example, node -5 with parent 0 and source 12 gives
     * 12, and with parent 4 it gives 4.
     */
    public long getTargetNodeSourceNodeId(long targetNodeId, WeaUser user) {
        if (targetNodeId > 0) {
            return targetNodeId;
        }
        try {
            WfpNodeBaseEntity targetNode = wfpNodeRest.getNodeBaseById(targetNodeId, user);
            if (targetNode == null) {
                return targetNodeId;
            }
            if (targetNode.getParentNodeId() >= 1) {
                return targetNode.getParentNodeId();
            }
            if (targetNode.getSourceNodeid() <= 0) {
                return targetNodeId;
            }
            return targetNode.getSourceNodeid();
        } catch (Exception e) {
            logger.error("err", e);
            return targetNodeId;
        }
    }

    public Long calNodeIdByLastFlowToTargetNode(Long requestId, Long targetNodeId, WeaUser user) {
        if (requestId == null || targetNodeId == null || user == null) {
            return null;
        }
        // Finds the flow record whose destination is the target node and returns the node that
        // record came from. It returns null when either id or the user is null, or when no record
        // exists.
        RequestFlowInfoEntity flowInfo = flowInfoDao.findFlowInfoByDestNode(requestId, targetNodeId, user.getTenantKey());
        if (flowInfo == null) {
            return null;
        }
        return flowInfo.getNodeId();
    }

    /**
     * A null request id or a null user is reported as not a first submit.
     */
    public boolean isFirstSubmit(Long requestId, WeaUser user) {
        if (requestId == null || user == null) {
            return false;
        }
        // 获取日志，判断是否已经提交
        List<OperateLogCodeEnum> operateLogCodes = Stream.of(new OperateLogCodeEnum[]{OperateLogCodeEnum.SUBMIT, OperateLogCodeEnum.CUSTOM_FLOW}).collect(Collectors.toList());
        int result = operateLogDao.countFlowLogByOperateType(requestId, operateLogCodes, null, user.getTenantKey());
        // Submit and custom-flow log entries are counted together. A count of 0 or 1 still counts
        // as a first submit, and 2 or more does not.
        return result < 2;
    }

    public boolean isUnStartFlow(Long requestId, WeaUser user) {
        if (requestId == null || user == null) {
            return false;
        }
        // A null node list, or fewer than two flow nodes, means the request has not yet moved past
        // its first node.
        List<Long> nodeIds = operateDao.findFlowNodeIds(requestId, user.getTenantKey());
        return nodeIds == null || nodeIds.size() < 2;
    }

    /*获取自由节点的扩展id*/
    public Long getExtendId4FreeNode(Long targetNodeId, long workflowId, long requestId, WeaUser user) {
        // Only ids that NodeUtil.isFree accepts are resolved. Null and other ids are returned
        // unchanged. A free id whose node cannot be built is also returned unchanged.
        if (targetNodeId != null && NodeUtil.isFree(targetNodeId)) {
            WfpNodeEntity targetNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, targetNodeId, requestId), user);
            if (targetNode == null) {
                return targetNodeId;
            }
            return getExtendId4FreeNode(targetNode.getBaseInfo(), requestId, user);
        }
        return targetNodeId;
    }

    /*获取自由节点的扩展id*/
    public Long getExtendId4FreeNode(WfpNodeBaseEntity targetNode, long requestId, WeaUser user) {
        // A null node gives null, and a node that is not free gives its own id.
        if (targetNode == null || !NodeUtil.isFreeNode(targetNode)) {
            return targetNode == null ? null : targetNode.getId();
        }
        /*如果父节点的ID大于虚拟开始的节点即parentNodeId > 1 则将parentNodeId给viewFormNodeId*/
        long parentNodeId = targetNode.getParentNodeId();
        // The parent id is the default. It is also kept when no branch applies, or when the RPC
        // below fails after logging.
        long viewFormNodeId = parentNodeId;
        try {
            // Parent ids above 1 are real nodes and are used directly.
            if (parentNodeId > 1) {
                viewFormNodeId = parentNodeId;
            } else if (parentNodeId == 1) {
                // A parent of exactly 1 makes the node use its own id.
                viewFormNodeId = targetNode.getId();
            } else if (NodeUtil.isFree(parentNodeId)) {
                // A free parent id is used as it is.
                viewFormNodeId = parentNodeId;
            } else if (NodeUtil.isFree(targetNode.getId())) {
                // Otherwise, a free node id is looked up again so that its source node id can be
                // read.
                WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(
                        new WfBaseParamEntity(targetNode.getWorkflowId(), targetNode.getId(), requestId),
                        user);
                if (nodeEntity != null) {
                    // Only a positive source node id replaces the default. A source of 0 or less
                    // leaves the parent id in place.
                    long sourceNodeId = nodeEntity.getBaseInfo().getSourceNodeid();
                    if (sourceNodeId > 0) {
                        viewFormNodeId = sourceNodeId;
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged, so the value chosen before the failing call is returned.
            logger.error("err", e);
        }
        return viewFormNodeId;
    }

    /**
     * Marks the user's circulate, CC and forward rows on the request as annotated, or as
     * annotated-agent for agent rows, stamped with the given time. Which kinds are included
     * depends on the code of the remark being applied.
     */
    public void handleLowerWeightIsRemark(long requestId, LocalDateTime currentDateTime, OperateRemarkEnum isRemarkEnum, WeaUser currentUser, Integer needWfBack) {
        long operateUserId = currentUser.getUserId();
        String tenantKey = currentUser.getTenantKey();
        List<Integer> annotatedIsRemarkList = new ArrayList<>();
        List<Integer> annotatedIsRemarkAgentList = new ArrayList<>();
        int isRemark = isRemarkEnum.getCode();
        // These checks are cumulative. A remark code at or below a kind's agent code includes that
        // kind, so a low code can include all three kinds and a code above every threshold
        // includes none.
        if (isRemark <= OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode()) {
            annotatedIsRemarkList.add(OperateRemarkEnum.CIRCULATE_OPERATOR.getCode());
            annotatedIsRemarkAgentList.add(OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode());
        }
        if (isRemark <= OperateRemarkEnum.CC_OPERATOR_AGENT.getCode()) {
            annotatedIsRemarkList.add(OperateRemarkEnum.CC_OPERATOR.getCode());
            annotatedIsRemarkAgentList.add(OperateRemarkEnum.CC_OPERATOR_AGENT.getCode());
        }
        if (isRemark <= OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode()) {
            annotatedIsRemarkList.add(OperateRemarkEnum.FORWARD_OPERATOR.getCode());
            annotatedIsRemarkAgentList.add(OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode());
        }

        // The cache flag is read once, before any update, and decides whether both passes also
        // record their changes in OperateDataCacheUtil.
        boolean init = OperateDataCacheUtil.isInit(requestId);
        List<OperateEntity> oldItems;
        List<OperateEntity> newItems;
        if (annotatedIsRemarkList.size() > 0) {
            // Rows are selected before the update so that their pre-update state can be recorded
            // as the old side of the cache change.
            oldItems = operateSelectDao.findByIsremark(requestId, operateUserId, annotatedIsRemarkList, tenantKey);
            if (!CollectionUtils.isEmpty(oldItems)) {
                operateDao.updateByIsremark(requestId, operateUserId, currentDateTime, OperateRemarkEnum.ANNOTATED.getCode(), annotatedIsRemarkList, tenantKey, needWfBack);
                if (init) {
                    newItems = new ArrayList<>();
                    for (OperateEntity oldItem : oldItems) {
                        OperateEntity newItem = new OperateEntity();
                        // Each new row copies the old row's properties and overrides only the
                        // fields the DAO update changes. A null needWfBack keeps the copied value.
                        BeanUtils.copyProperties(oldItem, newItem);
                        newItem.setOperateDatetime(currentDateTime);
                        newItem.setIsRemark(OperateRemarkEnum.ANNOTATED);
                        newItem.setProcessUser(operateUserId);
                        newItem.setOperateType(OperateSmallTypeEnum.NORMAL_FLOW);
                        if (needWfBack != null) {
                            newItem.setNeedWfBack(needWfBack);
                        }
                        newItems.add(newItem);

                    }
                    // The old and new row maps are recorded together as a modification of the
                    // operate table for this request.
                    OperateDataCacheUtil.addModifyData(requestId, OperationTableEnum.OPERATE_NEW, OperateDataCacheUtil.operateToMapObj(oldItems), OperateDataCacheUtil.operateToMapObj(newItems));
                }
            }
        }
        if (annotatedIsRemarkAgentList.size() > 0) {
            // The agent pass mirrors the plain pass, using the agent codes and ANNOTATED_AGENT as
            // the new remark.
            oldItems = operateSelectDao.findByIsremark(requestId, operateUserId, annotatedIsRemarkAgentList, tenantKey);
            if (!CollectionUtils.isEmpty(oldItems)) {
                operateDao.updateByIsremark(requestId, operateUserId, currentDateTime, OperateRemarkEnum.ANNOTATED_AGENT.getCode(), annotatedIsRemarkAgentList, tenantKey, needWfBack);
                if (init) {
                    newItems = new ArrayList<>();
                    for (OperateEntity oldItem : oldItems) {
                        OperateEntity newItem = new OperateEntity();
                        BeanUtils.copyProperties(oldItem, newItem);
                        newItem.setOperateDatetime(currentDateTime);
                        newItem.setIsRemark(OperateRemarkEnum.ANNOTATED_AGENT);
                        newItem.setProcessUser(operateUserId);
                        newItem.setOperateType(OperateSmallTypeEnum.NORMAL_FLOW);
                        if (needWfBack != null) {
                            newItem.setNeedWfBack(needWfBack);
                        }
                        newItems.add(newItem);

                    }
                    OperateDataCacheUtil.addModifyData(requestId, OperationTableEnum.OPERATE_NEW, OperateDataCacheUtil.operateToMapObj(oldItems), OperateDataCacheUtil.operateToMapObj(newItems));
                }
            }
        }
    }

    public  String getUserName(long userId, long workflowId, long nodeId, WeaUser user){
        // Robot user ids get a name that depends on the workflow and node. All other ids use the
        // plain user name.
        if (RobotUtil.isRoboter(userId)){
            return wfcRobotUtil.getRobotName(workflowId, nodeId, user);
        }
        return UserUtil.getUserName(userId);
    }

    /**
     * Returns null for a null or empty id list. Returns the whole list when nothing was selected.
     * Otherwise returns the ids missing from the selected set.
     */
    public List<Long> getNotExistRequestIds(List<Long> requestIds, Set<Long> selectRequestIds){
        if (CollectionUtils.isEmpty(requestIds)){
            return null;
        }
        if (CollectionUtils.isEmpty(selectRequestIds)){
            return requestIds;
        }
        // When there are no more requested ids than selected ones, null is returned and the ids
        // are not compared.
        if (requestIds.size() <= selectRequestIds.size()){
            return null;
        }
        // For example, requested [1,2,3] with selected {2} gives [1,3].
        return requestIds.stream().filter(item -> !selectRequestIds.contains(item)).collect(Collectors.toList());
    }

    /**
     * Adds base records for requested ids that the list does not yet contain, querying through the
     * sharding key set below.
     */
    public void payShardingRequestBaseInfo(WfcDaoMethodEnum wfcDaoMethodEnum, List<Long> requestIds, List<RequestBaseInfoEntity> requestBaseInfos, long workflowId, WeaUser user){
        if (requestBaseInfos == null) {
            requestBaseInfos = new ArrayList<>();
        }
        // The selected set is built from the request ids already in the list, so those requests
        // are not fetched again.
        List<Long> notExistRequestIds = getNotExistRequestIds(requestIds, requestBaseInfos.stream().map(e->e.getRequestId()).collect(Collectors.toSet()));
        try {
        if (!CollectionUtils.isEmpty(notExistRequestIds)) {
            RequestShardingTableUtil.setKeyWfcSpareType2All();
            // Enum values other than the three listed cases add nothing.
            switch (wfcDaoMethodEnum){
                case BASE:
                    requestBaseInfos.addAll(requestBaseDao.findByRequestIds(notExistRequestIds, user.getTenantKey()));
                    break;
                case BASE_NEED_DELETE:
                    requestBaseInfos.addAll(requestBaseDao.findByRequestIdsNeedDelete(notExistRequestIds, user.getTenantKey()));
                    break;
                case BASE_AND_WORKFLOWID:
                    requestBaseInfos.addAll(requestBaseDao.findByRequestIdsAndWoekflowId(notExistRequestIds, workflowId, user.getTenantKey()));
            }
        }
        // The key is cleared on every return, including when no query ran.
        } finally {
            RequestShardingTableUtil.removeKeyWfcSpareType();
        }
    }

    /**
     * Same pattern as the base-info method, but for operate or read rows keyed by request id. Each
     * case chooses which DAO query fills the missing requests.
     */
    public void payShardingOperate(WfcDaoMethodEnum wfcDaoMethodEnum, List<Long> requestIds, List<OperateEntity> operateEntities, WeaUser user){
        if (operateEntities == null) {
            operateEntities = new ArrayList<>();
        }
        List<Long> notExistRequestIds = getNotExistRequestIds(requestIds, operateEntities.stream().map(e->e.getRequestId()).collect(Collectors.toSet()));
        try {
        if (!CollectionUtils.isEmpty(notExistRequestIds)){
            RequestShardingTableUtil.setKeyWfcSpareType2All();
            switch (wfcDaoMethodEnum){
                case OPERATE_BY_WEIGHT:
                    operateEntities.addAll(operateDao.getUserAllOperateOrderByWeightAndRequestIds(notExistRequestIds, user.getUserId(), user.getTenantKey()));
                    break;
                case OPERATE_END_NODE:
                    operateEntities.addAll(operateDao.findEndNodeOperateByRequestId(notExistRequestIds, user.getTenantKey()));
                    break;
                case OPERATE_SELECT_BY_CONDITION:
                    operateEntities.addAll(operateSelectDao.getOperateByCondition(user.getUserId(), notExistRequestIds, user.getTenantKey()));
                    break;
                case REDD_BASE:
                    operateEntities.addAll(readDao.findByRequestIds(notExistRequestIds, user.getUserId(), user.getTenantKey()));
                    break;
            }
        }
        } finally {
            // The key is removed on every exit, including an early skip and a failing query.
            RequestShardingTableUtil.removeKeyWfcSpareType();
        }
    }

    /**
     * Same pattern for overtime operate rows. Only OVERTIME_GET_CURRENT_NO_SUBMIT queries; any
     * other value adds nothing.
     */
    public void payShardingOvertimeOperate(WfcDaoMethodEnum wfcDaoMethodEnum, List<Long> requestIds, List<OvertimeOperateEntity> operateEntities, WeaUser user){
        if (operateEntities == null) {
            operateEntities = new ArrayList<>();
        }
        List<Long> notExistRequestIds = getNotExistRequestIds(requestIds, operateEntities.stream().map(e->e.getRequestId()).collect(Collectors.toSet()));
        try {
        if (!CollectionUtils.isEmpty(notExistRequestIds)){
            RequestShardingTableUtil.setKeyWfcSpareType2All();
            switch (wfcDaoMethodEnum){
                case OVERTIME_GET_CURRENT_NO_SUBMIT:
                    operateEntities.addAll(overtimeDao.getCurrentNoSumitNodeAndOperatorBatch(notExistRequestIds, user.getTenantKey()));
                    break;
            }
        }
        } finally {
            RequestShardingTableUtil.removeKeyWfcSpareType();
        }
    }

    /**
     * Reuses the node already held in the common entity when both its id and the request id match.
     * Otherwise it builds the node over RPC.
     */
    public WfpNodeEntity buildNodeBaseEntity(RequestCommonEntity requestCommonEntity, long workflowId, long nodeId, long requestId, WeaUser user){
        if (requestCommonEntity == null || requestCommonEntity.getUserCurrentNode() == null){
            return wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, nodeId, requestId), user);
        } else {
            WfpNodeEntity userCurrentNode = requestCommonEntity.getUserCurrentNode();
            if (userCurrentNode.getId() == nodeId && requestCommonEntity.getRequestId() == requestId){
                return userCurrentNode;
            }
            return wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, nodeId, requestId), user);
        }
    }

}
