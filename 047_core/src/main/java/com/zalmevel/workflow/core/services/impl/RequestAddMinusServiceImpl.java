/*
 * Serves the page data for removing operators from a running workflow request, or adding operators
 * to it, and performs those two operations, optionally submitting the request onward afterwards.
 * Each public method resolves the caller's authority, writes the resolved workflow and node ids
 * back into its parameter, loads the request's common data and judges the add or minus right
 * through JudgeAddMinusRightCmd. The two operations then run a chain of commands over one
 * AddMinusRunningDataEntity, which carries the result, stop watch, authority, rights and tips
 * between steps; its goOn flag lets any step end the chain early. Start and end events bracket the
 * data changes. Every exit passes through a finally block that sorts tips, settles the result type
 * and attaches timings. Minus operations on the same request are kept from overlapping by a
 * distributed lock.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperatorRightEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcOperatorRightEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.AddMinusParamsInitCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.AddOperatorFilterCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.CalAddOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.DelMinusOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.GetAddShowDataCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.GetAddSignOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.GetMinusShowDataCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.GetMinusTempDataCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.InsertAddSignOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.JudgeAddMinusRightCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.MinusOperatorStatusCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.SaveAddMinusRequestLogCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.limitreceiver.GetLimitReceiverInfoCmd;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusTipsInfoEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestAddMinusService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestMinusOperatorLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The user and commandExecutor used throughout come from WeaService. Every command in this class
 * runs through that executor, acting for that user.
 */
public class RequestAddMinusServiceImpl extends WeaService implements RequestAddMinusService {
    private static Logger logger = LoggerFactory.getLogger(RequestConsulServiceImpl.class);

    /**
     * Receives the start and end events of both operations. The minus path passes an event array,
     * the add path a single event, and each passes the request's full parameter map only where
     * shown.
     */
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    @Autowired
    RequestCommonUtil requestCommonUtil;
    /**
     * Used twice by minusOperator: once before the operators are deleted, and again in the finally
     * block, so the execution log is written on every exit.
     */
    @Autowired
    RequestMinusOperatorLogUtil requestMinusOperatorLogUtil;
    /**
     * getUserAuth calls it to resolve the caller's authority on a request. Every public method
     * needs that result before it loads request data or judges rights.
     */
    @Autowired
    RequestAuthUtil requestAuthUtil;
    @Autowired
    OperateDao operateDao;

    /**
     * Writes a MinusOperator or JoinStep operate log entry after the operator rows have changed,
     * keyed by request id and request name.
     */
    @Autowired
    RequestOperateLogUtil requestOperateLogUtil;

    /**
     * Only minusOperator uses this lock. Its key combines a fixed prefix with the request id, so
     * two minus operations on the same request cannot run at once, while operations on different
     * requests do not block each other.
     */
    @Autowired
    private DistributionLockInterface distributionLockInterface;

