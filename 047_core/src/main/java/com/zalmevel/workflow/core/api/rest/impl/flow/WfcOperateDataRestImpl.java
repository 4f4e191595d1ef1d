/*
 * Exposes workflow request data to other services by forwarding each call to a per-call service
 * instance obtained from ServiceUtil. Most methods that act on one requestId wrap the call in the
 * sharding-key set and clear described on the class. Calls that span many requests or whole
 * workflows set no per-request key; verifyPrint instead sets a key that spans requests. Overtime
 * and limit-time resets go through the OvertimeBiz and LimitTimeBiz singletons, and node-operator
 * lookup goes through the command executor. getOperateList is the only method that reshapes data:
 * it copies service entities into DTOs.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.plan.WfpPlanLogRequestStutasEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.limittime.LimitTimeTaskParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperatorFilterResultEntity;
import com.zalmevel.workflow.common.entity.core.overtime.OvertimeTaskParams;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpConformanceSetRpcEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcOperateEntityDto;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcVerifyStopCancelOpenResultDto;
import com.zalmevel.workflow.core.cmd.flow.operator.GetTargetNodeOperateCmd;
import com.zalmevel.workflow.core.job.flow.limittime.LimitTimeBiz;
import com.zalmevel.workflow.core.job.flow.overtime.OvertimeBiz;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.RequestFlowLogService;
import com.zalmevel.workflow.core.services.RequestFlowSCOService;
import com.zalmevel.workflow.core.services.impl.MsgServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowLogServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowSCOServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestOperateServiceImpl;
import com.zalmevel.workflow.core.services.impl.WorkflowOvertimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Calls scoped to one request set the sharding key for that requestId before calling the service
 * and clear it afterwards in a finally block, so the reads go to that request's shard and the key
 * is cleared even when the service throws.
 */
@Service("workflowCore_WfcOperateDataRest")
public class WfcOperateDataRestImpl implements WfcOperateDataRest {
    private static final Logger logger = LoggerFactory.getLogger(WfcOperateDataRestImpl.class);

