/*
 * Takes back (force-backs) operations recorded in operate-log entries of one workflow request,
 * undoing both the rows each operation created and the field values it changed. forceBack
 * processes the entries in list order. For each entry it soft-deletes the rows the operation
 * added, then restores old column values table by table from the "modifyData" records in the
 * entry's detail JSON. It then rebuilds the current-node rows, marks the log entry invalid and
 * passes tables with no core mapping to an optional hook. The shared localDateTime field gives
 * every write in one call the same timestamp, which is why forceBack is synchronized on this
 * shared bean.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RejectApplyStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateLogDetailEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.RequestCompeteSignEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearApproveLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.FreeFlowParallelEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.NodeStartInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSimpleAddStepLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.ApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateDelLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogViewDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateCompeteSignDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateEmailDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearFlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearOperateDao;
import com.zalmevel.workflow.core.dao.flow.selectflow.FreeFlowParallelDao;
import com.zalmevel.workflow.core.dao.flow.selectflow.NodeStartInfoDao;
import com.zalmevel.workflow.core.dao.flowlog.MinusOperatorLogDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.dao.freeFlow.SimpleAddStepLogDao;
import com.zalmevel.workflow.core.dao.operate.RequestFlowSCODao;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationTableInfoEntity;
import com.zalmevel.workflow.core.entity.synctable.CurrentNodeSyncTransEntity;
import com.zalmevel.workflow.core.services.sdkhook.RequestFlowHookService;
import com.zalmevel.workflow.core.util.form.MobileInteractUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSaveNodeDataRest;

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

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring bean whose collaborators are DAOs for the request's operator, log, fork, free-flow and
 * rear-flow tables, plus RPC clients for the path-definition engine; apart from those it holds
 * only the per-call timestamp.
 */
@Component
public class RequestForceBackUtil {
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Set when the bean is built and replaced at the start of every forceBack call; the update
     * helpers read this field rather than taking a time argument, so it must not change while a
     * call is running.
     */
    private LocalDateTime localDateTime = DateTimeUtil.getCurrentDate();
    /**
     * RPC clients in the workflow_engine group: node data saving, operator settings and node base
     * lookups, used when a request falls back to draft and when the current node is rebuilt.
     */
    @RpcReference(group = "workflow_engine")
    WfpSaveNodeDataRest wfpSaveNodeDataRest;
    @RpcReference(group = "workflow_engine")
    OperatorSetRest operatorSetRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @Autowired
    OperateLogDao operateLogDao;
    @Autowired
    OperateDao operateDao;
    @Autowired
    OperateSelectDao operateSelectDao;
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    OperateConsulDao operateConsulDao;
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    ApproveLogDao approveLogDao;
    @Autowired
    RearApproveLogDao rearApproveLogDao;
    @Autowired
    NodeStartInfoDao nodeStartInfoDao;
    @Autowired
    RearFlowInfoDao rearFlowInfoDao;
    @Autowired
    RearOperateDao rearOperateDao;
    @Autowired
    RequestLogViewDao requestLogViewDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    private RequestCommentDao requestCommentDao;
    @Autowired
    OneByOneHrmDao oneByOneHrmDao;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    CommentUtil commentUtil;
    @Autowired
    RejectApplyUtil rejectApplyUtil;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    /**
     * Reject-apply records, updated when a REJECT_APPLY or REJECT_APPLY_AGREE operation is taken
     * back.
     */
    @Autowired
    RejectApplyDao applyDao;
    @Autowired
    ForkInfoDao forkInfoDao;
    @Autowired
    MinusOperatorLogDao minusOperatorLogDao;
    @Autowired
    MobileInteractUtil mobileInteractUtil;
    @Autowired
    private FreePathDao freePathDao;
    @Autowired
    private FreeNodePropDao freeNodePropDao;
    @Autowired
    private OperateEmailDao operateEmailDao;
    @Autowired
    private FreeFlowParallelDao freeFlowParallelDao;
    /**
     * Supplies the request's free links and marks links deleted by id; delOrUpdateNodeAndLink and
     * updateFreeNodeLink depend on it.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest nodeLinkRest;
    /**
     * Receives operator row ids with a flag (0 for rows the operation added, 1 for rows whose
     * deleteType is not restored), and its failures are only logged.
     */
    @Resource
    private OperateDelLogDao operateDelLogDao;
    @Autowired
    private SimpleAddStepLogDao simpleAddStepLogDao;
    @Resource
    private RequestFlowSCODao requestFlowSCODao;
    @Resource
    private OperateCompeteSignDao operateCompeteSignDao;

    /**
     * Returns one RequestOperateModifyDataEntity per operator row that was deleted or updated, so
     * callers can act on the affected users and nodes. Entries are undone one at a time in the
     * order given. Every step for an entry runs before the next entry starts, so a later entry
     * sees the rows an earlier one restored. An empty list returns an empty result with no writes.
     */
    public synchronized List<RequestOperateModifyDataEntity> forceBack(long requestId, List<OperateLogEntity> needBackOperateList, WeaUser user) {
        // Refresh the shared timestamp so every row written in this call carries the same update
        // time.
        this.localDateTime = DateTimeUtil.getCurrentDate();
        List<RequestOperateModifyDataEntity> modifyDataEntities = new ArrayList<>();
        // The operation-log model for the request supplies the table-info map, keyed by table
        // name, that tells each helper which section of the detail JSON belongs to its table.
        RequestOperationLogEntity rolm = new RequestOperationLogEntity(requestId);

        for (OperateLogEntity operateLogEntity : needBackOperateList) {
            long nodeId = operateLogEntity.getNodeId();
            OperateLogCodeEnum operateLogCodeEnum = operateLogEntity.getOperateCode();
            // The same map object is read for every entry; a missing key gives null, and each
            // update helper then does nothing for that table.
            Map<String, RequestOperationTableInfoEntity> tableInfos = rolm.getTableInfos();
            // New-logic entries find the rows they created by looking up the operate-log id;
            // old-logic entries list the created ids in the detail JSON. Either way, created rows
            // are soft-deleted before old values are restored.
            if (operateLogEntity.isNewLogic()) {
                this.newForceBackNewIds(operateLogEntity, requestId, user, modifyDataEntities, this.localDateTime, tableInfos);
            } else {
                this.oldForceBackNewIds(operateLogEntity, requestId, user, modifyDataEntities, this.localDateTime, tableInfos);
            }

            // Taking back a reject application updates the delete type of the application this
            // log's user filed at this node.
            if (operateLogCodeEnum == OperateLogCodeEnum.REJECT_APPLY) {
                this.applyDao.updateDelTypeByRequestIdAndNodeId(requestId, nodeId, operateLogEntity.getUserId(), this.localDateTime, user.getTenantKey());
            }

            // Taking back an approval of a reject application resets its status, then lets
            // RejectApplyUtil handle applications around the original operate time with the
            // NO_APPROVE status.
            if (operateLogCodeEnum == OperateLogCodeEnum.REJECT_APPLY_AGREE) {
                this.applyDao.updateStausByRequestIdAndNodeId(requestId, nodeId, this.localDateTime, user.getTenantKey());
                this.rejectApplyUtil.findAndHandleRejectApply(requestId, operateLogEntity.getOperateDateTime(), this.localDateTime, RejectApplyStatusEnum.NO_APPROVE, user);
            }

            // The operator table is restored twice, once per table name (OPERATE and OPERATE_NEW),
            // because the log may record changes under either section; both calls append to the
            // same result list.
            this.updateOperate(requestId, user, tableInfos.get(OperationTableEnum.OPERATE.getTableName()), operateLogEntity, modifyDataEntities);
            this.updateOperate(requestId, user, tableInfos.get(OperationTableEnum.OPERATE_NEW.getTableName()), operateLogEntity, modifyDataEntities);
            this.updateOperateConsul(requestId, user, tableInfos.get(OperationTableEnum.OPERATE_CONSUL.getTableName()), operateLogEntity);
            this.updateRearApproveLog(requestId, user, tableInfos.get(OperationTableEnum.REAR_APPROVE_LOG.getTableName()), operateLogEntity);
            this.updateNodeStartInfo(requestId, user, tableInfos.get(OperationTableEnum.NODE_START_INFO.getTableName()), operateLogEntity, this.localDateTime);
            this.updateRequestBase(requestId, user, tableInfos.get(OperationTableEnum.REQUESTBASE.getTableName()), operateLogEntity);
            this.updateOneByOne(requestId, user, tableInfos.get(OperationTableEnum.ONEBYONEHRM.getTableName()), operateLogEntity);
            // Must run after updateOperate, because it rebuilds current nodes from the operator
            // rows that are still unoperated once values are restored.
            this.updateCurrentNode(requestId, operateLogEntity, user);
            this.updateForkInfo(requestId, user, tableInfos.get(OperationTableEnum.FORK_INFO.getTableName()), operateLogEntity);
            this.updateFreePath(user, tableInfos.get(OperationTableEnum.FREE_NODE_PATH.getTableName()), operateLogEntity);
            this.updateFreeNodeProp(user, tableInfos.get(OperationTableEnum.FREE_NODE_PROP.getTableName()), operateLogEntity);
            this.updateOperateEmail(user, tableInfos.get(OperationTableEnum.OPERATE_EMAIL.getTableName()), operateLogEntity);
            this.updateFreeFlowParallel(user, tableInfos.get(OperationTableEnum.FREE_FLOW_PARALLEL.getTableName()), operateLogEntity);
            this.updateFreeNodeLink(user, tableInfos.get(OperationTableEnum.WFPF_LINK.getTableName()), operateLogEntity);
            // After restoring, if the request counts as not started and rear-flow data exists, the
            // rear flow, rear operators and rear approve logs of the request are all soft-deleted
            // with type 3.
            boolean unStartFlow = this.requestCommonUtil.isUnStartFlow(requestId, user);
            long existData = this.rearFlowInfoDao.isExistData(requestId, user.getTenantKey());
            if (existData > 0L && unStartFlow) {
                this.rearFlowInfoDao.updateDeleteTypeByRequestId(requestId, user.getTenantKey(), 3, 0);
                this.rearOperateDao.updateDeleteTypeByRequestId(requestId, user.getTenantKey(), 3, 0);
                this.rearApproveLogDao.updateDeleteTypeByRequestId(requestId, user.getTenantKey(), 3, 0);
            }

            // Marks this log entry invalid, stamped with the acting user and the shared time; this
            // runs only after every table write for the entry.
            this.operateLogDao.updateInValidById(requestId, operateLogEntity.getId(), user.getUserId(), user.getTenantKey(), this.localDateTime);
            // The hook is optional; when no hook service is registered, only the core tables are
            // handled.
            RequestFlowHookService requestFlowHookService = RequestFlowServiceUtil.getRequestFlowHookService();
            if (requestFlowHookService != null) {
                List<RequestOperationTableInfoEntity> otherModuleModifyDatas = new ArrayList<>();

                for (String tableName : tableInfos.keySet()) {
                    RequestOperationTableInfoEntity requestOperationTableInfoEntity = tableInfos.get(tableName);
                    // Only table infos with a null table name go to the hook, so tables this class
                    // maps itself are never handed over twice.
                    if (requestOperationTableInfoEntity != null && requestOperationTableInfoEntity.getTableName() == null) {
                        otherModuleModifyDatas.add(requestOperationTableInfoEntity);
                    }
                }

                requestFlowHookService.handleForceBackTableData(operateLogEntity, otherModuleModifyDatas, user);
            }
        }

        return modifyDataEntities;
    }

