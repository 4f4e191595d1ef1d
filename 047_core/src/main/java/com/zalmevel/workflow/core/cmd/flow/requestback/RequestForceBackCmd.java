/*
 * Forces a take-back of a workflow request for the acting user or, when the parameter's monitor
 * flag is set, without filtering operation logs by user. execute loads the request, decides
 * whether the take-back crosses into a following node, and then takes one of two routes. For
 * ET-sourced requests with no matching operation log, requestETForceBack works on operate and
 * flow-info rows directly, finishing with request-base and current-node updates. Otherwise it
 * picks the operation-log entries to undo and passes them to RequestForceBackUtil.forceBack. Both
 * routes fire FORCED_RAWBACK_START before changing data, and both return modifyDataEntities;
 * execute must run first because it sets the requestId and workflowId fields every helper reads.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationTableInfoEntity;
import com.zalmevel.workflow.core.entity.synctable.CurrentNodeSyncTransEntity;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RejectApplyUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestForceBackUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.EtRequestTransferMainUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSaveNodeDataRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 强制收回
 */
public class RequestForceBackCmd extends AbstractCommand<WeaResult<Object>> {
    private static Logger logger = LoggerFactory.getLogger(RequestForceBackCmd.class);
    /**
     * Acting user; its tenant key scopes most DAO calls, and its id filters operation logs and
     * operate rows outside monitor mode.
     */
    WeaUser user;
    /**
     * Supplies request and workflow ids, the monitor flag and expand params; in monitor mode
     * execute writes the taken-back node id back into it for the caller.
     */
    private RequestTakeBackParamEntity takeBackParam;

    /**
     * Set at the start of execute and read by every private helper, so the helpers are only
     * meaningful after execute has begun.
     */
    private long requestId;

    /**
     * Starts as the parameter's workflow id and is replaced by the stored request's workflow id
     * when the request row exists.
     */
    private long workflowId;
    /**
     * Used only on the ET route, to remove request-level nodes and links when the take-back lands
     * on a START node.
     */
    @RpcReference(group = "workflow_engine")
    WfpSaveNodeDataRest wfpSaveNodeDataRest;
    /**
     * Used alongside wfpSaveNodeDataRest to remove request-level operator settings on the same
     * START-node case.
     */
    @RpcReference(group = "workflow_engine")
    OperatorSetRest operatorSetRest;
    @Autowired
    OperateLogDao operateLogDao;
    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    OneByOneHrmDao oneByOneHrmDao;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    CommentUtil commentUtil;
    @Autowired
    RequestForceBackUtil requestForceBackUtil;
    @Autowired
    RejectApplyUtil rejectApplyUtil;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    RejectApplyDao applyDao;
    @Autowired
    ForkInfoDao forkInfoDao;
    @Autowired
    EtRequestTransferMainUtil etRequestTransferMainUtil;
    /**
     * Resolves node ids into node entities, whose type and attribute (such as FORK_START) drive
     * the ET route's decisions.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * 流程相关事件入参
     */
    private RequestOperateEventDataEntity operateEventData;

