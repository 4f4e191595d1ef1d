package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;
import com.zalmevel.intunifytodo.server.config.api.remote.BatchOperateService;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateInDTO;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.SubmitResultDTO;
import com.zalmevel.intunifytodo.server.config.api.remote.enums.BatchOperateEnum;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.WflDeepPageDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestBatchAllDatasDto;
import com.zalmevel.workflow.common.dto.list.listdata.WflRequestIdDataDto;
import com.zalmevel.workflow.common.entity.core.batch.BatchArchiveEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchConsultEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchSubmitRequestEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchTurnTodoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.BatchOperateResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchInterveneParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.intUnify.IntUnifyRequestParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkRequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkRequestParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcBatchOperateRest;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cfg.delegate.impl.WorkflowExeEventDispatchImpl;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.common.RequestReadFlowCmd;
import com.zalmevel.workflow.core.cmd.common.SaveAsyncOperateLogCmd;
import com.zalmevel.workflow.core.cmd.common.SaveBatchOperateLogCmd;
import com.zalmevel.workflow.core.cmd.common.UpdateBatchOperateLogCmd;
import com.zalmevel.workflow.core.cmd.flow.asyncoperate.RequestAsyncBatchSubmitBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.asyncoperate.VerifyBatchAsyncSwitchCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyBatchSubmitSignCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyBatchSubmitSwitchCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyFormDataCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.consul.VerifyConsulRightCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.BatchInterventionCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.BatchMandatoryArchivingCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.BatchRejectCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.CalReceiverRangeCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.InitSingleOperateParamCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.JudgeHandSignCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.JudgeNodeBatchMenuCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.SaveAsyncInterventionCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.SaveAsyncRejectCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.SaveBatchInterventionLogCmd;
import com.zalmevel.workflow.core.cmd.flow.batchoperate.SaveBatchRejectLogCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.AddAsyncPromptInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.CheckBatchOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.DealSdkErrResultCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.JudgeBatchSubmitCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.JudgeBatchSubmitSecondVerifyCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.VerifyBatchSubmitRemarkCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog.CountAddActionExecuteLogCmd;
import com.zalmevel.workflow.core.cmd.flow.view.UpdateReqInfoCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.operate.BatchOperateSetCacheEntity;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.job.flow.RequestBatchAsyncSubmitThread;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestBatchOperateService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.RequestTurnTodoService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.intunifytodo.IntUnifyTodoUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestDataRest;
import com.zalmevel.workflow.list.builddata.services.RequestListBuildDataService;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * The fields user and commandExecutor are used but not declared in this class, so they are
 * inherited through WeaService. Every operation acts for that user, and almost every step runs as
 * a command through commandExecutor.
 */
public class RequestBatchOperateServiceImpl extends WeaService implements RequestBatchOperateService {
    
    private static Logger logger = LoggerFactory.getLogger(RequestBatchOperateServiceImpl.class);
    
    private static final Integer MAX_SUBMIT_NUM = 10000;
    
    /**
     * Limit placed on the deep-page request when the caller selects the whole list, so a "select
     * all" submit works from one page of list data fetched with this limit.
     */
    private static final Integer ONE_GET_LIMIT_NUM = 1000;
    
    /**
     * Data-source value stamped on every result that the single-request batchSdk wraps as an SDK
     * result.
     */
    private static final int SDK_DATA_SRC = 3;