    /**
     * Builds the minus page data. The page's query map is both the input and the place where the
     * resolved workflow and node ids are written back before GetMinusShowDataCmd reads it.
     */
    @Override
    public WeaResult<Object> getMinusApprovalData(Map<String, Object> queryParam) {
        //输出变量
        Map<String, Object> apiData = new HashMap<>();
        //默认输出有权限
        apiData.put("hasRight", true);

        //获取页面传入参数
        long requestId = DataTransUtil.getLongValue(queryParam.get("requestId"));
        // A missing or non-numeric node id reads as 0, and getUserAuth then sends no specified
        // node, leaving node selection to the authority check.
        long userCurrentNodeId = DataTransUtil.getLongValue(queryParam.get("userCurrentNodeId"));
        // Only the exact text "true" enables monitor mode; "TRUE", "1" or a missing value all give
        // false.
        boolean isMonitor = "true".equals(DataTransUtil.null2String(queryParam.get("isMonitor")));

        /**
         * p1.获取用户权限信息数据
         */
        RequestUserAuthorityDataEntity userAuth = getUserAuth(requestId, userCurrentNodeId, isMonitor);

        // Must run before GetMinusShowDataCmd, which receives this same map, so the command sees
        // the workflow id and node id from the authority result rather than the caller's raw
        // values.
        fillWorkflowAndNodeId(queryParam, userAuth);
        /**
         * p2.请求数据加载
         */
        RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, user));
        // The loaded data does not know which node the caller acts at; the right check needs the
        // node resolved by the authority step.
        requestCommonEntity.setUserCurrentNode(userAuth.getUserCurrentNode());
        /**
         * p3.判断用户减签权限
         */
        WfcOperatorRightEntity operatorRightEntity = commandExecutor.execute(new JudgeAddMinusRightCmd(isMonitor, userAuth, requestCommonEntity, WfpAddMinusOperatorBelongType.MINUS_OPERATOR));
        // NO_RIGHT is the only value treated as a refusal here. Any other value lets the page data
        // be built.
        OperatorRightEnum operatorRightEnum = operatorRightEntity.getOperatorRightEnum();
        /**
         * p4.拼装减签页面所需数据
         */
        //判断流程权限信息
        if (operatorRightEnum == OperatorRightEnum.NO_RIGHT) {
            //无权限返回默认输出信息
            apiData.put("hasRight", false);
            // Only a refusal is logged; the response still succeeds, carrying hasRight false.
            logger.info("--->requestId:{},userId{},无减审权限！", requestId, user.getUserId());
        } else {
            //有权限，拼装其他减签页面所需数据
            apiData = commandExecutor.execute(new GetMinusShowDataCmd(queryParam, operatorRightEntity, user));
        }

        //输出结果到前端
        return WeaResult.success(apiData);
    }

    /**
     * Removes the chosen operators and, unless the src asks only for the minus step, submits the
     * request onward. A second submission skips the minus steps and goes straight to the submit
     * stage.
     */
    @Override
    public RequestOperationResultEntity minusOperator(RequestParamDataEntity minusApprovalEntity) {
        // Set to true only after the minus log has been saved. The catch block uses it to tell a
        // failure before the data change from one during the later submit or logging.
        boolean minusStatus = false;
        long requestId = minusApprovalEntity.getRequestId();
        // Shared state for the whole chain: every command below reads and updates this object,
        // including its goOn flag and tips.
        AddMinusRunningDataEntity addMinusRunningData = AddMinusRunningDataEntity.initMinus(minusApprovalEntity, WfpAddMinusOperatorBelongType.MINUS_OPERATOR, user);
        // Starts as the running data's own result, but later commands and the submit step may
        // replace it. The finally block works on whichever object the variable refers to at that
        // moment.
        RequestOperationResultEntity operationResult = addMinusRunningData.getOperateResult();
        // Each startWatch call opens a named timing section. putExeTime later copies all sections
        // into the result.
        WfcStopWatch wfcStopWatch = addMinusRunningData.getWfcStopWatch();
        // The key is per request: for request 42 it is "minusOperator_42".
        String key = "minusOperator_" + requestId;
        // The finally block of this try runs on every exit, including the early compete-sign and
        // lock-failure returns.
        try {
            //竞争签处理，有结果直接返回
            RequestOperationResultEntity competeResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(minusApprovalEntity, null, RequestOperateTypeEnum.MINUS_APPROVAL, null);
            // A non-null compete result ends the operation before the lock attempt and before any
            // right check.
            if (competeResult != null) {
                return competeResult;
            }

            //分布式锁(减审锁)
            wfcStopWatch.startWatch("tryLock");
            // Try-lock without waiting: if another minus on the same request holds the key, this
            // call reports failure at once instead of blocking.
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(key);
            if (!lockFlag) {
                //禁止同时减审，请过会儿重试!
                operationResult.setResultMessage(SystemEnv.getHtmlLabelName(141092L, user.getLanguageId(), "禁止同时减审，请过会儿重试!"));
                // ONLY_SHOW_MESSAGE makes the client just display the busy text; nothing has been
                // changed yet.
                operationResult.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                operationResult.setStatus(false);
                return operationResult;
            }

            // Also stores the authority in the running data and writes the workflow and node ids
            // into minusApprovalEntity. The submit step later relies on that node id.
            RequestUserAuthorityDataEntity userAuth = getUserAuth(addMinusRunningData);
            wfcStopWatch.startWatch("loadRequestCommonData");
            // Loaded after the lock is taken, so the data reflects any minus that finished just
            // before.
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, user));
            requestCommonEntity.setUserCurrentNode(userAuth.getUserCurrentNode());
            WfcOperatorRightEntity operatorRightEntity;

            // The event data is typed as MINUS_APPROVAL whatever the src says, so both plain and
            // submit calls raise the same event type.
            RequestOperateEventDataEntity requestData = RequestOperateEventDataEntity.init(requestId, user, RequestOperateTypeEnum.MINUS_APPROVAL);
            requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
            addMinusRunningData.setRequestCommonEntity(requestCommonEntity);

            // On a confirmed or repeated second submit, the right check, the deletions and both
            // events are skipped. No batch number is generated on that path.
            if (minusApprovalEntity.isConfirmSecondSubmit() || minusApprovalEntity.isSeconedSubmit()) {
                //继续
            } else {
                // This form of the command takes everything it needs, including the minus belong
                // type set by initMinus, from the running data.
                operatorRightEntity = commandExecutor.execute(new JudgeAddMinusRightCmd(addMinusRunningData));
                addMinusRunningData.setOperatorRightEntity(operatorRightEntity);
                OperatorRightEnum operatorRightEnum = operatorRightEntity.getOperatorRightEnum();
                // The test flag leads to the same no-right result, so a test call never reaches
                // the data-changing steps.
                if (operatorRightEnum == OperatorRightEnum.NO_RIGHT || minusApprovalEntity.isTest()) {
                    //无减审权限
                    operationResult.setResultMessage(SystemEnv.getHtmlLabelName(140010L, user.getLanguageId(), "无减审权限!"));
                    operationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
                    operationResult.setStatus(false);
                    return operationResult;
                }
                // The result of this step replaces operationResult. If the step clears goOn, its
                // result is returned as it stands.
                operationResult = commandExecutor.execute(new AddMinusParamsInitCmd(addMinusRunningData));
                if (!addMinusRunningData.isGoOn()) {
                    return operationResult;
                }
                // The start event is raised only after the parameters pass validation and before
                // anything is read for deletion.
                wfcStopWatch.startWatch("dispatch_start");
                //流程事件分发
                flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.MINUS_APPROVAL_START}, requestData, minusApprovalEntity.getAllRequestParams());
                wfcStopWatch.startWatch("flowTransBefore");
                RequestOperationLogEntity requestOperationLog;
                // The inner finally clears the operate-modify cache for this request whether the
                // steps finish, return early or throw.
                try {
                    //减签前操作
                    requestOperationLog = commandExecutor.execute(FlowTransBeforeCmd.init(requestId, requestCommonEntity.getWorkflowId(),
                            userAuth.getUserCurrentNode().getId(), user, RequestOperateTypeEnum.MINUS_APPROVAL,
                            DateTimeUtil.getCurrentDate(), minusApprovalEntity));

                    //获取减审数据
                    commandExecutor.execute(new GetMinusTempDataCmd(addMinusRunningData));

                    //操作人状态获取
                    operationResult = commandExecutor.execute(new MinusOperatorStatusCmd(addMinusRunningData));
                    if (!addMinusRunningData.isGoOn()) {
                        return operationResult;
                    }
                    //生成同步减签批次号
                    requestCommonEntity.setBatchNumber(IdGenerator.generate());

                    // Runs before DelMinusOperatorCmd, while the operator rows still exist.
                    requestMinusOperatorLogUtil.writeLog(addMinusRunningData);
                    //删除减签操作人与对应数据
                    commandExecutor.execute(new DelMinusOperatorCmd(addMinusRunningData));
                    if (!addMinusRunningData.isGoOn()) {
                        return operationResult;
                    }

                    // Logged under the request name taken from the loaded common data.
                    requestOperateLogUtil.writeLog(requestOperateLogUtil.getLoggerContext(requestId, requestCommonEntity.getRequestBaseInfo().getRequestName(), OperateLogTypeEnum.MinusOperator, user, "", LinkType.blank, null));

                    //保存加减签操作日志，并更新减签数据公共表wfp_add_minus_request
                    commandExecutor.execute(new SaveAddMinusRequestLogCmd(addMinusRunningData));
                    // From here on the minus is counted as done. An exception after this point is
                    // reported as a successful minus followed by a failed flow.
                    minusStatus = true;
                    wfcStopWatch.startWatch("flowTransAfter");
                    // Closes the log opened by FlowTransBeforeCmd and ties it to this batch
                    // number.
                    commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, requestCommonEntity.getBatchNumber()));
                } finally {
                    // Runs before the end event, so listeners read modify data from the returned
                    // log, not from this cache.
                    OperateDataCacheUtil.removeOperateModifyData(requestId);
                }
                wfcStopWatch.startWatch("dispatch_end");
                // Reached only when the try block finished normally, so requestOperationLog is
                // always assigned here.
                requestData.setOperateModifyData(requestOperationLog.getOperateModifyData());
                //流程事件分发
                flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.MINUS_APPROVAL_END}, requestData, minusApprovalEntity.getAllRequestParams());
                // Sets a success message only for a plain minus with no failed node. A submitting
                // call keeps its current message.
                calResultMsg(operationResult, addMinusRunningData, wfcStopWatch);
                //仅减审或有失败时直接返回，不提交
                if (RequestOperateTypeEnum.MINUS_APPROVAL.getSrc().equals(minusApprovalEntity.getSrc()) || addMinusRunningData.hasFail()) {
                    return operationResult;
                }
            }

            // Whether the request is submitted depends on the authority's remark state, not on the
            // operator right used for the minus.
            if (OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
                // Reached both after a fresh minus-and-submit and directly on a second submission.
                wfcStopWatch.startWatch("flowCore");
                //不用对minusApprovalEntity=operationResult赋值
                minusApprovalEntity.setUserCurrentNodeId(userAuth.getUserCurrentNode().getId());//当前节点
                // Rewriting src makes flowCore treat this call as a minus followed by submission.
                minusApprovalEntity.setSrc(RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT.getSrc());
                // A null or 0 batch number means no minus batch exists in this call. The submit
                // then runs without a same-operate filter.
                if (requestCommonEntity.getBatchNumber() != null && requestCommonEntity.getBatchNumber() != 0) {
                    //减签同组ID(提交使用同组ID过滤待办)
                    minusApprovalEntity.setSameOperateId(requestCommonEntity.getBatchNumber());
                }
                // The runtime service is fetched per call for this user, or for the current user
                // if this one has no id.
                RequestOperationResultEntity flowResult = getRuntimeService(user).flowCore(minusApprovalEntity);
                // The flow result becomes the answer, but it keeps the flags gathered so far; see
                // dealFlowParam.
                operationResult = dealFlowParam(flowResult, operationResult);
            } else {
                //减审成功，但无批准权限，系统无法自动提交!
                operationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
                // A message already set is kept, else the minus-succeeded text is used, and the notice is added after it.
                operationResult.setResultMessage((DataTransUtil.null2String(operationResult.getResultMessage()).isEmpty() ? SystemEnv.getHtmlLabelName(140011L, user.getLanguageId(), "减审成功") : operationResult.getResultMessage()) + " " + SystemEnv.getHtmlLabelName(140701L, user.getLanguageId(), "但无批准权限") + "!");
                // The minus stays done even though the overall status is false; only the automatic
                // submit is refused.
                operationResult.setStatus(false);
            }
        } catch (Exception e) {
            operationResult.setStatus(false);
            // A request that no longer exists or was deleted is reported with the no-right message
            // and result type, not the generic failure text.
            if (e instanceof RequestFlowException && (((RequestFlowException) e).getExceptionType() == RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST || ((RequestFlowException) e).getExceptionType() == RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_DELETED)) {
                //减审失败!(无减审权限)，请刷新页面后查看!
                operationResult.setResultMessage(SystemEnv.getHtmlLabelName(140010L, user.getLanguageId(), "无减审权限!"));
                operationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            } else {
                // Every other exception only shows a message; which message is used depends on
                // whether the minus data was already saved.
                operationResult.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                if (minusStatus) {
                    //减签成功，但后台处理流程时发生异常!
                    operationResult.setResultMessage(operationResult.getResultMessage() + " " + SystemEnv.getHtmlLabelName(140702L, user.getLanguageId(), "但流转失败") + "!");
                } else {
                    //减签失败
                    operationResult.setResultMessage(SystemEnv.getHtmlLabelName(140243L, user.getLanguageId(), "减审失败") + ":" + e.getMessage());
                }
            }
            logger.error("err", e);
            logger.info("减审失败！requestId：" + requestId, e);
        } finally {
            // Unlocking sits in its own try, so a failure to release the lock is only logged and
            // the remaining result processing still runs.
            try {
                distributionLockInterface.unLock(key);
            } catch (Exception e) {
                logger.info("executeTransfer,解锁失败  msg:" + e.getMessage(), e);
                logger.error("err", e);
            }
            // Runs on every exit, including the early compete-sign and lock-failure returns.
            requestMinusOperatorLogUtil.writeExeLog(addMinusRunningData);
            // The order matters: tips are sorted before dealResultType builds the error text from
            // them, and putExeTime comes last so its timings include both sections.
            orderTips(operationResult, addMinusRunningData, wfcStopWatch);
            dealResultType(operationResult, addMinusRunningData, wfcStopWatch);
            putExeTime(operationResult, wfcStopWatch);
        }
        return operationResult;
    }


    /**
     * Builds the add page data. When the caller has the right, it also adds the workflow's
     * limited-receiver configuration.
     */
    @Override
    public WeaResult<Object> getAddApprovalData(RequestBaseParamEntity requestBaseParam) {
        //输出变量
        Map<String, Object> apiData = new HashMap<>();
        //默认输出有权限
        apiData.put("hasRight", true);

        // The request id is the only value taken as given. fillWorkflowAndNodeId overwrites the
        // workflow and node ids with the resolved ones.
        long requestId = requestBaseParam.getRequestId();
        /**
         * p1.获取用户权限信息数据
         */
        RequestUserAuthorityDataEntity userAuth = getUserAuth(requestId, requestBaseParam.getUserCurrentNodeId(), requestBaseParam.isMonitor());

        // After this call, requestBaseParam.getWorkflowId() returns the workflow resolved by the
        // authority check, which is what GetLimitReceiverInfoCmd reads below.
        fillWorkflowAndNodeId(requestBaseParam, userAuth);

        /**
         * p2.请求数据加载
         */
        RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestBaseParam.getRequestId(), user));
        // Gives the right check the node resolved for the caller, not the raw node id from the
        // page.
        requestCommonEntity.setUserCurrentNode(userAuth.getUserCurrentNode());

        /**
         * p3.判断用户加签权限
         */
        WfcOperatorRightEntity operatorRightEntity = commandExecutor.execute(new JudgeAddMinusRightCmd(requestBaseParam.isMonitor(), userAuth, requestCommonEntity, WfpAddMinusOperatorBelongType.ADD_OPERATOR));
        // As in the minus page, only NO_RIGHT is treated as a refusal.
        OperatorRightEnum operatorRightEnum = operatorRightEntity.getOperatorRightEnum();
        if (operatorRightEnum == OperatorRightEnum.NO_RIGHT) {
            //无权限返回默认输出信息
            apiData.put("hasRight", false);
            // Only the refusal is logged; the page still gets a success response with hasRight
            // false.
            logger.info("--->requestId:{},userId{},无加审权限！", requestId, user.getUserId());
        } else {
            //拼装其他加签页面所需数据
            apiData = commandExecutor.execute(new GetAddShowDataCmd(userAuth, requestBaseParam, operatorRightEntity, user));

            //流程受限增签受理人配置
            WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO = commandExecutor.execute(new GetLimitReceiverInfoCmd(requestBaseParam.getWorkflowId(), user));
            // Added after GetAddShowDataCmd has built the map, so it sits beside the command's own
            // entries and is absent when the caller has no right.
            apiData.put("limitReceiverConfig", wfpLimitReceiverRpcDTO);
        }
        //输出结果到前端
        return WeaResult.success(apiData);
    }

    /**
     * @description: 加签操作
     * @param: requestParamData
     * @return: com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity
     */
    @Override
    public RequestOperationResultEntity addSignOperator(RequestParamDataEntity requestParamData) {
        // initAdd fills the running data for the add belong type. Unlike the minus path, no lock
        // is taken, so concurrent adds on the same request are not serialized here.
        AddMinusRunningDataEntity addMinusRunningData = AddMinusRunningDataEntity.initAdd(requestParamData, WfpAddMinusOperatorBelongType.ADD_OPERATOR, user);
        // May be replaced by later commands, by the save result or by the flow result. The finally
        // block works on the current value.
        RequestOperationResultEntity operateResult = addMinusRunningData.getOperateResult();
        // Named sections timed by this watch end up under exeTime in the result.
        WfcStopWatch wfcStopWatch = addMinusRunningData.getWfcStopWatch();
        // The finally block of this try runs on every exit, including returns from inside the
        // catch block.
        try {
            //竞争签处理，有结果直接返回
            RequestOperationResultEntity competeResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(requestParamData, null, RequestOperateTypeEnum.JOIN_SIGN, null);
            // As with minus, a compete-sign result ends the call before any authority check.
            if (competeResult != null) {
                return competeResult;
            }
            // Also writes the resolved workflow id into requestParamData, which FlowTransBeforeCmd
            // below reads.
            RequestUserAuthorityDataEntity userAuth = getUserAuth(addMinusRunningData);
            wfcStopWatch.startWatch("loadRequestCommonData");
            //加载流程公共数据
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestParamData.getRequestId(), user));
            requestCommonEntity.setUserCurrentNode(userAuth.getUserCurrentNode());
            // Must be set before JudgeAddMinusRightCmd, which reads it from the running data.
            addMinusRunningData.setRequestCommonEntity(requestCommonEntity);
            //判断加审权限
            WfcOperatorRightEntity operatorRightEntity = commandExecutor.execute(new JudgeAddMinusRightCmd(addMinusRunningData));
            addMinusRunningData.setOperatorRightEntity(operatorRightEntity);
            OperatorRightEnum operatorRightEnum = operatorRightEntity.getOperatorRightEnum();
            // A test call is answered with the no-right result, so it never changes data.
            if (operatorRightEnum == OperatorRightEnum.NO_RIGHT || requestParamData.isTest()) {
                //无加审权限!
                operateResult.setResultMessage(SystemEnv.getHtmlLabelName(140421L, user.getLanguageId(), "无加审权限!"));
                operateResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
                operateResult.setStatus(false);
                return operateResult;
            }
            // Validates the add parameters. A failed check returns its own result without raising
            // any event.
            operateResult = commandExecutor.execute(new AddMinusParamsInitCmd(addMinusRunningData));
            if (!addMinusRunningData.isGoOn()) {
                //校验不通过，直接返回结果
                return operateResult;
            }

            // From here on, the start event has been raised, but nothing is written until the save
            // below.
            wfcStopWatch.startWatch("dispatch_start");
            // The event type follows the request's src, so plain add and add-and-submit calls
            // raise events of different operate types.
            RequestOperateTypeEnum operateType = RequestOperateTypeEnum.getOperateType(requestParamData.getSrc());
            RequestOperateEventDataEntity operateEventData = RequestOperateEventDataEntity.init(requestParamData.getRequestId(), user, operateType);
            //开始加签事件触发
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.ADD_SIGN_OPERATOR_START, operateEventData, null);
            // Saving first happens only for a plain add by a caller holding the to-do right. An
            // add-and-submit is saved later by flowCore instead.
            if (operatorRightEnum == OperatorRightEnum.TO_DO_RIGHT && RequestOperateTypeEnum.JOIN_SIGN.getSrc().equals(requestParamData.getSrc())) {
                //保存更新流程数据
                wfcStopWatch.startWatch("saveRequest");
                // Saves the submitted form data before operators are added.
                RequestOperationResultEntity saveResult = getRuntimeService(user).saveRequest(requestParamData);
                // A failed save replaces the result and ends the call. The finally block still
                // sorts tips and sets the result type.
                if (!saveResult.isStatus()) {
                    operateResult = saveResult;
                    return operateResult;
                }
            }

            //二次提交时跳过加审处理
            if (requestParamData.isConfirmSecondSubmit() || requestParamData.isSeconedSubmit()) {
                //继续
            } else {
                //流程流转前操作
                wfcStopWatch.startWatch("flowTransBefore");
                // The finally of this inner try clears the operate-modify cache on normal exit,
                // early return or exception.
                try {
                    // The workflow id here is the one written into requestParamData by
                    // getUserAuth. The operate type follows src, as for the events.
                    RequestOperationLogEntity requestOperationLogEntity = commandExecutor.execute(FlowTransBeforeCmd.init(
                            requestParamData.getRequestId(), requestParamData.getWorkflowId(),
                            userAuth.getUserCurrentNode().getId(),
                            user, RequestOperateTypeEnum.getOperateType(requestParamData.getSrc()),
                            DateTimeUtil.getCurrentDate(), requestParamData));

                    // Works out the operators to add and may clear goOn. Its result replaces
                    // operateResult.
                    operateResult = commandExecutor.execute(new CalAddOperatorCmd(addMinusRunningData));
                    if (!addMinusRunningData.isGoOn()) {
                        //校验不通过，直接返回结果
                        return operateResult;
                    }

                    // Adds the computed operators to the running data; it has no stop check of its
                    // own.
                    commandExecutor.execute(new GetAddSignOperatorCmd(addMinusRunningData));

                    // Filters the candidates. If it clears goOn, the call returns the result from
                    // CalAddOperatorCmd.
                    commandExecutor.execute(new AddOperatorFilterCmd(addMinusRunningData));
                    if (!addMinusRunningData.isGoOn()) {
                        return operateResult;
                    }
                    // Generated only after filtering has passed, so the insert, the logs, the
                    // after-transition log and the later submit all share this id.
                    requestCommonEntity.setBatchNumber(IdGenerator.generate());

                    // Writes the new operator rows; everything after this point records or
                    // announces the change.
                    commandExecutor.execute(new InsertAddSignOperateCmd(addMinusRunningData));
                    //保存出加签节点的日志
                    commandExecutor.execute(new SaveAddMinusRequestLogCmd(addMinusRunningData));

                    //操作日志更新
                    requestOperateLogUtil.writeLog(requestOperateLogUtil.getLoggerContext(requestParamData.getRequestId(), requestCommonEntity.getRequestBaseInfo().getRequestName(), OperateLogTypeEnum.JoinStep, user, "", LinkType.blank, null));

                    // The join-step operate log has been written by this point, so the
                    // after-transition step starts from a logged change.
                    wfcStopWatch.startWatch("flowTransAfter");

                    // Closing the transition log returns the modify data that the end event hands
                    // to its listeners.
                    RequestOperationLogEntity operateLog = commandExecutor.execute(new FlowTransAfterCmd(requestOperationLogEntity, user, requestCommonEntity.getBatchNumber()));
                    List<RequestOperateModifyDataEntity> operateModifyData = operateLog.getOperateModifyData();
                    operateEventData.setOperateModifyData(operateModifyData);
                    wfcStopWatch.startWatch("dispatch_end");
                    // Unlike the minus path, the end event is raised inside the try, before the
                    // operate-modify cache is cleared.
                    flowExeEventDispatch.dispatch(WorkflowOperateEventType.ADD_SIGN_OPERATOR_END, operateEventData, requestParamData.getAllRequestParams());
                } finally {
                    // Clears the cache keyed by this request id on every exit from the inner
                    // block.
                    OperateDataCacheUtil.removeOperateModifyData(requestParamData.getRequestId());
                }
                // Sets a success message only for a plain add with no failed node.
                calResultMsg(operateResult, addMinusRunningData, wfcStopWatch);
                //仅加审或有失败时直接返回，不提交
                if (RequestOperateTypeEnum.JOIN_SIGN.getSrc().equals(requestParamData.getSrc()) || addMinusRunningData.hasFail()) {
                    return operateResult;
                }
            }
            // Submission here depends on the to-do right, whereas minusOperator decides it from
            // the remark state.
            if (operatorRightEnum == OperatorRightEnum.TO_DO_RIGHT) {

                wfcStopWatch.startWatch("flowCore");
                // Submits from the node resolved by the authority check.
                requestParamData.setUserCurrentNodeId(userAuth.getUserCurrentNode().getId());//当前节点
                // The changed src makes flowCore treat this as adding then submitting.
                requestParamData.setSrc(RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT.getSrc());//加审并提交
                // A batch number of null or 0 means no add ran in this call, so no same-operate
                // filter is set.
                if (requestCommonEntity.getBatchNumber() != null && requestCommonEntity.getBatchNumber() != 0) {
                    //加签同组ID(提交使用同组ID过滤待办)
                    requestParamData.setSameOperateId(Optional.ofNullable(requestCommonEntity.getBatchNumber()).orElse(0L));
                }
                // The runtime service falls back to the current user when this one has no id.
                RequestOperationResultEntity flowResult = getRuntimeService(user).flowCore(requestParamData);
                // Replaces the add result with the flow result, keeping the add flags and marking
                // flow.
                operateResult = dealFlowParam(flowResult, operateResult);
            } else {
                //加审成功，但无批准权限，系统无法自动提交!
                operateResult.setStatus(false);
                operateResult.setResultMessage(SystemEnv.getHtmlLabelName(142637L, user.getLanguageId(), "加审成功，但无批准权限") + "!");
                operateResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            }
        } catch (Exception e) {
            // Any exception in the add chain or the submit is caught here; the finally block still
            // runs after it.
            operateResult.setStatus(false);
            // A missing or deleted request is reported with the no-right text and result type.
            if (e instanceof RequestFlowException && (((RequestFlowException) e).getExceptionType() == RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST || ((RequestFlowException) e).getExceptionType() == RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_DELETED)) {
                //加签失败!(无加签权限)，请刷新页面后查看!
                operateResult.setResultMessage(SystemEnv.getHtmlLabelName(140421L, user.getLanguageId(), "无加审权限!"));
                operateResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
                // Returns straight from the catch block; the finally block still post-processes
                // the result before it leaves.
                return operateResult;
            } else {
                // Other failures show the exception's own message, and the result type set earlier
                // is left unchanged.
                operateResult.setResultMessage(e.getMessage());
            }
            logger.error("err", e);
        } finally {
            // Same post-processing order as minusOperator: sort tips, settle the type, then attach
            // timings.
            orderTips(operateResult, addMinusRunningData, wfcStopWatch);
            dealResultType(operateResult, addMinusRunningData, wfcStopWatch);
            putExeTime(operateResult, wfcStopWatch);
        }
        return operateResult;
    }

    /**
     * Checks the add or minus right in monitor mode with no specified node, giving false on a null
     * right, on NO_RIGHT or on any exception.
     */
    @Override
    public boolean verifyAddMinusRight4Monitor(Long requestId, WfpAddMinusOperatorBelongType addMinusType) {
        try {
            // Node 0 is not positive, so no specified node is sent, unless NodeUtil.isFree accepts
            // it; the lookup uses the monitor authority type.
            RequestUserAuthorityDataEntity userAuth = getUserAuth(requestId, 0L, true);
            /**
             * p2.请求数据加载
             */
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, user));
            requestCommonEntity.setUserCurrentNode(userAuth.getUserCurrentNode());

            /**
             * p3.判断用户加减签权限
             */
            WfcOperatorRightEntity operatorRightEntity = commandExecutor.execute(new JudgeAddMinusRightCmd(true, userAuth, requestCommonEntity, addMinusType));
            OperatorRightEnum operatorRightEnum = operatorRightEntity.getOperatorRightEnum();
            // A null right counts as no right here, although the other callers only compare with
            // NO_RIGHT.
            if (null == operatorRightEnum || operatorRightEnum == OperatorRightEnum.NO_RIGHT) {
                return false;
            }
        } catch (Exception e) {
            // Any failure, such as a missing request, is logged and answered with false instead of
            // being thrown.
            logger.error("err", e);
            return false;
        }
        return true;
    }

    /**
     * Writes the success text for a plain add or minus with no failed node. A call whose src asks
     * for submission keeps its current message.
     */
    private void calResultMsg(RequestOperationResultEntity operateResult, AddMinusRunningDataEntity addMinusRunningData, WfcStopWatch wfcStopWatch) {
        wfcStopWatch.startWatch("calResultMsg");
        WfpAddMinusOperatorBelongType addMinusType = addMinusRunningData.getAddMinusType();
        RequestParamDataEntity requestParamData = addMinusRunningData.getRequestParamData();
        if (addMinusType == WfpAddMinusOperatorBelongType.MINUS_OPERATOR) {
            //减签
            if (RequestOperateTypeEnum.MINUS_APPROVAL.getSrc().equals(requestParamData.getSrc())) {
                if (!addMinusRunningData.hasFail()) {
                    // The node count chooses the wording: one node gives the single success label,
                    // and any other count, 0 included, gives the all-succeeded label.
                    if (requestParamData.getAddMinusNodes().size() == 1) {
                        operateResult.setResultMessage(SystemEnv.getHtmlLabelName(140011L, user.getLanguageId(), "减审成功"));
                    } else {
                        operateResult.setResultMessage(SystemEnv.getHtmlLabelName(219648L, user.getLanguageId(), "全部减审成功"));
                    }
                }
            }
        } else if (addMinusType == WfpAddMinusOperatorBelongType.ADD_OPERATOR) {
            //加签
            if (RequestOperateTypeEnum.JOIN_SIGN.getSrc().equals(requestParamData.getSrc())) {
                if (!addMinusRunningData.hasFail()) {
                    // Same rule for add: exactly one node gives the single label, and two or more
                    // give the all label.
                    if (requestParamData.getAddMinusNodes().size() == 1) {
                        operateResult.setResultMessage(SystemEnv.getHtmlLabelName(211430L, user.getLanguageId(), "加审成功"));
                    } else {
                        operateResult.setResultMessage(SystemEnv.getHtmlLabelName(219647L, user.getLanguageId(), "全部加审成功"));
                    }
                }
            }
        }
    }

    /**
     * Acts only when a tips entry is present; after dealFlowParam has removed tips, this does
     * nothing. Assumes the expand map is not null.
     */
    private void orderTips(RequestOperationResultEntity operateResult, AddMinusRunningDataEntity addMinusRunningData, WfcStopWatch wfcStopWatch) {
        if (operateResult.getExpandParam().get("tips") != null) {
            wfcStopWatch.startWatch("orderTips");
            // Sorts the tips inside the running data, then puts that list in place of whatever the
            // result held under tips.
            addMinusRunningData.orderTips();
            operateResult.getExpandParam().put("tips", addMinusRunningData.getAddMinusTipsInfo());
        }
    }

    /**
     * Makes the flow result the answer while keeping the add or minus flags. For example, an add
     * result with {tips, x=1} and a flow result with {y=2} give {y=2, x=1, flow=1}.
     */
    private RequestOperationResultEntity dealFlowParam(RequestOperationResultEntity flowResult, RequestOperationResultEntity operateResult) {
        //保存数据的标志
        Map<String, Object> expandParam = AddMinusRunningDataEntity.deepCopy(operateResult.getExpandParam());
        //流转后赋值
        operateResult = flowResult;
        //添加标志，防止丢失
        operateResult.getExpandParam().putAll(expandParam);
        // Tips are dropped after a submit, so later steps in the finally block find none to sort
        // or report.
        operateResult.getExpandParam().remove("tips");
        // Marks the response as having gone through flowCore.
        operateResult.getExpandParam().put("flow", 1);
        return operateResult;
    }

    /**
     * Settles the final type. Any failed node turns the whole result into a failure, with a
     * message built from the failed tips; otherwise a successful plain add or minus reloads the
     * current page.
     */
    private void dealResultType(RequestOperationResultEntity operateResult, AddMinusRunningDataEntity addMinusRunningData, WfcStopWatch wfcStopWatch) {
        wfcStopWatch.startWatch("dealResultType");
        //操作结果
        if (addMinusRunningData.hasFail()) {
            // Overrides any type set before, including a flow result's type.
            operateResult.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            operateResult.setStatus(false);
            //多节点下error信息追加
            Map expandParam = Optional.ofNullable(operateResult.getExpandParam()).orElse(new HashMap<>(1));
            Object tipsObj = expandParam.get("tips");
            if (tipsObj != null) {
                try {
                    // The unchecked cast is inside the try; a tips value of another type is logged
                    // and the message left unchanged.
                    List<AddMinusTipsInfoEntity> tipList = (List<AddMinusTipsInfoEntity>) tipsObj;
                    List<String> errorList = new ArrayList<>();
                    for (AddMinusTipsInfoEntity tip : tipList) {
                        if (tip.isStatus()) {
                            continue;
                        }
                        // Each failed node yields one bracketed part: node name, the localized
                        // node label, a space and that node's message.
                        errorList.add("【" + tip.getNodeName() + I18nUtil.getMsg(59833L, "节点", OrgUtil.getCurrentUser()) + " " + tip.getResultMessage() + "】");
                    }
                    if (errorList.size() > 0) {
                        // Parts are joined with commas. When no tip failed, the list stays empty
                        // and the existing message is kept.
                        operateResult.setResultMessage(errorList.stream().collect(Collectors.joining(",")));
                    }
                } catch (Exception e) {
                    logger.error("-----> 解析加减审提示信息异常：", e);
                }
            }
            // A failed call never reaches the reload-page branch below.
            return;
        }
        // Read from the running data's parameter entity. A src changed to an and-submit value no
        // longer matches below, so the flow's own result type is kept.
        String src = addMinusRunningData.getRequestParamData().getSrc();

        if (RequestOperateTypeEnum.MINUS_APPROVAL.getSrc().equals(src) ||
                RequestOperateTypeEnum.JOIN_SIGN.getSrc().equals(src)) {
            // A false status, such as from a refused submit, keeps the type set earlier.
            if (operateResult.isStatus()) {
                operateResult.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
            }
        }
    }

    /**
     * @description: 放置执行时间
     * @param: operateResult
     * @param: wfcStopWatch
     * @return: void
     */
    private void putExeTime(RequestOperationResultEntity operateResult, WfcStopWatch wfcStopWatch) {
        // Called last in the finally blocks so the recorded sections include orderTips and
        // dealResultType. Assumes the expand map exists.
        operateResult.getExpandParam().put("exeTime", wfcStopWatch.getTaskDetailInfo());
    }

    /**
     * A user that is null or has no id is replaced by the current user before the runtime service
     * is fetched.
     */
    private RequestRuntimeService getRuntimeService(WeaUser user) {
        if (user == null || user.getUserId() == null) {
            user = OrgUtil.getCurrentUser();
        }
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
    }

    /**
     * Builds the view parameters and asks RequestAuthUtil for the caller's authority on the
     * request.
     */
    private RequestUserAuthorityDataEntity getUserAuth(long requestId, long userCurrentNodeId, boolean isMonitor) {
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        // A specified node is sent only for a positive id or one NodeUtil.isFree accepts; for
        // example, 0 is dropped so the authority check picks the node itself.
        if (userCurrentNodeId > 0 || NodeUtil.isFree(userCurrentNodeId)) {
            viewParam.setUserSpecifiedNodeId(userCurrentNodeId);
        }
        // Monitor calls are checked with the monitor authority type; otherwise the default type of
        // the view parameters applies.
        if (isMonitor) {
            viewParam.setAuthType(RequestViewAuthorityTypeEnum.MONITOR);
        }
        /**
         * p1.获取用户权限信息数据
         */
        return requestAuthUtil.verifyRequest(viewParam, user);
    }

    /**
     * @description: 获取用户权限
     * @param: addMinusRunningData
     * @return: com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity
     */
    private RequestUserAuthorityDataEntity getUserAuth(AddMinusRunningDataEntity addMinusRunningData) {
        // Times the authority lookup under its own section name.
        addMinusRunningData.getWfcStopWatch().startWatch("getUserAuth");
        RequestParamDataEntity requestParamData = addMinusRunningData.getRequestParamData();
        long requestId = requestParamData.getRequestId();
        RequestUserAuthorityDataEntity userAuth = getUserAuth(requestId, requestParamData.getUserCurrentNodeId(), requestParamData.isMonitor());
        // Stored so that later commands, starting with JudgeAddMinusRightCmd, read the same
        // authority result.
        addMinusRunningData.setUserAuth(userAuth);
        // Overwrites the request entity's workflow and node ids with the resolved ones, which the
        // later flow-transition and submit steps read.
        fillWorkflowAndNodeId(requestParamData, userAuth);
        return userAuth;
    }

    /**
     * Writes the resolved workflow id and node id into whichever parameter form the caller used. A
     * null parameter is skipped, and any type not listed is left unchanged.
     */
    private void fillWorkflowAndNodeId(Object param, RequestUserAuthorityDataEntity userAuth) {
        if (null == param) {
            return;
        }
        // A map parameter gets the ids under the keys workflowId and userCurrentNodeId, which the
        // page-data commands read.
        if (param instanceof Map) {
            ((Map) param).put("workflowId", userAuth.getWorkflowId());
            ((Map) param).put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        } else if (param instanceof RequestBaseParamEntity) {
            ((RequestBaseParamEntity) param).setWorkflowId(userAuth.getWorkflowId());
            ((RequestBaseParamEntity) param).setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        } else if (param instanceof RequestParamDataEntity) {
            ((RequestParamDataEntity) param).setWorkflowId(userAuth.getWorkflowId());
            ((RequestParamDataEntity) param).setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        }
    }
}
