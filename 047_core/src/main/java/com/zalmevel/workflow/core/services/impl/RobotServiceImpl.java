/*
 * Runs robot approval tasks on workflow requests and handles their failures. Task lookups go to
 * GetRobotTaskCmd through the inherited command executor. robotFlow(long, long, WeaUser,
 * WfcTestParamEntity) takes the first task for a request and node. robotFlow(RobotTaskEntity)
 * checks the robot's right, builds request parameters and has RequestRuntimeServiceImpl submit or
 * reject as the robot user. On failure, an RPC error reschedules the task; otherwise the task's
 * exception handling type picks a follow-up: reject back, submit to an assigned node, designate
 * interveners or stay and log. The inherited user field is read by the commands and logs here.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpSystemRejectReasonOptionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.core.flow.RejectReasonParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.test.WfcTestParamEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentReceiverCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.robot.CalculateRobotTaskPreNodeCmd;
import com.zalmevel.workflow.core.cmd.robot.GetDesignatedIntervenersCmd;
import com.zalmevel.workflow.core.cmd.robot.GetRobotTaskCmd;
import com.zalmevel.workflow.core.cmd.robot.InsertRobotDesignatedIntervenersCmd;
import com.zalmevel.workflow.core.cmd.robot.SaveRobotDesignatedIntervenersRequestLogCmd;
import com.zalmevel.workflow.core.cmd.robot.SaveRobotExceptionRequestLogCmd;
import com.zalmevel.workflow.core.cmd.robot.ValidateRobotTaskCmd;
import com.zalmevel.workflow.core.cmd.robot.VerifyRobotOperateAuthCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.job.flow.robot.RobotTaskBiz;
import com.zalmevel.workflow.core.job.flow.robot.RobotTimerTask;
import com.zalmevel.workflow.core.services.RobotService;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service; commandExecutor and user are not declared here, so they come from WeaService or
 * above.
 */
@Service
public class RobotServiceImpl extends WeaService implements RobotService {
    private static final Logger logger = LoggerFactory.getLogger(RobotServiceImpl.class);

    /**
     * Event dispatcher used in this class only by intervenerHandle, to fire the start and end
     * events of exception intervener designation.
     */
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    /**
     * 获取所有机器人任务
     *
     * @return
     */
    @Override
    public List<RobotTaskEntity> getAllRobotTaskList() {
        // The command built with no arguments yields the full task list, returned unchanged.
        return commandExecutor.execute(new GetRobotTaskCmd());
    }

    /**
     * 功能描述：获取流程的机器人任务
     *
     * @param requestid
     * @param workflowid
     * @return
     */
    @Override
    public List<RobotTaskEntity> getRobotTaskByRequestid(long requestid, long workflowid, long nodeid, String tenantKey) {
        // Filtering by request, workflow, node and tenant happens inside the command; robotFlow
        // passes -1 as workflowid when only the request and node matter.
        return commandExecutor.execute(new GetRobotTaskCmd(requestid, workflowid, nodeid, tenantKey));
    }

    /**
     * 功能描述：获取某个节点的机器人任务
     *
     * @return
     */
    @Override
    public List<RobotTaskEntity> getRobotTaskyNodeid(long workflowid, long nodeid, String tenantKey) {
        // Reuses the request-level command with -1 in the request id slot; how -1 is treated is up
        // to GetRobotTaskCmd.
        return commandExecutor.execute(new GetRobotTaskCmd(-1, workflowid, nodeid, tenantKey));
    }

    @Override
    public Boolean validateRobotFlow(RobotTaskEntity robotTaskEntity) {
        // Delegates to ValidateRobotTaskCmd and returns its verdict unchanged.
        return commandExecutor.execute(new ValidateRobotTaskCmd(robotTaskEntity));
    }

    /**
     * 功能描述：执行流程规则将已到达节点流转到下一个节点
     *
     * @param requestId
     * @param nodeId
     * @param roboter
     * @return
     */
    @Override
    public RequestOperationResultEntity robotFlow(long requestId, long nodeId, WeaUser roboter) {
        // Passes no test parameters, so the repeat-node guard in the four-argument overload is
        // skipped.
        return this.robotFlow(requestId, nodeId, roboter, null);
    }