    /**
     * Fires FORCED_RAWBACK_START exactly once per successful route, always before any record is
     * reverted, so listeners see pre-take-back state.
     */
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    /**
     * Only stores the inputs; ids are copied out of takeBackParam when execute runs, not here.
     */
    public RequestForceBackCmd(RequestTakeBackParamEntity takeBackParam, WeaUser user, RequestOperateEventDataEntity operateEventData) {
        this.takeBackParam = takeBackParam;
        this.user = user;
        this.operateEventData = operateEventData;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Taken once so that every ET deletion and update in this run carries the same timestamp.
        LocalDateTime localDateTime = DateTimeUtil.getCurrentDate();
        requestId = takeBackParam.getRequestId();
        workflowId = takeBackParam.getWorkflowId();
        try {

            List<OperateLogEntity> needBackList = new ArrayList<>();
            // Set before any early return so event listeners always see this command's operate
            // type.
            operateEventData.setOperateType(RequestOperateTypeEnum.TAKE_BACK);
            //请求信息
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            operateEventData.setRequestBaseInfo(requestBaseInfoEntity);
            // When the request row is missing, the parameter's workflowId stays in use and the ET
            // branch below cannot be taken.
            if (requestBaseInfoEntity != null) {
                workflowId = requestBaseInfoEntity.getWorkflowId();
                operateEventData.setWorkflowId(workflowId);
            }
            //监控收回时不按用户过滤操作日志
            long userIdParam = takeBackParam.isMonitor() ? -1L : user.getUserId().longValue();
            int isHaveOperateLog = -1;
            // The count is used only to choose the ET route; a count of zero or less (including
            // the -1 default) counts as no log.
            isHaveOperateLog = operateLogDao.getOperateLogCountByRequestId(requestId, userIdParam, user.getTenantKey());
            // Writing the map back ensures the later needBackOperateList and backFormNextNode
            // entries reach the event listeners through operateEventData.
            Map<String, Object> data = operateEventData.getData() == null ? new HashMap<>() : operateEventData.getData();
            operateEventData.setData(data);
            // Becomes true when any caller-supplied start node differs from the end node; e.g.
            // start nodes with ids 5 and 7 against end node 5 stop at 7 and set it.
            boolean backFormNextNode = false;
            if (data.get("takeBackStartNode") != null && data.get("takeBackEndNode") != null) {
                List<WfpNodeEntity> takeBackStartNode = (List<WfpNodeEntity>) data.get("takeBackStartNode");
                WfpNodeEntity takeBackEndNode = (WfpNodeEntity) data.get("takeBackEndNode");
                if (!CollectionUtils.isEmpty(takeBackStartNode) && takeBackEndNode != null) {
                    for (WfpNodeEntity wfpNodeEntity : takeBackStartNode) {
                        if (wfpNodeEntity.getId() != takeBackEndNode.getId()) {
                            backFormNextNode = true;
                            break;
                        }
                    }
                }
            }
            //ET特殊处理
            if (requestBaseInfoEntity != null && requestBaseInfoEntity.getDataSrc() == DataSrcEnum.ET && isHaveOperateLog <= 0) {
                return requestETForceBack(localDateTime, backFormNextNode);
            }
            RequestOperationLogEntity requestOperationLogEntity = new RequestOperationLogEntity(requestId);
            //查找最后一条操作记录判断是否是打开后框 归档后框 终止操作的记录
            boolean isForceOpen = false;
            WfpNodeEntity backNodeEntity = null;
            // The checks below read index 0 as the newest entry and index 1 as the one before it.
            List<OperateLogEntity> operateLogEntityList = operateLogDao.findLastOperateLog(requestId, 0L, null, user.getTenantKey());
            // Collectors.toMap throws IllegalStateException if two log entries share an id; the
            // map is used only to find a merged partner log.
            Map<Long, OperateLogEntity> idLogMap = operateLogEntityList.stream().collect(Collectors.toMap(OperateLogEntity::getId, item -> item));
            // Needs more than two entries, so a list holding only an OPEN and a CANCEL goes
            // through the ordinary path instead.
            if (operateLogEntityList.size() > 2) {
                //打开后框 归档后框 终止操作 强制前的操作记录需求特列 (前面可以添加多个归档/驳回/终止操作记录)
                OperateLogEntity operateLogEntityOpen = operateLogEntityList.get(0);
                OperateLogEntity operateLogEntityCelOrStop = operateLogEntityList.get(1);
                OperateLogCodeEnum operateCode = operateLogEntityOpen.getOperateCode();
                OperateLogCodeEnum celOrStopOperateCode = operateLogEntityCelOrStop.getOperateCode();
                if (OperateLogCodeEnum.OPEN == operateCode
                        && (OperateLogCodeEnum.CANCEL == celOrStopOperateCode || OperateLogCodeEnum.STOP == celOrStopOperateCode)) {
                    needBackList.add(operateLogEntityOpen);
                    needBackList.add(operateLogEntityCelOrStop);
                    // Removing index 0 twice drops both the OPEN and the CANCEL/STOP entry, so the
                    // next removal sees what was the third entry.
                    operateLogEntityList.remove(0);
                    operateLogEntityList.remove(0);
                    isForceOpen = true;
                    //删掉驳回操作记录
                    if (operateLogEntityList.size() > 0) {
                        OperateLogEntity operateLogThird = operateLogEntityList.get(0);
                        if (operateLogThird != null && (OperateLogCodeEnum.CANCEL == operateLogThird.getOperateCode()
                                || OperateLogCodeEnum.STOP == operateLogThird.getOperateCode())) {
                            needBackList.add(operateLogThird);
                            operateLogEntityList.remove(0);
                        }
                    }
                }
            }
            //普通操作需收回的记录
            OperateLogEntity lastLogEntity = null;
            // Also reached after the open case consumed everything, e.g. entries OPEN, CANCEL,
            // STOP leave an empty list and the call fails with no permission.
            if (operateLogEntityList.size() <= 0) {
                return WeaResult.fail(I18nUtil.getMsg(66443L, "无操作权限", user));
            }
            // In the open case no single last log is chosen and backNodeEntity stays null, so the
            // user current node is not set in event data.
            if (!isForceOpen) {
                lastLogEntity = RequestForceBackUtil.getLastOperateLog(operateLogEntityList, user, takeBackParam.isMonitor());
                long backNodeId = lastLogEntity.getNodeId();
                // The node where the chosen log was made becomes the user current node that
                // listeners receive.
                backNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, backNodeId, requestId), user);
                operateEventData.setUserCurrentNode(backNodeEntity);
                needBackList.add(lastLogEntity);

                //合并操作情况
                if (lastLogEntity.getSameOperateId() > 0L) {
                    OperateLogEntity log = idLogMap.get(lastLogEntity.getSameOperateId());
                    if (log != null) {
                        needBackList.add(log);
                    }
                } else {
                    //会签合并提交情况
                    if (lastLogEntity.getOperateType().equals(RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT.getSrc())) {
                        // A join-sign-and-submit is undone together with the following log entry
                        // only when that entry is also join-sign-and-submit.
                        OperateLogEntity operateLogEntity1 = RequestForceBackUtil.getNextLastOperateLog(operateLogEntityList, lastLogEntity);
                        if (operateLogEntity1 != null && operateLogEntity1.getOperateType()
                                .equals(RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT.getSrc())) {
                            needBackList.add(operateLogEntity1);
                        }
                    }
                    //减签合并提交情况
                    if (lastLogEntity.getOperateType().equals(RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT.getSrc())) {
                        // A minus-approval-and-submit pairs with a following plain MINUS_APPROVAL
                        // entry, which is then undone too.
                        OperateLogEntity operateLogEntity1 = RequestForceBackUtil.getNextLastOperateLog(operateLogEntityList, lastLogEntity);
                        if (operateLogEntity1 != null && operateLogEntity1.getOperateType().equals(RequestOperateTypeEnum.MINUS_APPROVAL.getSrc())) {
                            needBackList.add(operateLogEntity1);
                        }
                    }
                }
            }
            // Published before the event so listeners see exactly which log entries will be
            // reverted.
            data.put("needBackOperateList", needBackList);

