/*
 * Reads and writes assignment comments for workflow request nodes. getAssignedLog works out the
 * caller's authority if none is passed and returns nothing unless that authority allows viewing as
 * an operator with submit rights. It keeps one standard record per batch number, appends the
 * records from getAssignedLogOffStandard, and sorts the result by creation time. saveAssignedLog
 * writes one row per distinct destination node, and only when a submit that selects the next flow
 * carries a non-empty remark and getAssignedConfig reports comments enabled.
 * insertAssignedLogByOldBatchNumber passes a new batch entity and an old batch number to the DAO.
 * getAssignedLog, saveAssignedLog and getAssignedLogOffStandard log exceptions and return an empty
 * list or write nothing.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAssignedLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestAssignedLogDao;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpAssignFlowRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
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
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestAssignedLogUtil {
    private static final Logger logger = LoggerFactory.getLogger(RequestAssignedLogUtil.class);

    @Autowired
    private RequestAssignedLogDao assignedLogDao;
    
    /**
     * Remote service in the workflow_engine group that supplies the assign-flow configuration for
     * a workflow node.
     */
    @RpcReference(group = "workflow_engine")
    private WfpAssignFlowRest wfpAssignFlowRest;

    /**
     * Used only by getAssignedConfig, to replace a negative node id with its parent node id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * Supplies the records a user has not yet acted on at a node, which
     * insertAssignedLogByOldBatchNumber uses to find a batch number.
     */
    @Autowired
    private OperateDao operateDao;

    /**
     * Supplies the node ids where the user has operate records, which getAssignedLogOffStandard
     * filters against.
     */
    @Resource
    private OperateSelectDao operateSelectDao;


    /**
     * 功能描述： 查询当前最新批次号的记录
     *
     * @param user          当前操作人
     * @param requestId     requestId
     * @param nodeId        当前节点
     * @param userAuthority 权限
     * @return java.util.List<com.zalmevel.workflow.common.entity.core.flow.RequestAssignedLogEntity>
     */
    public List<RequestAssignedLogEntity> getAssignedLog(WeaUser user, Long requestId, Long nodeId,
                                                         RequestUserAuthorityDataEntity userAuthority) {
        try {
            if (requestId == null || nodeId == null) {
                return new ArrayList<>();
            }
            // With no authority passed in, view authority is computed here for the request, with
            // create set to false and auth resource type 0.
            if (userAuthority == null) {
                RequestViewParamEntity viewParam = new RequestViewParamEntity();
                viewParam.setRequestId(requestId);
                viewParam.setCreate(false);
                viewParam.setAuthResourceType(0);
                RequestAuthenticationService requestAuthenticationService =
                        (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
                userAuthority = requestAuthenticationService.verifyRequestViewAuthority(viewParam);
            }
            // 操作人才能查看
            boolean flag = !userAuthority.isCanView() ||
                    !RequestViewAuthorityTypeEnum.OPERATOR.equals(userAuthority.getAuthType()) ||
                    !OperateRemarkEnum.isSubmitRight(userAuthority.getIsRemark());
            // All three conditions must hold: the user can view, the auth type is OPERATOR, and
            // the remark flag grants submit rights. If any one fails, the result is an empty list.
            if (flag) {
                return new ArrayList<>();
            }

            // 标准模式
            Set<Long> batchNumberSet = new HashSet<>();
            // A null DAO result becomes an empty mutable list, so the iterator removal and addAll
            // below still work.
            List<RequestAssignedLogEntity> assignedLog = Optional.ofNullable(assignedLogDao.getAssignedLogByRequestAndNodeId(requestId, nodeId, user)).orElse(new ArrayList<>());
            Iterator<RequestAssignedLogEntity> iterator = assignedLog.iterator();
            // Keeps only the first record seen for each batch number, because HashSet.add returns
            // false for a repeat. Records with batches 7, 7 and 9 leave the first 7 and the 9.
            // Only kept records get their user resolved.
            while (iterator.hasNext()) {
                RequestAssignedLogEntity next = iterator.next();
                if (!batchNumberSet.add(next.getBatchNumber())) {
                    iterator.remove();
                } else {
                    next.setUser(OrgUtil.getUser(next.getUserId()));
                }
            }
            // 非标准模式
            assignedLog.addAll(getAssignedLogOffStandard(user, requestId, nodeId, userAuthority));
            return assignedLog
                    .stream()
                    .sorted(Comparator.comparing(RequestAssignedLogEntity::getCreateTime))
                    .collect(Collectors.toList());
        } catch (Exception e) {
            // Any failure here is logged and turned into an empty list instead of being rethrown.
            logger.error("-----> 获取交办意见异常 requestId = {},userId = {},nodeId = {}", requestId, user.getUserId(), nodeId, e);
            return new ArrayList<>();
        }
    }

    /**
     * 功能描述：保存交办意见
     *
     * @param runtimeData runtimeData
     */
    public void saveAssignedLog(RequestRuntimeDataEntity runtimeData, WeaUser user) {
        // Nothing is saved when the request parameters carry no assigned comment.
        if (runtimeData == null || runtimeData.getRequestParamData() == null
                || runtimeData.getRequestParamData().getAssignedComment() == null) {
            return;
        }
        RequestAssignedLogEntity assignedLog = runtimeData.getRequestParamData().getAssignedComment();
        try {
            // Saves only for a non-empty remark, a submit source and the SELECT_NEXT_FLOW flow
            // type. Any other combination returns silently.
            if (StringUtils.isEmpty(assignedLog.getRemark())
                    || !RequestOperateTypeEnum.SUBMIT.getSrc().equals(runtimeData.getRequestParamData().getSrc())
                    || RequestFlowTypeEnum.SELECT_NEXT_FLOW != runtimeData.getFlowType()
            ) {
                return;
            }
            // The operate log id becomes the batch number, so a zero id, or no flow infos to take
            // destination nodes from, leaves nothing to record.
            if (runtimeData.getOperateLogId() == 0 || CollectionUtils.isEmpty(runtimeData.getRequestFlowInfos())) {
                logger.info("-----> requestId = {} , nextBatchNumber is null .", runtimeData.getRequestId());
                return;
            }
            // Configuration is read for the user's current node. getAssignedConfig resolves a
            // negative node id to its parent first.
            WfpAssignFlowRpcDto assignFlowInfo = getAssignedConfig(runtimeData.getWorkflowId(), runtimeData.getUserCurrentNode().getId(), user);
            if (assignFlowInfo == null || !assignFlowInfo.isEnableComments()) {
                return;
            }
            // Destination nodes are de-duplicated. Flow infos pointing at nodes 5, 5 and 8 produce
            // two rows, one for 5 and one for 8.
            List<Long> nextNodeIds = runtimeData.getRequestFlowInfos()
                    .stream()
                    .map(RequestFlowInfoEntity::getDestNodeId)
                    .distinct()
                    .collect(Collectors.toList());

            List<RequestAssignedLogEntity> assignedLogs = new ArrayList<>();
            // One timestamp is shared by every row of this submit, so they share create and update
            // times.
            LocalDateTime now = LocalDateTime.now();
            nextNodeIds.stream().forEach(item -> {
                RequestAssignedLogEntity log = new RequestAssignedLogEntity();
                log.setId(IdGenerator.generate());
                log.setUserId(user.getUserId());
                log.setRequestId(runtimeData.getRequestId());
                log.setWorkflowId(runtimeData.getWorkflowId());
                log.setNodeId(runtimeData.getUserCurrentNode().getId());
                log.setNextNodeId(item);
                // Every row from one submit gets the same batch number, and getAssignedLog later
                // keeps one record per batch.
                log.setBatchNumber(runtimeData.getOperateLogId());
                log.setCreateTime(now);
                log.setUpdateTime(now);
                log.setCreator(user.getUserId());
                log.setDeleteType(0);
                log.setTenantKey(user.getTenantKey());
                log.setRemark(assignedLog.getRemark());
                log.setAssignType(0L);
                assignedLogs.add(log);
            });
            // The whole list is inserted in one DAO call.
            assignedLogDao.insert(assignedLogs);
        } catch (Exception e) {
            // A failed save is only logged, so the caller's submit goes on.
            logger.error("-----> 保存交办意见失败, requestId = {}, userId = {}", runtimeData.getRequestId(), user.getUserId(), e);
        }
    }

    /**
     * A negative node id is swapped for the parent node id returned by wfpNodeRest before the
     * config lookup. A null config becomes a new empty DTO, so callers always get a non-null
     * object.
     */
    public WfpAssignFlowRpcDto getAssignedConfig(long workflowId, long nodeId, WeaUser user) {
        if (nodeId < 0) {
            WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(nodeId, user);
            nodeId = nodeBase.getParentNodeId();
        }
        return Optional.ofNullable(wfpAssignFlowRest.getAssignFlowInfo(workflowId, nodeId, user.getUserId())).orElse(new WfpAssignFlowRpcDto());
    }


    /**
     * Passes a new batch number to the DAO together with an old one. Nothing is written if either
     * id is null or zero, or if they are equal.
     */
    public void insertAssignedLogByOldBatchNumber(Long oldBatchNumber, Long newBatchNumber, Long requestId, Long nodeId, WeaUser user) {
        // 未传旧批次号时，取当前操作人在该节点最近接收的未操作记录的批次号
        if (oldBatchNumber == null || oldBatchNumber == 0) {
            try {
                List<OperateEntity> operates =
                        operateDao.findUserUnOperatedByNode(requestId, nodeId, user.getUserId(), user.getTenantKey());
                // Chooses the unoperated record with the latest receive time and takes its
                // formOperateLogId. An empty list makes get() throw; that is caught below, and the
                // check after it then returns.
                oldBatchNumber = operates.stream()
                        .max((o1, o2) -> o1.getReceiveDatetime().isAfter(o2.getReceiveDatetime()) ?
                                1 : -1).get().getFormOperateLogId();
            } catch (Exception e) {
                logger.error("-----> 查询当前操作人批次号异常。requestId = {},nodeId = {}", requestId, nodeId, e);
            }
        }
        // Both batch numbers must be present and non-zero before anything is written.
        if (oldBatchNumber == null || oldBatchNumber == 0 || newBatchNumber == null || newBatchNumber == 0) {
            return;
        }
        // Equal old and new batch numbers give nothing to add.
        if (newBatchNumber.equals(oldBatchNumber)) {
            return;
        }
        RequestAssignedLogEntity entity = new RequestAssignedLogEntity();
        entity.setId(IdGenerator.generate());
        entity.setUpdateTime(LocalDateTime.now());
        entity.setRequestId(requestId);
        entity.setBatchNumber(newBatchNumber);
        entity.setCreator(user.getUserId());
        // The node is stored as the next node id, which is the field getAssignedLogOffStandard
        // matches against the user's operated nodes.
        entity.setNextNodeId(nodeId);
        entity.setTenantKey(user.getTenantKey());
        entity.setAssignType(0L);
        // The DAO receives the old batch number alongside the entity that holds the new batch,
        // request, node and tenant.
        assignedLogDao.insertAssignedLogByOldBatchNumber(oldBatchNumber, entity);
    }

    /**
     * 功能描述： 查询非标准模式的交办意见
     *
     * @param user          user
     * @param requestId     requestId
     * @param nodeId        nodeId
     * @param userAuthority userAuthority
     * @return java.util.List<com.zalmevel.workflow.common.entity.core.flow.RequestAssignedLogEntity>
     */
    public List<RequestAssignedLogEntity> getAssignedLogOffStandard(WeaUser user, Long requestId, Long nodeId,
                                                                    RequestUserAuthorityDataEntity userAuthority) {
        try {
            if (requestId == null || nodeId == null) {
                return new ArrayList<>();
            }
            // Authority is resolved the same way as in getAssignedLog when the caller passes none.
            if (userAuthority == null) {
                RequestViewParamEntity viewParam = new RequestViewParamEntity();
                viewParam.setRequestId(requestId);
                viewParam.setCreate(false);
                viewParam.setAuthResourceType(0);
                RequestAuthenticationService requestAuthenticationService =
                        (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
                userAuthority = requestAuthenticationService.verifyRequestViewAuthority(viewParam);
            }
            // 操作人才能查看
            boolean flag = !userAuthority.isCanView() ||
                    !RequestViewAuthorityTypeEnum.OPERATOR.equals(userAuthority.getAuthType()) ||
                    !OperateRemarkEnum.isSubmitRight(userAuthority.getIsRemark());
            if (flag) {
                return new ArrayList<>();
            }
            // 查询流程的交办意见
            List<RequestAssignedLogEntity> assignedLogs =
                    assignedLogDao.getAssignedLogByType(requestId, nodeId, user);
            // With no records of this type, the node lookup below is skipped.
            if (CollectionUtils.isEmpty(assignedLogs)) {
                return new ArrayList<>();
            }
            // A user with no operated nodes can match no record, so the method returns early.
            List<Long> operateNodes = operateSelectDao.findNodeIdByUserId(requestId, user);
            if (CollectionUtils.isEmpty(operateNodes)) {
                return new ArrayList<>();
            }

            // All distinct author ids are resolved in one call into an id-to-user map. Null users
            // and users without an id are dropped.
            Map<Long, WeaUser> userMap = OrgUtil.getUserList(assignedLogs.stream()
                            .map(RequestAssignedLogEntity::getUserId)
                            .distinct()
                            .collect(Collectors.toList()))
                    .stream()
                    .filter(item -> item != null && item.getUserId() != null)
                    .collect(Collectors.toMap(WeaUser::getUserId, item -> item));
            Set<Long> allNode = operateNodes.stream().collect(Collectors.toSet());
            return assignedLogs.stream()
                    .filter(item -> {
                        // A record with no next node (null or 0) is kept only if the queried
                        // nodeId is among the user's nodes. Otherwise its next node must be among
                        // them. For user nodes {3, 4} and nodeId 3, next nodes 0 and 4 are kept
                        // and 9 is dropped. Only kept records get a user attached.
                        if (item.getNextNodeId() == null || item.getNextNodeId() == 0) {
                            item.setUser(userMap.get(item.getUserId()));
                            return allNode.contains(nodeId);
                        } else {
                            if (allNode.contains(item.getNextNodeId())) {
                                item.setUser(userMap.get(item.getUserId()));
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }).collect(Collectors.toList());
        }catch (Throwable e) {
            // Throwable is caught here, not just Exception. The error is logged and control falls
            // through to the empty list below.
            logger.error("-----> 获取交办意见异常(非标准) requestId = {},userId = {},nodeId = {}", requestId, user.getUserId(), nodeId, e);
        }
        return new ArrayList<>();
    }
}
