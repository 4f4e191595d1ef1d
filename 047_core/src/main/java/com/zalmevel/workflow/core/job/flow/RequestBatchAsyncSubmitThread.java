/*
 * Runs one batch-submit job, keyed by a batch mark, on a worker thread under the user's tenant and
 * module context. It loads the batch operate log and stops if the log is missing, already complete
 * or owned by a different thread remark. It then fills the request log whose remark and
 * handwritten sign feed every submission. Pending requests come from the map given to the
 * constructor or, when that is empty, from the async operate log, where finished entries are
 * counted first. Workflow-center requests are submitted one at a time and SDK requests through the
 * batch SDK call. Each result passes through dealSingleResult, and the totals then go to MQ, a
 * cache mark and the batch log.
 */
package com.zalmevel.workflow.core.job.flow;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.base.impl.LayCacheUtil;
import com.zalmevel.common.component.batchTask.param.BatchTaskResult;
import com.zalmevel.common.component.batchTask.taskEnum.BatchOperateTypeEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncSubmitStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkBatchAsyncDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.common.UpdateBatchOperateLogCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.GetBatchOperateLogCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.GetOperateAsyncCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.GetRequestsInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.UpdateBatchOperateTimeCmd;
import com.zalmevel.workflow.core.dao.flow.AsyncOperateLogDao;
import com.zalmevel.workflow.core.services.RequestBatchOperateService;
import com.zalmevel.workflow.core.services.impl.RequestBatchOperateServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestMessageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;
import com.zalmevel.workflow.core.util.module.WfcModuleUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 批量提交任务
 **/