    /**
     * Marks free-path links changed by the operation as deleted (arguments 1 and 0) through the
     * node-link RPC. Records for links 7, 7 and 9 produce the id list [7, 9], because distinct()
     * removes repeats.
     */
    private void updateFreeNodeLink(WeaUser user, RequestOperationTableInfoEntity freeNodeLinkTableInfo, OperateLogEntity operateLogEntity) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(freeNodeLinkTableInfo, operateLogEntity);
        if (!CollectionUtils.isEmpty(modifyDatas)) {
            List<Long> linkIds = modifyDatas.stream().map(OperateLogDetailEntity.ModifyData::getEntityId).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(linkIds)) {
                this.nodeLinkRest.updateNodeLinkDeleteType(operateLogEntity.getRequestId(), linkIds, 1, 0, user);
            }
        }
    }

    /**
     * Works out which free nodes and links go away when the given props are removed from one free
     * path. Node props add their node id, while the other props add both fork start and fork end
     * node ids. It builds a source-to-destination link map, walks it from the path's start node,
     * and appends the results to the caller's lists only after the walk, so one call's results
     * land together.
     */
    private void delOrUpdateNodeAndLink(List<WfcFreeNodePropEntity> allProp, List<WfpNodeLinkEntity> allFreeLink, List<Long> delNodeIds, List<Long> delLinkIds, List<WfpNodeLinkEntity> updateLink, Long startNodeId) {
        List<Long> inDelNodeIds = new ArrayList<>();
        List<Long> inDelLinkIds = new ArrayList<>();
        List<WfpNodeLinkEntity> inUpdateLink = new ArrayList<>();

        for (WfcFreeNodePropEntity item : allProp) {
            if (item.isNode()) {
                inDelNodeIds.add(item.getNodeId());
            } else {
                inDelNodeIds.add(item.getForkStartNodeId());
                inDelNodeIds.add(item.getForkEndNodeId());
            }
        }

        // Used only as a set of removed node ids; Collectors.toMap throws IllegalStateException on
        // a repeated key, so each node id must appear in only one prop of the list.
        Map<Long, Long> nodeIdMap = inDelNodeIds.stream().collect(Collectors.toMap((item) -> {
            return item;
        }, (item) -> {
            return item;
        }));
        // Adjacency map: source node id to (destination node id to link); a second link with the
        // same source and destination replaces the first.
        Map<Long, Map<Long, WfpNodeLinkEntity>> linkMap = new HashMap<>(allFreeLink.size());

        for (WfpNodeLinkEntity link : allFreeLink) {
            Map<Long, WfpNodeLinkEntity> destLinkMap = linkMap.get(link.getSrcNodeId());
            // CollectionUtils.isEmpty is also true for null, which is the normal case the first
            // time a source node is seen.
            if (CollectionUtils.isEmpty(destLinkMap)) {
                destLinkMap = new HashMap<>();
                linkMap.put(link.getSrcNodeId(), destLinkMap);
            }

            destLinkMap.put(link.getDestNodeId(), link);
        }

        // The walk starts with no pending link, because no link enters a removed segment yet.
        this.diGui(startNodeId, linkMap, nodeIdMap, inDelLinkIds, inUpdateLink, null);
        delNodeIds.addAll(inDelNodeIds);
        delLinkIds.addAll(inDelLinkIds);
        updateLink.addAll(inUpdateLink);
    }

    // Walks the links from srcNodeId: links leaving removed nodes are deleted, and the link entering a removed segment
    // gets a new id and is redirected to the first node after that segment.
    private void diGui(long srcNodeId, Map<Long, Map<Long, WfpNodeLinkEntity>> linkMap, Map<Long, Long> nodeIdMap, List<Long> delLinkIds, List<WfpNodeLinkEntity> updateLink, WfpNodeLinkEntity tagLink) {
        // Removing the entry rather than reading it means each source node is expanded once, which
        // ends the recursion on cycles and on branches that meet again.
        Map<Long, WfpNodeLinkEntity> destLinkMap = linkMap.remove(srcNodeId);
        if (!CollectionUtils.isEmpty(destLinkMap)) {
            for (Long destNodeId : destLinkMap.keySet()) {
                WfpNodeLinkEntity currentLink = destLinkMap.get(destNodeId);
                // Example A→B→C→D with B and C removed: at A, link A→B is kept as the pending link
                // under a new id and its old id is deleted. At B, B→C is deleted and C is still
                // removed, so there is no redirect. At C, C→D is deleted, D is kept, so the
                // pending link becomes A→D and the pending link is cleared.
                if (nodeIdMap.containsKey(srcNodeId)) {
                    delLinkIds.add(currentLink.getId());
                    if (!nodeIdMap.containsKey(currentLink.getDestNodeId()) && tagLink != null) {
                        tagLink.setDestNodeId(currentLink.getDestNodeId());
                        tagLink = null;
                    }
                } else if (nodeIdMap.containsKey(currentLink.getDestNodeId())) {
                    updateLink.add(currentLink);
                    delLinkIds.add(currentLink.getId());
                    currentLink.setId(IdGenerator.generate());
                    tagLink = currentLink;
                }

                // tagLink is local to this call, so setting or clearing it affects the sibling
                // links handled later in this loop but not the caller's value; recursion depth
                // grows with the length of the path.
                this.diGui(currentLink.getDestNodeId(), linkMap, nodeIdMap, delLinkIds, updateLink, tagLink);
            }
        }
    }

    /**
     * Restores old values of free node props. The modify records are grouped by entity id into one
     * parameter map per prop, and the four handled columns are mapped to camel-case keys. For
     * example, records (5, is_root, "1") and (5, pre_group_id, "12") give {id:5, isRoot:1,
     * preGroupId:12}. Other column names are ignored, but their prop still gets an id-only map.
     * All maps go to one takeBackUpdateBatch call.
     */
    private void updateFreeNodeProp(WeaUser user, RequestOperationTableInfoEntity freePropTableInfo, OperateLogEntity operateLogEntity) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(freePropTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            Map<String, Map<String, Object>> freeNodePropEntityMap = new HashMap<>();
            Map<String, Object> freeNodeProp = null;

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                // The first record for an id creates its map; later records for the same id add
                // keys to it, and a repeated column keeps the last value.
                if (!freeNodePropEntityMap.containsKey(entityid)) {
                    freeNodeProp = new HashMap<>();
                    freeNodeProp.put("id", DataTransUtil.getLongValue(entityid));
                } else {
                    freeNodeProp = freeNodePropEntityMap.get(entityid);
                }

                if ("is_root".equals(fieldName)) {
                    freeNodeProp.put("isRoot", DataTransUtil.getIntValue(oldVal));
                }

                if ("parent_group_id".equals(fieldName)) {
                    freeNodeProp.put("parentGroupId", DataTransUtil.getLongValue(oldVal));
                }

                if ("pre_group_id".equals(fieldName)) {
                    freeNodeProp.put("preGroupId", DataTransUtil.getLongValue(oldVal));
                }

                if ("next_group_id".equals(fieldName)) {
                    freeNodeProp.put("nextGroupId", DataTransUtil.getLongValue(oldVal));
                }

                freeNodePropEntityMap.put(entityid, freeNodeProp);
            }

            List<Map<String, Object>> props = new ArrayList<>();

            for (Map.Entry<String, Map<String, Object>> entry : freeNodePropEntityMap.entrySet()) {
                props.add(entry.getValue());
            }

            if (props.size() > 0) {
                this.freeNodePropDao.takeBackUpdateBatch(props, user.getTenantKey());
            }

        }
    }

    /**
     * Restores is_current_path (as a long) and node_index (as an int) on free-path rows, merging
     * records per entity id as updateFreeNodeProp does, and sends every merged map in one
     * updateBatch call.
     */
    private void updateFreePath(WeaUser user, RequestOperationTableInfoEntity freePathTableInfo, OperateLogEntity operateLogEntity) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(freePathTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            Map<String, Map<String, Object>> freePathEntityMap = new HashMap<>();
            Map<String, Object> freePathEntity = null;

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                if (!freePathEntityMap.containsKey(entityid)) {
                    freePathEntity = new HashMap<>();
                    freePathEntity.put("id", DataTransUtil.getLongValue(entityid));
                } else {
                    freePathEntity = freePathEntityMap.get(entityid);
                }

                if ("is_current_path".equals(fieldName)) {
                    freePathEntity.put("isCurrentPath", DataTransUtil.getLongValue(oldVal));
                }

                if ("node_index".equals(fieldName)) {
                    freePathEntity.put("nodeIndex", DataTransUtil.getIntValue(oldVal));
                }

                freePathEntityMap.put(entityid, freePathEntity);
            }

            List<Map<String, Object>> paths = new ArrayList<>();

            for (Map.Entry<String, Map<String, Object>> entry : freePathEntityMap.entrySet()) {
                paths.add(entry.getValue());
            }

            if (paths.size() > 0) {
                this.freePathDao.updateBatch(paths, user.getTenantKey());
            }

        }
    }

    /**
     * Rebuilds operate-email entities from the modify records, restoring isOperated and
     * requestLogId as ints. Unlike the batch helpers, it sends one update call per entity.
     */
    private void updateOperateEmail(WeaUser user, RequestOperationTableInfoEntity operateEmailTableInfo, OperateLogEntity operateLogEntity) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(operateEmailTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            Map<String, OperateEmailEntity> operateEmailMap = new HashMap<>();
            OperateEmailEntity operateEmailEntity = null;

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                if (!operateEmailMap.containsKey(entityid)) {
                    operateEmailEntity = new OperateEmailEntity();
                    operateEmailEntity.setId(DataTransUtil.getLongValue(entityid));
                } else {
                    operateEmailEntity = operateEmailMap.get(entityid);
                }

                if ("isOperated".equals(fieldName)) {
                    operateEmailEntity.setIsOperated(DataTransUtil.getIntValue(oldVal));
                }

                if ("requestLogId".equals(fieldName)) {
                    operateEmailEntity.setRequestLogId(DataTransUtil.getIntValue(oldVal));
                }

                operateEmailMap.put(entityid, operateEmailEntity);
            }

            for (Map.Entry<String, OperateEmailEntity> entry : operateEmailMap.entrySet()) {
                this.operateEmailDao.update(entry.getValue());
            }

        }
    }

    /**
     * forceBack passes the FREE_FLOW_PARALLEL table info here. Tenant and request id are set only
     * when an entity is first created, and dataStatus and arrivalRoundId are restored as ints.
     */
    private void updateFreeFlowParallel(WeaUser user, RequestOperationTableInfoEntity operateEmailTableInfo, OperateLogEntity operateLogEntity) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(operateEmailTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            Map<String, FreeFlowParallelEntity> freeFlowParallelMap = new HashMap<>();
            FreeFlowParallelEntity freeFlowParallelEntity = null;

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                if (!freeFlowParallelMap.containsKey(entityid)) {
                    freeFlowParallelEntity = new FreeFlowParallelEntity();
                    freeFlowParallelEntity.setId(DataTransUtil.getLongValue(entityid));
                    freeFlowParallelEntity.setTenantKey(user.getTenantKey());
                    freeFlowParallelEntity.setRequestId(operateLogEntity.getRequestId());
                } else {
                    freeFlowParallelEntity = freeFlowParallelMap.get(entityid);
                }

                if ("dataStatus".equals(fieldName)) {
                    freeFlowParallelEntity.setDataStatus(DataTransUtil.getIntValue(oldVal));
                }

                if ("arrivalRoundId".equals(fieldName)) {
                    freeFlowParallelEntity.setArrivalRoundId(DataTransUtil.getIntValue(oldVal));
                }

                freeFlowParallelMap.put(entityid, freeFlowParallelEntity);
            }

            // The list is not empty whenever modifyDatas was not empty, since each record creates
            // or reuses one entity.
            List<FreeFlowParallelEntity> needUpdateData = freeFlowParallelMap.values().stream().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(needUpdateData)) {
                this.freeFlowParallelDao.batchUpdate(needUpdateData);
            }

        }
    }

    /**
     * Converts ids to strings for DAO calls that take arrays; null or empty input gives an empty
     * array, and [3, 4] gives {"3", "4"}.
     */
    private String[] list2StringArray(List<Long> list) {
        if (list != null && list.size() != 0) {
            String[] ids = new String[list.size()];

            for (int i = 0; i <= list.size() - 1; ++i) {
                ids[i] = DataTransUtil.null2String(list.get(i));
            }

            return ids;
        } else {
            return new String[0];
        }
    }

    /**
     * Restores fork-info rows. forkMark, parentForkMark, branchMark and branchEndNodeId come back
     * as longs, and completed as a boolean that is true only when the old value parses to 1. Every
     * record refreshes the update time, request id and tenant, and all maps go to one
     * updateInfoByIdAndRequestId call.
     */
    private void updateForkInfo(long requestId, WeaUser user, RequestOperationTableInfoEntity forkInfoTableInfo, OperateLogEntity operateLogEntity) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(forkInfoTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            Map<String, Map<String, Object>> forkInfoEntityMap = new HashMap<>();
            Map<String, Object> forkInfoEntity = null;

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                if (!forkInfoEntityMap.containsKey(entityid)) {
                    forkInfoEntity = new HashMap<>();
                    forkInfoEntity.put("id", DataTransUtil.getLongValue(entityid));
                } else {
                    forkInfoEntity = forkInfoEntityMap.get(entityid);
                }

                if (fieldName.equals("forkMark")) {
                    forkInfoEntity.put("forkMark", DataTransUtil.getLongValue(oldVal));
                }

                if (fieldName.equals("completed")) {
                    forkInfoEntity.put("completed", DataTransUtil.getIntValue(oldVal) == 1);
                }

                if (fieldName.equals("parentForkMark")) {
                    forkInfoEntity.put("parentForkMark", DataTransUtil.getLongValue(oldVal));
                }

                if (fieldName.equals("branchMark")) {
                    forkInfoEntity.put("branchMark", DataTransUtil.getLongValue(oldVal));
                }

                if (fieldName.equals("branchEndNodeId")) {
                    forkInfoEntity.put("branchEndNodeId", DataTransUtil.getLongValue(oldVal));
                }

                forkInfoEntity.put("updateTime", this.localDateTime);
                forkInfoEntity.put("requestId", requestId);
                forkInfoEntity.put("tenantKey", user.getTenantKey());
                forkInfoEntityMap.put(entityid, forkInfoEntity);
            }

            List<Map<String, Object>> forkInfoEntityList = forkInfoEntityMap.values().stream().collect(Collectors.toList());
            this.forkInfoDao.updateInfoByIdAndRequestId(forkInfoEntityList);
        }
    }

    /**
     * Rebuilds the request's current-node rows. It deletes them all, then inserts one row per
     * distinct node that still has unoperated operator rows, or, when none remain, one row for the
     * log entry's own node. Annotation and CC-annotation take-backs return before anything is
     * deleted. Two sync messages follow: one for the deletion and one listing the inserted rows.
     */
    private void updateCurrentNode(long requestId, OperateLogEntity operateLogEntity, WeaUser user) {
        if (operateLogEntity != null && (RequestOperateTypeEnum.ANNOTATION.getSrc().equals(operateLogEntity.getOperateType()) || RequestOperateTypeEnum.CC_ANNOTATION.getSrc().equals(operateLogEntity.getOperateType()))) {
            return;
        }

        List<Long> nodeIdList = new ArrayList<>();
        List<OperateEntity> operateEntityList = this.operateDao.findAllUnOperatedByRequestId(requestId, user.getTenantKey());
        // This method uses the wall-clock time for the delete and the sync message rather than the
        // shared forceBack timestamp.
        LocalDateTime now = LocalDateTime.now();
        this.currentNodeDao.deleteByRequestId(requestId, user.getTenantKey(), now);
        List<CurrentNodeEntity> insertCurrentNode = new ArrayList<>();
        long workflowId = 0L;
        if (operateEntityList.size() > 0) {
            for (OperateEntity operateEntity : operateEntityList) {
                long currentNodeId = operateEntity.getNodeId();
                // Deduplicates by node id: the first unoperated row of a node sets its node type,
                // and the workflow id is taken from the last node added.
                if (!nodeIdList.contains(currentNodeId)) {
                    workflowId = operateEntity.getWorkflowId();
                    WfpNodeType nodeType = operateEntity.getNodeType();
                    CurrentNodeEntity currentNodeEntity = new CurrentNodeEntity();
                    currentNodeEntity.setId(IdGenerator.generate());
                    currentNodeEntity.setNodeId(currentNodeId);
                    currentNodeEntity.setNodeType(nodeType);
                    currentNodeEntity.setRequestId(requestId);
                    currentNodeEntity.setCreator(user.getUserId());
                    currentNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    currentNodeEntity.setTenantKey(user.getTenantKey());
                    this.currentNodeDao.insert(currentNodeEntity);
                    insertCurrentNode.add(currentNodeEntity);
                    nodeIdList.add(currentNodeId);
                }
            }
        } else {
            // When no unoperated rows remain, the node type and workflow id are fetched from the
            // path definition over RPC for the node recorded on the log entry.
            long nodeId = operateLogEntity.getNodeId();
            WfpNodeBaseEntity nodeBase = this.wfpNodeRest.getNodeBaseById(nodeId, user);
            workflowId = nodeBase.getWorkflowId();
            CurrentNodeEntity currentNodeEntity = new CurrentNodeEntity();
            currentNodeEntity.setId(IdGenerator.generate());
            currentNodeEntity.setNodeId(nodeId);
            currentNodeEntity.setNodeType(nodeBase.getNodeType());
            currentNodeEntity.setRequestId(requestId);
            currentNodeEntity.setCreator(user.getUserId());
            currentNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            currentNodeEntity.setTenantKey(user.getTenantKey());
            this.currentNodeDao.insert(currentNodeEntity);
            insertCurrentNode.add(currentNodeEntity);
        }

        // The first sync message carries the request, the workflow and the value 3 with the delete
        // time; the second lists the rows just inserted. Both branches above set workflowId.
        CurrentNodeSyncTransEntity currentNodeSyncTransEntity = new CurrentNodeSyncTransEntity(requestId, workflowId, 3, now, user.getTenantKey());
        SyncTableDto syncTableDto = currentNodeSyncTransEntity.getSyncTableDto();
        WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
        SyncTableDto insertSyncTableDto = CurrentNodeSyncTransEntity.getInsertSyncTableDto(insertCurrentNode, user.getTenantKey(), workflowId);
        WfcSyncTableUtil.sendSyncTableDataMsg(insertSyncTableDto);
    }

    /**
     * Restores one-by-one rows: receiveOperatorIds stays a string, deleteType becomes an int and
     * operateId a long. Every record stamps the shared time, the request and the tenant, and all
     * rows go in one batch call.
     */
    private void updateOneByOne(long requestId, WeaUser user, RequestOperationTableInfoEntity oneByOneHrmTableInfo, OperateLogEntity operateLogEntity) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(oneByOneHrmTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            Map<String, OneByOneHrmEntity> oneByOneHrmEntityMap = new HashMap<>();
            OneByOneHrmEntity oneByOneHrmEntity = null;

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                if (!oneByOneHrmEntityMap.containsKey(entityid)) {
                    oneByOneHrmEntity = new OneByOneHrmEntity();
                    oneByOneHrmEntity.setId(DataTransUtil.getLongValue(entityid));
                } else {
                    oneByOneHrmEntity = oneByOneHrmEntityMap.get(entityid);
                }

                if (fieldName.equals("receiveOperatorIds")) {
                    oneByOneHrmEntity.setReceiveOperatorIds(oldVal);
                }

                if (fieldName.equals("deleteType")) {
                    oneByOneHrmEntity.setDeleteType(DataTransUtil.getIntValue(oldVal));
                }

                if (fieldName.equals("operateId")) {
                    oneByOneHrmEntity.setOperateId(DataTransUtil.getLongValue(oldVal));
                }

                oneByOneHrmEntity.setUpdateTime(this.localDateTime);
                oneByOneHrmEntity.setRequestId(requestId);
                oneByOneHrmEntity.setTenantKey(user.getTenantKey());
                oneByOneHrmEntityMap.put(entityid, oneByOneHrmEntity);
            }

            List<OneByOneHrmEntity> oneByOneHrmEntityList = new ArrayList<>();

            for (Map.Entry<String, OneByOneHrmEntity> entry : oneByOneHrmEntityMap.entrySet()) {
                oneByOneHrmEntityList.add(entry.getValue());
            }

            this.oneByOneHrmDao.updateBatchMoreOperatorIds(oneByOneHrmEntityList);
        }
    }

    /**
     * Restores dataStatus and deleteType of rear approve logs. A new entity starts with deleteType
     * -1 and keeps it unless a deleteType record for that id sets a value. All entities are
     * written in one batchUpdate.
     */
    private void updateRearApproveLog(long requestId, WeaUser user, RequestOperationTableInfoEntity rearApproveLogTableInfo, OperateLogEntity operateLogEntity) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(rearApproveLogTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            Map<String, RearApproveLogEntity> rearApproveLogHrmEntityMap = new HashMap<>();
            RearApproveLogEntity rearApproveLogEntity = null;

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                if (!rearApproveLogHrmEntityMap.containsKey(entityid)) {
                    rearApproveLogEntity = new RearApproveLogEntity();
                    rearApproveLogEntity.setId(DataTransUtil.getLongValue(entityid));
                    rearApproveLogEntity.setUpdateTime(this.localDateTime);
                    rearApproveLogEntity.setRequestId(requestId);
                    rearApproveLogEntity.setTenantKey(user.getTenantKey());
                    rearApproveLogEntity.setDeleteType(-1);
                } else {
                    rearApproveLogEntity = rearApproveLogHrmEntityMap.get(entityid);
                }

                if (fieldName.equals("dataStatus")) {
                    rearApproveLogEntity.setDataStatus(DataTransUtil.getIntValue(oldVal));
                }

                if ("deleteType".equals(fieldName)) {
                    rearApproveLogEntity.setDeleteType(DataTransUtil.getIntValue(oldVal));
                }

                rearApproveLogHrmEntityMap.put(entityid, rearApproveLogEntity);
            }

            List<RearApproveLogEntity> operateConsulEntityList = new ArrayList<>();

            for (Map.Entry<String, RearApproveLogEntity> entry : rearApproveLogHrmEntityMap.entrySet()) {
                operateConsulEntityList.add(entry.getValue());
            }

            this.rearApproveLogDao.batchUpdate(operateConsulEntityList);
        }
    }

    /**
     * Restores invalid and deleteType of node start info rows, with deleteType defaulting to -1 as
     * for rear approve logs; forceBack passes the shared time as localDateTime.
     */
    private void updateNodeStartInfo(long requestId, WeaUser user, RequestOperationTableInfoEntity nodeStartInfoTableInfo, OperateLogEntity operateLogEntity, LocalDateTime localDateTime) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(nodeStartInfoTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            Map<String, NodeStartInfoEntity> nodeStartInfoHrmEntityMap = new HashMap<>();
            NodeStartInfoEntity nodeStartInfoEntity = null;

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                if (!nodeStartInfoHrmEntityMap.containsKey(entityid)) {
                    nodeStartInfoEntity = new NodeStartInfoEntity();
                    nodeStartInfoEntity.setId(DataTransUtil.getLongValue(entityid));
                    nodeStartInfoEntity.setUpdateTime(localDateTime);
                    nodeStartInfoEntity.setRequestId(requestId);
                    nodeStartInfoEntity.setTenantKey(user.getTenantKey());
                    nodeStartInfoEntity.setDeleteType(-1);
                } else {
                    nodeStartInfoEntity = nodeStartInfoHrmEntityMap.get(entityid);
                }

                if (fieldName.equals("invalid")) {
                    nodeStartInfoEntity.setInvalid(DataTransUtil.getIntValue(oldVal));
                }

                if ("deleteType".equals(fieldName)) {
                    nodeStartInfoEntity.setDeleteType(DataTransUtil.getIntValue(oldVal));
                }

                nodeStartInfoHrmEntityMap.put(entityid, nodeStartInfoEntity);
            }

            List<NodeStartInfoEntity> nodeStartInfoEntityList = new ArrayList<>();

            for (Map.Entry<String, NodeStartInfoEntity> entry : nodeStartInfoHrmEntityMap.entrySet()) {
                nodeStartInfoEntityList.add(entry.getValue());
            }

            this.nodeStartInfoDao.batchUpdate(nodeStartInfoEntityList);
        }
    }

    /**
     * Restores isReply, replyDateTime and deleteType of consultation log rows; the reply time is
     * parsed from the logged string with DateTimeUtil.parse.
     */
    private void updateOperateConsul(long requestId, WeaUser user, RequestOperationTableInfoEntity operateConsulTableInfo, OperateLogEntity operateLogEntity) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(operateConsulTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            Map<String, OperateConsulLogEntity> operateConsulHrmEntityMap = new HashMap<>();
            OperateConsulLogEntity operateConsulLogEntity = null;

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                if (!operateConsulHrmEntityMap.containsKey(entityid)) {
                    operateConsulLogEntity = new OperateConsulLogEntity();
                    operateConsulLogEntity.setId(DataTransUtil.getLongValue(entityid));
                } else {
                    operateConsulLogEntity = operateConsulHrmEntityMap.get(entityid);
                }

                if (fieldName.equals("isReply")) {
                    operateConsulLogEntity.setIsReply(DataTransUtil.getIntValue(oldVal));
                }

                if (fieldName.equals("replyDateTime")) {
                    operateConsulLogEntity.setReplyDateTime(DateTimeUtil.parse(oldVal));
                }

                if ("deleteType".equals(fieldName)) {
                    operateConsulLogEntity.setDeleteType(DataTransUtil.getIntValue(oldVal));
                }

                operateConsulLogEntity.setUpdateTime(this.localDateTime);
                operateConsulLogEntity.setRequestId(requestId);
                operateConsulLogEntity.setTenantKey(user.getTenantKey());
                operateConsulHrmEntityMap.put(entityid, operateConsulLogEntity);
            }

            List<OperateConsulLogEntity> operateConsulEntityList = new ArrayList<>();

            for (Map.Entry<String, OperateConsulLogEntity> entry : operateConsulHrmEntityMap.entrySet()) {
                operateConsulEntityList.add(entry.getValue());
            }

            this.operateConsulDao.batchUpdate(operateConsulEntityList);
        }
    }

    /**
     * Restores the request base row; the entity id of each record is the request id itself. The
     * last node, type, operator, operator type, operate time and comment time, the flow status and
     * the status are set from old values. All merged entities go to one updateByCidAndRequestId
     * call.
     */
    private void updateRequestBase(long requestId, WeaUser user, RequestOperationTableInfoEntity requestBaseTableInfo, OperateLogEntity operateLogEntity) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(requestBaseTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            Map<String, RequestBaseInfoEntity> requestBaseInfoEntityMap = new HashMap<>();
            RequestBaseInfoEntity requestBaseInfoEntity = null;

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                if (!requestBaseInfoEntityMap.containsKey(entityid)) {
                    requestBaseInfoEntity = new RequestBaseInfoEntity();
                    requestBaseInfoEntity.setRequestId(DataTransUtil.getLongValue(entityid));
                } else {
                    requestBaseInfoEntity = requestBaseInfoEntityMap.get(entityid);
                }

                // Loads the stored base row once per record; it is used only in the flowStatus
                // branch to copy the stored create time back.
                RequestBaseInfoEntity oldBaseInfoEntity = this.requestBaseDao.findByRequestId(DataTransUtil.getLongValue(entityid), user.getTenantKey());
                if (fieldName.equals("lastNodeId")) {
                    requestBaseInfoEntity.setLastNodeId(DataTransUtil.getLongValue(oldVal));
                }

                if (fieldName.equals("lastNodeType")) {
                    requestBaseInfoEntity.setLastNodeType(WfpNodeType.getNodeType(DataTransUtil.getIntValue(oldVal)));
                }

                if (fieldName.equals("lastOperator")) {
                    requestBaseInfoEntity.setLastOperator(DataTransUtil.getLongValue(oldVal));
                }

                if (fieldName.equals("lastOperatorType")) {
                    requestBaseInfoEntity.setLastOperatorType(DataTransUtil.getIntValue(oldVal));
                }

                if (fieldName.equals("lastOperateDateTime")) {
                    requestBaseInfoEntity.setLastOperateDateTime(DateTimeUtil.parse(oldVal));
                }

                if (fieldName.equals("lastCommentTime")) {
                    requestBaseInfoEntity.setLastCommentTime(DateTimeUtil.parse(oldVal));
                }

                // When the request now counts as not started and the logged new status was
                // APPROVAL, the stored create time is written back as the create date time with
                // the restored status.
                if (fieldName.equals("flowStatus")) {
                    String newVal = DataTransUtil.null2String(odlog.getnVal());
                    requestBaseInfoEntity.setFlowStatus(RequestFlowStatusEnum.getFlowStatus(DataTransUtil.getIntValue(oldVal)));
                    if (this.requestCommonUtil.isUnStartFlow(requestId, user) && RequestFlowStatusEnum.getFlowStatus(DataTransUtil.getIntValue(newVal)) == RequestFlowStatusEnum.APPROVAL) {
                        requestBaseInfoEntity.setCreateDateTime(oldBaseInfoEntity.getCreateTime());
                    }

                    // Falling back to DRAFT clears the request's free nodes and links and both
                    // kinds of request operator settings over RPC; any failure is logged and
                    // swallowed, so the status restore still proceeds.
                    if (RequestFlowStatusEnum.getFlowStatus(DataTransUtil.getIntValue(oldVal)) == RequestFlowStatusEnum.DRAFT) {
                        try {
                            this.wfpSaveNodeDataRest.deleteAllFreeNodeAndLinkByRequestId(requestId, user.getUserId());
                            this.operatorSetRest.deleteNodeReqAndFreeOperatorSet(requestId, user.getUserId());
                            this.operatorSetRest.deleteNodeReqOperatorSet(requestId, user.getUserId());
                        } catch (Exception e) {
                            this.logger.error("requestId:" + requestId + "收回到草稿删除自由节点和操作者异常!", e);
                        }
                    }
                }

                if (fieldName.equals("status")) {
                    requestBaseInfoEntity.setStatus(oldVal);
                }

                requestBaseInfoEntity.setUpdateTime(this.localDateTime);
                requestBaseInfoEntity.setTenantKey(user.getTenantKey());
                requestBaseInfoEntityMap.put(entityid, requestBaseInfoEntity);
            }

            List<RequestBaseInfoEntity> requestBaseInfoEntityList = new ArrayList<>();

            for (Map.Entry<String, RequestBaseInfoEntity> entry : requestBaseInfoEntityMap.entrySet()) {
                requestBaseInfoEntityList.add(entry.getValue());
            }

            this.requestBaseDao.updateByCidAndRequestId(requestBaseInfoEntityList);
        }
    }

    /**
     * Restores operator rows and reports each restored row as an UPDATE entry. Each record may be
     * moved from an agent row to its principal's row, or the reverse, with remark codes shifted by
     * one between the pair. Competitive-sign records decide whether deleteType is restored. Rows
     * whose remark has since moved on from an after-consult state are left out of both the update
     * and the report.
     */
    private void updateOperate(long requestId, WeaUser user, RequestOperationTableInfoEntity operateTableInfo, OperateLogEntity operateLogEntity, List<RequestOperateModifyDataEntity> modifyDataEntities) {
        List<OperateLogDetailEntity.ModifyData> modifyDatas = this.getModifyDatasOfTable(operateTableInfo, operateLogEntity);
        if (modifyDatas != null && modifyDatas.size() != 0) {
            OperateLogCodeEnum operateCode = operateLogEntity.getOperateCode();
            Map<String, Map<String, Object>> operateEntityMap = new HashMap<>();
            Map<String, RequestOperateModifyDataEntity> operateModifyDataEntityMap = new HashMap<>();
            Map<String, Object> updateParam = null;
            RequestOperateModifyDataEntity operateModifyDataEntity = null;
            // Collect the distinct entity ids first so the current rows load in one query.
            Set<Long> ids = new HashSet<>();

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                ids.add(odlog.getEntityId());
            }

            List<OperateEntity> operateEntities = this.operateDao.findByCids(requestId, ids, user.getTenantKey());
            Map<Long, RequestCompeteSignEntity> signGroupCanViewMap = new HashMap<>(1);
            // For minus-approval take-backs, the operate round comes from the first loaded row.
            // Competitive-sign records are fetched for the nodes of rows that are NO_SIGN, have
            // submit rights or are OPERATED_BE_AGENT, then keyed by sign group. Collectors.toMap
            // throws if two records share a sign group.
            if ((operateCode == OperateLogCodeEnum.MINUS_APPROVAL || operateCode == OperateLogCodeEnum.MINUS_APPROVAL_AND_SUBMIT) && operateEntities.size() > 0) {
                int operateRound = operateEntities.get(0).getOperateRound();
                List<Long> nodeIds = operateEntities.stream().filter((item) -> {
                    return item.getSignOrder() == SignOrder.NO_SIGN || OperateRemarkEnum.isSubmitRight(item.getIsRemark()) || item.getIsRemark() == OperateRemarkEnum.OPERATED_BE_AGENT;
                }).map(OperateEntity::getNodeId).distinct().collect(Collectors.toList());
                List<RequestCompeteSignEntity> csSigned = (List) Optional.ofNullable(this.operateCompeteSignDao.findCsSigned(requestId, nodeIds, operateRound, user.getTenantKey())).orElse(new ArrayList<>());
                signGroupCanViewMap = csSigned.stream().collect(Collectors.toMap(RequestCompeteSignEntity::getSignGroup, (item) -> {
                    return item;
                }));
            }

            // Keyed by the id as a string, so it matches the string entity ids of the modify
            // records.
            Map<String, OperateEntity> operateMap = new HashMap<>();
            operateEntities.forEach((item) -> {
                operateMap.put(item.getId() + "", item);
            });
            // Ids found here are dropped from both the batch update and the returned entries at
            // the end.
            Set<String> notNeedUpdateIds = new HashSet<>();
            // Caches the redirection from an original entity id to its principal's id, so the
            // agent lookup runs once per id.
            Map<String, String> entityidMap = new HashMap<>();

            for (int i = 0; i <= modifyDatas.size() - 1; ++i) {
                OperateLogDetailEntity.ModifyData odlog = modifyDatas.get(i);
                String entityid = DataTransUtil.null2String(odlog.getEntityId());
                String fieldName = DataTransUtil.null2String(odlog.getFieldName());
                String oldVal = DataTransUtil.null2String(odlog.getoVal());
                String newVal = DataTransUtil.null2String(odlog.getnVal());
                OperateEntity operateEntity = operateMap.get(entityid);
                // An empty entity by default, so a row with no competitive-sign match yields
                // otherCanView -1 below.
                RequestCompeteSignEntity cSignEntity = new RequestCompeteSignEntity();
                int currentUserIsRemark = -1;
                if (operateEntity != null) {
                    SignOrder signOrder = operateEntity.getSignOrder();
                    OperateUserSourceEnum userSource = operateEntity.getUserSource();
                    currentUserIsRemark = operateEntity.getIsRemark().getCode();
                    long currentUserId = operateEntity.getUserId();
                    // Only NO_SIGN rows not added by add-sign, with remark code 0, 1, 2 or 102,
                    // take a competitive-sign record, and only when someone other than this row's
                    // user signed in that group.
                    if (signOrder == SignOrder.NO_SIGN && userSource != OperateUserSourceEnum.ADD_SIGN && (currentUserIsRemark == 0 || currentUserIsRemark == 1 || currentUserIsRemark == 2 || currentUserIsRemark == 102)) {
                        RequestCompeteSignEntity entity = signGroupCanViewMap.get(operateEntity.getSignGroup());
                        if (entity != null && currentUserId != entity.getUserId()) {
                            cSignEntity = entity;
                        }
                    }
                }

                // A missing row, or one whose deleteType is neither 0 nor 2, counts as deleted.
                boolean isdelete = operateEntity == null || operateEntity.getDeleteType() != 0 && operateEntity.getDeleteType() != 2;
                boolean isModifyBeAgentEntity = false;
                boolean isModifyAgentEntity = false;
                OperateAgentEntity operateAgentEntity;
                // A removed agent record is redirected to the record of the person it acted for
                if (isdelete && operateEntity != null) {
                    if (entityidMap.get(entityid) == null) {
                        operateAgentEntity = this.operateAgentDao.findBeAgentByAgentCid(operateEntity.getRequestId(), operateEntity.getUserId(), operateEntity.getId(), user.getTenantKey());
                        if (operateAgentEntity != null) {
                            entityidMap.put(entityid, operateAgentEntity.getBeAgentCid() + "");
                            entityid = operateAgentEntity.getBeAgentCid() + "";
                            isModifyBeAgentEntity = true;
                        }
                    } else {
                        entityid = entityidMap.get(entityid);
                        isModifyBeAgentEntity = true;
                    }
                }

                // Reload the principal row so the checks below and the modify entry use it, not
                // the agent row.
                if (isModifyBeAgentEntity) {
                    List<OperateEntity> operateEntitiesTemp = this.operateDao.findByCids(requestId, new HashSet(Arrays.asList(entityid)), user.getTenantKey());
                    if (operateEntitiesTemp != null && operateEntitiesTemp.size() > 0) {
                        operateEntity = operateEntitiesTemp.get(0);
                    }
                }

                // For consultation, consultation reply and take-end on a row marked as acting for
                // someone, the record moves to the first agent row found for it.
                if (operateEntity != null && OperateRemarkEnum.isBeAgentRemark(operateEntity.getIsRemark()) && (operateCode == OperateLogCodeEnum.CONSULTATION || operateCode == OperateLogCodeEnum.CONSULTATION_REPLY || operateCode == OperateLogCodeEnum.TAKEEND)) {
                    List<OperateAgentEntity> operateAgentEntityList = this.operateAgentDao.findAgentByBeAgentCid(operateEntity.getRequestId(), operateEntity.getId(), user.getTenantKey());
                    if (operateAgentEntityList != null && operateAgentEntityList.size() > 0) {
                        operateAgentEntity = operateAgentEntityList.get(0);
                        entityidMap.put(entityid, operateAgentEntity.getAgentCid() + "");
                        entityid = operateAgentEntity.getAgentCid() + "";
                        isModifyAgentEntity = true;
                    }
                }

                // All records that end up on the same id merge into one update map, so the batch
                // has one row per final id.
                if (!operateEntityMap.containsKey(entityid)) {
                    updateParam = new HashMap<>();
                    operateEntityMap.put(entityid, updateParam);
                    updateParam.put("id", DataTransUtil.getLongValue(entityid));
                } else {
                    updateParam = operateEntityMap.get(entityid);
                }

                // The user and node of the report come from the force-back lookup of the final id;
                // when that finds nothing, only the operate id is set.
                if (!operateModifyDataEntityMap.containsKey(entityid)) {
                    operateModifyDataEntity = new RequestOperateModifyDataEntity();
                    operateModifyDataEntity.setModifyType(DataModifyTypeEnum.UPDATE);
                    OperateEntity operateEntity1 = this.operateDao.findForceBackOperatedByIdAndRequestId(requestId, DataTransUtil.getLongValue(entityid), user.getTenantKey());
                    if (operateEntity1 != null) {
                        long userId = operateEntity1.getUserId();
                        long nodeId = operateEntity1.getNodeId();
                        operateModifyDataEntity.setUserId(userId);
                        operateModifyDataEntity.setNodeId(nodeId);
                    }

                    operateModifyDataEntity.setOperateId(DataTransUtil.getLongValue(entityid));
                } else {
                    operateModifyDataEntity = operateModifyDataEntityMap.get(entityid);
                }

                // Becomes -1 when no competitive-sign record applies, which the deleteType branch
                // treats like any value other than 0.
                Integer otherCanView = Optional.ofNullable(cSignEntity.getOtherCanView()).orElse(-1);
                // The report's before value is the logged new remark and its after value is the
                // logged old remark. For the stored value, a redirect to the agent row adds 1 to
                // the old code, and a redirect to the principal subtracts 1 when the old remark is
                // an agent remark. If the shifted code has no enum value, the unshifted code is
                // used: old 2 becomes 3 on an agent redirect only if code 3 exists.
                if (fieldName.equals("isremark")) {
                    OperateRemarkEnum newValRemark = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(newVal));
                    operateModifyDataEntity.setModifyBefore(newValRemark);
                    operateModifyDataEntity.setModifyAfter(OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(oldVal)));
                    OperateRemarkEnum operateRemark = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(oldVal));
                    if (isModifyAgentEntity) {
                        operateRemark = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(oldVal) + 1);
                    } else if (isModifyBeAgentEntity && OperateRemarkEnum.isAgentRemark(operateRemark)) {
                        operateRemark = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(oldVal) - 1);
                    }

                    if (operateRemark == null) {
                        operateRemark = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(oldVal));
                    }

                    updateParam.put("isRemark", operateRemark);
                    // For an unredirected row whose logged new remark is one of the four
                    // after-consult values, if the row's current remark code no longer equals that
                    // logged value, the whole row is skipped.
                    if ((newValRemark == OperateRemarkEnum.AFTER_CONSULT_OPERATOR || newValRemark == OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT || newValRemark == OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED || newValRemark == OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_AGENT) && !isModifyBeAgentEntity && !isModifyAgentEntity && operateEntity != null && !newVal.equals(operateEntity.getIsRemark().getCode() + "")) {
                        notNeedUpdateIds.add(entityid);
                    }
                }

                // The same code shift and fallback as isremark, applied to the previous remark
                // column.
                if (fieldName.equals("preIsremark")) {
                    OperateRemarkEnum operateRemark = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(oldVal));
                    if (isModifyAgentEntity) {
                        operateRemark = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(oldVal) + 1);
                    } else if (isModifyBeAgentEntity && OperateRemarkEnum.isAgentRemark(operateRemark)) {
                        operateRemark = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(oldVal) - 1);
                    }

                    if (operateRemark == null) {
                        operateRemark = OperateRemarkEnum.getOperateRemark(DataTransUtil.getIntValue(oldVal));
                    }

                    updateParam.put("preIsremark", operateRemark);
                }

                if (fieldName.equals("isProcessed")) {
                    updateParam.put("isProcessed", DataTransUtil.getIntValue(oldVal));
                }

                if (fieldName.equals("isBeReject")) {
                    updateParam.put("isBeReject", DataTransUtil.getIntValue(oldVal));
                }

                // When otherCanView is not 0, deleteType is restored. When it is 1 and the row was
                // found, the remark also maps 0 or 2 to 100, 1 to 101 and keeps 102, and any other
                // code leaves it as is. When otherCanView is 0, deleteType is not restored; the id
                // is written to the delete log with flag 1 instead.
                if (fieldName.equals("deleteType")) {
                    if (otherCanView != 0) {
                        updateParam.put("deleteType", DataTransUtil.getIntValue(oldVal));
                        if (otherCanView == 1 && currentUserIsRemark != -1) {
                            int isRemark = -1;
                            switch (currentUserIsRemark) {
                                case 0:
                                case 2:
                                    isRemark = 100;
                                    break;
                                case 1:
                                    isRemark = 101;
                                    break;
                                case 102:
                                    isRemark = 102;
                                    break;
                                default:
                                    isRemark = -1;
                            }

                            if (isRemark != -1) {
                                updateParam.put("isRemark", OperateRemarkEnum.getOperateRemark(isRemark));
                            }
                        }
                    } else {
                        // A default of -1 means an entity id that does not parse skips the
                        // delete-log insert instead of throwing.
                        long id = DataTransUtil.getLongValue(entityid, -1L);
                        if (id != -1L) {
                            try {
                                this.operateDelLogDao.insert(Arrays.asList(id), this.localDateTime, user.getUserId(), 1);
                            } catch (Throwable e) {
                                this.logger.error("-----> wfc_operate表数据写入del表异常，requestId = {}", requestId, e);
                            }
                        }
                    }
                }

                // Stamped on every record, so each map carries the shared time, the request and
                // the tenant even when no handled column matched.
                updateParam.put("updateTime", this.localDateTime);
                updateParam.put("requestId", requestId);
                updateParam.put("tenantKey", user.getTenantKey());
                operateModifyDataEntityMap.put(entityid, operateModifyDataEntity);
            }

            List<Map<String, Object>> operateEntityList = operateEntityMap.values().stream().collect(Collectors.toList());

            // Each reported row is tagged with the log entry's id and marked as deleted by that
            // operate log.
            for (Map.Entry<String, RequestOperateModifyDataEntity> entry : operateModifyDataEntityMap.entrySet()) {
                if (!notNeedUpdateIds.contains(entry.getValue().getOperateId() + "")) {
                    entry.getValue().setOperateLogId(operateLogEntity.getId());
                    entry.getValue().setDeleteByOperateLogId(true);
                    modifyDataEntities.add(entry.getValue());
                }
            }

            operateEntityList.removeIf((item) -> {
                return notNeedUpdateIds.contains(item.get("id") + "");
            });
            // RECOVER_TODO take-backs pass 0 as the update-process-user flag; every other code
            // passes 1. The batch itself is stamped with the wall-clock time.
            int isNeedUpdateProcessUser = operateLogEntity.getOperateCode() == OperateLogCodeEnum.RECOVER_TODO ? 0 : 1;
            this.operateDao.updateByCidAndRequestId(operateEntityList, isNeedUpdateProcessUser, LocalDateTime.now());
        }
    }

    /**
     * Builds a comma list of the ids the operation created in one table, from newIds and
     * beAgentNewIds of that table's section in the detail JSON. The list always starts with "0",
     * so callers test equality with "0" for nothing created. For example, newIds "11,12" and
     * beAgentNewIds "30" give "0,11,12,30". The leading 0 stays in every split array passed to the
     * DAOs.
     */
    public String getNewRecordEntityIds(RequestOperationTableInfoEntity tableInfo, OperateLogEntity operateLogEntity) {
        String detailInfoString = operateLogEntity.getDetailInfo();
        JSONObject detailInfo = JSONObject.parseObject(detailInfoString);
        String entityids = "0";
        if (tableInfo == null) {
            return entityids;
        } else {
            JSONObject entityObject = detailInfo.getJSONObject(tableInfo.getRealTableName());
            if (entityObject != null) {
                OperateLogDetailEntity logDetail = JSONObject.parseObject(entityObject.toJSONString(), OperateLogDetailEntity.class);
                String newIds = logDetail.getNewIds();
                String beAgentNewIds = logDetail.getBeAgentNewIds();
                if (!Strings.isNullOrEmpty(newIds)) {
                    entityids = entityids + "," + newIds;
                }

                if (!Strings.isNullOrEmpty(beAgentNewIds)) {
                    entityids = entityids + "," + beAgentNewIds;
                }
            }

            return entityids;
        }
    }

    /**
     * Returns the modify records logged for one table, looked up in the detail JSON by the table's
     * real name. A null table info or a missing section gives an empty list; a present section
     * returns its modifyData as is, which may be null, so callers check for null as well as empty.
     */
    public List<OperateLogDetailEntity.ModifyData> getModifyDatasOfTable(RequestOperationTableInfoEntity tableInfo, OperateLogEntity operateLogEntity) {
        String detailInfoString = operateLogEntity.getDetailInfo();
        JSONObject detailInfo = JSONObject.parseObject(detailInfoString);
        List<OperateLogDetailEntity.ModifyData> modifyDatas = new ArrayList<>();
        if (tableInfo == null) {
            return modifyDatas;
        } else {
            JSONObject entityObject = detailInfo.getJSONObject(tableInfo.getRealTableName());
            if (entityObject != null) {
                OperateLogDetailEntity logDetail = JSONObject.parseObject(entityObject.toJSONString(), OperateLogDetailEntity.class);
                modifyDatas = logDetail.getModifyData();
            }

            return modifyDatas;
        }
    }

    /**
     * Picks the log entry to take back. The first entry is the answer unless it is an annotation
     * by another user and the caller is not monitoring. In that case the scan returns the first
     * non-annotation entry, or the first annotation by this user whose operate code and operate
     * type were not seen yet and that differs from the first entry. Types of other users'
     * annotations are added to the seen set. If nothing qualifies, the first entry is returned.
     * The list must not be empty.
     */
    public static OperateLogEntity getLastOperateLog(List<OperateLogEntity> operateLogEntityList, WeaUser user, boolean isMonitor) {
        OperateLogEntity operateLogEntity = operateLogEntityList.get(0);
        if (OperateLogCodeEnum.isAnnotate(operateLogEntity) && !isMonitor && user.getUserId() != operateLogEntity.getUserId()) {
            Set<String> annotateTyps = new HashSet<>();
            annotateTyps.add(operateLogEntity.getOperateCode() == null ? "" : operateLogEntity.getOperateCode().name());
            annotateTyps.add(StringUtils.isEmpty(operateLogEntity.getOperateType()) ? "" : operateLogEntity.getOperateType());

            // The scan starts at index 0, and the first entry is skipped there because its own
            // types are already in the seen set.
            for (int i = 0; i < operateLogEntityList.size(); ++i) {
                OperateLogEntity logEntity = operateLogEntityList.get(i);
                if (!OperateLogCodeEnum.isAnnotate(logEntity)) {
                    operateLogEntity = logEntity;
                    return operateLogEntity;
                }

                boolean isCalculated = logEntity.getOperateCode() != null && annotateTyps.contains(logEntity.getOperateCode().name()) || !StringUtils.isEmpty(logEntity.getOperateType()) && annotateTyps.contains(logEntity.getOperateType());
                if (!OperateLogCodeEnum.isSameAnnotate(operateLogEntity, logEntity) && !isCalculated) {
                    if (logEntity.getUserId() == user.getUserId()) {
                        operateLogEntity = logEntity;
                        return operateLogEntity;
                    }

                    annotateTyps.add(logEntity.getOperateCode() == null ? "" : logEntity.getOperateCode().name());
                    annotateTyps.add(StringUtils.isEmpty(logEntity.getOperateType()) ? "" : logEntity.getOperateType());
                }
            }
        }

        return operateLogEntity;
    }

    /**
     * Returns the entry after the one whose id matches. For ids [9, 7, 4] and last 7 it gives 4,
     * and it gives null when the id is absent or is the last entry.
     */
    public static OperateLogEntity getNextLastOperateLog(List<OperateLogEntity> operateLogEntityList, OperateLogEntity lastOperatelog) {
        for (int i = 0; i < operateLogEntityList.size(); ++i) {
            if (operateLogEntityList.get(i).getId() == lastOperatelog.getId() && i + 1 < operateLogEntityList.size()) {
                return operateLogEntityList.get(i + 1);
            }
        }

        return null;
    }

    /**
     * Deletes, as comments of type 1, the logs this user appended to the given logs at the node.
     * Any exception is logged and swallowed, so comments deleted before the failure stay deleted
     * and the take-back goes on.
     */
    public void deleteAppendRemark(List<Long> logIds, long requestId, long nodeId, WeaUser user) {
        try {
            List<Long> appendLogIds = new ArrayList<>();

            for (Long logId : logIds) {
                List<RequestLogEntity> logEntities = this.requestLogDao.findAppendLogsById(logId, requestId, nodeId, user.getUserId(), user.getTenantKey());
                appendLogIds.addAll(logEntities.stream().map(RequestLogEntity::getId).collect(Collectors.toList()));
            }

            if (appendLogIds.size() > 0) {
                for (Long appendLogId : appendLogIds) {
                    this.commentUtil.deleteComment(appendLogId, user.getTenantKey(), 1, true);
                }
            }
        } catch (Exception e) {
            this.logger.error("---deleteAppendRemark---error---", e);
        }

    }

    /**
     * Deletes draft-opinion logs linked to the given logs at the node: first their comments as
     * type 3, then the log rows. Unlike appended remarks, this lookup is not limited to the acting
     * user, and errors are logged and swallowed.
     */
    public void deleteDraftOpinion(List<Long> logIds, long requestId, long nodeId, WeaUser user) {
        try {
            List<Long> draftOpinionLogIds = new ArrayList<>();

            for (Long logId : logIds) {
                List<RequestLogEntity> logEntities = this.requestLogDao.findDraftOpinionLogs(logId, requestId, nodeId, user.getTenantKey());
                draftOpinionLogIds.addAll(logEntities.stream().map(RequestLogEntity::getId).collect(Collectors.toList()));
            }

            if (draftOpinionLogIds.size() > 0) {
                for (Long draftOpinionLogId : draftOpinionLogIds) {
                    this.commentUtil.deleteComment(draftOpinionLogId, user.getTenantKey(), 3, true);
                }

                this.requestLogDao.deleteDraftOpinionLogs(draftOpinionLogIds, user.getTenantKey());
            }
        } catch (Exception e) {
            this.logger.error("---deleteDraftOpinion---error---", e);
        }

    }

    /**
     * Old-logic removal of created rows. Operator rows are found by operate-log id first. Other
     * tables use the id lists in the detail JSON, where "0" means nothing was created. Each table
     * with ids gets a soft delete with type 3 or its own delete call. Request logs and free node
     * props go through their own helpers.
     */
    private void oldForceBackNewIds(OperateLogEntity operateLogEntity, long requestId, WeaUser user, List<RequestOperateModifyDataEntity> modifyDataEntities, LocalDateTime localDateTime, Map<String, RequestOperationTableInfoEntity> tableInfos) {
        String newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.OPERATE.getTableName()), operateLogEntity);
        List<OperateEntity> operateEntities = this.operateSelectDao.findByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey());
        List<Long> newids = operateEntities.stream().map((e) -> {
            return e.getId();
        }).collect(Collectors.toList());
        // If no operator row carries the log id but the JSON lists ids, those ids are loaded and
        // only the ones that exist are kept. Every token, including the leading "0", must parse as
        // a long, or Long.parseLong throws.
        if (!newEntities.equals("0") && CollectionUtils.isEmpty(operateEntities)) {
            newids = Arrays.stream(newEntities.split(",")).map(Long::parseLong).collect(Collectors.toList());
            operateEntities = this.operateDao.findByCids(requestId, new HashSet<>(newids), user.getTenantKey());
            newids = operateEntities.stream().map((e) -> {
                return e.getId();
            }).collect(Collectors.toList());
        }

        this.delOperateNewIds(newids, requestId, user, modifyDataEntities, localDateTime, operateLogEntity, operateEntities);
        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.REQUESTLOG.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            this.delRequestLogNewIds(requestId, user, localDateTime, operateLogEntity, newEntities);
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.OPERATE_CONSUL.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            this.operateConsulDao.updateDelTypeByRequestIdById(requestId, newEntities.split(","), localDateTime, 3, user.getTenantKey());
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.REAR_APPROVE_LOG.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            this.rearApproveLogDao.updateDeleteTypeByIds(requestId, newEntities.split(","), localDateTime, 3, user.getTenantKey());
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.NODE_START_INFO.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            this.nodeStartInfoDao.updateDeleteTypeByIds(requestId, newEntities.split(","), localDateTime, 3, user.getTenantKey());
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.MINUS_OPERATOR_LOG.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            this.minusOperatorLogDao.updateDeleteTypeByIds(requestId, newEntities.split(","), localDateTime, 3, user.getTenantKey());
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.ONEBYONEHRM.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            this.oneByOneHrmDao.updateDelTypeByRequestIdById(requestId, newEntities.split(","), localDateTime, 3, user.getTenantKey());
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.FLOWINFO.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            this.flowInfoDao.updateDelTypeByRequestId(requestId, newEntities.split(","), localDateTime, 3, user.getTenantKey(), 0);
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.FORK_INFO.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            this.forkInfoDao.updateDelTypeByIds(requestId, newEntities.split(","), localDateTime, 3, user.getTenantKey(), 0);
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.MOBILE_INTERACT.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            this.mobileInteractUtil.deleteMobileInteractData(newEntities, user);
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.FREE_NODE_PROP.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            this.delFreeNodePropsNewIds(requestId, user, localDateTime, operateLogEntity, newEntities);
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.FREE_NODE_PATH.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            String[] split = newEntities.split(",");
            if (split.length > 0) {
                this.freePathDao.delBatchFreePath(Arrays.stream(split).map((item) -> {
                    return DataTransUtil.getLongValue(item);
                }).collect(Collectors.toList()), user.getTenantKey(), LocalDateTime.now());
            }
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.OPERATE_EMAIL.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            String[] split = newEntities.split(",");
            if (split.length > 0) {
                this.operateEmailDao.deleteByIds(Arrays.stream(split).map((item) -> {
                    return DataTransUtil.getLongValue(item);
                }).collect(Collectors.toList()), requestId, LocalDateTime.now(), user.getTenantKey());
            }
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.FREE_FLOW_PARALLEL.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            String[] split = newEntities.split(",");
            if (split.length > 0) {
                this.freeFlowParallelDao.deleteByIds(Arrays.stream(split).map((item) -> {
                    return DataTransUtil.getLongValue(item);
                }).collect(Collectors.toList()), requestId, LocalDateTime.now(), user.getTenantKey());
            }
        }

        newEntities = this.getNewRecordEntityIds(tableInfos.get(OperationTableEnum.OPERATE_CSIGN.getTableName()), operateLogEntity);
        if (!newEntities.equals("0")) {
            String[] split = newEntities.split(",");
            if (split.length > 0) {
                this.operateCompeteSignDao.deleteByIds(Arrays.stream(split).map((item) -> {
                    return DataTransUtil.getLongValue(item);
                }).collect(Collectors.toList()), requestId, LocalDateTime.now(), user.getTenantKey());
            }
        }

    }

    /**
     * New-logic removal of created rows: each table is found by the operate-log id through its
     * DAO, and only the mobile-interact data still relies on the id list in the detail JSON.
     */
    private void newForceBackNewIds(OperateLogEntity operateLogEntity, long requestId, WeaUser user, List<RequestOperateModifyDataEntity> modifyDataEntities, LocalDateTime localDateTime, Map<String, RequestOperationTableInfoEntity> tableInfos) {
        RequestOperationTableInfoEntity mobileInteractTableInfo = tableInfos.get(OperationTableEnum.MOBILE_INTERACT.getTableName());
        List<OperateEntity> operateEntities = this.operateSelectDao.findByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey());
        List<Long> newids = operateEntities.stream().map((e) -> {
            return e.getId();
        }).collect(Collectors.toList());
        this.delOperateNewIds(newids, requestId, user, modifyDataEntities, localDateTime, operateLogEntity, operateEntities);
        // Request logs written by this operation are found by batch number equal to the log entry
        // id; none becomes "0", matching the old-logic convention.
        List<RequestLogEntity> logEntitys = (List) Optional.ofNullable(this.requestLogDao.findOperatorByBatchNumber(requestId, operateLogEntity.getId(), user.getTenantKey())).orElse(new ArrayList<>());
        String newEntities = logEntitys.size() == 0 ? "0" : logEntitys.stream().map(RequestLogEntity::getId).map(String::valueOf).collect(Collectors.joining(","));
        if (!newEntities.equals("0")) {
            this.delRequestLogNewIds(requestId, user, localDateTime, operateLogEntity, newEntities);
        }

        this.operateConsulDao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
        this.rearApproveLogDao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
        this.nodeStartInfoDao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
        this.minusOperatorLogDao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
        this.oneByOneHrmDao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
        this.flowInfoDao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
        this.forkInfoDao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
        newEntities = this.getNewRecordEntityIds(mobileInteractTableInfo, operateLogEntity);
        if (!newEntities.equals("0")) {
            this.mobileInteractUtil.deleteMobileInteractData(newEntities, user);
        }

        // Free node props and free paths are found by the log id and joined into the same comma
        // form that delFreeNodePropsNewIds and the path delete expect.
        List<Long> propIds = (List) Optional.ofNullable(this.freeNodePropDao.findIdByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey())).orElse(new ArrayList<>());
        newEntities = propIds.size() == 0 ? "0" : propIds.stream().map(String::valueOf).collect(Collectors.joining(","));
        if (!newEntities.equals("0")) {
            this.delFreeNodePropsNewIds(requestId, user, localDateTime, operateLogEntity, newEntities);
        }

        List<Long> pathIds = (List) Optional.ofNullable(this.freePathDao.findIdByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey())).orElse(new ArrayList<>());
        newEntities = pathIds.size() == 0 ? "0" : pathIds.stream().map(String::valueOf).collect(Collectors.joining(","));
        if (!newEntities.equals("0")) {
            String[] split = newEntities.split(",");
            if (split.length > 0) {
                this.freePathDao.delBatchFreePath(Arrays.stream(split).map((item) -> {
                    return DataTransUtil.getLongValue(item);
                }).collect(Collectors.toList()), user.getTenantKey(), LocalDateTime.now());
            }
        }

        this.operateEmailDao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
        this.freeFlowParallelDao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
        this.operateCompeteSignDao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
        this.requestFlowSCODao.delAddDataByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey(), localDateTime, 3);
    }

    /**
     * Reports a DELETE entry for each created operator row and for each agent row of those
     * principals. Agents of type ASSISTANT_IN_TURN are dropped from the list, so their rows are
     * neither reported nor deleted. The remaining agent ids are added to newids, which must
     * therefore be mutable. All ids then go to the delete log with flag 0 and are soft-deleted
     * with type 3.
     */
    private void delOperateNewIds(List<Long> newids, long requestId, WeaUser user, List<RequestOperateModifyDataEntity> modifyDataEntities, LocalDateTime localDateTime, OperateLogEntity operateLogEntity, List<OperateEntity> operateEntities) {
        for (OperateEntity operateEntity : (List<OperateEntity>) (List) Optional.ofNullable(operateEntities).orElse(new ArrayList<>())) {
            if (operateEntity == null) {
                continue;
            }

            RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();
            operateModifyDataEntity.setModifyType(DataModifyTypeEnum.DELETE);
            operateModifyDataEntity.setOperateId(DataTransUtil.getLongValue(Long.valueOf(operateEntity.getId())));
            operateModifyDataEntity.setNodeId(operateEntity.getNodeId());
            operateModifyDataEntity.setUserId(operateEntity.getUserId());
            operateModifyDataEntity.setOperateLogId(operateLogEntity.getId());
            operateModifyDataEntity.setDeleteByOperateLogId(true);
            modifyDataEntities.add(operateModifyDataEntity);
        }

        if (!CollectionUtils.isEmpty(newids)) {
            List<OperateAgentEntity> agentByBeAgentCids = this.operateAgentDao.findAgentByBeAgentCids(requestId, newids, user.getTenantKey());
            if (agentByBeAgentCids != null && agentByBeAgentCids.size() > 0) {
                Iterator<OperateAgentEntity> iterator = agentByBeAgentCids.iterator();

                while (iterator.hasNext()) {
                    OperateAgentEntity operateAgentEntity = iterator.next();
                    if (operateAgentEntity.getAssistantType() == AgentAssistantType.ASSISTANT_IN_TURN.getType()) {
                        iterator.remove();
                    } else {
                        RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();
                        operateModifyDataEntity.setModifyType(DataModifyTypeEnum.DELETE);
                        operateModifyDataEntity.setOperateId(DataTransUtil.getLongValue(Long.valueOf(operateAgentEntity.getAgentCid())));
                        operateModifyDataEntity.setNodeId(operateAgentEntity.getNodeId());
                        operateModifyDataEntity.setUserId(operateAgentEntity.getAgentUserId());
                        operateModifyDataEntity.setOperateLogId(operateLogEntity.getId());
                        operateModifyDataEntity.setDeleteByOperateLogId(true);
                        modifyDataEntities.add(operateModifyDataEntity);
                    }
                }

                // Appends the agent row ids so the delete-log insert and the soft delete below
                // cover agents with their principals.
                newids.addAll(agentByBeAgentCids.stream().map((item) -> {
                    return item.getAgentCid();
                }).distinct().collect(Collectors.toList()));
            }

            // Only for OPEN take-backs, the agent relation records of all collected ids are also
            // soft-deleted with type 3.
            if (operateLogEntity.getOperateCode() == OperateLogCodeEnum.OPEN) {
                List<Long> agentIds = (List) ((List) Optional.ofNullable(this.operateAgentDao.findByAgentCIds(requestId, newids, user.getTenantKey())).orElse(new ArrayList<>())).stream().map(o -> ((OperateAgentEntity) o).getId()).collect(Collectors.toList());
                if (agentIds.size() > 0) {
                    this.operateAgentDao.delAddDataById(agentIds, requestId, localDateTime, user.getTenantKey(), 3);
                }
            }

            // The ids pass through strings for the array-based delete and are parsed back to longs
            // for the delete log.
            String[] ids = this.list2StringArray(newids);
            if (ids != null && ids.length > 0) {
                List<Long> list = Arrays.stream(ids).map(Long::parseLong).collect(Collectors.toList());

                try {
                    this.operateDelLogDao.insert(list, localDateTime, user.getUserId(), 0);
                } catch (Throwable e) {
                    this.logger.error("-----> wfc_operate表数据写入del表异常，requestId = {}", requestId, e);
                }

                this.operateDao.updateDelTypeByRequestId(requestId, ids, localDateTime, 3, user.getTenantKey(), 0);
            }

        }
    }

    /**
     * Removes the request logs an operation created. Logs of the listed approval types are kept
     * but have their type changed, and their comments have their type changed too. Every log id
     * loses its view and approve-log rows, and appended remarks and draft opinions are deleted.
     * The remaining logs are soft-deleted and their remaining comments deleted. For example, log
     * 21 (APPROVE, comment 301) is retyped with comment 301, while log 22 of another type is
     * soft-deleted and comment 302 deleted.
     */
    private void delRequestLogNewIds(long requestId, WeaUser user, LocalDateTime localDateTime, OperateLogEntity operateLogEntity, String newEntities) {
        // Ids of 0 or below are dropped, which removes the leading "0" that getNewRecordEntityIds
        // always adds.
        List<Long> logIds = Arrays.stream(newEntities.split(",")).map((item) -> {
            return DataTransUtil.getLongValue(item);
        }).filter((item) -> {
            return item > 0L;
        }).collect(Collectors.toList());
        List<RequestLogEntity> logEntityList = this.requestLogDao.findOperateLogByTypeAndId(requestId, logIds, user.getTenantKey());
        // The type list here and the one in the comment filter below must stay the same, or a log
        // could be retyped while its comment is deleted.
        List<Long> logList = logEntityList.stream().filter((e) -> {
            RequestLogTypeEnum logType = e.getLogType();
            if (logType == null) {
                return false;
            } else {
                switch (logType) {
                    case SUBMIT:
                    case REJECT:
                    case APPROVE:
                    case ADD_SIGN:
                    case JOIN_SIGN:
                    case ADDSTEP_AND_APPROVE:
                    case REJECT_APPLY_AGREE:
                    case JOINSTEP_AND_APPROVE:
                    case CUSTOM_FLOW:
                    case CONSULT_TURN_TODO:
                    case CONSULTATION_REPLY:
                    case REPLY:
                    case MINUS_APPROVAL:
                    case MINUS_APPROVAL_AND_SUBMIT:
                    case RESERVED_OPINIONS:
                    case TURNTODO:
                        return true;
                    default:
                        return false;
                }
            }
        }).map(RequestLogEntity::getId).collect(Collectors.toList());
        List<Long> commentIdList = logEntityList.stream().filter((e) -> {
            RequestLogTypeEnum logType = e.getLogType();
            if (logType == null) {
                return false;
            } else {
                switch (logType) {
                    case SUBMIT:
                    case REJECT:
                    case APPROVE:
                    case ADD_SIGN:
                    case JOIN_SIGN:
                    case ADDSTEP_AND_APPROVE:
                    case REJECT_APPLY_AGREE:
                    case JOINSTEP_AND_APPROVE:
                    case CUSTOM_FLOW:
                    case CONSULT_TURN_TODO:
                    case CONSULTATION_REPLY:
                    case REPLY:
                    case MINUS_APPROVAL:
                    case MINUS_APPROVAL_AND_SUBMIT:
                    case RESERVED_OPINIONS:
                    case TURNTODO:
                        return true;
                    default:
                        return false;
                }
            }
        }).map(RequestLogEntity::getCommentId).collect(Collectors.toList());
        if (logList.size() > 0) {
            this.requestLogDao.updateLogTypeById(requestId, logList, user.getTenantKey(), LocalDateTime.now());
        }

        if (commentIdList.size() > 0) {
            this.requestCommentDao.updateCommentType(commentIdList, user.getTenantKey(), TimeUtil.getCurrentTimeStamp());
        }

        // Only positive comment ids count for the final deletion; comments of retyped logs are
        // removed from this list later.
        List<Long> commentIds = logEntityList.stream().map((item) -> {
            return item.getCommentId();
        }).filter((item) -> {
            return item > 0L;
        }).collect(Collectors.toList());
        if (logIds.size() > 0) {
            this.requestLogViewDao.updateBatch(requestId, logIds, user.getTenantKey(), 3, localDateTime);
            this.approveLogDao.updateDeleteTypeByRequestLog(requestId, DateTimeUtil.getCurrentDate(), logIds, user.getTenantKey(), 3);
        }

        // Both helpers receive the full id list, because logIds is trimmed only afterwards.
        this.deleteAppendRemark(logIds, requestId, operateLogEntity.getNodeId(), user);
        this.deleteDraftOpinion(logIds, requestId, operateLogEntity.getNodeId(), user);
        // Leaves only logs outside the retyped types, so retyped logs are never soft-deleted.
        logIds.removeAll(logList);
        if (logIds.size() > 0) {
            this.requestLogDao.updateDelTypeByRequestId(requestId, logIds, localDateTime, 3, user.getTenantKey(), 0);
        }

        commentIds.removeAll(commentIdList);
        if (commentIds.size() > 0) {
            this.commentUtil.deleteComment(commentIds, user.getTenantKey());
        }

    }

    /**
     * Removes free node props the operation created, along with their nodes and links. Props of
     * the request are grouped by free path, and each path's removals are computed from its start
     * node. Pending links are kept only if one of their ends is 0 or below. The props are deleted
     * and the link changes saved over RPC. Finally the latest simple add-step log at the log
     * entry's node is deleted.
     */
    private void delFreeNodePropsNewIds(long requestId, WeaUser user, LocalDateTime localDateTime, OperateLogEntity operateLogEntity, String newEntities) {
        String[] split = newEntities.split(",");
        if (split.length > 0) {
            List<WfcFreeNodePropEntity> allProp = (List) Optional.ofNullable(this.freeNodePropDao.findAllPropByTarget(requestId, user.getTenantKey())).orElse(new ArrayList<>());
            // Used as an id set; Collectors.toMap throws on a repeated id, so the comma list must
            // not repeat an id.
            Map<Long, Long> propIdMap = Arrays.stream(split).map((item) -> {
                return DataTransUtil.getLongValue(item);
            }).collect(Collectors.toMap((item) -> {
                return item;
            }, (item) -> {
                return item;
            }));
            Map<Long, List<WfcFreeNodePropEntity>> pathProp = allProp.stream().filter((item) -> {
                return item != null && propIdMap.containsKey(item.getId());
            }).collect(Collectors.groupingBy(WfcFreeNodePropEntity::getFreePathId));
            List<WfpNodeLinkEntity> allFreeLink = (List) Optional.ofNullable(this.nodeLinkRest.getFreeLinkByRequestId(requestId, user.getUserId())).orElse(new ArrayList<>());
            List<Long> delNodeIds = new ArrayList<>();
            List<Long> delLinkIds = new ArrayList<>();
            List<WfpNodeLinkEntity> updateLink = new ArrayList<>();

            for (Long pathId : pathProp.keySet()) {
                List<WfcFreeNodePropEntity> propList = pathProp.get(pathId);
                // Each path id from the grouped props must resolve to a free path, because its
                // start node begins the walk.
                WfcFreePathEntity pathEntity = this.freePathDao.findByFreePathId(pathId, user.getTenantKey());
                this.delOrUpdateNodeAndLink(propList, allFreeLink, delNodeIds, delLinkIds, updateLink, pathEntity.getStartNodeId());
            }

            // Pending links whose source and destination are both positive are dropped here and
            // not sent as updates, though their old ids remain in delLinkIds.
            Iterator<WfpNodeLinkEntity> iterator = updateLink.iterator();

            while (iterator.hasNext()) {
                WfpNodeLinkEntity link = iterator.next();
                if (link.getSrcNodeId() > 0L && link.getDestNodeId() > 0L) {
                    iterator.remove();
                }
            }

            this.freeNodePropDao.deleteByIds(Arrays.stream(split).map((item) -> {
                return DataTransUtil.getLongValue(item);
            }).collect(Collectors.toList()), requestId, user.getTenantKey(), LocalDateTime.now());
            RequestBaseInfoEntity requestBaseInfo = this.requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            // Without a request base row, the save call takes only the user id; otherwise it also
            // passes the workflow id and the full user.
            if (requestBaseInfo == null) {
                this.wfpSaveNodeDataRest.saveFreeNodeAndLink(null, null, updateLink, delLinkIds, delNodeIds, requestId, user.getUserId().longValue());
            } else {
                this.wfpSaveNodeDataRest.saveFreeNodeAndLink(null, null, updateLink, delLinkIds, delNodeIds, requestId, requestBaseInfo.getWorkflowId(), user);
            }

            // Only the newest add-step log at the node is removed, once per call, however many
            // props were deleted.
            WfcSimpleAddStepLogEntity lastAddStepLog = this.simpleAddStepLogDao.findLastAddStepLog(requestId, operateLogEntity.getNodeId(), user.getTenantKey());
            if (lastAddStepLog != null) {
                this.simpleAddStepLogDao.delete(lastAddStepLog.getId(), user.getTenantKey(), localDateTime);
            }

        }
    }
}
