/*
 * Rejects a batch of workflow requests back to an earlier node for the current user, one request
 * at a time. execute calls init and then takes one of two paths. In synchronous mode it rejects
 * the ids given in params and collects every outcome into the returned BatchOperateResultEntity.
 * When isAsync is "true" it instead reads this batch's IN_EXECUTION rows from the async operate
 * log and rejects those. rejectOne checks that the request exists, the view and reject-button
 * rights and the node's reject setting before calling RequestRuntimeServiceImpl.rejectRequest;
 * resultHandle then records the outcome in the result entity or updates the async log row and
 * batch counters.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncSubmitStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpSystemRejectReasonOptionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.core.flow.RejectReasonParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.BatchOperateResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.common.UpdateBatchOperateLogCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.UpdateBatchOperateTimeCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.GetRejectNodesCmd;
import com.zalmevel.workflow.core.cmd.flow.reject.LoadRejectBaseInfoCmd;
import com.zalmevel.workflow.core.dao.flow.AsyncOperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestOperateCheckUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRejectRest;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * @Desc 批量退回流程
 */
public class BatchRejectCmd extends AbstractCommand<BatchOperateResultEntity> {

    private final static Logger logger = LoggerFactory.getLogger(BatchRejectCmd.class);
    /**
     * Batch log row; its id is the batch_number used to find async rows, and its failNumber is
     * raised in memory for each async failure before it is written back at the end.
     */
    private RequestBatchOperateLogEntity logEntity;
    private Long threadMark;
    private BatchOperateResultEntity resultEntity;
    private boolean isAsync;
    private Set<Long> requestIdSet = new HashSet<>();

    /**
     * Caches, per current node id, whether the user may use the reject button, so the check runs
     * once per node for the whole batch; the user is fixed for the command, so the node id alone
     * is the key.
     */
    private Map<Long, Boolean> nodeIdRejectMap = new HashMap<>();

    @Resource
    private AsyncOperateLogDao asyncOperateLogDao;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRejectRest wfpNodeRejectRest;
    /**
     * Maps each request id to its async log row for the page being handled; it is replaced on each
     * pass of the async loop and read by resultHandle to update the matching row.
     */
    private Map<Long, RequestAsyncOperateLogEntity> asyncMap = new HashMap<>(50);

    @Resource
    private RequestBaseDao requestBaseDao;

    @Resource
    private RequestOperateCheckUtil operateCheckUtil;

    public BatchRejectCmd(RequestBatchOperateLogEntity logEntity, Long threadMark, Map<String, Object> params, WeaUser user) {
        this.logEntity = logEntity;
        this.threadMark = threadMark;
        this.user = user;
        this.params = params;
    }

    @Override
    public BatchOperateResultEntity execute(CommandContext commandContext) {
        // init must run first: it sets isAsync, the empty result entity and the request id set
        // that both branches rely on.
        this.init();
        // 同步
        if (!this.isAsync) {
            // With no usable ids the result entity comes back with an empty failMsg and an empty
            // operateResult.
            if (!CollectionUtils.isEmpty(requestIdSet)) {
                this.batchReject(requestIdSet);
            }
            return this.resultEntity;
        }
        /** 异步 **/
        long pageSize = 1000;
        long total = 0;
        // Always page 1, because each handled row is updated from IN_EXECUTION to SUCCESS or FAIL
        // and so drops out of the next query. The loop repeats while the count seen before a pass
        // exceeds the page size; with 2500 pending rows the passes see 2500, 1500 and 500, and the
        // third pass is the last.
        do {
            Page<Long> page = new Page<>(1, pageSize);
            QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("batch_number", logEntity.getId());
            queryWrapper.eq("status", RequestAsyncSubmitStatusEnum.IN_EXECUTION.getCode());
            // Null rows are skipped; Collectors.toMap needs each request id only once per page and
            // throws IllegalStateException on a repeat.
            asyncMap = Optional.ofNullable(this.asyncOperateLogDao.findAsyncLogByBatchNumPage(page, queryWrapper))
                    .orElse(new ArrayList<>()).stream().filter(item -> item != null)
                    .collect(Collectors.toMap(RequestAsyncOperateLogEntity::getRequestId, item -> item));
            total = page.getTotal();
            if (asyncMap.size() > 0) {
                this.batchReject(asyncMap.keySet());
            }
        } while (total > pageSize);
        // After all pages the batch log, carrying the raised failNumber, is written once under the
        // user's tenant.
        this.logEntity.setTenantKey(user.getTenantKey());
        CommandExecutorUtil.execute(new UpdateBatchOperateLogCmd(this.logEntity, this.user));
        return this.resultEntity;
    }