    @Override
    public ChartInfoEntity getChartNodeInfo(long requestId, long workflowId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return getService().getChartNodeInfo(requestId, workflowId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public ChartNodeEntity getChartNodeByNodeId(long requestId, long workflowId, long nodeId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return getService().getChartNodeByNodeId(requestId, workflowId, nodeId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * No sharding key is set here, because the call covers a list of requests rather than one.
     */
    @Override
    public Map<Long, WfpPlanLogRequestStutasEnum> getPlanLogRequestStutas(List<Long> requestIdList, WeaUser user) {
        return getService().getPlanLogRequestStutas(requestIdList, user);
    }

    @Override
    public ChartNodeOperatorGroupEntity getChartNodeOperator(long requestId, long workflowId, long nodeId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return getService().getChartNodeOperator(requestId, workflowId, nodeId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Resolves the data service without a user, unlike the filterOutCanDeleteWorkflow overloads.
     */
    @Override
    public boolean judgeCanDeleteWorkflowSingle(long workflowId) {
        return getService().judgeCanDeleteWorkflowSingle(workflowId);
    }

    /**
     * 判断该流程是否已经创建过requestData
     */
    @Override
    public boolean hadCreateRequestData(long workflowId) {
        // A workflow counts as having request data exactly when it cannot be deleted, so this
        // result is always the negation of judgeCanDeleteWorkflowSingle for the same id.
        boolean canDelete = getService().judgeCanDeleteWorkflowSingle(workflowId);
        return !canDelete;
    }

    /**
     * The service is scoped to the user from OrgUtil.getCurrentUser(); the overload below scopes
     * it to the user looked up by id instead.
     */
    @Override
    public List<Long> filterOutCanDeleteWorkflow(List<Long> workflowIdList) {
        return getService(OrgUtil.getCurrentUser()).filterOutCanDeleteWorkflow(workflowIdList);
    }

    @Override
    public List<Long> filterOutCanDeleteWorkflow(List<Long> workflowIdList, long userId) {
        return getService(OrgUtil.getUser(userId)).filterOutCanDeleteWorkflow(workflowIdList);
    }

    @Override
    public WeaResult<Object> generateFlowInfoData(List<Map<String, Object>> etData) {
        return getService().generateFlowInfoData(etData);
    }

    /**
     * The flow log service is built for the user from OrgUtil.getCurrentUser(); only entityId,
     * currentUser and a fixed true reach the service.
     */
    @Override
    public Map<String, List<SimpleEmployee>> getReadInfo(EntityType module, Long entityId, SimpleEmployee currentUser) {
        return getFlowLogService().getReadInfo(entityId, currentUser, true);
    }

    @Override
    public List<SimpleEmployee> getCanViewRequestUserInfo(EntityType module, Long entityId, SimpleEmployee currentUser) {
        return getFlowLogService().getCanViewRequestUserInfo(entityId, currentUser, true);
    }

    @Override
    public int getCountByWorkflowId(long workflowId) {
        return this.getService().getCountByWorkflowId(workflowId);
    }

    @Override
    public int getCountByWorkflowIds(List<Long> workflowIds) {
        return this.getService().getCountByWorkflowIds(workflowIds);
    }

    /**
     * The tenant overload passes tenantKey through to the service, while the other count methods
     * rely on whatever tenant the service resolves itself.
     */
    @Override
    public int getCountByWorkflowIds(List<Long> workflowIds, String tenantKey) {
        return this.getService().getCountByWorkflowIds(workflowIds, tenantKey);
    }

    /**
     * Deletion and recovery calls pass userId straight to the service; the service itself is
     * obtained without a user.
     */
    @Override
    public boolean deleteFlowByWorkflowId(long workflowId, long userId) {
        return this.getService().deleteFlowByWorkflowId(workflowId, userId);
    }

    @Override
    public boolean deleteFlowByWorkflowIds(List<Long> workflowIds, long userId) {
        return this.getService().deleteFlowByWorkflowIds(workflowIds, userId);
    }

    @Override
    public boolean deleteRecycleFlowByWorkflowIds(List<Long> workflowIds, long userId) {
        return this.getService().deleteRecycleFlowByWorkflowIds(workflowIds, userId);
    }

    @Override
    public boolean recoverFlowByWorkflowIds(List<Long> workflowIds, long userId) {
        return this.getService().recoverFlowByWorkflowIds(workflowIds, userId);
    }

    /**
     * Delegates to the OvertimeBiz singleton with the tenant key supplied by the caller rather
     * than one taken from the current user.
     */
    @Override
    public boolean resetTaskByNodeidInThread(long workflowId, long nodeId, String tenantKey) {
        return OvertimeBiz.getInstance().resetTaskByNodeidInThread(workflowId, nodeId, tenantKey);
    }

    @Override
    public WeaResult<Object> resetRequestOvertimeTask(OvertimeTaskParams overtimeTaskParams, String tenantKey) {
        // A null params object and an empty or null requestIds list both fail with the same
        // message, before any task is touched.
        if (overtimeTaskParams == null || CollectionUtils.isEmpty(overtimeTaskParams.getRequestIds())) {
            return WeaResult.fail("params error");
        }
        List<Long> requestIds = overtimeTaskParams.getRequestIds();
        OvertimeBiz overtimeBiz = OvertimeBiz.getInstance();

        logger.info("resetRequestOvertimeTask-tenantKey:{},overtimeTaskParams:{}", tenantKey, requestIds);

        // Each id is handed over separately with no de-duplication, so a list [5, 5] calls
        // addOvertimeTaskThread twice for request 5.
        for (Long requestId : requestIds) {
            overtimeBiz.addOvertimeTaskThread(requestId, tenantKey);
        }
        // Success means only that the loop reached the end; it carries no result from the
        // individual overtime tasks.
        return WeaResult.success("success");
    }


    /**
     * Returns true whenever handleSyncOvertimeData returns normally; an exception from it
     * propagates to the caller instead of turning into false.
     */
    @Override
    public boolean syncOvertimeNode(List<UseOvertimeNodeEntity> overtimeNodeEntities, WeaUser user) {
        WorkflowOvertimeServiceImpl service = ServiceUtil.getService(WorkflowOvertimeServiceImpl.class, user);
        service.handleSyncOvertimeData(overtimeNodeEntities);
        return true;
    }

    /**
     * Reads through WorkflowOvertimeUtil rather than the data service, but still needs the
     * request's sharding key so its reads reach that request's shard.
     */
    @Override
    public LocalDateTime getRequestOvertime(long requestId, WeaUser currentUser) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return WorkflowOvertimeUtil.getUserOvertime(requestId, currentUser);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public boolean hadOperate(long requestId, long nodeId, WeaUser currentUser) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return getService().hadOperate(requestId, nodeId, currentUser);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<WfpConformanceSetRpcEntity> getSystemContexts(long requestId, WeaUser currentUser) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            return getService().getSystemContexts(requestId, currentUser);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * Many requestIds are checked at once, so instead of a single request's key it sets the key
     * via setKeyWfcSpareType2All, and clears it in finally like the per-request calls.
     */
    @Override
    public Map<Long, Boolean> verifyPrint(WeaUser user, List<Long> requestIds) {
        try {
            RequestShardingTableUtil.setKeyWfcSpareType2All();
            return getService().verifyPrint(user, requestIds);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }


    /**
     * Sets no key itself but still clears the sharding key in finally, so any key present on the
     * thread when the service returns is removed.
     */
    @Override
    public List<WfcVerifyStopCancelOpenResultDto> verifyStopCancelOpen(WeaUser user, List<Long> requestIds, boolean isCheck) {
        try {
            return getSCOService(user).verifyStopCancelOpen(requestIds, isCheck);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }


    /**
     * Copies each OperateEntity into a WfcOperateEntityDto field by field, keeping the service's
     * order; an empty service list gives an empty result. A field added to OperateEntity does not
     * reach callers until it is copied here.
     */
    @Override
    public List<WfcOperateEntityDto> getOperateList(WeaUser user, long requestId, List<OperateRemarkEnum> remarkEnumList) {
        try {
        RequestShardingTableUtil.addSharingKey(requestId);
        List<WfcOperateEntityDto> list = new ArrayList<>();
        // Unlike the other single-request reads, the data service here is scoped to the given
        // user.
        List<OperateEntity> operateList = getService(user).getOperateList(user, requestId, remarkEnumList);
        for (OperateEntity operateEntity : operateList) {
            WfcOperateEntityDto wfcOperateEntityDto = new WfcOperateEntityDto();
            wfcOperateEntityDto.setBeAgentOperateId(operateEntity.getBeAgentOperateId());
            wfcOperateEntityDto.setOperateDatetime(operateEntity.getOperateDatetime());
            wfcOperateEntityDto.setOperateType(operateEntity.getOperateType());
            wfcOperateEntityDto.setAgentCid(operateEntity.getAgentCid());
            wfcOperateEntityDto.setAgentIsRemark(operateEntity.getAgentIsRemark());
            wfcOperateEntityDto.setAgentUserType(operateEntity.getAgentUserType());
            wfcOperateEntityDto.setBeAgentUserId(operateEntity.getBeAgentUserId());
            wfcOperateEntityDto.setId(operateEntity.getId());
            wfcOperateEntityDto.setBeReject(operateEntity.isBeReject());
            wfcOperateEntityDto.setIsRemark(operateEntity.getIsRemark());
            wfcOperateEntityDto.setBeAgentUserIdentityId(operateEntity.getBeAgentUserIdentityId());
            wfcOperateEntityDto.setPreIsRemark(operateEntity.getPreIsRemark());
            wfcOperateEntityDto.setRequestId(operateEntity.getRequestId());
            wfcOperateEntityDto.setWorkflowId(operateEntity.getWorkflowId());
            wfcOperateEntityDto.setUserId(operateEntity.getUserId());
            wfcOperateEntityDto.setNodeId(operateEntity.getNodeId());
            wfcOperateEntityDto.setUserIdentityId(operateEntity.getUserIdentityId());
            wfcOperateEntityDto.setReceiveDatetime(operateEntity.getReceiveDatetime());
            wfcOperateEntityDto.setBeAgentUserType(operateEntity.getBeAgentUserType());
            wfcOperateEntityDto.setAgentUserId(operateEntity.getAgentUserId());
            wfcOperateEntityDto.setFormOperateLogId(operateEntity.getFormOperateLogId());

            list.add(wfcOperateEntityDto);
        }
        return list;
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * The message service is scoped to the user looked up by userId, while the sharding key comes
     * from requestId.
     */
    @Override
    public boolean msgNeedToDone(long requestId, long msgId, long userId) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            WeaResult<Boolean> booleanWeaResult = ServiceUtil.getService(MsgServiceImpl.class, OrgUtil.getUser(userId)).msgNeedToDone(requestId, msgId);
            // A failed service result is reported as false, the same as a successful result whose
            // data is false.
            if (!booleanWeaResult.isStatus()) {
                return false;
            }
            return booleanWeaResult.getData();
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    /**
     * The no-user variant leaves user resolution to ServiceUtil; the cast exposes only the
     * RequestDataService interface to callers in this class.
     */
    private RequestDataService getService() {
        return (RequestDataService) ServiceUtil.getService(RequestDataServiceImpl.class);
    }

    private RequestDataService getService(WeaUser weaUser) {
        return (RequestDataService) ServiceUtil.getService(RequestDataServiceImpl.class, weaUser);
    }

    /**
     * Always scoped to the current user from OrgUtil, whatever user a caller passes to getReadInfo
     * or getCanViewRequestUserInfo.
     */
    private RequestFlowLogService getFlowLogService() {
        return (RequestFlowLogService) ServiceUtil.getService(RequestFlowLogServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private RequestFlowSCOService getSCOService(WeaUser user) {
        return (RequestFlowSCOService) ServiceUtil.getService(RequestFlowSCOServiceImpl.class, user);
    }

    /**
     * Tenant-aware forms of judgeCanDeleteWorkflowSingle and hadCreateRequestData;
     * hadCreateRequestData again returns the negation of the deletability check for the same
     * workflow and tenant.
     */
    @Override
    public boolean judgeCanDeleteWorkflowSingle(long workflowId, String tenantKey) {
        return getService().judgeCanDeleteWorkflowSingle(workflowId, tenantKey);
    }

    @Override
    public boolean hadCreateRequestData(long workflowId, String tenantKey) {
        boolean canDelete = getService().judgeCanDeleteWorkflowSingle(workflowId, tenantKey);
        return !canDelete;
    }


    /**
     * Runs through the command executor rather than a service, and sets no sharding key even
     * though it reads a single request.
     */
    @Override
    public List<Long> getNodeOperate(long requestId, long nodeId, boolean isLastRound, String tenantKey) {
        return CommandExecutorUtil.execute(new GetTargetNodeOperateCmd(requestId, nodeId, isLastRound, tenantKey));
    }

    /**
     * The user both scopes the service instance and is passed again as an argument to
     * operatorFilter.
     */
    @Override
    public OperatorFilterResultEntity operatorFilter(RequestRuntimeDataEntity requestInfo, WfpNodeEntity calNodeEntity, List<OperatorInfoEntity> operatorInfoEntities, WeaUser user) {
        return ServiceUtil.getService(RequestOperateServiceImpl.class, user).operatorFilter(requestInfo, calNodeEntity, operatorInfoEntities, user);
    }

    @Override
    public WeaResult<Object> resetWorkflowLimitTimeTask(LimitTimeTaskParamEntity taskParam) {
        if (taskParam == null) {
            return WeaResult.fail("param is null");
        }
        // A workflowId of 0 or below fails before anything is reset, even when a valid requestId
        // is given.
        if (taskParam.getWorkflowId() <= 0) {
            return WeaResult.fail("workflowid <= 0");
        }
        // A positive requestId narrows the reset to that request; otherwise the whole workflow is
        // reset. For example, workflowId 7 with requestId 0 resets all of workflow 7, while
        // requestId 12 resets only request 12.
        if (taskParam.getRequestId() > 0) {
            LimitTimeBiz.getInstance().resetTaskByRequestIdInThread(taskParam.getRequestId(), taskParam.getWorkflowId(), taskParam.getTenantKey());
        } else {
            LimitTimeBiz.getInstance().resetTaskByWorkflowIdInThread(taskParam.getWorkflowId(), taskParam.getTenantKey());
        }
        return WeaResult.success("success");
    }


}
