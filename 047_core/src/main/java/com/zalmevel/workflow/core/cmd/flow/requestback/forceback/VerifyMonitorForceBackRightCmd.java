/*
 * Checks whether a monitor may force back a request and, if so, which nodes the take-back runs
 * from and to. execute runs its checks in a fixed order: archive setting, presence of an operate
 * log, operate code and type of the newest entry, then an overtime check. Each failed check throws
 * RequestFlowException with a custom message. calculateCids must run before validateOvertime
 * because it fills modifyOperateEnity, which validateOvertime reads. On success it returns a
 * successful result whose expand parameters hold the start nodes, taken from the current nodes,
 * and the end node, taken from the last log entry.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback.forceback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationTableInfoEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestForceBackUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 监控强制收回权限校验
 */
@SuppressWarnings("AlibabaUndefineMagicConstant")
public class VerifyMonitorForceBackRightCmd extends AbstractCommonCommand<RequestOperationResultEntity> {

    private RequestTakeBackParamEntity takeBackParam;
    private RequestCommonEntity requestCommonEntity;

    @Autowired
    private OperateLogDao operateLogDao;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    @Autowired
    private RequestForceBackUtil requestForceBackUtil;
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Operate rows matched by the entity ids newly created by the last logged operation; set only
     * when at least one id is found.
     */
    private List<OperateEntity> newOperateEnity;
    /**
     * Operate rows matched by the entity ids modified by the last logged operation; read by
     * validateOvertime and left null when there are none.
     */
    private List<OperateEntity> modifyOperateEnity;