            boolean isUnFlowOperate = false;
            // One non-flow entry anywhere in the list is enough to mark the whole take-back as
            // non-flow.
            for (OperateLogEntity operateLogEntity : needBackList) {
                OperateLogCodeEnum operateCode = operateLogEntity.getOperateCode();
                if (OperateLogCodeEnum.isUnFlowOperate(operateCode)) {
                    isUnFlowOperate = true;
                }
            }
            if (isUnFlowOperate) {
                //非走流操作不加流转引擎事件处理
                backFormNextNode = false;
            } else if (!backFormNextNode) {
                //收回到非下一个节点 看新增明细是否触过发节点或者流转不过
                for (OperateLogEntity operateLogEntity : needBackList) {
                    RequestOperationTableInfoEntity flowInfoTableInfo = new RequestOperationTableInfoEntity(OperationTableEnum.FLOWINFO, "id", "id");
                    String newEntities = requestForceBackUtil.getNewRecordEntityIds(flowInfoTableInfo, operateLogEntity);
                    if ("0".equals(newEntities)) {
                        List<Long> ids = Optional.ofNullable(flowInfoDao.findAddDataIdByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey())).orElse(new ArrayList<>());
                        newEntities = ids.size() == 0 ? newEntities : ids.stream().map(String::valueOf).collect(Collectors.joining(","));
                    }
                    if (!newEntities.equals("0")) {
                        backFormNextNode = true;
                        break;
                    }
                }
            }
            // The final value covers three cases: false for non-flow operations, true if caller
            // nodes differ, or true if new flow-info rows were found.
            data.put("backFormNextNode", backFormNextNode);
            //流程操作引擎事件
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.FORCED_RAWBACK_START, operateEventData, takeBackParam.getExpandParam());

            // Replaces the field, so the success payload is forceBack's result rather than
            // anything accumulated earlier.
            modifyDataEntities = requestForceBackUtil.forceBack(requestId, needBackList, user);

            // In monitor mode the node of the last collected entry is reported back; with the open
            // case that is the CANCEL/STOP entry's node.
            if (takeBackParam.isMonitor() && needBackList.size() > 0) {
                takeBackParam.setUserCurrentNodeId(needBackList.get(needBackList.size() - 1).getNodeId());
            }

            return WeaResult.success(modifyDataEntities, I18nUtil.getMsg(87581L, "收回成功", user));
        } catch (Exception e) {
            // Exceptions propagate unchanged to the command framework.
            throw e;
        }
    }

    /**
     * Rebuilds the current-node rows from the pending operate rows. It reads those rows first,
     * then deletes the existing current nodes and sends a delete sync message, then inserts one
     * row per distinct node and sends one insert sync message. It is called last on the ET route
     * so that it sees the operate rows after they have been updated.
     */
    private void updateCurrentNode() {
        List<Long> nodeIdList = new ArrayList<>();
        // Must run before the delete below; the list is the only source for the rows reinserted.
        List<OperateEntity> operateEntityList = operateDao.findAllUnOperatedByRequestId(requestId, TenantUtil.getCurrentTenantKey());
        LocalDateTime now = LocalDateTime.now();
        currentNodeDao.deleteByRequestId(requestId, TenantUtil.getCurrentTenantKey(), now);
        CurrentNodeSyncTransEntity currentNodeSyncTransEntity = new CurrentNodeSyncTransEntity(requestId, workflowId, 3, now, user.getTenantKey());
        SyncTableDto syncTableDto = currentNodeSyncTransEntity.getSyncTableDto();
        WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
        if (operateEntityList.size() > 0) {
            List<CurrentNodeEntity> currentNodeEntityList = new ArrayList<>();
            for (OperateEntity operateEntity : operateEntityList) {
                long currentNodeId = operateEntity.getNodeId();
                // Several pending operators on one node yield one row; e.g. two operators waiting
                // at node 9 insert node 9 once.
                if (nodeIdList.contains(currentNodeId)) {
                    continue;
                }
                WfpNodeType nodeType = operateEntity.getNodeType();
                CurrentNodeEntity currentNodeEntity = new CurrentNodeEntity();
                currentNodeEntity.setId(IdGenerator.generate());
                currentNodeEntity.setNodeId(currentNodeId);
                currentNodeEntity.setNodeType(nodeType);
                currentNodeEntity.setRequestId(requestId);
                currentNodeEntity.setCreator(user.getUserId());
                currentNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                currentNodeEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
                currentNodeDao.insert(currentNodeEntity);
                currentNodeEntityList.add(currentNodeEntity);
                nodeIdList.add(currentNodeId);
            }
            // Sent only when some pending operate existed; with none, the request is left without
            // current-node rows and only the delete is synced.
            SyncTableDto insertSyncTableDto = CurrentNodeSyncTransEntity.getInsertSyncTableDto(currentNodeEntityList, user.getTenantKey(), workflowId);
            WfcSyncTableUtil.sendSyncTableDataMsg(insertSyncTableDto);
        }
    }

    /**
     * Parses the log's detailInfo JSON and returns the modifyData array stored under the table's
     * real name. It returns an empty array when the table key is absent; fastjson's getJSONArray
     * yields null when the table entry lacks a modifyData value.
     */
    public JSONArray getModifyDatasOfTable(RequestOperationTableInfoEntity tableInfo, OperateLogEntity operateLogEntity) {
        String detailInfoString = operateLogEntity.getDetailInfo();
        JSONObject detailInfo = JSONObject.parseObject(detailInfoString);
        JSONArray modifyDatas = new JSONArray();
        JSONObject entityObject = detailInfo.getJSONObject(tableInfo.getRealTableName());
        if (entityObject != null) {
            modifyDatas = entityObject.getJSONArray("modifyData");
        }
        return modifyDatas;
    }

    /**
     * 强制收回的数据
     **/
    private List<RequestOperateModifyDataEntity> modifyDataEntities = new ArrayList<>();


    /**
     * 萃取专属处理
     **/
    private WeaResult<Object> requestETForceBack(LocalDateTime localDateTime, boolean backFormNextNode) {
        //获取用户的所有操作信息
        List<OperateEntity> operateEntityList = operateDao.getUserAllOperateOrderByWeight(requestId, user.getUserId(), user.getTenantKey());
        // The list comes ordered by weight, and getOperatedEntity relies on that order when
        // choosing.
        if (operateEntityList.size() == 0) {
            return WeaResult.fail(requestId + I18nUtil.getMsg(181846L, "无操作记录", user));
        }
        //取一条操作记录
        OperateEntity operateEntity = getOperatedEntity(operateEntityList);
        //找到该操作对应节点id
        long nodeId = operateEntity.getNodeId();

        // Built from the chosen operate's own node; it supplies the last-node type written by
        // updateETRequestBase even if nodeId is moved below.
        WfpNodeEntity backNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, nodeId, requestId), user);
        operateEventData.setUserCurrentNode(backNodeEntity);
        //找节点前去向点 包括分支
        if (operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR
                || operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
            List<RequestFlowInfoEntity> flowInfoEntityList = flowInfoDao.getNodeIdByDestNodeId(requestId, nodeId, null, user.getTenantKey());
            if (flowInfoEntityList.size() > 0) {
                RequestFlowInfoEntity flowInfoEntity = flowInfoEntityList.get(0);
                nodeId = flowInfoEntity.getNodeId();
            }
        }

        //查找节点后去向点 包括分支
        Set<Long> needBackNodeIds = new HashSet<>();
        // Flow-info rows leaving nodeId; each destination is a candidate node whose pending
        // operators must be removed.
        List<RequestFlowInfoEntity> flowInfoEntityList = flowInfoDao.getDestNodeIdByNodeId(requestId, nodeId, user.getTenantKey());
        // With no outgoing flow, an operated row is taken back in place only if its node is still
        // a current node; any other case fails as nothing to take back.
        if (flowInfoEntityList.size() == 0) {
            if (operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED
                    || operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED_AGENT) {
                //记录已操作 判断节点是否当前节点
                List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
                boolean isInCurrentNode = false;
                for (CurrentNodeEntity currentNodeEntity : currentNodeEntityList) {
                    if (currentNodeEntity.getNodeId() == operateEntity.getNodeId()) {
                        isInCurrentNode = true;
                        break;
                    }
                }
                //是操作节点那么当前节点就是本身不需要触发引擎操作被抄送节点
                if (isInCurrentNode) {
                    needBackNodeIds.add(operateEntity.getNodeId());
                } else {
                    return WeaResult.fail(requestId + I18nUtil.getMsg(181849L, "无可收回记录", user));
                }
            } else {
                return WeaResult.fail(requestId + I18nUtil.getMsg(181849L, "无可收回记录", user));
            }
        }
        //提交撤销 重作操作撤销
        List<RejectApplyEntity> rejectApplyEntityList = applyDao.findReturnApplyByRequestId(requestId, user.getTenantKey());
        if (rejectApplyEntityList.size() > 0) {
            RejectApplyEntity rejectApplyEntity = rejectApplyEntityList.get(0);
            if (rejectApplyEntity.getCreator() == user.getUserId().longValue()) {
                applyDao.updateDelTypeByRequestIdAndNodeId(requestId, rejectApplyEntity.getApplyNodeId(), user.getUserId(), localDateTime, user.getTenantKey());
                return WeaResult.success(requestId + I18nUtil.getMsg(87581L, "收回成功", user));
            }
        }
        // Each destination is resolved; a lookup exception is only logged, then turns into a
        // failure through the null check below.
        for (RequestFlowInfoEntity flowInfoEntity : flowInfoEntityList) {
            WfpNodeEntity wfpNodeEntity = null;
            try {
                wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, flowInfoEntity.getDestNodeId(), requestId), user);
            } catch (Exception e) {
                logger.error("err", e);
            }
            if (wfpNodeEntity == null) {
                return WeaResult.fail(requestId + I18nUtil.getMsg(181850L, "节点信息获取异常", user));
            }
            // A fork start is skipped over: its own destinations are collected instead, e.g. fork
            // node 20 with branches 21 and 22 adds 21 and 22 but not 20.
            if (wfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
                List<RequestFlowInfoEntity> flowInfoEntityListMiddle = flowInfoDao.getDestNodeIdByNodeId(requestId, flowInfoEntity.getDestNodeId(), user.getTenantKey());
                if (flowInfoEntityListMiddle.size() == 0) {
                    return WeaResult.fail(requestId + I18nUtil.getMsg(181851L, "分流点到分叉中间点没有记录", user));
                }
                for (RequestFlowInfoEntity middleFlowInfoEntity : flowInfoEntityListMiddle) {
                    needBackNodeIds.add(middleFlowInfoEntity.getDestNodeId());
                }
            } else {
                needBackNodeIds.add(flowInfoEntity.getDestNodeId());
            }
        }
        // Collected before the event so the flag below can depend on whether any flow-info rows
        // will be undone.
        List<Long> etFlowInfo = findETFlowInfo(nodeId, needBackNodeIds, operateEntity, localDateTime);
        if (!backFormNextNode) {
            //无流操作收回 不加事件 操作一般只收回一次 不是校验这次是否走流转 是校验之前是否走过流转
            //ET收回类型只有操作记录没有操作后框记录 所以这里默认走流转
            backFormNextNode = !CollectionUtils.isEmpty(etFlowInfo);
        }
        // getData is non-null here because execute stored a map before calling this method.
        operateEventData.getData().put("backFormNextNode", backFormNextNode);
        //流程操作引擎事件
        flowExeEventDispatch.dispatch(WorkflowOperateEventType.FORCED_RAWBACK_START, operateEventData, takeBackParam.getExpandParam());

        // Order matters: updateCurrentNode must follow updateETOperate so that it rebuilds from
        // the operate rows as left by the take-back.
        updateETRequestBase(nodeId, backNodeEntity);
        updateETOperate(operateEntity, nodeId, needBackNodeIds, localDateTime);
        updateETFlowInfo(etFlowInfo, localDateTime);
        //更新当前节点
        updateCurrentNode();
        return WeaResult.success(modifyDataEntities, I18nUtil.getMsg(87581L, "收回成功", user));
    }

    /**
     * 更新请求主表信息
     **/
    private void updateETRequestBase(long nodeId, WfpNodeEntity backNodeEntity) {
        // Writes a partial row holding only the last-node fields, and for a START node the draft
        // status and trigger source, keyed by requestId and tenant.
        List<RequestBaseInfoEntity> requestBaseInfoEntityList = new ArrayList<>();
        RequestBaseInfoEntity requestBaseInfoEntity = new RequestBaseInfoEntity();
        RequestBaseInfoEntity oldBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        oldBaseInfoEntity.getWorkflowId();
        requestBaseInfoEntity.setLastNodeId(nodeId);
        // Node type comes from the operate's own node, while the last node id may be the
        // predecessor chosen in requestETForceBack.
        requestBaseInfoEntity.setLastNodeType(backNodeEntity.getNodeType());
        requestBaseInfoEntity.setLastOperator(user.getUserId());
        requestBaseInfoEntity.setLastOperatorType(user.getType().getType());
        requestBaseInfoEntity.setLastOperateDateTime(DateTimeUtil.getCurrentDate());
        // Going back to a START node turns the request into a draft and keeps its original
        // creation time.
        if (backNodeEntity.getNodeType() == WfpNodeType.START) {
            requestBaseInfoEntity.setFlowStatus(RequestFlowStatusEnum.DRAFT);
            requestBaseInfoEntity.setCreateDateTime(oldBaseInfoEntity.getCreateTime());
            //删除自由节点
            try {
                // Failures here are logged at info level and ignored so the request-base update
                // still happens.
                wfpSaveNodeDataRest.deleteNodeAndLinkByRequestId(requestId, user.getUserId());
                operatorSetRest.deleteNodeReqAndFreeOperatorSet(requestId, user.getUserId());
            } catch (Exception e) {
                logger.info("requestId:" + requestId + "收回到草稿删除自由节点和操作者异常!" + e);
            }
            //设置触发模式为更新萃取节点
            requestBaseInfoEntity.setTriggerSource(etRequestTransferMainUtil.getEtRequestTriggerSource(oldBaseInfoEntity, user));
        }
        requestBaseInfoEntity.setRequestId(requestId);
        requestBaseInfoEntity.setTenantKey(user.getTenantKey());
        requestBaseInfoEntityList.add(requestBaseInfoEntity);
        requestBaseDao.updateByCidAndRequestId(requestBaseInfoEntityList);
    }

    /**
     * 查找待更新的去向记录
     *
     * @param needBackNodeIds  需要走收回引擎的节点
     * @param operateEntity    操作记录
     **/
    private List<Long> findETFlowInfo(long nodeId, Set<Long> needBackNodeIds, OperateEntity operateEntity, LocalDateTime localDateTime) {
        List<Long> flowInfoIds = new ArrayList<>();
        // Flow-info rows leaving nodeId, selected with the chosen operate's receive time; none
        // means an empty list and no flow-info update.
        List<RequestFlowInfoEntity> flowInfoEntityList = flowInfoDao.findFlowInfoByNodeAndTime(requestId, nodeId, operateEntity.getReceiveDatetime(), user.getTenantKey());
        if (flowInfoEntityList.size() == 0) {
            return flowInfoIds;
        }
        for (RequestFlowInfoEntity flowInfoEntity : flowInfoEntityList) {
            flowInfoIds.add(flowInfoEntity.getId());
            //会签节点分支会签节点需要从分叉点分支去向处理
            WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, flowInfoEntity.getDestNodeId(), requestId), user);
            // Rows leaving a fork start destination are collected too, so the branches created by
            // that fork are undone with it.
            if (wfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
                List<RequestFlowInfoEntity> flowInfoEntityListMiddle = flowInfoDao.findFlowInfoByNodeAndTime(requestId, flowInfoEntity.getDestNodeId(), operateEntity.getReceiveDatetime(), user.getTenantKey());
                if (flowInfoEntityListMiddle.size() > 0) {
                    for (RequestFlowInfoEntity middleFlowInfoEntity : flowInfoEntityListMiddle) {
                        flowInfoIds.add(middleFlowInfoEntity.getId());
                    }
                }
            }
        }

        return flowInfoIds;
    }

    /**
     * 去向记录更新
     **/
    private void updateETFlowInfo(List<Long> flowInfoIds, LocalDateTime localDateTime) {
        // An empty or null list skips the DAO call; ids are passed as strings.
        if (!CollectionUtils.isEmpty(flowInfoIds)) {
            flowInfoDao.updateDelTypeByRequestId(requestId, list2StringArray(flowInfoIds), localDateTime, 3, user.getTenantKey(), 0);
        }
    }

    /**
     * 更新操作记录及增加模拟收回数据
     **/
    private void updateETOperate(OperateEntity backOperate, long nodeId, Set<Long> needBackNodeIds, LocalDateTime localDateTime) {
        //查看一下还有没未操作记录或者抄送记录并移除
        for (long backNodeId : needBackNodeIds) {
            //查找未操作及抄送的节点、上一操作节点到当前节点之间的操作记录
            List<OperateEntity> operateEntityList = operateDao.findAllUnOperatedAndCcByNode(requestId, backOperate.getOperateDatetime(), backNodeId, user.getTenantKey());
            if (operateEntityList.size() == 0) {
                continue;
            }
            List<Long> deleteIds = new ArrayList<>();
            for (OperateEntity operateEntity : operateEntityList) {
                RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();
                operateModifyDataEntity.setModifyType(DataModifyTypeEnum.DELETE);
                operateModifyDataEntity.setOperateId(operateEntity.getId());
                operateModifyDataEntity.setNodeId(operateEntity.getNodeId());
                operateModifyDataEntity.setUserId(operateEntity.getUserId());
                modifyDataEntities.add(operateModifyDataEntity);
                deleteIds.add(operateEntity.getId());
            }
            operateDao.updateDelTypeByRequestId(requestId, list2StringArray(deleteIds), localDateTime, 3, TenantUtil.getCurrentTenantKey(), 0);
        }
        // Records the chosen operate's change from its current remark state back to its previous
        // one, under nodeId, which may be the predecessor node.
        RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();
        operateModifyDataEntity.setModifyType(DataModifyTypeEnum.UPDATE);
        long userId = backOperate.getUserId();
        operateModifyDataEntity.setUserId(userId);
        operateModifyDataEntity.setNodeId(nodeId);
        operateModifyDataEntity.setOperateId(backOperate.getId());
        operateModifyDataEntity.setModifyBefore(backOperate.getIsRemark());
        operateModifyDataEntity.setModifyAfter(backOperate.getPreIsRemark());
        modifyDataEntities.add(operateModifyDataEntity);
        // The same revert is written by id: isRemark restored to preIsRemark and isProcessed reset
        // to 0, so the row is pending again.
        List<Map<String, Object>> operateEntityList = new ArrayList<>();
        Map<String, Object> backOperateEntity = new HashMap<>();
        backOperateEntity.put("id", backOperate.getId());
        backOperateEntity.put("isRemark", backOperate.getPreIsRemark());
        backOperateEntity.put("isProcessed", 0);
        backOperateEntity.put("requestId", requestId);
        backOperateEntity.put("tenantKey", user.getTenantKey());
        backOperateEntity.put("updateTime", DateTimeUtil.getCurrentDate());
        operateEntityList.add(backOperateEntity);
        operateDao.updateByCidAndRequestId(operateEntityList, 1, LocalDateTime.now());
    }

    /**
     * Converts ids to strings through null2String, e.g. [3, 4] becomes ["3", "4"]; a null or empty
     * list gives an empty array.
     */
    private String[] list2StringArray(List<Long> list) {
        if (list == null || list.size() == 0) {
            return new String[]{};
        }
        String[] ids = new String[list.size()];
        for (int i = 0; i <= list.size() - 1; i++) {
            ids[i] = DataTransUtil.null2String(list.get(i));
        }
        return ids;
    }


    /**
     * 获取最后操作记录 1.只获取最后一条操作记录 2.根据操作者类型分
     **/
    private OperateEntity getOperatedEntity(List<OperateEntity> lastOperateEntityList) {
        // Expects a non-empty list ordered by weight; a single row is returned as it is.
        if (lastOperateEntityList.size() == 1) {
            return lastOperateEntityList.get(0);
        }
        // When the top row is a pending node or cc assignment, the first row already handled
        // (normally, by agent, or overtime) is preferred; e.g. [CC_OPERATOR, OPERATED] returns the
        // OPERATED row.
        if (lastOperateEntityList.get(0).getIsRemark() == OperateRemarkEnum.NODE_OPERATOR
                || lastOperateEntityList.get(0).getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT
                || lastOperateEntityList.get(0).getIsRemark() == OperateRemarkEnum.CC_OPERATOR
                || lastOperateEntityList.get(0).getIsRemark() == OperateRemarkEnum.CC_OPERATOR_AGENT) {
            for (OperateEntity operateEntity1 : lastOperateEntityList) {
                if (operateEntity1.getIsRemark() == OperateRemarkEnum.OPERATED
                        || operateEntity1.getIsRemark() == OperateRemarkEnum.OPERATED_AGENT
                        || operateEntity1.getIsRemark() == OperateRemarkEnum.OVERTIME_OPERATED
                        || operateEntity1.getIsRemark() == OperateRemarkEnum.OVERTIME_OPERATED_AGENT) {
                    return operateEntity1;
                }
            }
        }
        // Reached when the top row is not a pending assignment or no handled row exists; the top
        // row is then returned.
        return lastOperateEntityList.get(0);
    }
}