    /**
     * Supplies per-request authority data (view right, remark type, current node, workflow, base
     * info) that every single-request path reads before acting.
     */
    @Autowired
    RequestAuthUtil authUtil;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    BaseCache baseCache;
    @Autowired
    RequestSendMsgService requestSendMsgService;
    /**
     * Used only by batchSubmitWithCode to turn request marks into request ids within the user's
     * tenant.
     */
    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * List-side service used only when a batch submit selects the whole list, to fetch the rows to
     * submit.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestDataRest wflRequestDataRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "intcenter")
    BatchOperateService unifyBatchOperateService;

    /**
     * Used only by the deprecated list overload of batchSdk, for both submit and base-info
     * lookups.
     */
    @RpcReference(group = "fna")
    WfcBatchOperateRest fnaBatchOperateRest;

    /**
     * Filled by submit() with the user's current node per request id, before any permission check,
     * and read after the batch loop to build read marks. Nothing shown ever clears it, so it lives
     * as long as the service instance and a later submit of the same request overwrites the
     * earlier entry.
     */
    private Map<Long, Long> requestNodeIds = new HashMap<>();

    /**
     * Caches the batch-submit decision per "workflowId_nodeId_remarkCode" key so requests of the
     * same workflow, node and remark type skip the judge command. Only the JudgeBatchSubmitCmd
     * outcome is stored. A failed second verification returns before the put, so it is checked
     * again for the next request with the same key.
     */
    private Map<String, Boolean> batchSubmitSet = new HashMap<>();

    @Override
    public Map<String, Object> batchSubmit(Map<String, Object> params) {
        Map<String, Object> apiResult = new HashMap<>();
        List<RequestOperationResultEntity> submitResult = new ArrayList<>();
        Map<String, Object> failMsg = new HashMap<>();
        List<Long> successRequestIds = new ArrayList<>();
        List<Long> failedRecords = new ArrayList<>();
        // Insertion order keeps the timings in the order the steps ran. The map is put into
        // apiResult before it is filled, so later entries still reach the caller.
        Map<String, Object> flowTimeMap = new LinkedHashMap<>();
        LocalDateTime start = DateTimeUtil.getCurrentDate();
        // start is reset after each timed step to measure that step alone, while start1 stays
        // fixed so the final entry holds the total elapsed milliseconds.
        LocalDateTime start1 = DateTimeUtil.getCurrentDate();
        apiResult.put("flowTimeMap",flowTimeMap);

        long operateId = IdGenerator.generate();
        apiResult.put("operateId",String.valueOf(operateId));
        // Stored in params so every per-request parameter built by initRequestParam carries the
        // same operateId. The same id later counts the action-execution logs behind
        // showActionFlowTip.
        params.put("operateId",operateId);


        flowTimeMap.put("附加操作日志参数耗时",Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());

        BatchSubmitRequestEntity batchSubmitRequestEntity  = parseRequestId(params);

        List<Long> batchSubmitRequestIds = batchSubmitRequestEntity.getRequestIds();
        List<SdkRequestParamEntity> sdkRequests = batchSubmitRequestEntity.getSdkRequests();
        List<IntUnifyRequestParamEntity> intUnifyRequests = batchSubmitRequestEntity.getIntUnifyRequests();
        //处理是否异步分支
        Object isAsyncObj = params.get("isAsync");
        // An explicit isAsync parameter wins and must be a Boolean, or the cast throws; when it is
        // absent, the user's async switch command decides.
        boolean isAsync = isAsyncObj == null ? (boolean)commandExecutor.execute(new VerifyBatchAsyncSwitchCmd(user)) : (boolean)isAsyncObj;

        // 1.4.日志生成
        long batchMark = IdGenerator.generate();
        String remark = DataTransUtil.null2String(params.get("remark"));
        long handWrittenSign = DataTransUtil.getLongValue(params.get("handWrittenSign"));
        // A single Comment built from the remark, used for both content and at-content, is shared
        // by every synchronous request and by the async request log.
        Comment comment = new Comment();
        comment.setContent(remark);
        comment.setImAtContent(remark);

        // The batch log is saved before any request is processed so it exists even if the loop
        // fails part way. Its fail count is filled in only on the non-async-task path below.
        RequestBatchOperateLogEntity batchOperateLog = BatchOperateUtil.getBatchOperateLog(isAsync,  batchMark, remark, handWrittenSign);
        commandExecutor.execute(new SaveBatchOperateLogCmd(batchOperateLog, user));
        flowTimeMap.put("基础数据保存耗时",Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());

        start = DateTimeUtil.getCurrentDate();

        Map<Long, RequestAsyncOperateLogEntity> asyncTaskMap = new LinkedHashMap<>();

        for (Long requestId : batchSubmitRequestIds) {
            // Called for each request before any of its reads or writes, so the following commands
            // run with this request's sharding key.
            RequestShardingTableUtil.addSharingKey(requestId);
            // 2.1.异步提交处理
            if(isAsync){
                // In async mode nothing is submitted here. Each request only gets a prepared async
                // log entry, keyed by request id, that the background thread later works through.
                RequestAsyncOperateLogEntity asyncOperateLog = commandExecutor.execute(new RequestAsyncBatchSubmitBeforeCmd(requestId, batchMark, params, user));
                asyncTaskMap.put(requestId, asyncOperateLog);
                continue;
            }
            // 2.2.同步提交处理
            RequestParamDataEntity paramData = BatchOperateUtil.initRequestParam(requestId, comment, operateId, params);
            RequestOperationResultEntity operationResult = submitSingleRequest(paramData, false);
            dealResult(operationResult,requestId,failedRecords,failMsg,submitResult,successRequestIds);
        }

        flowTimeMap.put("批量提交耗时",Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
        start = DateTimeUtil.getCurrentDate();

        if (isAsync){
            RequestListBuildDataService requestListBuildDataService = ServiceUtil.getService(RequestListBuildDataServiceImpl.class, user);
            requestListBuildDataService.updateDeleteTypeToTempStatus(batchSubmitRequestEntity,user.getUserId(),user.getUserId());
            flowTimeMap.put("build async list data time",Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            start = DateTimeUtil.getCurrentDate();
        }

        if (!CollectionUtils.isEmpty(sdkRequests)){
            // Async SDK requests go into the same asyncTaskMap as plain ones, so one background
            // thread handles both groups.
            batchSdk(sdkRequests,asyncTaskMap,batchMark,params, failedRecords, failMsg, submitResult, isAsync);
            flowTimeMap.put("batchSubmit sdk time",Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            start = DateTimeUtil.getCurrentDate();
        }

        if (!CollectionUtils.isEmpty(intUnifyRequests)){
            batchSubmitUnify(intUnifyRequests,apiResult, failedRecords, failMsg, submitResult, isAsync);
            flowTimeMap.put("batchSubmit intUnify time",Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            start = DateTimeUtil.getCurrentDate();
        }
        // 3.1.异步提交日志生成
        if (isAsync && asyncTaskMap.size() > 0) {


            RequestLogEntity requestLog = new RequestLogEntity(comment, remark, DataTransUtil.null2String(handWrittenSign));
            // Async log entries are saved before the thread is queued, so the thread starts with
            // entries that are already stored.
            commandExecutor.execute(new SaveAsyncOperateLogCmd(asyncTaskMap, user));
            flowTimeMap.put("插入日志耗时",Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            start = DateTimeUtil.getCurrentDate();

            RequestBatchAsyncSubmitThread batchAsyncSubmitThread = new RequestBatchAsyncSubmitThread(requestLog, user,
                    asyncTaskMap, batchMark, batchOperateLog.getThreadRemark(), ModuleUtil.getModuleType());
            WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(batchAsyncSubmitThread);
        } else {
            batchOperateLog.setFailNumber(failedRecords.size());
            commandExecutor.execute(new UpdateBatchOperateLogCmd(batchOperateLog, user));
        }

        // Builds read marks for requests that succeeded synchronously, pairing each with the node
        // recorded in requestNodeIds. Any exception is only logged, so a read-mark failure never
        // changes the submit results returned. In async mode the list is empty.
        try {
            List<RequestReadEntity> listParam = new ArrayList<>();
            for (Long successRequestId : successRequestIds) {
                listParam.add(new RequestReadEntity(successRequestId,requestNodeIds.get(successRequestId)));
            }
            commandExecutor.execute(new RequestReadFlowCmd(listParam, user));
        }catch (Exception e){
            logger.error("----RequestBatchOperateServiceImpl----RequestReadFlowCmd",e);
        }
         apiResult.put("isAsync", isAsync);
        if (isAsync) {
            // Stored under one fixed cache key, so a later async batch replaces this mark.
            baseCache.set("WORKFLOW_CORE", "ASYNC_BATCH_SUBMIT_MARK", String.valueOf(batchMark), false);
            apiResult.put("batchMark", String.valueOf(batchMark));
        }
        apiResult.put("submitResult", submitResult);
        apiResult.put("failMsg", failMsg);
        // True only when the count command returns a number above zero. A null count becomes
        // false.
        apiResult.put("showActionFlowTip",Optional.ofNullable(commandExecutor.execute(new CountAddActionExecuteLogCmd(operateId, user))).map(n->n > 0).orElse(false));
        flowTimeMap.put("总耗时",Duration.between(start1, DateTimeUtil.getCurrentDate()).toMillis());
        return apiResult;
    }

    @Override
    public Map<String, Object> batchSubmitWithCode(Map<String, Object> params) {
        Map<String, Object> apiResult = new HashMap<>();
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("parseRequestMark");
        String requestMarks = DataTransUtil.null2String(params.get("requestMarks"));
        if(StringUtils.isEmpty(requestMarks)){
            apiResult.put("errMsg", "requestMarks is empty!");
            return apiResult;
        }
        List<String> requestMarkList = Arrays.asList(StringUtils.split(requestMarks, ",")).stream().map(i -> DataTransUtil.null2String(i)).collect(Collectors.toList());
        List<Long> requestIds = requestBaseDao.findRequestIdsByMark(requestMarkList, user.getTenantKey()) ;
        apiResult.put("time consuming", stopWatch.getTaskDetailInfo());
        if(CollectionUtils.isEmpty(requestIds)){
            apiResult.put("errMsg", "requestMarks not exist!");
            return apiResult;
        }
        params.put("requestIds", StringUtils.join(requestIds, ","));
        Map<String, Object> result = this.batchSubmit(params);
        result.putAll(apiResult);
        return result;
    }

    /**
     * Sync or async handling for SDK-module requests whose requestCode is read as the request id.
     * Modules not allowed to batch SUBMIT are skipped silently and get no result and no fail
     * entry. Sync outcomes pass through dealResult without a success list, so SDK requests never
     * get read marks.
     */
    private void batchSdk(List<SdkRequestParamEntity> sdkRequests, Map<Long, RequestAsyncOperateLogEntity> asyncTaskMap, long batchMark, Map<String, Object> params, List<Long> failedRecords, Map<String, Object> failMsg, List<RequestOperationResultEntity> submitResult, boolean isAsync) {
        for (SdkRequestParamEntity sdkRequest : sdkRequests) {
            long requestId = DataTransUtil.getLongValue(sdkRequest.getRequestCode());
            if (!BatchOperateUtil.checkBatchModule(sdkRequest.getModule(), RequestOperateTypeEnum.SUBMIT)){
                continue;
            }
            // 2.1.异步提交处理
            if(isAsync){
                RequestAsyncOperateLogEntity asyncOperateLog = commandExecutor.execute(new RequestAsyncBatchSubmitBeforeCmd(requestId, sdkRequest.getModule(), batchMark, params, user));
                asyncTaskMap.put(requestId, asyncOperateLog);
                continue;
            }
            // 2.2.同步提交处理
            RequestParamDataEntity requestParamData = BatchOperateUtil.initRequestParam(requestId, params);
            // Delegates to the single-request overload, which may return null when the module has
            // no RPC bean. dealResult then ignores the request.
            RequestOperationResultEntity operationResult = batchSdk(requestParamData, sdkRequest.getModule());
            dealResult(operationResult,requestId,failedRecords,failMsg,submitResult,null);
        }
    }

    @Override
    public RequestOperationResultEntity batchSdk(RequestParamDataEntity requestParamData, int module) {
        WfcBatchOperateRest batchRpcBean = BatchOperateUtil.getBatchRpcBean(module);
        if (batchRpcBean == null){
            return null;
        }
        RequestOperationResultEntity requestOperationResult = null;
        try {
            requestOperationResult = batchRpcBean.submitSingle4Batch(requestParamData,OrgUtil.transWeaUser2Employee(user));
        } catch (Throwable e) {
            logger.error("batchSdk err",e);
            requestOperationResult = commandExecutor.execute(new DealSdkErrResultCmd(e,requestParamData,batchRpcBean,module,user));
        }finally {
            if (requestOperationResult != null){
                SdkRequestOperationResultEntity sdkRequestOperationResult = BatchOperateUtil.trans2SdkRes(requestOperationResult);
                sdkRequestOperationResult.setDataSrc(SDK_DATA_SRC);
                sdkRequestOperationResult.setRequestCode(String.valueOf(requestParamData.getRequestId()));
                sdkRequestOperationResult.setRequestId(requestParamData.getRequestId());
                sdkRequestOperationResult.setModule(module);
                requestOperationResult = sdkRequestOperationResult;
            }
        }
        return requestOperationResult;
    }

    /**
     * Only the FNA module is handled; any other module type adds nothing for its requests. Null
     * entries are skipped. A failing request gets an exception result whose base info comes from
     * the same FNA service, or null if that lookup fails too. The outer catch returns whatever
     * results were gathered before an unexpected error.
     */
    @Override
    @Deprecated
    public List<RequestOperationResultEntity> batchSdk(List<RequestParamDataEntity> requestParamDataEntities, ModuleType moduleType) {

        List<RequestOperationResultEntity> requestOperationResultEntities = new ArrayList<>();
        try {
            for (RequestParamDataEntity requestParamDataEntity : requestParamDataEntities) {
                if (requestParamDataEntity == null)continue;
                try {
                    switch (moduleType){
                        case FNA:
                            /**调用接口提交批量提交*/
                            RequestOperationResultEntity requestOperationResult = fnaBatchOperateRest.submitSingle4Batch(requestParamDataEntity,OrgUtil.transWeaUser2Employee(user));
                            if (requestOperationResult != null){
                                requestOperationResultEntities.add(requestOperationResult);
                            }
                            break;
                        default:
                            break;
                        }
                } catch (Exception e) {
                    logger.error("batchSdk err",e);
                    Map<Long, RequestBaseInfoEntity> requestBaseInfo = null;
                    try {
                        requestBaseInfo = fnaBatchOperateRest.getRequestBaseInfo(Collections.singletonList(requestParamDataEntity.getRequestId()),user);
                    }catch (Exception e2){
                        logger.error("getRequestBaseInfo err",e2);
                    }

                    requestOperationResultEntities.add(BatchOperateUtil.getSubmitExceptionResult(requestBaseInfo == null ? null : requestBaseInfo.get(requestParamDataEntity.getRequestId()),requestParamDataEntity.getRequestId(),e));
                }

            }
        }catch (Exception e){
            logger.error("err",e);
        }
        return requestOperationResultEntities;
    }

    @Override
    public RequestOperationResultEntity submitSingleRequest(RequestParamDataEntity paramData,boolean isAsync){
        RequestOperationResultEntity result = null;
        try {
            // 1.获取权限信息
            long requestId = paramData.getRequestId();
            RequestUserAuthorityDataEntity authData = authUtil.verifyRequest(requestId, user);
            paramData.setAgent(authData.isAgent());
            paramData.setBeAgentId(authData.getBeAgentUserId());
            // 2.提交处理
            result = submit(paramData, isAsync, authData);
            RequestBaseInfoEntity baseInfo= Optional.ofNullable(authData.getRequestBaseInfo()).orElse(requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey()));
            result.setRequestName(baseInfo == null ? "" : baseInfo.getRequestName());
            result.setData(baseInfo);
            commandExecutor.execute(new AddAsyncPromptInfoCmd(result, authData,isAsync, user));
        }catch (Exception e){
            logger.error("submitSingleRequest requestId:{}",paramData.getRequestId(),e);
            result = BatchOperateUtil.getSubmitExceptionResult(requestCommonUtil.getRequestByRequestId(paramData.getRequestId(), user.getTenantKey()),paramData.getRequestId(),e);
        } finally {
            if (result != null){
                result.setRequestId(paramData.getRequestId());
            }
            dispatchEvent(result, isAsync);
        }
        return result;
    }

    /**
     * Acts only for a failed result in async mode and publishes ASYN_SUBMIT_END. The event carries
     * the request id, the user, base info when the result's data is a RequestBaseInfoEntity, and
     * one modify entry for the user. Every exception, including one from a null result, is logged
     * and swallowed so event dispatch never changes the submit outcome.
     */
    private void dispatchEvent(RequestOperationResultEntity operationResult, boolean isAsync) {
        try {
            if(isAsync && !operationResult.isStatus()){
                WorkflowExeEventDispatch flowExeEventDispatch = CustomizeSpringContextHolder.getBean("workflowExeEventDispatchImpl", WorkflowExeEventDispatchImpl.class);
                RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
                operateEventData.setRequestId(operationResult.getRequestId());
                operateEventData.setUser(user);
                Object data = operationResult.getData();
                if (data != null && data instanceof RequestBaseInfoEntity){
                    operateEventData.setRequestBaseInfo((RequestBaseInfoEntity) data);
                }
                RequestOperateModifyDataEntity operateModify = new RequestOperateModifyDataEntity();
                operateModify.setUserId(user.getUserId());
                operateEventData.getOperateModifyData().add(operateModify);
                logger.error("requestId:{}, dispatch ASYN_SUBMIT_END",operationResult.getRequestId());
                flowExeEventDispatch.dispatch(WorkflowOperateEventType.ASYN_SUBMIT_END,operateEventData,null);
            }
        }catch (Exception e){
            logger.error("batch async submit dispatchEvent error requestId:{}", operationResult.getRequestId(),e);
        }
    }

    /**
     * Folds one outcome into the batch collections. A null result is ignored entirely and counts
     * neither as success nor as failure. Each non-null result gets the request id and is appended
     * to submitResult. A failure also goes to failedRecords and to failMsg under the id as a
     * string, where a repeated id replaces the earlier message. A success is recorded only when a
     * success list is passed.
     */
    private void dealResult(RequestOperationResultEntity operationResult, Long requestId, List<Long> failedRecords, Map<String, Object> failMsg, List<RequestOperationResultEntity> submitResult, List<Long> successRequestIds) {
        if (operationResult != null){
            operationResult.setRequestId(requestId);
            if (!operationResult.isStatus()) {
                failedRecords.add(requestId);
                failMsg.put(String.valueOf(requestId), getFailMsg(operationResult));
            } else if (successRequestIds != null){
                successRequestIds.add(requestId);
            }
            submitResult.add(operationResult);
        }
    }

    /**
     * 提交签字意见后的处理
     * 1.调用提交接口
     * 2.标记已读
     *
     * @param paramData
     * @param isAsync
     */
    private RequestOperationResultEntity submit(RequestParamDataEntity paramData, boolean isAsync, RequestUserAuthorityDataEntity authData) {
        // Returns a result in every branch and never null. A request that is not an OPERATOR
        // authority with a remark still not done gets the no-permission result without any further
        // check.
        long requestId = paramData.getRequestId();
        OperateRemarkEnum isRemark = authData.getIsRemark();

        // Recorded before any permission check, so even requests that are rejected below leave a
        // node entry in requestNodeIds.
        requestNodeIds.put(requestId,authData.getUserCurrentNodeId());


        if (authData.getAuthType() == RequestViewAuthorityTypeEnum.OPERATOR && !OperateRemarkEnum.isDoneRight(isRemark)) {
            // For workflow 100, node 200 and remark code X the key is "100_200_X". A null remark
            // gives "100_200_", so requests with no remark share one cached decision per workflow
            // and node.
            String key = authData.getWorkflowId() + "_" + authData.getUserCurrentNodeId() + "_" + (authData.getIsRemark() == null ? "" : authData.getIsRemark().getCode());
            // The batch-permission gate applies only to requests of the WORKFLOW module. Requests
            // of other modules go straight to pre-validation.
            if (authData.getRequestBaseInfo().getModule() == ModuleType.WORKFLOW.getType()){
                Boolean allowBatch = batchSubmitSet.get(key);
                if (allowBatch == null){
                    // The second verification runs before the judge command on a cache miss. A
                    // rejection returns here without caching, so the next request with this key
                    // verifies again.
                    allowBatch = commandExecutor.execute(new JudgeBatchSubmitSecondVerifyCmd(authData.getWorkflowId(),authData.getUserCurrentNodeId(),user,"0"));
                    if(!allowBatch) {
                        return RequestOperationResultEntity.noBatchOperateSecondRightResult("", user);
                    }
                    // The judge result is cached whether true or false, so later requests with the
                    // same key reuse it without running either command.
                    allowBatch = CommandExecutorUtil.execute(new JudgeBatchSubmitCmd(authData.getWorkflowId(),authData.getUserCurrentNodeId(),user, authData));
                    batchSubmitSet.put(key,allowBatch);
                }
                if(!allowBatch) {
                    logger.info("用户:"+user.getUserId() + "requestId:"+requestId+"没有开启批量提交或者不在可以批量提交节点范围内");
                    return RequestOperationResultEntity.noBatchOperateRightResult("", user);
                }
            }
            long handWrittenSign = DataTransUtil.getLongValue(paramData.getHandWrittenSign());
            // 2.1.提交前置验证
            RequestOperationResultEntity operationResult = operateRequestBefore(requestId, authData, handWrittenSign, paramData);
            if (operationResult != null) {
                return operationResult;
            }

            // 2.2.提交处理
            operationResult = operateRequest(paramData,authData);
            if (operationResult == null) {
                logger.info("无流程提交权限,状态值：{}", authData.getIsRemark().getCode());
                return notSubmitPermissions(authData,requestId);
            }
            if (operationResult != null && operationResult.isStatus()) {
                // Request info is updated only after a successful operation; failed results return
                // without it.
                commandExecutor.execute(new UpdateReqInfoCmd(requestId,authData.getWorkflowId(),authData.getUserCurrentNodeId(),user));
            }
            return operationResult;
        }
        logger.info("用户:"+user.getUserId() + "对requestId:"+requestId+"无流程提交权限");
        return notSubmitPermissions(authData,requestId);
    }
    /**
     * Builds the no-operate-right result using the request name from the authority data, falling
     * back to a fresh lookup, and an empty name when neither exists.
     */
    private RequestOperationResultEntity notSubmitPermissions(RequestUserAuthorityDataEntity authData,long requestId){
         RequestBaseInfoEntity requestBaseInfo = authData.getRequestBaseInfo();
         String requestName = "";
         if (requestBaseInfo == null){
             RequestBaseInfoEntity baseInfo = requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey());
             requestName =  baseInfo == null ? "":baseInfo.getRequestName();
         }else {
             requestName = requestBaseInfo.getRequestName();
         }
         return RequestOperationResultEntity.noOperateRightResult(requestName, user);
    }

    /**
     * 操作（提交等）请求之前
     * 1.签章验权
     * 2.校验表单数据
     *
     * @param requestId
     * @param authData
     * @param handWrittenSign
     */
    private RequestOperationResultEntity operateRequestBefore(long requestId, RequestUserAuthorityDataEntity authData, long handWrittenSign, RequestParamDataEntity paramData) {
        // Runs the checks in a fixed order and returns the first failure. Annotation and
        // consultation-receiver rights get the hand-signature check. The submit right gets the
        // hand-signature and required-field checks. All three then get the remark check, and every
        // request ends with the workflow switch check. A null return means everything passed.
        OperateRemarkEnum isRemark = authData.getIsRemark();
        long currentNodeId = authData.getUserCurrentNodeId();
        long workflowId = authData.getWorkflowId();
        WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId,currentNodeId,requestId);
        // 判断是不是 接口自由节点
        if (NodeUtil.isFree(currentNodeId)) {
            // 如果当前节点是自由节点，则获取自由节点的 父节点进行校验
            WfpNodeEntity freeCurrentNode = wfpNodeRest.buildNodeBaseEntity(wfBaseParamEntity, user);
            long parentNodeId = freeCurrentNode.getBaseInfo().getParentNodeId();
            wfBaseParamEntity.setNodeId(parentNodeId);
        }

        // Loaded once and shared by both signature checks and the remark check, so all three read
        // the same node configuration.
        WfpNodeSignConfigEntity wfpNodeSignConfigEntity = loadNodeConfigRest.getNodeSignConfig(wfBaseParamEntity,user.getUserId());
        //征询意见+批注
        if (OperateRemarkEnum.isAnnotatedRight(isRemark) || OperateRemarkEnum.isConsulReceiverRemark(isRemark) ) {
            // 手写签章校验
            RequestOperationResultEntity haveWrittenSignResult = commandExecutor.execute(new VerifyBatchSubmitSignCmd(wfpNodeSignConfigEntity,requestId,authData, user, handWrittenSign));
            if (!haveWrittenSignResult.isStatus()) {
                return haveWrittenSignResult;
            }
        }

        //提交
        if (OperateRemarkEnum.isSubmitRight(isRemark)) {
            // 手写签章校验
            RequestOperationResultEntity haveWrittenSignResult = commandExecutor.execute(new VerifyBatchSubmitSignCmd(wfpNodeSignConfigEntity,requestId,authData, user, handWrittenSign));
            if (!haveWrittenSignResult.isStatus()) {
                return haveWrittenSignResult;
            }

            //校验必填
            RequestOperationResultEntity operationResult = commandExecutor.execute(new VerifyFormDataCmd(requestId,authData.getUserCurrentNodeId(),authData.getWorkflowId(), user));
            logger.info("{}批量提交校验必填workflowid：{},nodeid:{},userid:{},tenantKey:{},module{},result:{}msg:{}",requestId,authData.getWorkflowId(),authData.getUserCurrentNodeId(),user.getUserId(),user.getTenantKey(),ModuleUtil.getModule(),operationResult != null ? operationResult.isStatus():null,operationResult != null ? operationResult.getResultMessage():null);
            // A null from the required-field check counts as a pass, just like a successful
            // result.
            if (operationResult != null && !operationResult.isStatus()){
                return operationResult;
            }
        }
        //签字意见校验
        if (OperateRemarkEnum.isAnnotatedRight(isRemark) || OperateRemarkEnum.isConsulReceiverRemark(isRemark) || OperateRemarkEnum.isSubmitRight(isRemark)) {
            RequestOperationResultEntity haveWrittenSignResult = CommandExecutorUtil.execute(new VerifyBatchSubmitRemarkCmd(wfpNodeSignConfigEntity, requestId,authData, user, paramData));
            if (!haveWrittenSignResult.isStatus()) {
                return haveWrittenSignResult;
            }
        }
        // 流程限制情况
        RequestOperationResultEntity switchResult = commandExecutor.execute(new VerifyBatchSubmitSwitchCmd(requestId, authData.getUserCurrentNodeId(), authData.getWorkflowId(), user));
        if (!switchResult.isStatus()) {
            return switchResult;
        }
        return null;
    }

    /**
     * 流程操作（提交等）
     *
     * @param paramData
     * @param authData
     */
    private RequestOperationResultEntity operateRequest(RequestParamDataEntity paramData, RequestUserAuthorityDataEntity authData) {
        // Copies node and workflow into the param, sets the remark code and marks the call as a
        // batch, then picks the first matching operation: submit, consultation reply, annotation,
        // or a no-feedback info update. Returns null when none applies. The first three mark the
        // request read only after a successful result.
        paramData.setUserCurrentNodeId(authData.getUserCurrentNodeId());
        paramData.setWorkflowId(authData.getWorkflowId());

        // This local user comes from the authority data and shadows the inherited field, so the
        // runtime service, the consultation service and the read marks all use it.
        WeaUser user = authData.getUser();
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        OperateRemarkEnum isRemark = authData.getIsRemark();
        paramData.setIsRemark(isRemark.getCode());
        paramData.setBatch(true);
        if (OperateRemarkEnum.isSubmitRight(isRemark)) {
            RequestOperationResultEntity operationResult = runtimeService.submitRequest(paramData);
            if (operationResult != null && operationResult.isStatus()) {
                requestSendMsgService.markRead(user, paramData.getRequestId());
            }
            return operationResult;
        }
        if (OperateRemarkEnum.isConsulReceiverRemark(isRemark)) {
            ConsulParamEntity consulParamEntity = new ConsulParamEntity();
            // Spring's BeanUtils copies properties whose names match into the consultation param.
            // The reply is then made read-only.
            BeanUtils.copyProperties(paramData,consulParamEntity);
            consulParamEntity.setReadOnly(true);
            RequestOperationResultEntity operationResult = ServiceUtil.getService(RequestConsulServiceImpl.class, user).doConsulReply(consulParamEntity);
            if (operationResult != null && operationResult.isStatus()) {
                //标记已读
                requestSendMsgService.markRead(user, paramData.getRequestId());
            }
            return operationResult;
        }
        if (OperateRemarkEnum.isAnnotatedRight(isRemark)) {
            // Circulation receivers are recorded as an instruction, and every other annotated
            // right as an annotation, before the same annotation call.
            if (OperateRemarkEnum.isCirculateReceiver(isRemark)){
                paramData.setSrc(RequestOperateTypeEnum.INSTRUCTION.getSrc());
            }else {
                paramData.setSrc(RequestOperateTypeEnum.ANNOTATION.getSrc());
            }
            RequestOperationResultEntity operationResult = runtimeService.annotation(paramData);

            if (operationResult != null && operationResult.isStatus()) {
                //标记已读
                requestSendMsgService.markRead(user, paramData.getRequestId());
            }
            return operationResult;
        }
        // 无反馈权限
        if (OperateRemarkEnum.noFeedbackRight(isRemark)) {


            // No-feedback requests only have their request info updated. The WeaResult status and
            // message become the operation result, and no read mark is set.
            RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();

            Map<String, Object> requestParamData = new HashMap<>();
            requestParamData.put("requestId",paramData.getRequestId());
            requestParamData.put("workflowId",authData.getWorkflowId());
            requestParamData.put("userCurrentNodeId",authData.getUserCurrentNodeId());

            WeaResult result = (WeaResult) commandExecutor.execute(new UpdateReqInfoCmd(requestParamData,user));
            resultEntity.setStatus(result.isStatus());
            resultEntity.setResultMessage(result.getMsg());
            return resultEntity;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void batchSubmitUnify(List<IntUnifyRequestParamEntity> intUnifyRequests, Map<String, Object> apiResult, List<Long> failedRecords, Map<String, Object> failMsg, List<RequestOperationResultEntity> submitResult, boolean isAsync) {
        try {
            List<BatchOperateInDTO> batchOperateInDTOS = IntUnifyTodoUtil.transUnifyRequestParam(intUnifyRequests,user);
            if (isAsync){

                BatchOperateOutDTO batchOperateOutDTO = unifyBatchOperateService.batchAsynchronousOperate(user.getTenantKey(),batchOperateInDTOS, BatchOperateEnum.SUBMIT);
                logger.info("batchOperateInDTOS：{}，batchOperateOutDTO：{}，异构系统流程异步提交中~~~",batchOperateInDTOS,batchOperateOutDTO);

            }else {

                BatchOperateOutDTO batchOperateOutDTO = unifyBatchOperateService.batchSynchronizeOperate(user.getTenantKey(),batchOperateInDTOS, BatchOperateEnum.SUBMIT);
                if (batchOperateOutDTO != null){

                    List<SubmitResultDTO> unifySubmitResult = batchOperateOutDTO.getSubmitResult();
                    if (!CollectionUtils.isEmpty(unifySubmitResult)){
                        for (SubmitResultDTO submitResultDTO : unifySubmitResult) {
                            RequestOperationResultEntity operationResult = IntUnifyTodoUtil.transUnifyOperationResult(submitResultDTO,user);
                            long requestId = DataTransUtil.getLongValue(submitResultDTO.getRequestId());
                            dealResult(operationResult,requestId,failedRecords,failMsg,submitResult,null);
                        }
                    }

                    Map<String, String> unifyFailMsg = batchOperateOutDTO.getFailMsg();
                    if (!CollectionUtils.isEmpty(unifyFailMsg)){
                        // The raw cast lets the String-valued map be merged into the Object-valued
                        // failMsg without building a new map.
                        failMsg.putAll((Map<String, Object>) (Map) unifyFailMsg);
                    }
                }

            }


        } catch (Exception e) {
            apiResult.put("batchSubmitUnifyErr",e.getMessage()+" ");
            logger.error("batchSubmitUnifyErr", e);
        }
    }


    /**
     * Picks the text stored in failMsg. FAIL_SHOW_ERROR_MSG with a flow exception type uses that
     * exception's localized label, and otherwise falls through. BATCH_SUBMIT_SECOND_FAILED uses
     * the result's own message. Any other type uses its localized label, and a null type gives the
     * fixed default text.
     */
    private String getFailMsg(RequestOperationResultEntity operationResult) {
        RequestOperationResultTypeEnum resultType = operationResult.getResultType();

        if (resultType != null) {


            if (resultType == RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG) {
                RequestFlowLogEntity exceptionFlowLog = operationResult.getExceptionFlowLog();
                if (exceptionFlowLog != null) {
                    RequestFlowExceptionTypeEnum flowExceptionType = exceptionFlowLog.getFlowExceptionType();
                    if (flowExceptionType != null) {
                        return SystemEnv.getHtmlLabelName(flowExceptionType.getLabel(),flowExceptionType.getDesc());
                    }
                }
            }

            if (resultType == RequestOperationResultTypeEnum.BATCH_SUBMIT_SECOND_FAILED){
                return operationResult.getResultMessage();
            }

            return SystemEnv.getHtmlLabelName(resultType.getLabel(),resultType.getDesc());
        }
        return "提交失败";
    }

    /**
     * 批量转办
     *
     * @param batchTurnTodo
     */
    @Override
    public Map<String, Object> batchTurnTodo(BatchTurnTodoEntity batchTurnTodo) {
        // Runs synchronously only, since isAsync is fixed to false. The batch log is saved before
        // the ids are parsed, so even an empty or invalid id list leaves a log entry, which that
        // early return never updates. One settings-cache entity is passed to every request's
        // commands.
        Map<String, Object> apiResult = new HashMap<>();
        List<RequestOperationResultEntity> turnTodoResult = new ArrayList<>();
        apiResult.put("turnTodoResult",turnTodoResult);

        List<Long> failedRecords = new ArrayList<>();
        Map<String, String> failMsg = new HashMap<>();
        apiResult.put("failMsg",failMsg);

        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("parseRequestId");
        boolean isAsync = false;

        wfcStopWatch.startWatch("saveBatchOperateLog");
        long batchMark = IdGenerator.generate();
        RequestBatchOperateLogEntity batchOperateLog = new RequestBatchOperateLogEntity(batchMark, RequestBatchOperateTypeEnum.BATCH_TURN_TODO, BoolTransUtil.toInt(isAsync));
        commandExecutor.execute(new SaveBatchOperateLogCmd(batchOperateLog, user));

        // Only ids that parse to a positive number are kept; see getRequestIds.
        List<Long> requestIds = getRequestIds(batchTurnTodo.getRequestIds());
        if (CollectionUtils.isEmpty(requestIds)) {
            apiResult.put("errMsg", "requestIds is null");
            apiResult.put("flowTimeMap",wfcStopWatch.getTaskDetailInfo());
            return apiResult;
        }

        BatchOperateSetCacheEntity batchOperateSetCacheEntity = new BatchOperateSetCacheEntity();
        if (!isAsync) {
            wfcStopWatch.startWatch("batchTurnTodo");
            for (Long requestId : requestIds) {
                RequestOperationResultEntity operationResult = turnTodoSingleRequest(requestId, batchTurnTodo, batchOperateSetCacheEntity);
                operationResult.setRequestId(requestId);
                turnTodoResult.add(operationResult);
                if (!operationResult.isStatus()) {
                    failedRecords.add(requestId);
                    failMsg.put(String.valueOf(requestId), operationResult.getResultMessage());
                }
            }
        }


        wfcStopWatch.startWatch("updateBatchOperateLogCmd");
        batchOperateLog.setFailNumber(failedRecords.size());
        commandExecutor.execute(new UpdateBatchOperateLogCmd(batchOperateLog, user));
        apiResult.put("isAsync",isAsync);
        apiResult.put("flowTimeMap",wfcStopWatch.getTaskDetailInfo());
        return apiResult;
    }

    /**
     * Runs the pipeline for one request: compete-sign, whose non-null result stops processing and
     * is returned as is, then authority, then the batch-menu, hand-signature and receiver-range
     * checks, then building the transfer param. Only a node operator, or that operator's agent,
     * who can view the request may continue. The transfer itself runs through the part-time
     * identity's service.
     */
    public RequestOperationResultEntity turnTodoSingleRequest(long requestId, BatchTurnTodoEntity batchTurnTodo, BatchOperateSetCacheEntity batchOperateSetCache) {
        RequestShardingTableUtil.addSharingKey(requestId);
        RequestOperateBaseParamEntity baseParam = new RequestOperateBaseParamEntity();
        baseParam.setRequestId(requestId);
        RequestOperationResultEntity csResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(baseParam,null, RequestOperateTypeEnum.TURN_TODO,null);
        if(csResult != null){
            return csResult;
        }
        RequestUserAuthorityDataEntity userAuth = authUtil.verifyRequest(requestId, user);
        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        if (userAuth.isCanView() && (isRemark == OperateRemarkEnum.NODE_OPERATOR || isRemark == OperateRemarkEnum.NODE_OPERATOR_AGENT)) {
            RequestOperationResultEntity menuResult = commandExecutor.execute(new JudgeNodeBatchMenuCmd(batchTurnTodo,userAuth,batchOperateSetCache,RequestOperateTypeEnum.TURN_TODO));
            if (!menuResult.isStatus()){
                return menuResult;
            }
            // A true result means a hand signature is required, which a batch transfer cannot
            // provide, so the request fails with MUST_SIGN_NATURE_FAILED.
            if((boolean) commandExecutor.execute(new JudgeHandSignCmd(userAuth, batchTurnTodo.getAllRequestParams(),batchOperateSetCache,RequestOperateTypeEnum.TURN_TODO))){
                return getFailResultByType(userAuth,RequestOperationResultTypeEnum.MUST_SIGN_NATURE_FAILED);
            }
            RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(requestId, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), user, ReceiverRangeSceneEnum.TRANSFER));
            RequestOperationResultEntity receiverRangeResult = commandExecutor.execute(new CalReceiverRangeCmd(userAuth,batchTurnTodo,receiverRangInfo,batchOperateSetCache,RequestOperateTypeEnum.TURN_TODO));
            if (!receiverRangeResult.isStatus()){
                return receiverRangeResult;
            }
            RequestTurnTodoEntity requestTurnTodoEntity = (RequestTurnTodoEntity)commandExecutor.execute(new InitSingleOperateParamCmd(batchTurnTodo, batchOperateSetCache,userAuth, RequestOperateTypeEnum.TURN_TODO));
            // Marked as compete-signed because competeSign already ran at the top of this method.
            requestTurnTodoEntity.setIsCSigned(true);
            return getTurnTodoService(batchTurnTodo).turnTodo(requestTurnTodoEntity);
        }
        return getFailResultByType(userAuth,RequestOperationResultTypeEnum.FAIL_NO_TURN_TODO_RIGHT);
    }

    /**
     * 批量征询意见
     *
     * @param batchConsult
     * @return
     */
    @Override
    public Map<String, Object> batchConsult(BatchConsultEntity batchConsult) {
        // Same loop as batchTurnTodo, except the ids are parsed before the log is saved, so an
        // empty id list returns without any log entry. Results are stored under the
        // "turnTodoResult" key.
        Map<String, Object> apiResult = new HashMap<>();
        List<RequestOperationResultEntity> turnTodoResult = new ArrayList<>();
        apiResult.put("turnTodoResult",turnTodoResult);
        List<Long> failedRecords = new ArrayList<>();
        Map<String, String> failMsg = new HashMap<>();
        apiResult.put("failMsg",failMsg);
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("parseRequestId");
        boolean isAsync = false;
        List<Long> requestIds = getRequestIds(batchConsult.getRequestIds());
        if (CollectionUtils.isEmpty(requestIds)) {
            apiResult.put("errMsg", "requestIds is null");
            apiResult.put("flowTimeMap",wfcStopWatch.getTaskDetailInfo());
            return apiResult;
        }
        wfcStopWatch.startWatch("saveBatchOperateLog");
        long batchMark = IdGenerator.generate();
        RequestBatchOperateLogEntity batchOperateLog = new RequestBatchOperateLogEntity(batchMark, RequestBatchOperateTypeEnum.BATCH_CONSULT, BoolTransUtil.toInt(isAsync));
        commandExecutor.execute(new SaveBatchOperateLogCmd(batchOperateLog, user));

        BatchOperateSetCacheEntity batchOperateSetCacheEntity = new BatchOperateSetCacheEntity();
        if (!isAsync) {
            wfcStopWatch.startWatch("batchConsult");
            for (Long requestId : requestIds) {
                RequestOperationResultEntity operationResult = consultSingleRequest(requestId, batchConsult,batchOperateSetCacheEntity);
                operationResult.setRequestId(requestId);
                turnTodoResult.add(operationResult);
                if (!operationResult.isStatus()) {
                    failedRecords.add(requestId);
                    failMsg.put(String.valueOf(requestId), operationResult.getResultMessage());
                }
            }
        }


        wfcStopWatch.startWatch("updateBatchOperateLogCmd");
        batchOperateLog.setFailNumber(failedRecords.size());
        commandExecutor.execute(new UpdateBatchOperateLogCmd(batchOperateLog, user));
        apiResult.put("isAsync",isAsync);
        apiResult.put("flowTimeMap",wfcStopWatch.getTaskDetailInfo());
        return apiResult;
    }

    /**
     * Follows the same pipeline as turnTodoSingleRequest with the CONSULTATION type and receiver
     * scene. The gate is view right plus VerifyConsulRightCmd instead of the node-operator remark
     * check. The consultation runs through the part-time identity's service.
     */
    public RequestOperationResultEntity consultSingleRequest(long requestId, BatchConsultEntity batchConsult, BatchOperateSetCacheEntity batchOperateSetCache) {
        RequestShardingTableUtil.addSharingKey(requestId);
        RequestOperateBaseParamEntity baseParam = new RequestOperateBaseParamEntity();
        baseParam.setRequestId(requestId);
        RequestOperationResultEntity csResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(baseParam,null, RequestOperateTypeEnum.CONSULTATION,null);
        if(csResult != null){
            return csResult;
        }
        RequestUserAuthorityDataEntity userAuth = authUtil.verifyRequest(requestId, user);
        if (userAuth.isCanView() && (boolean) commandExecutor.execute(new VerifyConsulRightCmd(userAuth, true))) {
            RequestOperationResultEntity menuResult = commandExecutor.execute(new JudgeNodeBatchMenuCmd(batchConsult,userAuth,batchOperateSetCache,RequestOperateTypeEnum.CONSULTATION));
            if (!menuResult.isStatus()){
                return menuResult;
            }
            if((boolean) commandExecutor.execute(new JudgeHandSignCmd(userAuth, batchConsult.getAllRequestParams(),batchOperateSetCache,RequestOperateTypeEnum.CONSULTATION))){
                return getFailResultByType(userAuth,RequestOperationResultTypeEnum.MUST_SIGN_NATURE_FAILED);
            }
            RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(requestId, userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), user, ReceiverRangeSceneEnum.CONSULTATION));
            RequestOperationResultEntity receiverRangeResult = commandExecutor.execute(new CalReceiverRangeCmd(userAuth,batchConsult,receiverRangInfo,batchOperateSetCache,RequestOperateTypeEnum.CONSULTATION));
            if (!receiverRangeResult.isStatus()){
                return receiverRangeResult;
            }
            ConsulParamEntity consulParam = (ConsulParamEntity) commandExecutor.execute(new InitSingleOperateParamCmd(batchConsult, batchOperateSetCache,userAuth, RequestOperateTypeEnum.CONSULTATION));
            consulParam.setIsCSigned(true);
            return getConsultService(batchConsult).doConsul(consulParam);
        }
        return getFailResultByType(userAuth,RequestOperationResultTypeEnum.FAIL_NO_CONSULT_RIGHT);
    }

    /**
     * 批量强制归档
     *
     * @param batchArchive
     * @return
     */
    @Override
    public Map<String, Object> batchArchive(BatchArchiveEntity batchArchive) {
        // Same pattern as batchConsult, with results under "archiveResult" and fail messages from
        // getArchiveFailMsg. Results are added as returned, without setting the request id here.
        Map<String, Object> apiResult = new HashMap<>();
        List<RequestOperationResultEntity> turnTodoResult = new ArrayList<>();
        apiResult.put("archiveResult", turnTodoResult);
        List<Long> failedRecords = new ArrayList<>();
        Map<String, String> failMsg = new HashMap<>();
        apiResult.put("failMsg", failMsg);

        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("parseRequestId");
        boolean isAsync = false;
        List<Long> requestIds = getRequestIds(batchArchive.getRequestIds());
        if (CollectionUtils.isEmpty(requestIds)) {
            apiResult.put("errMsg", "requestIds is null");
            apiResult.put("flowTimeMap",wfcStopWatch.getTaskDetailInfo());
            return apiResult;
        }
        wfcStopWatch.startWatch("saveBatchOperateLog");
        long batchMark = IdGenerator.generate();
        RequestBatchOperateLogEntity batchOperateLog = new RequestBatchOperateLogEntity(batchMark, RequestBatchOperateTypeEnum.BATCH_ARCHIVE, BoolTransUtil.toInt(isAsync));
        commandExecutor.execute(new SaveBatchOperateLogCmd(batchOperateLog, user));

        BatchOperateSetCacheEntity batchOperateSetCacheEntity = new BatchOperateSetCacheEntity();
        if (!isAsync) {
            wfcStopWatch.startWatch("batchArchive");
            for (Long requestId : requestIds) {
                RequestOperationResultEntity operationResult = archiveSingleRequest(requestId, batchArchive,batchOperateSetCacheEntity);
                turnTodoResult.add(operationResult);
                if (!operationResult.isStatus()) {
                    failedRecords.add(requestId);
                    failMsg.put(String.valueOf(requestId), getArchiveFailMsg(operationResult));
                }
            }
        }


        wfcStopWatch.startWatch("updateBatchOperateLogCmd");
        batchOperateLog.setFailNumber(failedRecords.size());
        commandExecutor.execute(new UpdateBatchOperateLogCmd(batchOperateLog, user));
        apiResult.put("isAsync",isAsync);
        apiResult.put("flowTimeMap",wfcStopWatch.getTaskDetailInfo());
        return apiResult;
    }

    /**
     * Needs only view right plus the batch-menu check. Unlike transfer and consultation it has no
     * hand-signature or receiver-range step before forced archiving runs through the part-time
     * identity's runtime service.
     */
    public RequestOperationResultEntity archiveSingleRequest(long requestId, BatchArchiveEntity batchArchive, BatchOperateSetCacheEntity batchOperateSetCache) {
        RequestShardingTableUtil.addSharingKey(requestId);
        RequestOperateBaseParamEntity baseParam = new RequestOperateBaseParamEntity();
        baseParam.setRequestId(requestId);
        RequestOperationResultEntity csResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(baseParam,null, RequestOperateTypeEnum.MANDATORY_ARCHIVE,null);
        if(csResult != null){
            return csResult;
        }
        RequestUserAuthorityDataEntity userAuth = authUtil.verifyRequest(requestId, user);
        if (userAuth.isCanView()) {
            RequestOperationResultEntity menuResult = commandExecutor.execute(new JudgeNodeBatchMenuCmd(batchArchive,userAuth,batchOperateSetCache,RequestOperateTypeEnum.MANDATORY_ARCHIVE));
            if (!menuResult.isStatus()){
                return menuResult;
            }
            RequestParamDataEntity requestParamData = (RequestParamDataEntity) commandExecutor.execute(new InitSingleOperateParamCmd(batchArchive, batchOperateSetCache,userAuth, RequestOperateTypeEnum.MANDATORY_ARCHIVE));
            requestParamData.setIsCSigned(true);
            return getRuntimeService(batchArchive).mandatoryArchiving(requestParamData);
        }
        return getFailResultByType(userAuth,RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
    }

    /**
     * A null input makes split return null, which gives an empty list. Otherwise empty tokens are
     * dropped and only positive values stay, so "12,,-3,7" gives [12, 7].
     */
    private List<Long> getRequestIds(String requestIds) {
        String[] requestIdArr = StringUtils.split(requestIds, ",");
        if (requestIdArr == null) {
            return new ArrayList<>();
        }
        return Arrays.asList(requestIdArr).stream().map(item -> DataTransUtil.getLongValue(item)).filter(item->item > 0 ).collect(Collectors.toList());
    }

    /**
     * Like getFailMsg, except that ONLY_SHOW_MESSAGE, rather than BATCH_SUBMIT_SECOND_FAILED,
     * shows the raw message, and a null result type also shows the raw message instead of a fixed
     * text.
     */
    private String getArchiveFailMsg(RequestOperationResultEntity operationResult) {
        RequestOperationResultTypeEnum resultType = operationResult.getResultType();
        if (resultType != null) {
            if (resultType == RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG) {
                RequestFlowLogEntity exceptionFlowLog = operationResult.getExceptionFlowLog();
                if (exceptionFlowLog != null) {
                    RequestFlowExceptionTypeEnum flowExceptionType = exceptionFlowLog.getFlowExceptionType();
                    if (flowExceptionType != null) {
                        return SystemEnv.getHtmlLabelName(flowExceptionType.getLabel(),flowExceptionType.getDesc());
                    }
                }
            }
            if (resultType == RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE){
                return operationResult.getResultMessage();
            }else {
                return SystemEnv.getHtmlLabelName(resultType.getLabel(),resultType.getDesc());
            }

        }
        return operationResult.getResultMessage();
    }

    /**
     * Builds a typed failure using the request name from the authority data, or from a fresh
     * lookup when it has none, with an empty name as the last resort. The request id is taken from
     * the authority data.
     */
    private RequestOperationResultEntity getFailResultByType(RequestUserAuthorityDataEntity authData, RequestOperationResultTypeEnum operationResultType) {

        RequestBaseInfoEntity requestBaseInfo = authData.getRequestBaseInfo();
        String requestName = "";
        if (requestBaseInfo == null){
            RequestBaseInfoEntity baseInfo = requestCommonUtil.getRequestByRequestId(authData.getRequestId(), user.getTenantKey());
            requestName = baseInfo == null ? "":baseInfo.getRequestName();
        }else {
            requestName = requestBaseInfo.getRequestName();
        }
        RequestOperationResultEntity requestOperationResult = RequestOperationResultEntity.getFailResultByType(requestName, user, operationResultType);
        requestOperationResult.setRequestId(authData.getRequestId());
        return requestOperationResult;
    }

    /**
     * The service runs as the part-time identity chosen for the batch; the user field is left as
     * it is, so every request of the batch is checked as the caller.
     */
    private RequestTurnTodoService getTurnTodoService(BatchTurnTodoEntity batchTurnTodo) {
        WeaUser operateUser = PartTimeJobUtil.getParttimeJobUser(user, batchTurnTodo.getIdentityType(), batchTurnTodo.getIdentityId());
        return ServiceUtil.getService(RequestTurnTodoServiceImpl.class, operateUser);
    }

    /**
     * Same as getTurnTodoService: only the returned service runs as the part-time identity.
     */
    private RequestConsulServiceImpl getConsultService(BatchConsultEntity batchConsult) {
        WeaUser operateUser = PartTimeJobUtil.getParttimeJobUser(user, batchConsult.getIdentityType(), batchConsult.getIdentityId());
        return ServiceUtil.getService(RequestConsulServiceImpl.class, operateUser);
    }

    /**
     * Same as getTurnTodoService: only the returned service runs as the part-time identity.
     */
    private RequestRuntimeService getRuntimeService(BatchArchiveEntity batchArchive){
        WeaUser operateUser = PartTimeJobUtil.getParttimeJobUser(user, batchArchive.getIdentityType(), batchArchive.getIdentityId());
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class, operateUser);
    }

    @Override
    public Map<String, Object> checkBatchOperation(Integer batchOperateType, Boolean isCheckAsyncTask) {

        // A null flag means no check for running async tasks.
        isCheckAsyncTask = Optional.ofNullable(isCheckAsyncTask).orElse(false);

        Map<String, Object> result = new HashMap<>(8);
        RequestBatchOperateTypeEnum batchOperateTypeEnum = RequestBatchOperateTypeEnum.getByCode(batchOperateType);
        // An unknown type is reported as an existing task, with an error text, so a caller treats
        // it as blocked.
        if (batchOperateTypeEnum == null) {
            result.put("isExistBatchTask", true);
            result.put("failMsg", "batchOperateType错误。");
            return result;
        }
        if (isCheckAsyncTask) {
            // A null answer from the check command counts as no running task.
            Boolean isExistBatchTask = Optional.ofNullable(commandExecutor.execute(new CheckBatchOperateCmd(batchOperateTypeEnum, user))).orElse(false);
            if (isExistBatchTask) {
                result.put("isExistBatchTask", true);
                return result;
            }
        }
        result.put("isExistBatchTask", false);
        // Only batch submit also reports whether the async switch is on, so the caller knows the
        // mode before calling batchSubmit.
        if (batchOperateTypeEnum == RequestBatchOperateTypeEnum.BATCH_SUBMIT) {
            result.put("isAsync", commandExecutor.execute(new VerifyBatchAsyncSwitchCmd(user)));
        }

        return result;
    }

    private BatchSubmitRequestEntity parseRequestId(Map<String, Object> params) {
        BatchSubmitRequestEntity batchSubmitRequestEntity = new BatchSubmitRequestEntity();

        List<Long> batchSubmitRequestIds = new ArrayList<>();
        List<SdkRequestParamEntity> batchSdkRequests = new ArrayList<>();
        List<IntUnifyRequestParamEntity> batchIntUnifyRequests = new ArrayList<>();

        Object isSelectAll = params.get("isSelectAll");
        // isSelectAll must be a Boolean when present, or the cast throws. Missing means false.
        boolean isAll = isSelectAll == null ? false : (boolean) isSelectAll;

        Object intUnifyRequestsObj = params.get("intUnifyRequests");
        BatchSubmitRequestEntity batchSubmitRequest = BatchOperateUtil.getBatchSubmitRequestEntity(JSONObject.toJSONString(intUnifyRequestsObj));

        List<IntUnifyRequestParamEntity> intUnifyRequests = batchSubmitRequest.getIntUnifyRequests();
        List<SdkRequestParamEntity> sdkRequests = batchSubmitRequest.getSdkRequests();

        String requestIds = BatchOperateUtil.getRequestIdsStr(intUnifyRequests, sdkRequests, DataTransUtil.null2String(params.get("requestIds")));

        if (isAll) {
            String batchSubmitListParams = DataTransUtil.null2String(params.get("batchSubmitListParams"));
            long conditionId = DataTransUtil.getLongValue(params.get("conditionId"));
            RequestListParamVoEntity requestListParamVoEntity = JSONObject.parseObject(batchSubmitListParams, RequestListParamVoEntity.class);
            WflDeepPageDto wflDeepPageDto = new WflDeepPageDto();
            wflDeepPageDto.setLimitNum(ONE_GET_LIMIT_NUM);

            // One call with the deep-page limit set to ONE_GET_LIMIT_NUM supplies every row this
            // select-all submit will see.
            WflCommonRtnDTO<WflRequestIdDataDto> wflCommonRtnDTO = wflRequestDataRest.getReqBatchAllDatasForBatchSubmit(requestListParamVoEntity, RequestListBatchOptTypeEnum.BATCH_SUBMIT, conditionId, wflDeepPageDto, user.getUserId());

            WflRequestIdDataDto rtnData = wflCommonRtnDTO.getRtnData();
            List<RequestBatchAllDatasDto> wfRequestListDataDtoList = rtnData.getWfRequestListDataDtoList();

            BatchSubmitRequestEntity allBatchSubmitRequest = BatchOperateUtil.getAllBatchSubmitRequest(wfRequestListDataDtoList, user);

            // A null conversion leaves all three groups empty, so the batch submits nothing.
            if (allBatchSubmitRequest != null){
                batchSubmitRequestIds.addAll(allBatchSubmitRequest.getRequestIds());
                batchSdkRequests.addAll(allBatchSubmitRequest.getSdkRequests());
                batchIntUnifyRequests.addAll(allBatchSubmitRequest.getIntUnifyRequests());
            }
            // 剔除requestIds
            if (StringUtils.isNotEmpty(requestIds)){
                String[] requestIdArr = StringUtils.split(requestIds, ",");
                // Maps each excluded id to itself only so containsKey can test membership quickly
                // while iterating.
                Map<Long, Long> excludeRequestId = Arrays.stream(requestIdArr).map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toMap(item -> item, item -> item));
                // Removal goes through the iterator because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                Iterator<Long> iterator = batchSubmitRequestIds.iterator();
                while (iterator.hasNext()){
                    Long requestId = iterator.next();
                    if (excludeRequestId.containsKey(requestId)){
                        iterator.remove();
                    }

                }
            }
            // 剔除sdk
            if (!CollectionUtils.isEmpty(sdkRequests)){
                Iterator<SdkRequestParamEntity> iterator = batchSdkRequests.iterator();
                while (iterator.hasNext()){
                    SdkRequestParamEntity sdkRequestParam = iterator.next();
                    if (BatchOperateUtil.containsSdk(sdkRequests, sdkRequestParam)){
                        iterator.remove();
                    }
                }
            }
            // 剔除一体化
            if (!CollectionUtils.isEmpty(intUnifyRequests)){
                Iterator<IntUnifyRequestParamEntity> iterator = batchIntUnifyRequests.iterator();
                while (iterator.hasNext()){
                    IntUnifyRequestParamEntity intUnifyRequestParam = iterator.next();
                    if (IntUnifyTodoUtil.containsUnify(intUnifyRequests, intUnifyRequestParam)){
                        iterator.remove();
                    }
                }
            }
        } else {
            String[] requestIdArr = StringUtils.split(requestIds, ",");
            batchSubmitRequestIds = Arrays.asList(requestIdArr).stream().map(item -> DataTransUtil.getLongValue(item)).filter(item->item > 0 ).collect(Collectors.toList());
            batchSdkRequests =  sdkRequests;
            batchIntUnifyRequests = intUnifyRequests;
        }

        batchSubmitRequestEntity.setRequestIds(batchSubmitRequestIds);
        batchSubmitRequestEntity.setSdkRequests(batchSdkRequests);
        batchSubmitRequestEntity.setIntUnifyRequests(batchIntUnifyRequests);
        return batchSubmitRequestEntity;
    }

    @Override
    public BatchOperateResultEntity batchIntervention(RequestBatchInterveneParamEntity param) {
        BatchOperateResultEntity result = new BatchOperateResultEntity();
        String requestIds = param.getRequestIds();
        if (StringUtils.isEmpty(requestIds)) {
            return result;
        }
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("saveBatchLog");
        RequestBatchOperateLogEntity logEntity = new RequestBatchOperateLogEntity();
        commandExecutor.execute(new SaveBatchInterventionLogCmd(param, logEntity, user));
        stopWatch.startWatch("batchIntervention");
        if (param.getIsAsync()) {
            WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(() -> {
                commandExecutor.execute(new SaveAsyncInterventionCmd(param, logEntity, user));
                commandExecutor.execute(new BatchInterventionCmd(param, logEntity, logEntity.getThreadRemark(), user));
            });
            result.setIsAsync(true);
            result.setFlowTimeMap(stopWatch.getTaskDetailInfo());
            return result;
        }
        result = commandExecutor.execute(new BatchInterventionCmd(param, logEntity, logEntity.getThreadRemark(), user));
        result.setFlowTimeMap(stopWatch.getTaskDetailInfo());
        return result;
    }

    @Override
    public Map<String, Object> batchMandatoryArchiving(Map<String, Object> params) {

        // Delegates everything, including logging and any async handling, to one command and
        // returns its result unchanged.
        return commandExecutor.execute(new BatchMandatoryArchivingCmd(params, user));
    }

    @Override
    public BatchOperateResultEntity batchReject(Map<String, Object> param) {
        BatchOperateResultEntity result = new BatchOperateResultEntity();

        String requestIds = DataTransUtil.null2String(param.get("requestIds"));
        if (StringUtils.isEmpty(requestIds)) {
            return result;
        }

        Object isAsyncObj = param.get("isAsync");
        boolean isAsync = isAsyncObj == null ? (boolean)commandExecutor.execute(new VerifyBatchAsyncSwitchCmd(user)) : "true".equals(DataTransUtil.null2String(isAsyncObj));
        param.put("isAsync", isAsync);
        result.setIsAsync(isAsync);
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("saveBatchLog");
        // The reject log is saved synchronously and returns its entity, whose thread remark both
        // paths pass on.
        RequestBatchOperateLogEntity logEntity = commandExecutor.execute(new SaveBatchRejectLogCmd(param,user));
        stopWatch.startWatch("batchReject");
        if (isAsync) {
            // The lambda captures param and logEntity. It saves the async entries before running
            // the rejection, and the caller gets the empty result carrying only isAsync and
            // timings.
            WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(() -> {
                commandExecutor.execute(new SaveAsyncRejectCmd(param,logEntity, user));
                commandExecutor.execute(new BatchRejectCmd(logEntity, logEntity.getThreadRemark(), param, user));
            });
        } else {
            result = commandExecutor.execute(new BatchRejectCmd(logEntity, logEntity.getThreadRemark(), param, user));
            // The command's result replaces the earlier entity, so the async flag is set on it
            // again.
            result.setIsAsync(isAsync);
        }
        result.setFlowTimeMap(stopWatch.getTaskDetailInfo());
        return result;
    }



}