    /**
     * 功能描述：执行流程规则将已到达节点流转到下一个节点
     *
     * @param requestId
     * @param nodeId
     * @param roboter
     * @param testParam
     * @return
     */
    @Override
    public RequestOperationResultEntity robotFlow(long requestId, long nodeId, WeaUser roboter, WfcTestParamEntity testParam) {
        // Falls back to the given robot user only when no user is bound yet;
        // LoadRequestCommonDataCmd, the exception log commands and the reschedule path all read
        // this field.
        user = user == null ? roboter : user;
        // Looks up tasks by request and node, with -1 as the workflow id, in the robot's tenant.
        List<RobotTaskEntity> robotTaskByRequestid = getRobotTaskByRequestid(requestId, -1L, nodeId, roboter.getTenantKey());
        logger.info("{}计算机器人任务,nodeid:{},tenantKey:{},size:{}", requestId, nodeId, roboter.getTenantKey(), robotTaskByRequestid.size());
        if (robotTaskByRequestid != null && robotTaskByRequestid.size() > 0) {
            RequestOperationResultEntity requestOperationResultEntity = null;
            if (robotTaskByRequestid.size() > 0) {
                // Only the first task is run, even if the lookup returns several.
                RobotTaskEntity robotTaskEntity = robotTaskByRequestid.get(0);
                if (testParam != null) {
                    // In a flow test, each node this run has auto-submitted is recorded, and
                    // reaching a recorded node again fails at once. Example: robotAutoFlowNodeIds
                    // holds {10, 20} and nodeId is 20, so failResult is returned before any
                    // submit.
                    if (testParam.getRobotAutoFlowNodeIds().contains(nodeId)) {
                        logger.info("{}流程测试自动提交死循环了，robotAutoFlowNodeIds：{}", requestId, testParam.getRobotAutoFlowNodeIds());
                        return RequestOperationResultEntity.failResult();
                    }
                    // Records this node and attaches the test parameters to the task;
                    // robotFlow(RobotTaskEntity) copies them from there into the request
                    // parameters.
                    testParam.getRobotAutoFlowNodeIds().add(nodeId);
                    robotTaskEntity.setTestParam(testParam);
                }
                requestOperationResultEntity = robotFlow(robotTaskEntity);
            }
            return requestOperationResultEntity;
        } else {
            // No task for this request and node gives a plain failure result.
            return RequestOperationResultEntity.failResult();
        }
    }

    /**
     * 功能描述：执行流程规则将已到达节点流转到下一个节点
     *
     * @param robotTaskEntity
     * @return
     */
    @Override
    public RequestOperationResultEntity robotFlow(RobotTaskEntity robotTaskEntity) {
        //设置请求的主表ID
        RequestShardingTableUtil.addSharingKey(robotTaskEntity.getRequestId());
        //1、验证权限
        RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(robotTaskEntity.getRequestId(), robotTaskEntity.getNodeId(), user));
        // Just before this, the request id is registered as the sharding key and the request's
        // common data is loaded with the bound user. That data later supplies the test flag and
        // feeds the exception log commands. A denied right returns FAIL_NO_OPERATED_RIGHT without
        // touching the request.
        Boolean canOperate = commandExecutor.execute(new VerifyRobotOperateAuthCmd(robotTaskEntity));
        if (!canOperate) {
            RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
            operationResult.setStatus(false);
            operationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            return operationResult;
        }