    private void batchReject(Set<Long> requestIdSet) {
        // rejectOne turns its own errors into a failed result, but an exception from
        // findByRequestId or resultHandle ends the loop and leaves execute.
        for (Long requestId : requestIdSet) {
            try {
                // The sharding key is set to this request id for the calls inside the try and
                // cleared in finally, even when one of them throws, so it never carries over to
                // the next id.
                RequestShardingTableUtil.addSharingKey(requestId);
                RequestBaseInfoEntity baseInfo = this.requestBaseDao.findByRequestId(requestId, user.getTenantKey());
                RequestOperationResultEntity result = rejectOne(requestId, baseInfo);
                resultHandle(result, requestId, baseInfo);
            } finally {
                RequestShardingTableUtil.removeSharingKey();
            }
        }
    }

    private void resultHandle(RequestOperationResultEntity result, Long requestId, RequestBaseInfoEntity baseInfo) {
        // The error text is computed for every result, including successes.
        String errorMsg = BatchOperateUtil.getErrorMsg(result, user);
        if (this.isAsync) {
            RequestAsyncOperateLogEntity asyncLog = asyncMap.get(requestId);
            RequestAsyncSubmitStatusEnum status = result.isStatus()
                    ? RequestAsyncSubmitStatusEnum.SUCCESS
                    : RequestAsyncSubmitStatusEnum.FAIL;
            // Only rows found in the current asyncMap page are updated; msgContent is "-1" when
            // the result has no label id, otherwise the label and the text joined by '&', e.g.
            // "255202&" followed by the localized message.
            if (asyncLog != null) {
                asyncLog.setUpdateTime(LocalDateTime.now());
                asyncLog.setStatus(status);
                Integer labelId = BatchOperateUtil.getErrorLabelId(result);
                asyncLog.setMsgContent(labelId == null ? String.valueOf(-1) : labelId + "&" + errorMsg);
                this.asyncOperateLogDao.update(asyncLog);
            }
            // Each request also updates the batch's time and fail count through
            // UpdateBatchOperateTimeCmd, passing 1 for a failure and 0 otherwise.
            int failCount = 0;
            if (status == RequestAsyncSubmitStatusEnum.FAIL) {
                this.logEntity.setFailNumber(this.logEntity.getFailNumber() + 1);
                failCount = 1;
            }
            CommandExecutorUtil.execute(new UpdateBatchOperateTimeCmd(Long.valueOf(this.logEntity.getId()), user, failCount));
        } else {
            // In synchronous mode every request, success or failure, gets a failMsg entry keyed by
            // its id as a string, and its result is appended in processing order.
            this.resultEntity.getFailMsg().put(String.valueOf(requestId), errorMsg);
            this.resultEntity.getOperateResult().add(result);
            setRequestInfo(result, baseInfo);
        }
    }