public class RequestBatchAsyncSubmitThread extends LocalRunnable {

    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);

    /**
     * Source of the remark and handwritten sign for every submission; it stays null with the first
     * constructor until initRequestLog creates it.
     */
    private RequestLogEntity requestLog;

    private WeaUser user;

    /**
     * 提交中的任务
     */
    Map<Long, RequestAsyncOperateLogEntity> asyncTaskMap;

    /**
     * 批量标记
     */
    private long batchMark;

    /**
     * 线程标记
     */
    private Long threadRemark;

    /**
     * 模块类型
     */
    private ModuleType moduleType;

    /**
     * 仅根据批量标记执行，提交数据从批量提交记录中读取
     *
     * @param threadRemark 线程标记
     * @param user         user
     * @param batchMark    批量标记
     * @param moduleType   模块类型
     */
    public RequestBatchAsyncSubmitThread(Long threadRemark, WeaUser user, long batchMark, ModuleType moduleType) {
        // With this constructor requestLog and asyncTaskMap stay null, so execute builds
        // requestLog from the batch log and reads pending tasks from the async operate log.
        this.user = user;
        this.batchMark = batchMark;
        this.threadRemark = threadRemark;
        this.moduleType = moduleType;
    }

    /**
     * 批量提交
     *
     * @param requestLog   批量提交数据
     * @param threadRemark 线程标记
     * @param user         user
     */
    public RequestBatchAsyncSubmitThread(RequestLogEntity requestLog, WeaUser user, Map<Long, RequestAsyncOperateLogEntity> asyncTaskMap, long batchMark, Long threadRemark, ModuleType moduleType) {
        // A non-empty asyncTaskMap passed here is used as is, so entries already finished in the
        // async operate log are not added to the success or failure totals.
        this.requestLog = requestLog;
        this.user = user;
        this.batchMark = batchMark;
        this.asyncTaskMap = asyncTaskMap;
        this.threadRemark = threadRemark;
        this.moduleType = moduleType;
    }

    @Override
    public void execute() throws Exception {
        // The tenant key goes into both the RPC context and the sharding thread local before any
        // command runs, so every query reaches the tenant's data. The finally block removes them
        // so the worker thread does not carry them into its next task.
        try {
            //设置租户标识
            TenantRpcContext.setTargetTenantKey(user.getTenantKey());
            //设置租户分片键
            ShardingUtil.setTenantKeyThreadLocal(user.getTenantKey());

            WfThreadLocalContext.setCurrentModuleType(moduleType);

            //查询当前批量提交记录
            RequestBatchOperateLogEntity batchOperateLog = CommandExecutorUtil.execute(new GetBatchOperateLogCmd(batchMark, user));
            //未查询到数据，或已完成
            if (batchOperateLog == null) {
                //未找到按照完成处理, 直接返回
                return;
            }
            // A completed batch is not run twice, even if the job is scheduled again.
            if (batchOperateLog.getIsComplete() == 1) {
                return;
            }
            // Only the thread whose remark matches the one stored on the batch log proceeds, so a
            // second thread started for the same batch mark returns without submitting anything.
            if (!batchOperateLog.getThreadRemark().equals(this.threadRemark)) {
                return;
            }
            // Must run before the loop, because initParamData and
            // BatchOperateUtil.initRequestParam read requestLog and would fail on null.
            initRequestLog(batchOperateLog);

            //初始化操作结果, 用于mq消息
            BatchTaskResult mqParam = BatchOperateUtil.initBaseInfo(user, BatchOperateTypeEnum.BATCH_SUBMIT, batchOperateLog.getCreateTime());
            // The batch mark doubles as the MQ task id, so the consumer can match the result to
            // the batch.
            mqParam.setTaskId(batchMark);

            //提交失败的requestId
            List<Long> failRequestIds = new ArrayList<>();
            //提交成功的requestId
            List<Long> successRequestIds = new ArrayList<>();
            // Example: the log holds 2 SUCCESS, 1 FAIL and 2 IN_EXECUTION entries. The success
            // list starts with 2 ids, the fail list with 1 id plus its fail item, and only the 2
            // in-execution entries are submitted below. Base info is fetched only for FAIL ids,
            // for the fail items. Collectors.toMap throws IllegalStateException if two
            // in-execution entries share a requestId.
            if (CollectionUtils.isEmpty(asyncTaskMap)) {
                //获取异步提交任务
                List<RequestAsyncOperateLogEntity> asyncOperateList = CommandExecutorUtil.execute(new GetOperateAsyncCmd(batchMark, user));
                //提交失败的数据
                List<Long> failRequestIdList = asyncOperateList.stream()
                        .filter(item -> item.getStatus() == RequestAsyncSubmitStatusEnum.FAIL)
                        .map(RequestAsyncOperateLogEntity::getRequestId).distinct().collect(Collectors.toList());
                //查询请求基本信息
                Map<Long, RequestBaseInfoEntity> requestIdInfoMap = CommandExecutorUtil.execute(new GetRequestsInfoCmd(failRequestIdList, user));
                //处理非执行中的的数据
                asyncOperateList.stream().filter(item -> item.getStatus() != RequestAsyncSubmitStatusEnum.IN_EXECUTION).forEach(item -> {
                    if (item.getStatus() == RequestAsyncSubmitStatusEnum.SUCCESS) {
                        successRequestIds.add(Long.valueOf(item.getRequestId()));
                    }
                    if (item.getStatus() == RequestAsyncSubmitStatusEnum.FAIL) {
                        failRequestIds.add(Long.valueOf(item.getRequestId()));
                        //提交失败的数据，添加到返回列表中
                        BatchOperateUtil.addFailItems(mqParam.getFailItems(), Long.valueOf(item.getRequestId()), item.getMsgContent(), requestIdInfoMap.get(Long.valueOf(item.getRequestId())), item.getModule());
                    }
                });
                //收集执行中的任务
                asyncTaskMap = asyncOperateList.stream().filter(item -> item.getStatus() == RequestAsyncSubmitStatusEnum.IN_EXECUTION).collect(Collectors.toMap(RequestAsyncOperateLogEntity::getRequestId, item -> item));
            }

            //区分流程中心请求与SDK请求
            SdkBatchAsyncDataEntity sdkAsyncData = BatchOperateUtil.getSdkAsyncData(asyncTaskMap);
            //流程中心请求
            Map<Long, RequestAsyncOperateLogEntity> workflowRequests = sdkAsyncData.getWorkflowRequests();
            //SDK请求
            Map<Long, RequestAsyncOperateLogEntity> sdkRequests = sdkAsyncData.getSdkRequests();
            //逐条提交流程中心请求
            for (Iterator<Long> it = workflowRequests.keySet().iterator(); it.hasNext(); ) {
                // The key is unboxed to a primitive long, so a null key in the map would throw
                // here.
                long requestId = it.next();

                // The sharding key is replaced for each request before anything reads that
                // request's tables.
                RequestShardingTableUtil.addSharingKey(requestId);
                RequestAsyncOperateLogEntity asyncOperateLog = workflowRequests.get(requestId);

                //设置模块类型
                WfcModuleUtil.setCurrentModuleType(requestId, user.getTenantKey());
                //提交参数
                RequestParamDataEntity paramData = initParamData(requestId);
                // Carries the async log's operate id into the submission parameters.
                paramData.getAllRequestParams().put("operateId", asyncOperateLog.getOperateId());
                //提交
                RequestBatchOperateService batchOperateService = (RequestBatchOperateService) ServiceUtil.getService(RequestBatchOperateServiceImpl.class, user);
                //设置模块类型
                WfcModuleUtil.setCurrentModuleType(paramData.getRequestId(), user.getTenantKey());
                // The module type is set again just before submitting, from paramData's request
                // id, which is the same id set above.
                RequestOperationResultEntity operationResult = batchOperateService.submitSingleRequest(paramData, true);
                //处理单条提交结果
                dealSingleResult(requestId, operationResult, asyncOperateLog, batchOperateLog, failRequestIds, successRequestIds, mqParam, ModuleType.WORKFLOW);
            }
            //SDK请求批量处理
            if (!CollectionUtils.isEmpty(sdkRequests)) {
                // SDK requests are handled after all workflow-center requests. They share the same
                // lists and MQ result, so the totals below cover both kinds.
                batchSdk(sdkRequests, batchOperateLog, failRequestIds, successRequestIds, mqParam);
            }
            // Counts come from list sizes. Continuing the example, if one in-execution request
            // succeeds and one fails, the result is 3 successes and 2 failures.
            mqParam.setFailCount(Long.valueOf(failRequestIds.size()));
            mqParam.setSuccessCount(Long.valueOf(successRequestIds.size()));

            //mq推送批量提交完成结果
            RequestMessageServiceImpl messageService = ServiceUtil.getService(RequestMessageServiceImpl.class, user);
            // The MQ result is pushed before the cache mark is set and the batch log is updated.
            messageService.pushBatchSubmitResult2MQ(mqParam, BatchOperateTypeEnum.BATCH_SUBMIT);

            //设置异步处理完成标识
            BaseCache baseCache = CustomizeSpringContextHolder.getBean(LayCacheUtil.class.getName(), BaseCache.class);
            // Records the batch mark as finished in the WORKFLOW_CORE cache.
            baseCache.set("WORKFLOW_CORE", "ASYNC_BATCH_SUBMIT_MARK", String.valueOf(batchMark), true);
            //修改批量提交记录状态
            batchOperateLog.setId(batchMark);
            // Only the failure count is written. Success count and completion are left to
            // UpdateBatchOperateLogCmd and the fields already on the log.
            batchOperateLog.setFailNumber(failRequestIds.size());
            batchOperateLog.setTenantKey(user.getTenantKey());
            CommandExecutorUtil.execute(new UpdateBatchOperateLogCmd(batchOperateLog, user));
        } finally {
            //删除租户标识
            TenantRpcContext.removeTargetTenantKey();
            //删除分片键
            ShardingUtil.removeTenantKeyThreadLocal();
            // Removes the request sharding key that the submit loop left set for the last request
            // processed.
            RequestShardingTableUtil.removeSharingKey();
            WfThreadLocalContext.removeCurrentModuleType();
        }
    }

    /**
     * 处理单条提交结果
     *
     * @param requestId
     * @param operationResult
     * @param asyncOperateLog
     * @param batchOperateLog
     * @param failRequestIds
     * @param successRequestIds
     * @param mqParam
     * @param moduleType
     */
    private void dealSingleResult(
            long requestId,
            RequestOperationResultEntity operationResult,
            RequestAsyncOperateLogEntity asyncOperateLog,
            RequestBatchOperateLogEntity batchOperateLog,
            List<Long> failRequestIds,
            List<Long> successRequestIds,
            BatchTaskResult mqParam,
            ModuleType moduleType) {
        // The async log row is updated only when one exists. The success and failure lists and the
        // batch log's update time are changed for every result, so each processed request bumps
        // the batch's modification time.
        if (asyncOperateLog != null) {
            //修改异步提交状态
            AsyncOperateLogDao asyncOperateLogDao = CustomizeSpringContextHolder.getBean(AsyncOperateLogDao.class.getName(), AsyncOperateLogDao.class);
            //构建提交结果
            RequestAsyncSubmitStatusEnum submitStatus = operationResult.isStatus() ? RequestAsyncSubmitStatusEnum.SUCCESS : RequestAsyncSubmitStatusEnum.FAIL;
            //更新状态
            asyncOperateLog.setStatus(submitStatus);
            // The status is always set to SUCCESS or FAIL, never left IN_EXECUTION, so a later run
            // that reads the async log counts this request instead of resubmitting it.
            asyncOperateLog.setUpdateTime(LocalDateTime.now());
            //获取错误信息
            if (submitStatus == RequestAsyncSubmitStatusEnum.FAIL) {
                // The error text is stored only on failure, and a success keeps any earlier
                // message.
                asyncOperateLog.setMsgContent(BatchOperateUtil.getErrorMsg(operationResult, this.user));
            }
            //修改标记
            asyncOperateLogDao.update(asyncOperateLog);
        }
        //操作成功，保存到列表
        if (operationResult.isStatus()) {
            // The request id is added to exactly one list for each call.
            successRequestIds.add(requestId);
        } else {
            failRequestIds.add(requestId);
            // The fail item is built from the operation result and tagged with the module type:
            // WORKFLOW for workflow-center requests, or the module taken from the async log for
            // SDK requests.
            BatchOperateUtil.addFailItems(mqParam.getFailItems(), operationResult, requestId, this.user, moduleType);
        }
        //处理完一条更新批量提交修改时间
        CommandExecutorUtil.execute(new UpdateBatchOperateTimeCmd(batchOperateLog.getId(), this.user));
    }

    /**
     * sdk批量新建并提交
     *
     * @param requestIds
     * @param batchOperateLog
     * @param failRequestIds
     * @param successRequestIds
     * @param mqParam
     */
    private void batchSdk(
            Map<Long, RequestAsyncOperateLogEntity> requestIds,
            RequestBatchOperateLogEntity batchOperateLog,
            List<Long> failRequestIds,
            List<Long> successRequestIds,
            BatchTaskResult mqParam) {
        // Each SDK request gets its own parameters from the async log entry and the shared
        // requestLog, and is run under its own module type.
        requestIds.forEach((requestId, asyncOperateLog) -> {
            //初始化参数
            RequestParamDataEntity requestParamData = BatchOperateUtil.initRequestParam(requestId, asyncOperateLog, this.requestLog);

            //流程类型
            ModuleType moduleType = ModuleType.getModuleType(asyncOperateLog.getModule());
            //执行批量操作
            RequestBatchOperateService batchOperateService = (RequestBatchOperateService) ServiceUtil.getService(RequestBatchOperateServiceImpl.class, user);
            // The module's type value selects how the batch service creates and submits the SDK
            // request.
            RequestOperationResultEntity operationResult = batchOperateService.batchSdk(requestParamData, moduleType.getType());
            // A null result skips dealSingleResult, so that request is counted as neither a
            // success nor a failure. With 3 SDK requests and one null result, successCount plus
            // failCount grows by only 2.
            if (operationResult == null) {
                logger.info("batchSdk requestId:{} result is null", requestId);
                return;
            }
            //处理单条结果
            dealSingleResult(requestId, operationResult, asyncOperateLog, batchOperateLog, failRequestIds, successRequestIds, mqParam, moduleType);
        });
    }

    /**
     * 待处理批量提交数据如果未找到，从批量提交任务表查询
     *
     * @param batchOperateLog
     */
    private void initRequestLog(RequestBatchOperateLogEntity batchOperateLog) {
        // Values already present on a request log passed to the constructor take priority. Only
        // blank fields are filled from the batch log.
        if (this.requestLog == null) {
            this.requestLog = new RequestLogEntity();
        }
        //提交理由
        if (StringUtils.isEmpty(this.requestLog.getRemark())) {
            // StringUtils.isEmpty treats both null and "" as missing, so an empty remark is also
            // replaced by the batch log's remark.
            this.requestLog.setRemark(batchOperateLog.getRemark());
        }
        //手写签名
        if (StringUtils.isEmpty(this.requestLog.getHandWrittenSign())) {
            this.requestLog.setHandWrittenSign(batchOperateLog.getHandWrittenSign());
        }
    }

    /**
     * 组装批量提交请求参数
     *
     * @param requestId
     * @return
     */
    private RequestParamDataEntity initParamData(long requestId) {
        // A fresh parameter object is built for each request, so changes made to one request's
        // parameters do not carry over to the next.
        RequestParamDataEntity paramData = new RequestParamDataEntity();
        paramData.setRequestId(requestId);
        paramData.setRemark(this.requestLog.getRemark());
        // Only the handwritten sign is passed through null2String, while the remark is passed as
        // it is, even when it is null.
        paramData.setHandWrittenSign(DataTransUtil.null2String(this.requestLog.getHandWrittenSign()));
        // Marks the submission as batch and asynchronous with the BATCH async type, which tells
        // the submit service it is part of this job.
        paramData.setBathOperate(true);
        paramData.setAsync(true);
        paramData.setAsyncType(RequestAsyncTypeEnum.BATCH);
        Comment comment = new Comment();
        comment.setContent(this.requestLog.getRemark());
        // The remark is used three times: as the submission remark, as the comment content and as
        // the comment's @-content.
        comment.setImAtContent(this.requestLog.getRemark());
        paramData.setComment(comment);
        return paramData;
    }

}