        RequestParamDataEntity paramDataEntity = new RequestParamDataEntity();
        paramDataEntity.setRequestId(robotTaskEntity.getRequestId());
        paramDataEntity.setUserCurrentNodeId(robotTaskEntity.getNodeId());
        // null2String turns a missing remark into an empty one, so only a non-empty remark gets
        // the fixed marker prefix. For example, "ok" becomes the marker followed by "ok", while an
        // empty remark stays empty.
        String rnsRemarkContent = DataTransUtil.null2String(robotTaskEntity.getRnsRemarkContent());
        if (rnsRemarkContent != null && !"".equals(rnsRemarkContent)) {
            rnsRemarkContent = "_weaverMte_" + rnsRemarkContent;
        }
        paramDataEntity.setRemark(rnsRemarkContent);
        // The operation runs asynchronously. A present emailApproveParam marks an email approval
        // rather than a robot run, and it also decides the custom button id and the reject type
        // below.
        paramDataEntity.setAsync(true);
        if (robotTaskEntity.getEmailApproveParam() != null) {
            paramDataEntity.setFlowOperateSource(FlowOperateSourceEnum.EMAIL_APPROVE);
        } else {
            paramDataEntity.setFlowOperateSource(FlowOperateSourceEnum.ROBOT);
        }
        if (robotTaskEntity.getTestParam() != null) {
            paramDataEntity.setTestParam(robotTaskEntity.getTestParam());
            logger.info("{}传递流程测试参数,nodeid:{},tenantKey:{},testParam:{}", robotTaskEntity.getRequestId(), robotTaskEntity.getNodeId(), robotTaskEntity.getTenantKey(), JSON.toJSONString(robotTaskEntity.getTestParam()));
        }
        paramDataEntity.setTest(requestCommonEntity.getRequestBaseInfo().isTest());
        paramDataEntity.setRobotTaskEntity(robotTaskEntity);
        // Email approvals use button id 0 and robot runs the fixed value -1101; the exception path
        // later resets it to 0.
        paramDataEntity.setCustomBtnId(robotTaskEntity.getEmailApproveParam() != null ? 0L : -1101L);
        paramDataEntity.setEmailApproveParam(robotTaskEntity.getEmailApproveParam());