    /**
     * 单个流程退回
     */
    private RequestOperationResultEntity rejectOne(Long requestId, RequestBaseInfoEntity baseInfo) {
        // A missing request yields a failure that carries an exception flow log instead of a
        // localized message, and no request name.
        if (baseInfo == null) {
            return getResult(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST, RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG, requestId);
        }
        try {
            Integer deleteType = baseInfo.getDeleteType();
            // A request with a positive deleteType is reported as not existing.
            if (deleteType != null && deleteType > 0) {
                return getResultMessage(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST.getLabel(),
                        RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST.getDesc(), baseInfo);
            }
            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(requestId, user);
            if (!userAuth.isCanView()) {
                return getResultMessage(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getLabel(),
                        RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getDesc(), baseInfo);
            }
            // Permission is judged for the node the user currently handles in this request.
            long nodeId = userAuth.getUserCurrentNodeId();
            List<WfpMenuType> menuTypes = new ArrayList<>();
            menuTypes.add(WfpMenuType.REJECT);
            Boolean hasRightObj = nodeIdRejectMap.get(nodeId);
            // The first request at a node calls judgeSpecifiedBtnRight for the REJECT button;
            // later requests at the same node reuse the stored answer, including a refusal.
            boolean hasRight = hasRightObj == null
                    ? operateCheckUtil.judgeSpecifiedBtnRight(requestId, userAuth, user, menuTypes)
                    : hasRightObj;
            if (hasRightObj == null) {
                nodeIdRejectMap.put(nodeId, hasRight);
            }
            if (!hasRight) {
                return getResultMessage(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getLabel(),
                        RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getDesc(), baseInfo);
            }
            // paramData is what gets submitted; requestParamDataEntity only feeds the loading of
            // reject data into runningDataEntity.
            RequestParamDataEntity paramData = new RequestParamDataEntity();
            RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
            requestParamDataEntity.setRequestId(requestId);
            requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
            requestParamDataEntity.setWorkflowId(userAuth.getWorkflowId());
            RejectRunningDataEntity runningDataEntity = new RejectRunningDataEntity(requestParamDataEntity, user);
            // Both commands fill runningDataEntity, which is read next for the current node's
            // reject config and its list of reject target nodes.
            CommandExecutorUtil.execute(new LoadRejectBaseInfoCmd(runningDataEntity));
            CommandExecutorUtil.execute(new GetRejectNodesCmd(runningDataEntity));

            WfpNodeRejectEntity rejectConfig = runningDataEntity.getUserCurrentNode().getRejectConfig();
            if (rejectConfig == null) {
                //获取退回设置为空
                return getResultMessage(255201, "获取退回设置为空", baseInfo);
            }
            List<WfpNodeBaseEntity> canRejectNodeEntitys = runningDataEntity.getCanRejectNodeEntitys();
            WfpRejectType rejectType = rejectConfig.getRejectType();
            paramData.setRejectType(rejectType);
            // FREE and RANGE need exactly one target: none gives 255202, and two or more give
            // 255203, whose message says batch reject does not support several targets. BY_STEP
            // takes the first target in the list. Other reject types set no target node.
            switch (rejectType) {
                case FREE:
                case RANGE:
                    if (CollectionUtils.isEmpty(canRejectNodeEntitys)) {
                        return getResultMessage(255202, "当前无可退回目标节点", baseInfo);
                    }
                    if (canRejectNodeEntitys.size() == 1) {
                        paramData.setRejectToNodeId(canRejectNodeEntitys.get(0).getId());
                    } else {
                        return getResultMessage(255203, "当前存在多个可退回节点，不支持批量退回", baseInfo);
                    }
                    break;
                case BY_STEP:
                    if (CollectionUtils.isEmpty(canRejectNodeEntitys)) {
                        return getResultMessage(255202, "当前无可退回目标节点", baseInfo);
                    }
                    if (canRejectNodeEntitys.size() > 0) {
                        paramData.setRejectToNodeId(canRejectNodeEntitys.get(0).getId());
                    }
                    break;
                default:
                    break;
            }
            paramData.setRequestId(requestId);
            paramData.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
            // The remark from params, the batch flag and the BATCH_REJECT source are the same for
            // every request in the batch.
            paramData.setSrc(RequestOperateTypeEnum.REJECT.getSrc());
            paramData.setRemark(DataTransUtil.null2String(this.params.get("remark")));
            paramData.setBathOperate(true);
            RejectReasonParamEntity rejectReason = new RejectReasonParamEntity();
            // The reject reason is the system REJECTEDBYINTERFACE option, with its text in the
            // user's language.
            rejectReason.setRejectReasonId(WfpSystemRejectReasonOptionEnum.REJECTEDBYINTERFACE.getId());
            rejectReason.setRejectReasonName(WfpSystemRejectReasonOptionEnum.REJECTEDBYINTERFACE
                    .getReasonText(user.getLanguageId()));
            paramData.setRejectReason(rejectReason);
            paramData.setFlowOperateSource(FlowOperateSourceEnum.BATCH_REJECT);
            RequestRuntimeServiceImpl service = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            return service.rejectRequest(paramData);
        } catch (Throwable e) {
            logger.error("-----> 单个退回异常：requestId = {}", requestId, e);
            return getResultMessage(180709, "系统异常", baseInfo);
        }

    }