    public VerifyMonitorForceBackRightCmd(RequestTakeBackParamEntity takeBackParam,
        RequestCommonEntity requestCommonEntity, WeaUser user) {
        this.takeBackParam = takeBackParam;
        this.requestCommonEntity = requestCommonEntity;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestFlowStatusEnum flowStatus = this.requestCommonEntity.getRequestBaseInfo().getFlowStatus();
        long workflowId = this.requestCommonEntity.getRequestBaseInfo().getWorkflowId();
        long requestId = this.requestCommonEntity.getRequestBaseInfo().getRequestId();

        // 归档流程，如果没开启允许收回
        if (flowStatus == RequestFlowStatusEnum.NORMAL_ARCHIVE
            || flowStatus == RequestFlowStatusEnum.MANDATORY_ARCHIVE) {
            // Archived requests may be taken back only when the workflow's archive setting allows
            // it; a missing setting counts as not allowed.
            WfpArchiveEntity archiveSet = wfpLoadPathConfigRest.getArchiveSet(workflowId, user.getUserId());
            if (archiveSet == null || !BoolTransUtil.toBool(archiveSet.getAllowTackback())) {
                throw new RequestFlowException("归档流程，如果没开启允许收回",
                    RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
            }
        }

        // 获取最后一条操作记录
        List<OperateLogEntity> operateLogEntityList =
            this.operateLogDao.findLastOperateLog(requestId, 0L, null, this.user.getTenantKey());
        if (operateLogEntityList == null || operateLogEntityList.size() <= 0) {
            throw new RequestFlowException("还未发生流转", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // 手动委托不支持收回
        OperateLogEntity operateLogEntity = operateLogEntityList.get(0);
        OperateLogCodeEnum operateCode = operateLogEntity.getOperateCode();
        if (operateCode == OperateLogCodeEnum.MANUAL_AGENT) {
            throw new RequestFlowException("手动委托不支持收回", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        String operateType = operateLogEntity.getOperateType();
        // 异常或超时指定干预人不支持收回
        if (RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER.getSrc().equals(operateType)
            || RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER.getSrc().equals(operateType)) {
            throw new RequestFlowException("指定干预人不支持收回", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // 获取操作日志中新生成的和修改的表记录
        RequestOperationLogEntity requestOperationLogEntity = new RequestOperationLogEntity(requestId);
        // 计算cids
        calculateCids(requestOperationLogEntity, operateLogEntity);

        // 校验是否存在超时的情况
        validateOvertime(operateLogEntity);

        // Result is created as a success here because every rejecting check above throws instead
        // of returning.
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(true);

        // 获取当前节点信息
        List<CurrentNodeEntity> currentNodeEntityList = this.currentNodeDao.findByRequestId(requestId, user.getTenantKey());
        // Having no current node is treated as an error, since there would be nothing to take back
        // from.
        if (currentNodeEntityList.size() == 0) {
            throw new RequestFlowException("当前节点异常", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // The node where the last logged operation happened becomes the take-back target.
        long nodeId = operateLogEntity.getNodeId();
        WfpNodeEntity backNodeEntity = this.wfpNodeRest.buildNodeBaseEntity(
            new WfBaseParamEntity(workflowId, nodeId, requestId), user);

        WfpNodeAttr nodeAttr = backNodeEntity.getNodeAttr();
        List<WfpNodeEntity> takeBackStartNode = new ArrayList<>();
        for (CurrentNodeEntity currentNodeEntity : currentNodeEntityList) {
            WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(
                new WfBaseParamEntity(workflowId, currentNodeEntity.getNodeId(), requestId), user);
            // 收回节点是分叉中间节点时，只从同一分组的当前节点收回
            // 其它情况可以从当前所有节点收回
            if (nodeAttr == WfpNodeAttr.FORK_MIDDLE) {
                if (backNodeEntity.getBaseInfo().getGroupid() == wfpNodeEntity.getBaseInfo().getGroupid()) {
                    takeBackStartNode.add(wfpNodeEntity);
                }
            } else {
                takeBackStartNode.add(wfpNodeEntity);
            }
        }
        // The start list can be empty when no current node shares the fork group, while the end
        // node is always set on this path.
        requestOperationResultEntity.getExpandParam().put("takeBackStartNode", takeBackStartNode);
        requestOperationResultEntity.getExpandParam().put("takeBackEndNode", backNodeEntity);

        return requestOperationResultEntity;
    }

    /**
     * Rejects the take-back when any modified operate row belongs to the same user as the last log
     * entry and has a processed flag above zero; nothing is checked when no modified rows were
     * found.
     */
    private void validateOvertime(OperateLogEntity operateLogEntity) {
        if (this.modifyOperateEnity != null && this.modifyOperateEnity.size() > 0) {
            for (OperateEntity operateEntity : this.modifyOperateEnity) {
                if (operateEntity.getUserId() == operateLogEntity.getUserId()
                    && operateEntity.getIsProcessed() > 0) {
                    throw new RequestFlowException("流程超时操作不能收回", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
                }
            }
        }

    }

    /**
     * Reads the operate table info from a new RequestOperationLogEntity for the request.
     * RequestForceBackUtil extracts the new entity ids as a comma-separated string and the
     * modified rows, which are turned into a JSON array. Both id sets are then looked up in the
     * operate table for this request and tenant.
     */
    private void calculateCids(RequestOperationLogEntity requestOperationLogEntity,
        OperateLogEntity operateLogEntity) {
        // 获取操作日志中新建的和修改的数据
        Map<String, RequestOperationTableInfoEntity> tableInfos = requestOperationLogEntity.getTableInfos();
        RequestOperationTableInfoEntity operateTableInfo = tableInfos.get(OperationTableEnum.OPERATE.getTableName());
        String newRecordEntityIds = this.requestForceBackUtil.getNewRecordEntityIds(operateTableInfo, operateLogEntity);
        JSONArray modifyDatasOfTable = (JSONArray) JSONArray.toJSON(this.requestForceBackUtil.getModifyDatasOfTable(operateTableInfo, operateLogEntity));

        // Splits the comma-separated ids and parses each one, so "12,15" gives [12, 15].
        List<Long> newCids = Arrays.stream(newRecordEntityIds.split(",")).map(Long::parseLong)
            .collect(Collectors.toList());
        List<Long> modifyCids = new ArrayList<>();

        // Modified rows can repeat an entity id; the contains check keeps each id once, so ids 7,
        // 7, 9 give [7, 9].
        for (int i = 0; i <= modifyDatasOfTable.size() - 1; i++) {
            JSONObject modifyDataJson = modifyDatasOfTable.getJSONObject(i);
            // The entityId is read as a string and passed through null2String before conversion to
            // a long.
            Long entityId = DataTransUtil.getLongValue(DataTransUtil.null2String(modifyDataJson.getString("entityId")));
            if (!modifyCids.contains(entityId)) {
                modifyCids.add(entityId);
            }
        }
        if (newCids.size() > 0) {
            this.newOperateEnity = this.operateDao.findOperateByCids(
                this.requestCommonEntity.getRequestId(), new HashSet<>(newCids), user.getTenantKey());
        }
        if (modifyCids.size() > 0) {
            this.modifyOperateEnity = this.operateDao.findOperateByCids(
                requestCommonEntity.getRequestId(), new HashSet<>(modifyCids), user.getTenantKey());
        }
    }

    /**
     * No business log context is provided for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