        // The robot user is fetched per tenant. Its display name is the task's configured operator
        // name, or a built-in default name when that is empty. A bound user with id 0 is given the
        // same name.
        WeaUser roboter = RobotUtil.getRoboter(robotTaskEntity.getTenantKey());
        String robotName = DataTransUtil.null2String(robotTaskEntity.getRnsOperatorName());
        robotName = "".equals(robotName) ? "审批机器人" : robotName;
        roboter.setUserName(robotName);
        if (user.getUserId() == 0) {
            user.setUserName(robotName);
        }
        // The runtime service is obtained for the robot user, so the submit or reject runs under
        // that identity.
        RequestRuntimeServiceImpl runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, roboter);
        RequestOperationResultEntity operationResult;
        // Operate type 2 rejects and any other value submits. The reject carries the system robot
        // reject reason, with reject type BY_STEP for email approvals and BY_LINK otherwise.
        if (robotTaskEntity.getRnsOperateType() == 2) {
            //执行驳回操作
            RejectReasonParamEntity rejectReason = new RejectReasonParamEntity();
            rejectReason.setRejectReasonId(WfpSystemRejectReasonOptionEnum.REJECTEDBYROBOT.getId());
            rejectReason.setRejectReasonName(WfpSystemRejectReasonOptionEnum.REJECTEDBYROBOT.getReasonText());
            paramDataEntity.setRejectReason(rejectReason);
            paramDataEntity.setRejectType(robotTaskEntity.getEmailApproveParam() != null ? WfpRejectType.BY_STEP : WfpRejectType.BY_LINK);
            operationResult = runtimeService.rejectRequest(paramDataEntity);

        } else {
            //执行提交操作
            operationResult = runtimeService.submitRequest(paramDataEntity);
        }
        // A successful operation is returned as is; everything after this handles failure.
        if (operationResult.isStatus()) {
            return operationResult;
        } else {
            // Missing operate permission, unarchived subflows and base data load failures are
            // returned at once, without running the configured exception handling.
            if (operationResult.getExceptionFlowLog() != null && (operationResult.getExceptionFlowLog().getFlowExceptionType() == RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION
                    || operationResult.getExceptionFlowLog().getFlowExceptionType() == RequestFlowExceptionTypeEnum.HAS_SUBFLOW_UN_ARCHIVE
                    || operationResult.getExceptionFlowLog().getFlowExceptionType() == RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION)) {
                return operationResult;
            } else if (operationResult.getExceptionFlowLog() != null && operationResult.getExceptionFlowLog().getFlowExceptionType() == RequestFlowExceptionTypeEnum.RPC_EXCEPTION) {
                //远程调用异常，创建新的任务
                long newHandleTime = System.currentTimeMillis() + 1200000;
                // An RPC failure reschedules the task instead of handling it. The run time moves
                // 1,200,000 ms ahead, which is the 20 minutes in the log. The existing timer for
                // this request and node is cancelled before a new RobotTimerTask carrying this
                // task is registered.
                robotTaskEntity.setRobotHandleMs(newHandleTime);
                RobotTaskBiz robotTaskBiz = RobotTaskBiz.getInstance();
                robotTaskBiz.cancelRobotTask(robotTaskEntity.getRequestId(), robotTaskEntity.getNodeId(), user.getTenantKey());
                RobotTimerTask handleTimerTask = new RobotTimerTask(robotTaskEntity.getRobotHandleMs());
                handleTimerTask.setRobotTaskBiz(robotTaskBiz);
                handleTimerTask.setRobotTaskEntity(robotTaskEntity);
                robotTaskBiz.addRobotTask(handleTimerTask, robotTaskEntity.getRequestId(), robotTaskEntity.getNodeId(), user.getTenantKey());
                logger.info("{}机器人提交服务异常，延迟20分钟后重试：" + DateTimeUtil.format(DateTimeUtil.parse(newHandleTime)), robotTaskEntity.getRequestId());
                return operationResult;
            }

            // exceptionHandleType picks the follow-up: 0 and 1 reject, 2 submits to the assigned
            // node, 3 designates interveners and 4 stays at the node. Any other value does nothing
            // more, and the failed first result is returned.
            int exceptionHandleType = robotTaskEntity.getExceptionHandleType();
            // errorRemark prefers the task's configured exception remark and derives text from the
            // result only when that is empty. submit_failRemark always derives it, so the original
            // failure reason survives for the combined log even when a configured remark is used.
            String errorRemark = this.getErrorRemark(robotTaskEntity.getExceptionRemark(), operationResult, roboter);
            String submit_failRemark = this.getErrorRemark("", operationResult, roboter);
            if (errorRemark != null && !"".equals(errorRemark)) {
                errorRemark = "_weaverMte_" + errorRemark;
            }
            paramDataEntity.setRemark(errorRemark);
            long operateCommentId = 0;
            //将接口返回的扩展参数加入paramdata中
            if (operationResult.getExpandParam() != null) {
                Set<String> set = (operationResult.getExpandParam()).keySet();
                Object value;
                for (String key : set) {
                    value = (operationResult.getExpandParam()).get(key);
                    if (value == null) {
                        continue;
                    }
                    paramDataEntity.getAllRequestParams().put(key, value);
                }
            }
            // An operateCommentId among the expand parameters is kept as a long for the exception
            // logs; otherwise it stays 0.
            if (operationResult.getExpandParam() != null && operationResult.getExpandParam().get("operateCommentId") != null) {
                operateCommentId = DataTransUtil.getLongValue(operationResult.getExpandParam().get("operateCommentId"));
            }
            // The follow-up operation carries no robot task and button id 0, and gets the handling
            // type and assigned node as extra request parameters.
            paramDataEntity.setRobotTaskEntity(null);
            paramDataEntity.setCustomBtnId(0L);
            paramDataEntity.getAllRequestParams().put("robotExceptionHandleType", exceptionHandleType);
            paramDataEntity.getAllRequestParams().put("robotExceptionAssignNodeId", robotTaskEntity.getAssignNodeId());

            // A freshly fetched robot user with the same display name is bound to the runtime
            // service before the follow-up operation.
            roboter = RobotUtil.getRoboter(robotTaskEntity.getTenantKey());
            roboter.setUserName(robotName);
            runtimeService.setUser(roboter);
            // Serializing the task for the log is wrapped, so a serialization error only logs and
            // does not stop exception handling.
            try {
            	logger.info("机器人提交失败，走异常处理requestid：{},taskEntity:{}", robotTaskEntity.getRequestId(), JSON.toJSONString(robotTaskEntity));
			} catch (Exception e) {
				logger.error("写日志报错{}", e);
			}
            // Both types stay null for handling type 4 and unknown types, which later skips the
            // combined failure log.
            RequestOperateTypeEnum requestOperateType = null;
            RequestLogTypeEnum requestLogType = null;
            paramDataEntity.setApiTriggerSource(ApiTriggerSourceEnum.ROBOT_EXCEPTION);
            // Type 0 first computes the previous node onto the task and rejects there; type 1
            // rejects to the assigned node. Both use a free reject with one-vote approval and the
            // robot reject reason. Example: type 0 with preNodeId 30 gives rejectToNodeId 30, and
            // type 1 with assignNodeId 40 gives 40.
            if (exceptionHandleType == 0 || exceptionHandleType == 1) {
                if(exceptionHandleType == 0){
                    commandExecutor.execute(new CalculateRobotTaskPreNodeCmd(robotTaskEntity, requestCommonEntity));
                }
                paramDataEntity.setRejectToNodeId(exceptionHandleType == 0 ? robotTaskEntity.getPreNodeId() : robotTaskEntity.getAssignNodeId());//驳回时退回到
                paramDataEntity.setRejectType(WfpRejectType.FREE);
                paramDataEntity.setOneVoteApprove(true);
                paramDataEntity.setSrc(RequestOperateTypeEnum.REJECT.getSrc());

                RejectReasonParamEntity rejectReason = new RejectReasonParamEntity();
                rejectReason.setRejectReasonId(WfpSystemRejectReasonOptionEnum.REJECTEDBYROBOT.getId());
                rejectReason.setRejectReasonName(WfpSystemRejectReasonOptionEnum.REJECTEDBYROBOT.getReasonText());
                paramDataEntity.setRejectReason(rejectReason);
                operationResult = runtimeService.rejectRequest(paramDataEntity);
                requestOperateType = RequestOperateTypeEnum.REJECT;
                requestLogType = RequestLogTypeEnum.REJECT;
            } else if (exceptionHandleType == 2) {
                //提交到指定节点
                paramDataEntity.setSubmitToNodeId(robotTaskEntity.getAssignNodeId());
                // Type 2 submits straight to the assigned node and clears the reject type and
                // target, which the first reject attempt may have set on this shared parameter
                // object.
                paramDataEntity.setRejectType(null);
                paramDataEntity.setRejectToNodeId(0);
                paramDataEntity.setOneVoteApprove(true);
                paramDataEntity.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
                operationResult = runtimeService.submitRequest(paramDataEntity);
                requestOperateType = RequestOperateTypeEnum.SUBMIT;
                requestLogType = RequestLogTypeEnum.APPROVE;
            } else if (exceptionHandleType == 3) {
                // intervenerHandle reports failure through its result message rather than a result
                // type.
                operationResult = this.intervenerHandle(robotTaskEntity, errorRemark, operateCommentId);
                requestOperateType = RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER;
                requestLogType = RequestLogTypeEnum.EXCEPTION_DESIGNATE_INTERVENER;
            } else if (exceptionHandleType == 4) {
                // Only a log is written at the current node, and its result is not used.
                // operationResult stays the failed first result, and no combined log follows
                // because the operate type is still null.
                this.stayCurrentNode(requestCommonEntity, robotTaskEntity, errorRemark, operateCommentId);
            }
            // When handling types 0 to 3 also fail, one log entry records both failures. It joins,
            // with HTML line breaks, a marker-prefixed localized heading naming the robot
            // operation, the original failure remark, a localized exception-handling heading and
            // the handling failure text.
            if (!operationResult.isStatus()) {
                if (requestOperateType != null) {
                    String operateTypeName = WfcRobotUtil.getRobotOperateTypeName(robotTaskEntity.getRnsOperateType(), robotTaskEntity.getRnsOperateTypeName(), roboter);
                    StringBuffer remark = new StringBuffer("_weaverMte_" + SystemEnv.getHtmlLabelName(114999, roboter.getLanguageId(), roboter.getTenantKey(), "流程{0}失败", Arrays.asList(operateTypeName)) + "<br/>");
                    remark.append(submit_failRemark).append("<br/><br/>");
                    remark.append(SystemEnv.getHtmlLabelName(115000, roboter.getLanguageId(), roboter.getTenantKey(), "异常处理失败，详情如下：")).append("<br/>");
                    // Type 3 supplies its own result message; the other types derive the text
                    // through getErrorRemark with no preset.
                    String exception_failRemark = exceptionHandleType == 3 ? operationResult.getResultMessage() : this.getErrorRemark("", operationResult, roboter);
                    remark.append(exception_failRemark);
                    RequestLogEntity logEntity = new RequestLogEntity();
                    logEntity.setId(IdGenerator.generate());
                    logEntity.setOperateType(requestOperateType);
                    logEntity.setLogType(requestLogType);
                    commandExecutor.execute(new SaveRobotExceptionRequestLogCmd(requestCommonEntity, robotTaskEntity, remark.toString(), logEntity, operateCommentId, user));
                    logger.info("机器人提交失败,异常处理也失败了，走异常处理requestid：{},taskEntity:{}", robotTaskEntity.getRequestId(), JSON.toJSONString(robotTaskEntity));
                }
            }
            // The caller gets the result of the exception handling, or the failed first result
            // when no handling operation ran.
            return operationResult;
        }
    }

    /**
     * 停在当前节点
     *
     * @param requestCommonEntity
     * @param robotTaskEntity
     * @param remark
     * @param operateCommentId
     * @return
     */
    private RequestOperationResultEntity stayCurrentNode(RequestCommonEntity requestCommonEntity, RobotTaskEntity robotTaskEntity,
                                                         String remark, long operateCommentId) {
        // Records the robot failure as a SUBMIT/APPROVE log at the current node with the given
        // remark and comment id, without moving the request, and reports success once the command
        // returns.
        RequestLogEntity logEntity = new RequestLogEntity();
        logEntity.setId(IdGenerator.generate());
        logEntity.setOperateType(RequestOperateTypeEnum.SUBMIT);
        logEntity.setLogType(RequestLogTypeEnum.APPROVE);
        commandExecutor.execute(new SaveRobotExceptionRequestLogCmd(requestCommonEntity, robotTaskEntity, remark, logEntity, operateCommentId, user));
        return RequestOperationResultEntity.initOperationResult(true);
    }

    /**
     * 异常指定干预人操作
     *
     * @param robotTaskEntity
     * @param remark
     * @param operateCommentId
     * @return
     */
    private RequestOperationResultEntity intervenerHandle(RobotTaskEntity robotTaskEntity, String remark, long operateCommentId) {
        // Starts as success; an empty intervener list also returns success with nothing written.
        RequestOperationResultEntity requestOperationResultEntity = RequestOperationResultEntity.initOperationResult(true);
        try {
            // Reloads the request's common data with the bound user and fires the start event
            // before the interveners are fetched.
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(robotTaskEntity.getRequestId(), robotTaskEntity.getNodeId(), user));
            LocalDateTime currentDateTime = LocalDateTime.now();
            RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
            requestData.setRequestId(robotTaskEntity.getRequestId());
            requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
            requestData.setOperateType(RequestOperateTypeEnum.CONSULTATION);
            requestData.setUser(user);
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_START}, requestData, new HashMap<>());
            WeaResult<List<OperatorInfoEntity>> result = commandExecutor.execute(new GetDesignatedIntervenersCmd(requestCommonEntity, robotTaskEntity, user));
            // A failed lookup returns a localized message that the interveners were not found or
            // were already designated.
            if (!result.isStatus()) {
                requestOperationResultEntity.setStatus(false);
                requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(115010, user.getLanguageId(), user.getTenantKey(), "机器人异常处理指定干预对象:指定干预对象未获取到或已经指定过了"));
                return requestOperationResultEntity;
            }
            List<OperatorInfoEntity> operatorInfoEntities = result.getData();
            if (operatorInfoEntities == null || operatorInfoEntities.size() <= 0) {
                return requestOperationResultEntity;
            }
            // FlowTransBeforeCmd runs before the writes and FlowTransAfterCmd after them.
            // FlowTransAfterCmd receives the batch number generated next, and its modify data is
            // attached to the end event.
            RequestOperationLogEntity operationLogEntity = CommandExecutorUtil.execute(FlowTransBeforeCmd.init(robotTaskEntity.getRequestId(), robotTaskEntity.getWorkflowId(), robotTaskEntity.getNodeId(), user, RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER, currentDateTime, new HashMap<>()));
            requestCommonEntity.setBatchNumber(IdGenerator.generate());
            commandExecutor.execute(new InsertRobotDesignatedIntervenersCmd(operatorInfoEntities, requestCommonEntity, user));
            RequestLogEntity logEntity = new RequestLogEntity();
            logEntity.setId(IdGenerator.generate());
            // Comment receivers are set from the interveners on a new log entry with a fresh id,
            // and the returned entry is what the intervener log saves.
            logEntity = commandExecutor.execute(new RequestCommentReceiverCmd(operatorInfoEntities, logEntity));
            commandExecutor.execute(new SaveRobotDesignatedIntervenersRequestLogCmd(requestCommonEntity, robotTaskEntity, remark, logEntity, operateCommentId, user));
            RequestOperationLogEntity operationLog = CommandExecutorUtil.execute(new FlowTransAfterCmd(operationLogEntity, user, requestCommonEntity.getBatchNumber()));
            requestData.setOperateModifyData(operationLog.getOperateModifyData());
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_END}, requestData, new HashMap<>());
        } catch (Exception e) {
            // Any exception turns the result into a failure with a localized timeout-handling
            // message and is logged with the request and node ids.
            requestOperationResultEntity.setStatus(false);
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(115009, user.getLanguageId(), user.getTenantKey(), "超时处理指定干预对象异常"));
            logger.error("~~机器人指定干预人~error,requestid:{},nodeid:{}", robotTaskEntity.getRequestId(), robotTaskEntity.getNodeId(), e);
        } finally {
            // The per-request operate modify data cache is cleared on every exit from the try,
            // including the early returns.
            OperateDataCacheUtil.removeOperateModifyData(robotTaskEntity.getRequestId());
        }
        return requestOperationResultEntity;
    }

    /**
     * 功能说明：获取异常处理时的备注
     *
     * @param defaultErrorRemark             需要先预置的错误信息
     * @param requestOperationResultEntity
     * @param operator
     * @return
     */
    private String getErrorRemark(String defaultErrorRemark, RequestOperationResultEntity requestOperationResultEntity, WeaUser operator) {
        // A non-empty preset remark is returned outright; null counts as empty.
        defaultErrorRemark = DataTransUtil.null2String(defaultErrorRemark);
        if (!"".equals(defaultErrorRemark)) {
            return defaultErrorRemark;
        }
        String errorRemark = "";
        if (requestOperationResultEntity != null) {
            // Without a result type the remark stays empty. Otherwise the text starts as the
            // type's description, then is replaced by the exception log's title, or by the
            // localized label of its exception type when the title is empty. A missing exception
            // log throws inside the try, which only logs and keeps the type description.
            if (requestOperationResultEntity.getResultType() != null) {
                String errorDesc = DataTransUtil.null2String(requestOperationResultEntity.getResultType().getDesc());
                try {
                    //如果有异常日志信息，优先取异常日志的信息
                    RequestFlowLogEntity exceptionFlowLog = requestOperationResultEntity.getExceptionFlowLog();
                    String msgTitle = DataTransUtil.null2String(exceptionFlowLog.getMsgTitle());
                    if (!"".equals(msgTitle)) {
                        errorDesc = msgTitle;
                    } else {
                        RequestFlowExceptionTypeEnum flowExceptionType = requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType();
                        errorDesc = SystemEnv.getHtmlLabelName(flowExceptionType.getLabel(), operator.getLanguageId(), operator.getTenantKey(), flowExceptionType.getDesc());
                    }
                } catch (Exception e) {
                    logger.info("{}获取异常信息报错", requestOperationResultEntity.getRequestId());
                }

                // These two result types override the text with their own localized label,
                // whatever the exception log said. Example: EXCEPTION_CHOSE_OPERATOR with the
                // title "timeout" still yields the text of label 90431.
                if (requestOperationResultEntity.getResultType() == RequestOperationResultTypeEnum.EXCEPTION_CHOSE_OPERATOR) {
                    errorDesc = SystemEnv.getHtmlLabelName(90431, operator.getLanguageId(), operator.getTenantKey(), "下一节点异常处理失败，需本节点操作者指定节点操作者");
                } else if (requestOperationResultEntity.getResultType() == RequestOperationResultTypeEnum.NEED_SHOW_SELECT_FLOW) {
                    errorDesc = SystemEnv.getHtmlLabelName(96471, operator.getLanguageId(), operator.getTenantKey(), "该审批需要进行指定流转操作");
                }
                // An empty description leaves the remark as the empty string.
                if (!"".equals(errorDesc)) {
                    errorRemark += errorDesc;
                }
            }
        }
        return errorRemark;
    }
}