    private void init() {
        // Only the exact string "true" turns on async mode.
        this.isAsync = "true".equals(DataTransUtil.null2String(params.get("isAsync")));
        this.resultEntity = new BatchOperateResultEntity();
        this.resultEntity.setIsAsync(this.isAsync);
        this.resultEntity.setFailMsg(new HashMap<>());
        this.resultEntity.setOperateResult(new ArrayList<>());
        String requestIds = DataTransUtil.null2String(params.get("requestIds"));
        // Ids are split on commas and kept when above -1, so zero is kept and negative values are
        // dropped; the set also removes repeats, e.g. "7,7,-3" yields {7}.
        this.requestIdSet = Arrays.stream(requestIds.split(",")).map(DataTransUtil::getLongValue)
                .filter(item -> item > -1).collect(Collectors.toSet());
    }

    /**
     * Builds a failed result for a request without base info: the exception type goes into a flow
     * log and only the id is set, with no name.
     */
    private RequestOperationResultEntity getResult(RequestFlowExceptionTypeEnum exceptionTypeEnum,
                                                   RequestOperationResultTypeEnum resultTypeEnum, Long requestId) {
        RequestOperationResultEntity result = RequestOperationResultEntity.initOperationResult(false);
        RequestFlowLogEntity logEntity = new RequestFlowLogEntity();
        logEntity.setFlowExceptionType(exceptionTypeEnum);
        result.setExceptionFlowLog(logEntity);
        result.setResultType(resultTypeEnum);
        result.setStatus(false);
        result.setRequestId(requestId);
        return result;
    }

    /**
     * Builds a failed result whose message comes from I18nUtil by label id, with the given text
     * also passed, and fills in the request's id and names.
     */
    private RequestOperationResultEntity getResultMessage(int labelId, String message, RequestBaseInfoEntity baseInfo) {
        RequestOperationResultEntity result = RequestOperationResultEntity.initOperationResult(false);
        result.setResultMessage(I18nUtil.getMsg(labelId, message, user));
        result.setLabelId(labelId);
        result.setStatus(false);
        setRequestInfo(result, baseInfo);
        return result;
    }

    /**
     * Copies the id and the three name fields from base info, and does nothing when either
     * argument is null, so results for missing requests keep only the id set earlier.
     */
    private void setRequestInfo(RequestOperationResultEntity result, RequestBaseInfoEntity baseInfo) {
        if (baseInfo != null && result != null) {
            result.setRequestId(baseInfo.getRequestId());
            result.setRequestName(baseInfo.getRequestName());
            result.setRequestNameHtml(baseInfo.getRequestNameHtml());
            result.setRequestNameTitle(baseInfo.getRequestNameTitle());
        }
    }

}
