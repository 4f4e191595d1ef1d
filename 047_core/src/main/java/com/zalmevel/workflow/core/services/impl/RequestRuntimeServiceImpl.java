package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.config.api.remote.BatchOperateService;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.AddCreateTaskToQueueCmd;
import com.zalmevel.workflow.core.cmd.flow.CreateRequestLoadBaseDataCmd;
import com.zalmevel.workflow.core.cmd.flow.GetFlowResultCmd;
import com.zalmevel.workflow.core.cmd.flow.InsertOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.InsertRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.JudgeCreateAsyncCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveFormRelateCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCmd;
import com.zalmevel.workflow.core.cmd.flow.UpdateCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyUserCreateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.create.RollbackFormDataCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetSubmitTitleCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.EtCCReauestUtil;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {

    private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);

    @Autowired
    private DistributionLockInterface distributionLockInterface;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    @Autowired
    private RequestFlowLogUtil flowLogUtil;
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    @Autowired
    RequestSendMsgService sendMsgService;
    @Autowired
    EtCCReauestUtil etCCReauestUtil;

    @Autowired
    private RequestAutoApproveLogUtil autoApproveLogUtil;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    @Autowired
    private RequestFlowUtil requestFlowUtil;

    /**
     * 流程流转事务状态
     */
    public static ThreadLocal<TransactionStatus> transactionStatusThreadLocal = new ThreadLocal<TransactionStatus>();



    //-------------------------------- 获取相关服务  --------------------------------
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @Autowired
    private RequestWriteLogUtil requestWriteLogUtil;


    @RpcReference(group="intcenter")
    BatchOperateService unifyBatchOperateService;

    /**
     * 全局配置
     */
    @Autowired
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;

    @Resource
    private RequestNameUtil requestNameUtil;

    @Override
    public RequestOperationResultEntity createRequest(RequestParamDataEntity requestParamData) {
        LocalDateTime start = DateTimeUtil.getCurrentDate();
        RequestOperationResultEntity operationResult = null;
        String lockKey = null;
        RequestRuntimeDataEntity runtimeData = null;
        boolean lockFlag = false;
        boolean executeSubmit = false;
        boolean flowIsCreateSuccess = false;
        TransactionStatus transactionStatus = null;
        // The create flag is set before the async check so that check and the later commands see
        // this as a create.
        requestParamData.setCreate(true);

        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("judgeAsync");
        try {
            boolean isAsync=commandExecutor.execute(new JudgeCreateAsyncCmd(requestParamData,user));
            if(isAsync){
                requestWriteLogUtil.writeLogByCongfigLevel(logger,"走异步创建流程---> workflowId:{},requestId:{},user:{},tenantKey:{}",requestParamData.getWorkflowId(),
                        requestParamData.getRequestId(),user.getUserName(),user.getTenantKey());
                // The async path returns here, before lock, transaction or events. The finally
                // block still runs but has no lock to release. Timing info and flowIsCreateSuccess
                // are not attached to this result.
                return commandExecutor.execute(new AddCreateTaskToQueueCmd(requestParamData,user));
            }
            stopWatch.startWatch("init");
            runtimeData = RequestRuntimeDataEntity.initCreateRequest(requestParamData);
            stopWatch.startWatch("verifyAuthority");
            // 创建权限验证
            commandExecutor.execute(new VerifyUserCreateAuthorityCmd(user,runtimeData));
            stopWatch.startWatch("loadBase");
            // 获取基础数据
            runtimeData=commandExecutor.execute(new CreateRequestLoadBaseDataCmd(runtimeData,user));
            // 判断是否用锁
            GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.REQUEST_CREATE_USE_LOCK);
            // When the config entry is missing, locking is on. When it is present, only the value
            // "1" turns it on.
            boolean useLock = config != null ? "1".equals(config.getConfigValue()) : true;
            // 尝试获取锁
            if(useLock) {
	            stopWatch.startWatch("tryLock");
	            // The lock is per request and user, held for 600 seconds. One immediate retry is
	            // made, then creation fails with TRY_LOCK_EXCEPTION.
	            lockKey = runtimeData.getRequestId() + "_"+user.getUserId();
	            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 10 * 60);
	            if (lockFlag == false) {
	                // 尝试重新获取锁
	                lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 10 * 60);
	                if (lockFlag == false) {
	                    // 流程不允许多人同时流转
	                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.TRY_LOCK_EXCEPTION);
	                }
	            }
            }
            stopWatch.startWatch("exeCrateStartEvent");
            // 流程创建开始执行事件
            flowExeEventDispatch.dispatch(WorkflowExeEventType.CREATE_START, runtimeData,requestParamData.getAllRequestParams());
            stopWatch.startWatch("saveForm");
            // 开启事务，以下数据操作在同一事务中进行
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            runtimeData = commandExecutor.execute(new SaveFormRelateCmd(runtimeData));
            stopWatch.startWatch("initTitle");
            commandExecutor.execute(new GetSubmitTitleCmd(runtimeData.getRequestId(),runtimeData.getWorkflowId(),runtimeData,user));
            stopWatch.startWatch("initMark");
            // 初始化流程编号
            MarkServiceImpl markService= ServiceUtil.getService(MarkServiceImpl.class,user);
            runtimeData = markService.codeMarkInit(runtimeData);

            stopWatch.startWatch("insertRequestData");
            // 插入流程请求数据
            runtimeData = commandExecutor.execute(new InsertRequestInfoCmd(runtimeData));
            // 保存创建节点信息
            commandExecutor.execute(new InsertOperateCmd(runtimeData,null,true));
            // 更新当前节点操作
            commandExecutor.execute(new UpdateCurrentNodeCmd(runtimeData));

            stopWatch.startWatch("commit");
            // 事务提交前执行事件
            flowExeEventDispatch.dispatch(WorkflowExeEventType.CREATE_TRANSACTION_BEFORE_COMMIT, runtimeData,requestParamData.getAllRequestParams());
            // 事务提交
            dataSourceTransactionManager.commit(transactionStatus);
            // This is set only after commit, so it tells rollback listeners and callers whether
            // the created request was already persisted. That happens when a failure comes after
            // commit, for example during submit.
            flowIsCreateSuccess = true;
            // The flow log is saved here only for non-submit creates.
            if(runtimeData.getOperateType() != RequestOperateTypeEnum.SUBMIT) {
                stopWatch.startWatch("saveRequestLog");
                // 保存流转日志
                commandExecutor.execute(new SaveRequestLogCmd(runtimeData));
            }
            stopWatch.startWatch("exeCrateEntEvent");
            flowExeEventDispatch.dispatch(WorkflowExeEventType.CREATE_END, runtimeData,requestParamData.getAllRequestParams());
            stopWatch.startWatch("flowOrResult");
            // 流转
            if(runtimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
                executeSubmit = true;
                // Creation timings are passed into the submit params so the submit step can carry
                // them.
                RequestParamDataEntity submitRequestParam=setCreateRequestFlowRequestParam(runtimeData,stopWatch.getTaskDetailInfo());
                operationResult=submitRequest(submitRequestParam);

            } else {
                // Any non-submit operate type is normalized to SAVE before the result is built.
                runtimeData.setOperateType(RequestOperateTypeEnum.SAVE);
                // 获取流程运行后结果
                operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, true));
                //发送创建人提醒消息
                sendMsgService.sendCreateMsg(runtimeData.getRequestId(),user,requestParamData.isSmsRemind(),requestParamData.isEmailRemind(),
                        requestParamData.isImRemind());
                operationResult.setFlowLogDetail(runtimeData.getRequestFlowLogs());
            }
            operationResult.setRequestId(runtimeData.getRequestId());
            stopWatch.stopWatch();
        } catch (Throwable e) {
            // The failure may come before runtime data exists, for example in the async check or
            // init. A bare entity carrying the user keeps the steps below from hitting null.
            if(runtimeData == null) {
                runtimeData = new RequestRuntimeDataEntity();
                runtimeData.setUser(user);
            }
            // 失败转暂存
            if(runtimeData.getOperateType() == null) {
                runtimeData.setOperateType(RequestOperateTypeEnum.SAVE);
            }
            try {
                // Rollback runs only if a transaction was opened and is still open. After a
                // successful commit, isCompleted() is true, so a later failure leaves the
                // committed rows alone. The form data rollback runs only after the database
                // rollback.
                if (dataSourceTransactionManager != null && transactionStatus != null && !transactionStatus.isCompleted()) {
                    stopWatch.startWatch("rollback");
                    // 事务回滚
                    dataSourceTransactionManager.rollback(transactionStatus);
                    // 回滚表单数据
                    commandExecutor.execute(new RollbackFormDataCmd(runtimeData,user));
                }
            } catch (Exception e2) {
                // Rollback errors are logged and swallowed so the rolled-back event and the error
                // result are still produced.
                logger.error("create request fail rollback", e2);
            }
            // The current flow log index is marked before the exception type is set on that log
            // below.
            runtimeData.markCurrentFlowLogIndex();
            stopWatch.startWatch("exeCreateRolledBack");
            Map<String, Object> customPropertiesMap = new HashMap<>(1);
            customPropertiesMap.put("flowIsCreateSuccess",flowIsCreateSuccess);
            // Listeners receive only flowIsCreateSuccess, not the full request params.
            flowExeEventDispatch.dispatch(WorkflowExeEventType.CREATE_TRANSACTION_ROLLED_BACK, runtimeData,customPropertiesMap);

            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            if(e instanceof RequestFlowException){
                RequestFlowException flowException = (RequestFlowException)e;
                exceptionType = flowException.getExceptionType();
                logger.error("流程流转异常",exceptionType);
                logger.error("createRequest workflowId:{},requestId:{},userId:{},tenantKey:{},exceptionType:{}",requestParamData.getWorkflowId(),requestParamData.getRequestId(),user.getUserId(),user.getTenantKey(),exceptionType);
            } else {
                logger.error("createRequest workflowId:{},requestId:{},userId:{},tenantKey:{}",requestParamData.getWorkflowId(),requestParamData.getRequestId(),user.getUserId(),user.getTenantKey(),e);
            }

            if(runtimeData != null){
                runtimeData.getCurrentFlowLog().setFlowExceptionType(exceptionType);
            }

            stopWatch.startWatch("getFlowResult");
            // 获取执行出错状态下的流转结果
            operationResult = commandExecutor.execute(new GetFlowResultCmd(runtimeData, false,exceptionType));
            operationResult.setFlowLogDetail(runtimeData.getRequestFlowLogs());
        } finally {
            try {
                // Unlock only if this call took the lock. lockKey stays null when locking is off
                // or the call failed before that point.
                if (lockKey != null && lockFlag) {
                	stopWatch.startWatch("unLock");
                    distributionLockInterface.unLock(lockKey);
                }
            } catch (Exception e) {
                logger.error("create request fail unlock", e);
            }
        }
        // A null result is only tolerated here. The error path always assigns one from
        // GetFlowResultCmd.
        if(operationResult != null){
            operationResult.getExpandParam().put("crateTaskInfo", stopWatch.getTaskDetailInfo());
            operationResult.setFlowIsCreateSuccess(flowIsCreateSuccess);
        }
        // 记录日志
        long totalFlowTiem = Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis();
        // The summary log is written here only when the request ended as a save or was never
        // handed to submitRequest. A submit that ran through submitRequest, and still has a
        // non-SAVE type, skips it.
        if(runtimeData.getOperateType() == RequestOperateTypeEnum.SAVE || !executeSubmit){
            flowLogUtil.writeLog(user, runtimeData, totalFlowTiem, operationResult);
            try{
                requestWriteLogUtil.writeLogByCongfigLevel(logger,"create~~info~result~workflowId:{},requestId:{},result:{}",requestParamData.getWorkflowId(),requestParamData.getRequestId(),JSON.toJSONString(operationResult));
            }catch (Exception e1){
                logger.error("error",e1);
            }
        }
        return operationResult;
    }


}
