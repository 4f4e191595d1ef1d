/*
 * Builds the result object returned to the front end after a workflow operation, from the shared
 * runtime data and user of the parent command plus the success flag, exception type and optional
 * message given to a constructor. On success it picks a page action from the operate type, may
 * switch to reloading the page when the current user also handles a next node, or return
 * after-submit display settings, handles test runs and clears the cached error message. On failure
 * it maps the exception type to a result type and message, attaches the exception flow log, adds
 * edit-right and reminder flags for error messages, and may cache that log as JSON under a
 * per-request key. Both paths then fill a default message, the request name and title, and the
 * extra front-end parameters and create-log details.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowExTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestExceptionHandleInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.vo.WfpAfterSubmitDisplayVo;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplyRemindSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpBaseAfterSubmitDisplayRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @Description 封装流程操作返回值，返回给前端
 */
public class GetFlowResultCmd extends RequestFlowCommonCommand<RequestOperationResultEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Selects the success or failure branch of execute and is also copied into the result status.
     */
    private boolean result;

    /**
     * Read only by the CUSTOM_EXCEPTION_MSG and CAL_FLOW_TYPE_ERROR cases; the constructors
     * without a message leave it null.
     */
    private String message;

    @Autowired
    private OperateDao operateDao;

    @Autowired
    private OperateSelectDao  operateSelectDao;
    /**
     * May be null on success; execute replaces null with OTHER_EXCEPTION only in the failure
     * branch, while the default-message check and needShowAction read it on both paths.
     */
    private RequestFlowExceptionTypeEnum exceptionType;

    @Autowired
    RequestOperateLogUtil operateLogUtil;

    /**
     * Holds the exception flow log as JSON under the per-request error key: written on some
     * failures and deleted on every success for the same key.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * Supplies the after-submit display settings that loadPathConfig4Success returns to the front
     * end.
     */
    @RpcReference(group = "workflow_engine")
    WfpBaseAfterSubmitDisplayRest wfpBaseAfterSubmitDisplayRest;

    /**
     * Remote service used for the HTML form of the request name and for stripping its tags into a
     * plain title.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestNameHtmlRest wflRequestNameHtmlRest;

    /**
     * Called only for FAIL_SHOW_ERROR_MSG results, to check whether the user may edit the workflow
     * path.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    /**
     * Remote service read by getIsOpenErrRemind for the workflow's error reminder configuration.
     */
    @RpcReference(group = "workflow_engine")
    WfpApplyRemindSetRest wfpApplyRemindSetRest;

    /**
     * Fallback source of assign-flow settings when the runtime data has none cached for the next
     * node.
     */
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    /**
     * Failure-path constructor without a message; if the exception type is CUSTOM_EXCEPTION_MSG
     * the message stays null and is later replaced by the default label of ONLY_SHOW_MESSAGE.
     */
    public GetFlowResultCmd(RequestRuntimeDataEntity runtimeData, boolean result, RequestFlowExceptionTypeEnum exceptionType) {
        super(runtimeData);
        this.result = result;
        this.exceptionType = exceptionType;
    }

    /**
     * Full constructor; the message is shown as is for CUSTOM_EXCEPTION_MSG and overrides the
     * label text for CAL_FLOW_TYPE_ERROR when it is not empty.
     */
    public GetFlowResultCmd(RequestRuntimeDataEntity runtimeData, boolean result, RequestFlowExceptionTypeEnum exceptionType, String message) {
        super(runtimeData);
        this.result = result;
        this.exceptionType = exceptionType;
        this.message = message;
    }

    /**
     * Leaves exceptionType null, so a failure built this way falls into the default case as
     * OTHER_EXCEPTION.
     */
    public GetFlowResultCmd(RequestRuntimeDataEntity runtimeData, boolean result) {
        super(runtimeData);
        this.result = result;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // Some failure cases replace this object with a fresh one from initOperationResult(false),
        // which drops the request id and comment id set in the next lines.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(this.result);
        operationResult.setRequestId(runtimeData.getRequestId());
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        RequestOperationResultTypeEnum operationResultType = null;
        RequestLogEntity requestLog = runtimeData.getRequestLog();
        if (requestLog != null) {
            operationResult.setCommentId(requestLog.getCommentId());
        }
        // Uses -1 when the user has no current node so the key can still be built; for request
        // 1001, user 7 and tenant t1 without a node the key is "1001_-1_7_t1".
        long userCurrentNodeId = runtimeData.getUserCurrentNode() == null ? -1 : runtimeData.getUserCurrentNode().getId();
        String errorMsgCacheKey = runtimeData.getRequestId() + "_" + userCurrentNodeId + "_" + user.getMainUserId() + "_" +user.getTenantKey();
        this.flowLog.addExeCmdLog("errorMsgCacheKey:" + errorMsgCacheKey);
        // Success path: choose the page action, then let later checks override it.
        if (this.result) {//带出所有流程结果
            operationResult.setNeedCompensateRearFlow(runtimeData.isNeedCompensateRearFlow());
            // Saving a new request reloads the page while saving an existing one refreshes
            // silently; every other operate type, SUBMIT included, closes the page.
            switch (operateType) {
                case SAVE:
                    if(runtimeData.getRequestParamData().isCreate()) {
                        operationResultType = RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE;
                    } else {
                    	operationResultType = RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH;
                    }
                    break;
                case SUBMIT:
                    operationResultType = RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE;
                    break;
                default:
                    operationResultType = RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE;
                    break;
            }
            // 将自动跳转的配置返回给前端
            if (operationResultType == RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE) {
                // isNextNodeOperator is tried first and writes nextNodeId and nextNodeName as a
                // side effect; loadPathConfig4Success is only called when it returns false.
                if (isNextNodeOperator(operationResult)) {
                    operationResultType = RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE;
                    operationResult.getExpandParam().put("isNextNodeOperator", true);
                    calNeedAutoSelelctFlow(operationResult);
                } else if (loadPathConfig4Success(operationResult)) {
                    operationResultType = RequestOperationResultTypeEnum.SUCCESS_READ_PATH_CONFIG;
                }
            }
            // A test run overrides whatever result type was chosen above, though parameters
            // already put into the expand map by earlier checks stay there.
            if(runtimeData.getRequestParamData().isTest()){
                operationResultType = RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE;
                operationResult.getExpandParam().put("nextTestOperateUserId", String.valueOf(getTestNextOperatorId()));
                saveTestReadLog();
            }
            operationResult.setDraft(this.runtimeData.getRequestBaseInfo().getFlowStatus() == RequestFlowStatusEnum.DRAFT);
            // A successful operation removes any error message cached for the same request, node,
            // user and tenant, so a stale failure is not shown again.
            baseCache.del("WORKFLOW_CORE", "FLOW_MSG_KEY", errorMsgCacheKey);
        } else {
            // Null becomes OTHER_EXCEPTION, which has no case of its own and so takes the default
            // branch with the label-based message.
            if (exceptionType == null) {
                exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            }
            switch (exceptionType) {
                // Returns the last exception node of each handle still waiting for an operator to
                // be chosen; the data is an empty list when there are none.
                case NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR:
                    operationResultType = RequestOperationResultTypeEnum.EXCEPTION_CHOSE_OPERATOR;
                    List<RequestExceptionHandleInfoEntity> exceptionHandleList = this.runtimeData.getExceptionHandles();
                    List<WfpNodeEntity> exceptionNodes = new ArrayList<>();
                    if (exceptionHandleList != null && exceptionHandleList.size() > 0) {
                        exceptionHandleList.stream().forEach(item -> {
                            if (item.isPendingSetOperator()) {
                                exceptionNodes.add(item.getLastExceptionNode());
                            }
                        });
                    }
                    operationResult.setData(exceptionNodes);
                    break;
                case NEED_SHOW_SELECT_FLOW:
                    // Starts from a fresh failed result, discarding the request id and comment id
                    // set at the top of execute.
                    operationResult = RequestOperationResultEntity.initOperationResult(false);
                    operationResultType = RequestOperationResultTypeEnum.NEED_SHOW_SELECT_FLOW;
                    operationResult.setResultMessage(SystemEnv.getHtmlLabelName(96471L, user.getLanguageId(), "该审批需要进行指定流转操作"));
                    break;
                case CUSTOM_EXCEPTION_MSG:
                    operationResult = RequestOperationResultEntity.initOperationResult(false);
                    operationResultType = RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE;
                    operationResult.setResultMessage(message);
                    break;
                // A creator id of 0 counts as no user, so the name placed into the message is the
                // empty string.
                case NEED_HANDLE_REJECTAPPLY://流程已被申请退回，请重新打开获取最新数据
                    operationResultType = RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE;
                    RejectApplyEntity rejectApplyEntity = this.runtimeData.getRejectApplyEntity();
                    operationResult.setData(rejectApplyEntity);
                    WeaUser lastOperateUser = null;
                    if (rejectApplyEntity != null && rejectApplyEntity.getCreator() != 0) {
                        lastOperateUser = OrgUtil.getUser(rejectApplyEntity.getCreator());
                    }
                    String prefix = (lastOperateUser != null && StringUtils.isNotEmpty(lastOperateUser.getUserName())) ? lastOperateUser.getUserName() : "";
                    operationResult.setResultMessage(I18nUtil.getMsg(237789L, "流程已被{0}申请退回，请重新打开获取最新数据", user, prefix));
                    break;
                case NO_REQUEST_OPERATE_PERMISSION:
                    operationResult.setResultMessage(SystemEnv.getHtmlLabelName(236053L, user.getLanguageId(), "当前您已失去流程操作权限，无法处理。"));
                    operationResultType = RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT;
                    break;
                // No message is set here, so the default label of FAIL_NO_OPERATED_RIGHT is filled
                // in after the switch.
                case REQUEST_INSTANCE_NOT_EXIST:
                    operationResultType = RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT;
                    break;
                case WFP_NODE_LINK_TIPS:

                    // The link-tip text is shown for any non-custom-flow operation, or for a
                    // custom flow whose action submits to the next node; otherwise the message
                    // stays null and, because the type is WFP_NODE_LINK_TIPS, no default is filled
                    // in later.
                    if (runtimeData.getOperateType() != RequestOperateTypeEnum.CUSTOM_FLOW || runtimeData.getCustomActionType() == WfpMenuActionType.SUBMIT_TO_NEXT) {
                        String linkTips = DataTransUtil.null2String(runtimeData.getCalFlowInfoGlobalEntity().getNodeLinkTips());
                        operationResult.setResultMessage(linkTips);
                    }
                    operationResult.getExpandParam().put("remindForm", runtimeData.getRemindForm());
                    operationResultType = RequestOperationResultTypeEnum.NEED_SHOW_NODE_LINK_TIPS;
                    break;
                case INSERT_REQUEST_LOG_ERROR:
                    operationResultType = RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG;
                    operationResult.setResultMessage(SystemEnv.getHtmlLabelName(exceptionType.getLabel(), user.getLanguageId(), exceptionType.getDesc()));
                    break;
                case CAL_FLOW_TYPE_ERROR:
                    operationResultType = RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG;
                    // Spring's isEmpty treats both null and the empty string as empty, so either
                    // falls back to the label text of the exception type.
                    if (org.springframework.util.StringUtils.isEmpty(message)) {
                        operationResult.setResultMessage(SystemEnv.getHtmlLabelName(exceptionType.getLabel(), user.getLanguageId(), exceptionType.getDesc()));
                    } else {
                        operationResult.setResultMessage(message);
                    }
                    break;
                case SEC_VALIDITY_REQUIRED:
                    // Reuses the current flow log or builds a new one tagged with this type, so
                    // the prompt always has a log to hang on.
                    RequestFlowLogEntity exceptionFlowLog = this.runtimeData.getCurrentFlowLog();
                    if (exceptionFlowLog == null) {
                        exceptionFlowLog = new RequestFlowLogEntity();
                        exceptionFlowLog.setFlowExceptionType(RequestFlowExceptionTypeEnum.SEC_VALIDITY_REQUIRED);
                    }
                    FlowExMainPromptEntity flowExMainPrompt = exceptionFlowLog.getFlowExMainPrompt();
                    if (flowExMainPrompt == null) {
                        flowExMainPrompt = new FlowExMainPromptEntity();
                        exceptionFlowLog.setFlowExMainPrompt(flowExMainPrompt);
                    }
                    // The main tip comes from the label and description of SEC_VALIDITY_REQUIRED
                    // itself, and the prompt is marked as a listener-type exception.
                    flowExMainPrompt.setMainTip(I18nUtil.getMsg(RequestFlowExceptionTypeEnum.SEC_VALIDITY_REQUIRED.getLabel(), RequestFlowExceptionTypeEnum.SEC_VALIDITY_REQUIRED.getDesc(), user));
                    flowExMainPrompt.setFlowExType(FlowExTypeEnum.LISTENER);
                    operationResult.setExceptionFlowLog(exceptionFlowLog);
                    operationResultType = RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG;
                    break;
                // A request name that is too long reports an error, but on a new request only the
                // message is shown.
                case REQUEST_NAME_OVER_LENGTH:
                    operationResult.setResultMessage(SystemEnv.getHtmlLabelName(exceptionType.getLabel(), user.getLanguageId(), exceptionType.getDesc()));
                    operationResultType = RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG;
                    // 新建流程标题超过限制时，仅显示错误信息
                    if(Optional.ofNullable(runtimeData).map(RequestRuntimeDataEntity::getRequestParamData).map(RequestParamDataEntity::isCreate).orElse(false)){
                        operationResultType = RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE;
                    }
                    break;
                default:
                    operationResult.setResultMessage(SystemEnv.getHtmlLabelName(exceptionType.getLabel(), user.getLanguageId(), exceptionType.getDesc()));
                    operationResultType = RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG;
                    break;
            }
            // Runs before the current flow log is read, so the log attached below is the one seen
            // after the index has been marked.
            this.runtimeData.markCurrentFlowLogIndex();
            // When the current flow log is null, any log set by a case above, such as
            // SEC_VALIDITY_REQUIRED, is kept.
            if (this.runtimeData.getCurrentFlowLog() != null) {
                operationResult.setExceptionFlowLog(this.runtimeData.getCurrentFlowLog());
            }
            // Only error-message results get the edit-right and reminder flags, so both remote
            // calls happen only in that case.
            if (operationResultType == RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG) {
                boolean isPathEditAuth = wfpPathRest.judgePathEditAuth(runtimeData.getWorkflowId(), user.getUserId());
                boolean isOpenErrRemind = getIsOpenErrRemind();
                RequestFlowLogEntity exceptionFlowLog = operationResult.getExceptionFlowLog();
                if (exceptionFlowLog != null) {
                    FlowExMainPromptEntity flowExMainPrompt = exceptionFlowLog.getFlowExMainPrompt();
                    if (flowExMainPrompt != null) {
                        // The edit right is only ever set to true here; when the user lacks it the
                        // prompt keeps its existing value.
                        if (isPathEditAuth) {
                            flowExMainPrompt.setModifySetRight(isPathEditAuth);
                        }
                        flowExMainPrompt.setOpenErrRemind(isOpenErrRemind);
                    }
                }
            }
            operationResult.setFlowLogDetail(this.runtimeData.getRequestFlowLogs());
            // Runs the link-error calculation synchronously on the same result object after the
            // flow log details are attached.
            CommandExecutorUtil.execute(new CalculateLinkErrorInfoCmd(operationResult, this.runtimeData.getRequestBaseInfo(), this.runtimeData.getUser()));
            // The error log is also cached for a set-operator exception when the request
            // parameters carry no approve type.
            boolean isCacheErrorMsg = runtimeData.getRequestParamData().getApproveType() == null && exceptionType == RequestFlowExceptionTypeEnum.NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR;
            // Losing operate permission during a rear-flow trigger or an overtime handling is not
            // cached unless the result is an error message, which this exception never produces.
            boolean unNeedShowError = (runtimeData.getRequestParamData().getApiTriggerSource() == ApiTriggerSourceEnum.REAR_FLOW || runtimeData.getRequestParamData().getOvertimeHandleType() != null) && exceptionType == RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION;
            // Because of the grouping, any FAIL_SHOW_ERROR_MSG result is cached regardless of
            // unNeedShowError; for example an async operation without permission from a rear flow
            // is not cached, while an async CAL_FLOW_TYPE_ERROR is.
            if (!unNeedShowError && (runtimeData.getRequestParamData().isCreate() || isCacheErrorMsg || runtimeData.getRequestParamData().isAsync())
                    || operationResultType == RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG) { // 在异步操作时，操作失败，需要标识此操作为异步的
                // Flags the cached log as coming from an async operation so a later read of the
                // cache can tell it apart.
                if (runtimeData.getRequestParamData().isAsync() && operationResult.getExceptionFlowLog() != null) {
                    operationResult.getExceptionFlowLog().setAsync(true);
                }
                baseCache.set("WORKFLOW_CORE", "FLOW_MSG_KEY", errorMsgCacheKey, JSON.parseObjectToString(operationResult.getExceptionFlowLog()));
            }
            try {
                // Passes the marked field map through to the front end; a failure here is only
                // logged and does not stop the result from being built.
                if (runtimeData.getOtherDatas().containsKey("markFieldIdMap")) {
                    operationResult.getExpandParam().put("markFieldIdMap", runtimeData.getOtherDatas().get("markFieldIdMap"));
                }
            } catch (Exception e) {
                logger.error("err", e);
            }
        }
        // Both branches assign a result type in every case, so it is set before the default
        // message and needShowAction read it.
        operationResult.setResultType(operationResultType);
        // Fills the label text of the result type only when no case set a message, and never for
        // node link tips, whose message may stay null on purpose.
        if (operationResult.getResultMessage() == null && exceptionType != RequestFlowExceptionTypeEnum.WFP_NODE_LINK_TIPS) {
            operationResult.setResultMessage(SystemEnv.getHtmlLabelName(operationResultType.getLabel(), user.getLanguageId(), operationResultType.getDesc()));
        }
        // Uses an empty name when the request base info is missing, which also makes the HTML
        // lookup below yield the empty string.
        String requestName = runtimeData.getRequestBaseInfo() != null ? runtimeData.getRequestBaseInfo().getRequestName() : "";
        operationResult.setRequestName(requestName);
        try {
            String requestNameHtml = "";
            String requestTitle = "";
            // If the remote call fails, the HTML keeps whatever value was assigned before the
            // failure and the title stays empty; the outer catch only logs anything that escapes.
            try {
                // requestNameHtml为空或与requestName相同时，通过接口重新获取
                requestNameHtml = runtimeData.getRequestBaseInfo() == null ? ""
                        : !"".equals(runtimeData.getRequestBaseInfo().getRequestNameHtml()) && !requestName.equals(runtimeData.getRequestBaseInfo().getRequestNameHtml()) ?
                        runtimeData.getRequestBaseInfo().getRequestNameHtml()
                        : wflRequestNameHtmlRest.getRequestNameHtml(Long.valueOf(runtimeData.getRequestId()), Long.valueOf(runtimeData.getWorkflowId()), user.getUserId());
                requestTitle = wflRequestNameHtmlRest.delRequestNameHtmlTag(requestNameHtml);
            } catch (Exception e) {
                logger.error("GetFlowResultCmd调用list接口异常---", e);
            }
            operationResult.setRequestNameHtml(requestNameHtml);
            operationResult.setRequestNameTitle(requestTitle);
        } catch (Exception e) {
            logger.error("err", e);
        }
        // Runs after the result type is set, because the showActionFlowTip flag it computes
        // depends on that type.
        setExpendParam(operationResult);
        setCrateFlowLogs(operationResult);
        // Records the end time of this command in the flow log just before returning.
        this.flowLog.setEndDate(LocalDateTime.now());
        return operationResult;
    }

    /**
     * Returns true only when the reminder configuration exists and its errRemindUser entry is
     * neither blank in string form nor an empty list; a missing configuration or any exception
     * returns false.
     */
    private boolean getIsOpenErrRemind() {
        try {
            Map<String, Object> errorReminderConfig = wfpApplyRemindSetRest.getErrorReminderConfig(this.runtimeData.getWorkflowId(), user);
            if (errorReminderConfig == null) {
                return false;
            }
            Object errRemindUser = errorReminderConfig.get("errRemindUser");
            if ("".equals(DataTransUtil.null2String(errRemindUser))) {
                return false;
            }
            if (errRemindUser instanceof List && ((List) errRemindUser).size() == 0) {
                return false;
            }
        } catch (Exception e) {
            logger.error("getErrorReminderConfig err", e);
            return false;
        }
        return true;
    }

    /**
     * 由于提前计算下一节点信息，当存在一个节点且无别的待办事项，则返回待选flow是否可以自动跳转
     */
    private void calNeedAutoSelelctFlow(RequestOperationResultEntity operationResult) {
        // An empty or null next-node list leaves the expand map without the auto-select keys.
        List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
        if (CollectionUtils.isEmpty(nextNodeInfo)) {
            return;
        }
        // Collects the next-node entries in which the current user, directly or as agent, is a
        // non-automatic operator.
        List<RequestNextNodeInfoEntity> userNodeInfo = new ArrayList<>();
        for (RequestNextNodeInfoEntity item : nextNodeInfo) {
            WfpNodeEntity nextNode = item.getNextNode();
            List<OperatorInfoEntity> nodeOperators = item.getNodeOperators();
            if (nextNode == null || nodeOperators == null || nodeOperators.size() == 0) {
                continue;
            }
            // An end or robot next node that has operators stops the whole check, even if another
            // entry would match the user.
            if (nextNode.getNodeType() == WfpNodeType.END || RobotUtil.isRobotNode(nextNode.getNodeType())) {
                return;
            } else {
                for (OperatorInfoEntity operatorInfo : nodeOperators) {
                    if (operatorInfo.isAutoApprove()) {//系统自动处理
                        continue;
                    }
                    // For an agent operator the agent's id is compared, so the user matches
                    // entries they handle on someone else's behalf.
                    long userId = operatorInfo.isAgent() ? operatorInfo.getAgentUserId() : operatorInfo.getUserId();
                    if (userId == user.getUserId()) {
                        userNodeInfo.add(item);
                        // Stops after the first matching operator, so each next-node entry is
                        // added at most once.
                        break;
                    }
                }
            }
        }

        if (CollectionUtils.isEmpty(userNodeInfo)) {
            return;
        }

        // Auto-selection is only considered when exactly one next node belongs to the user.
        if (userNodeInfo.size() > 1) {
            return;
        }

        long nextNodeId = userNodeInfo.get(0).getNextNode().getId();
        List<OperatorInfoEntity> nodeOperators = userNodeInfo.get(0).getNodeOperators();
        // That node must also have exactly one operator and no manager-cycle operators; with two
        // operators, for example, no keys are written.
        if (CollectionUtils.isEmpty(nodeOperators) || nodeOperators.size() > 1) {
            return;
        }
        List<WeaUser> managerCycleOperators = nodeOperators.get(0).getManagerCycleOperators();
        if (!CollectionUtils.isEmpty(managerCycleOperators)) {
            return;
        }

        // Assign-flow settings cached in the runtime data by node id take precedence over a fresh
        // lookup.
        WfpAssignFlowRpcDto assignFlowRpcDto = runtimeData.getAssignFlowRpcDtoMap().get(nextNodeId);
        assignFlowRpcDto = assignFlowRpcDto != null ? assignFlowRpcDto : requestSelectNextFlowUtil.getAssignFlowInfo(runtimeData.getWorkflowId(), nextNodeId, user);

        boolean autoSelectFlow = false;
        // Auto-selection is enabled only when the assign-flow setting exists, is enabled and opens
        // its dialog.
        if (assignFlowRpcDto != null && assignFlowRpcDto.isEnable() && assignFlowRpcDto.isEnableOpenDialog()) {
            autoSelectFlow = true;
        }
        // With exactly one entry left, the joined string is a single id, such as "52" for node 52.
        List<String> userNextNodeIdList = userNodeInfo.stream().map(e -> e.getNextNode().getId() + "").collect(Collectors.toList());
        String userNextNodeIds = String.join(",", userNextNodeIdList);
        operationResult.getExpandParam().put("autoSelectFlow", autoSelectFlow);
        operationResult.getExpandParam().put("userNextNodeIds", userNextNodeIds);

    }

    /**
     * 下一节点操作者为当前用户时，返回下一节点信息
     */
    private boolean isNextNodeOperator(RequestOperationResultEntity operationResult) {
        // Walks the next nodes in order and returns true at the first one where the current user,
        // directly or as agent, is a non-automatic operator, storing its id and name for the front
        // end.
        WfpNodeEntity currentNode = runtimeData.getUserCurrentNode();
        List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
        for (RequestNextNodeInfoEntity item : nextNodeInfo) {
            WfpNodeEntity nextNode = item.getNextNode();
            List<OperatorInfoEntity> nodeOperators = item.getNodeOperators();
            if (nextNode == null || nodeOperators == null || nodeOperators.size() == 0) {
                continue;
            }
            // An end or robot next node with operators ends the search with false before any later
            // entry is checked.
            if (nextNode.getNodeType() == WfpNodeType.END || RobotUtil.isRobotNode(nextNode.getNodeType())) {
                return false;
            } else {
                for (OperatorInfoEntity operatorInfo : nodeOperators) {
                    if (operatorInfo.isAutoApprove()) {//系统自动处理
                        continue;
                    }
                    long userId = operatorInfo.isAgent() ? operatorInfo.getAgentUserId() : operatorInfo.getUserId();
                    if (userId == user.getUserId()) {
                        operationResult.getExpandParam().put("nextNodeId", nextNode.getId() + "");
                        operationResult.getExpandParam().put("nextNodeName", nextNode.getNodeName());
                        return true;
                    }
                }
            }
        }

        // For a fork middle node, falls back to the user's other pending operations on this
        // request, ordered by weight.
        if (currentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
            long operateLogId = this.runtimeData.getOperateLogId();
            // 分支中间节点时，若用户在其他节点有提交权限且操作日志ID与当前不同，则提示下一节点操作
            List<OperateEntity> userAllOperateList = operateDao.getUserAllOperateOrderByWeight(this.runtimeData.getRequestId(), user.getUserId(), user.getTenantKey());
            for (OperateEntity operate : userAllOperateList) {
                // Skips operations on the current node and those linked to the current operate
                // log, so only work elsewhere counts.
                if (operate.getNodeId() == currentNode.getId() ||
                        operateLogId == operate.getFormOperateLogId()) {
                    continue;
                }
                // Any remaining operation with submit right makes the user a next-node operator,
                // without setting nextNodeId or nextNodeName.
                if(OperateRemarkEnum.isSubmitRight(operate.getIsRemark())){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds operate ids, the action-flow tip flag, comment id, merge flag and a compact list of
     * next nodes to the expand map; any exception is logged and leaves the parameters written so
     * far in place.
     */
    public void setExpendParam(RequestOperationResultEntity operationResult) {
        try {
            long sameOperateId = Optional.ofNullable(this.runtimeData)
                    .map(RequestRuntimeDataEntity::getRequestParamData)
                    .map(RequestParamDataEntity::getSameOperateId).orElse(0L);
            // The same-operate id is only sent when positive; missing runtime or parameter data
            // yields 0 and is skipped.
            if (sameOperateId > 0L) {
                operationResult.getExpandParam().put("sameOperateId", DataTransUtil.null2String((sameOperateId)));
            }
            operationResult.getExpandParam().put("operateId", String.valueOf(this.runtimeData.getListenerRunningData().getOperateId()));
            operationResult.getExpandParam().put("showActionFlowTip", needShowAction(operationResult));
            RequestLogEntity logEntity = runtimeData.getRequestLog();
            if (logEntity != null) {
                operationResult.getExpandParam().put("operateCommentId", logEntity.getCommentId());
            }
            operationResult.getExpandParam().put("canFlowToMergeNode", this.runtimeData.getCanFlowToMergeNode());
            List<RequestNextNodeInfoEntity> nextNodeInfo = this.runtimeData.getNextNodeInfo();
            // With no next-node information the method returns before nextNodeInfoList is added at
            // all.
            if (nextNodeInfo == null || nextNodeInfo.size() <= 0) {
                return;
            }
            List<Map<String, Object>> nextNodeInfoList = new ArrayList<>();
            // The list is put into the map before it is filled, so entries added below appear in
            // the result; entries without a node are skipped.
            operationResult.getExpandParam().put("nextNodeInfoList", nextNodeInfoList);
            for (RequestNextNodeInfoEntity requestNextNodeInfoEntity : nextNodeInfo) {
                WfpNodeEntity nextNodeEntity = requestNextNodeInfoEntity.getNextNode();
                if (nextNodeEntity == null) {
                    continue;
                }
                Map<String, Object> nextNode = new HashMap<>();
                nextNode.put("nodeId", nextNodeEntity.getId());
                nextNode.put("nodeType", nextNodeEntity.getNodeType().getType());
                nextNodeInfoList.add(nextNode);
            }
        } catch (Exception e) {
            logger.error("setExpendParam-err", e);
        }
    }

    /**
     * 是否需要显示动作流转
     */
    private boolean needShowAction(RequestOperationResultEntity operationResult) {
        this.runtimeData.getRequestParamData();
        // A confirm-tips result or a node link tip exception never shows the action-flow tip;
        // otherwise the listener running data decides.
        if (operationResult.getResultType() == RequestOperationResultTypeEnum.SHOW_SUBMIT_CONFIRM_TIPS){
        	return false;
        }
        if (exceptionType == RequestFlowExceptionTypeEnum.WFP_NODE_LINK_TIPS) {
            return false;
        }
        
        return this.runtimeData.getListenerRunningData().isShowActionFlowTip();
    }

    public boolean isResult() {
        return result;
    }

    /**
     * Returns true and adds the after-submit display configuration for submitting-type operations
     * when the workflow has such a configuration; SAVE and other types return false.
     */
    public boolean loadPathConfig4Success(RequestOperationResultEntity operationResult) {
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        if (operateType == null) {
            return false;
        }
        switch (operateType) {
            case SUBMIT:
            case REJECT:
            case RESERVED_OPINIONS:
            case REJECT_APPLY_AGREE:
            case JOIN_SIGN_AND_SUBMIT:
            case MINUS_APPROVAL_AND_SUBMIT:
            case MANDATORY_ARCHIVE:
            case INTERVENTION:
            case ADD_SIGN_AND_SUBMIT:
            case CUSTOM_FLOW:
                // An intervention done from monitoring does not use the after-submit display.
                if (operateType == RequestOperateTypeEnum.INTERVENTION && this.runtimeData.getRequestParamData().isMonitor()) {
                    return false;
                }
                WfpAfterSubmitDisplayVo afterSubmitDisplayVo =
                        wfpBaseAfterSubmitDisplayRest.getAfterSubmitDisplayData(runtimeData.getWorkflowId(), user);
                if (afterSubmitDisplayVo != null) {
                    // When either the mobile or PC forward type equals 2, the receivers and node
                    // names are computed and added as well.
                    if (afterSubmitDisplayVo.getMobileForwardType() == 2 || afterSubmitDisplayVo.getPcForwardType() == 2) {
                        operationResult.getExpandParam().put("afterSubmitShowInfo", getAfterSubmitShowInfo());
                    }
                    operationResult.getExpandParam().put("afterSubmitDisplayConfig", afterSubmitDisplayVo);
                    return true;
                }
                break;
            default:
                break;
        }
        
        
        
        return false;
    }

    /**
     * Builds what is shown after submit: node names, up to 100 receivers and the total count of
     * distinct receivers, or a waiting or auto-approve notice instead.
     */
    private Map<String, Object> getAfterSubmitShowInfo() {
        Map<String, Object> result = new HashMap<>();
        int maxReiceiverNum = 100;
        result.put("maxReiceiverNum", maxReiceiverNum);
        try {
            if (this.runtimeData == null) {
                return result;
            }
            // A false merge flag reports waiting for merge; a null flag is treated as not waiting.
            if (this.runtimeData.getCanFlowToMergeNode() != null && !this.runtimeData.getCanFlowToMergeNode()) { //等待合并状态
                result.put("isWaitMerge", true);
                result.put("nodeName", SystemEnv.getHtmlLabelName(106517L, user.getLanguageId(), user.getTenantKey(), "等待合并"));
                return result;
            }

            StringBuilder nodeName = new StringBuilder();

            boolean isCurentNode = false;
            long userCurrentNodeId = runtimeData.getUserCurrentNode() == null ? -1 : runtimeData.getUserCurrentNode().getId();
            //获取待办数据
            List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(this.runtimeData.getRequestId(), this.runtimeData.getWorkflowId(), user);
            // Pending operations on the request's valid nodes are read first, so when any exist
            // the current node name leads the list.
            List<OperateEntity> allUnOperatedList = this.operateDao.findUnOperateList(this.runtimeData.getRequestId(), userCurrentNodeId, user.getTenantKey(),requestAllValidNode);
            allUnOperatedList = allUnOperatedList == null ? new ArrayList<>() : allUnOperatedList;
            Set<String> userSet = new HashSet<>();
            List<Object> receivers = new ArrayList<>();
            result.put("receivers", receivers);
            for (OperateEntity operatorInfoEntity : allUnOperatedList) {
                isCurentNode = true;
                setUserInfo(operatorInfoEntity.getUserId(), operatorInfoEntity.getAgentUserId(), maxReiceiverNum, userSet, receivers);
            }

            Set<Long> nextNodeIds = new HashSet<>();
            // Node ids already named are tracked so a node reached both ways is listed once.
            if (isCurentNode) {
                nextNodeIds.add(this.runtimeData.getUserCurrentNode().getId());
                nodeName.append(",").append(this.runtimeData.getUserCurrentNode().getNodeName());
            }
            boolean isAutoApprove = false;
            // A null next-node list is treated as empty, leaving only the current node's
            // receivers.
            List<RequestNextNodeInfoEntity> nextNodeInfoList = Optional.ofNullable(this.runtimeData.getNextNodeInfo()).orElse(new ArrayList<>());
            for (RequestNextNodeInfoEntity requestNextNodeInfoEntity : nextNodeInfoList) {
                if (requestNextNodeInfoEntity.getNextNode() == null) {
                    continue;
                }
                if (!nextNodeIds.contains(requestNextNodeInfoEntity.getNextNode().getId())) {
                    nodeName.append(",").append(requestNextNodeInfoEntity.getNextNode().getNodeName());
                    nextNodeIds.add(requestNextNodeInfoEntity.getNextNode().getId());
                }
                List<OperatorInfoEntity> nodeOperators = Optional.ofNullable(requestNextNodeInfoEntity.getNodeOperators()).orElse(new ArrayList<>());
                for (OperatorInfoEntity nodeOperator : nodeOperators) {
                    // Carbon-copy operators, with or without submit, are not counted as receivers.
                    if (nodeOperator.getSignOrder() == SignOrder.CC_NO_SUBMIT || nodeOperator.getSignOrder() == SignOrder.CC_SUBMIT) {
                        continue;
                    }
                    // Any automatic operator on a next node replaces the receiver list with a
                    // notice that the following nodes are still being calculated.
                    if (nodeOperator.isAutoApprove()) {//系统自动处理,下一节点还在计算
                        isAutoApprove = true;
                        result.remove("receivers");
                        result.put("isAutoApprove", isAutoApprove);
                        result.put("nodeName", SystemEnv.getHtmlLabelName(121892L, user.getLanguageId(), user.getTenantKey(), "当前审批后续节点存在系统自动处理情况，节点信息正在更新，请稍后…"));
                        return result;
                    }

                    List<WeaUser> assistantUsers = nodeOperator.getAssistantUsers();
                    if(CollectionUtils.isEmpty(assistantUsers)){//无助理人
                        setUserInfo(nodeOperator.getUserId(), nodeOperator.getAgentUserId(), maxReiceiverNum, userSet, receivers);
                        continue;
                    }

                    // An in-turn assistant becomes the handler with no agent; any other assistant
                    // type is recorded as agent of the original operator.
                    for(WeaUser assistantUser: assistantUsers){
                        long userId = nodeOperator.getUserId();
                        long assistantUserUserId = assistantUser.getUserId();
                        if(nodeOperator.getAssistantType() == AgentAssistantType.ASSISTANT_IN_TURN){ //顺位助理情况，则下一节点处理人为助理,无委托人
                            userId = assistantUser.getUserId();
                            assistantUserUserId = 0;
                        }
                        setUserInfo(userId, assistantUserUserId, maxReiceiverNum, userSet, receivers);
                    }
                }
            }

            // 如果分支之后还有插入分支，且当前无待办的话，按照等待处理
            if (receivers.size() <= 0 && this.runtimeData.getInsertNodeStartInfo().size() > 0) { //等待启动状态
                result.put("isWaitMerge", true);
                result.put("nodeName", SystemEnv.getHtmlLabelName(157770L, user.getLanguageId(), user.getTenantKey(), "等待启动"));
                return result;
            }

            result.put("isAutoApprove", isAutoApprove);
            // Each name was added with a leading comma, so substring(1) drops the first; current
            // node A and next node B give ",A,B" and then "A,B".
            result.put("nodeName", nodeName.length() > 0 ? nodeName.substring(1) : "");
            result.put("allReceiverNum", userSet.size());
        } catch (Exception e) {
            // An error still returns the map, with the maximum count, any partial data and a
            // message that includes the exception text.
            result.put("msg", I18nUtil.getMsg(181852L, "获取提交后展示信息报错", user) + "：" + e.getMessage());
            logger.error("{}获取提交后展示信息报错", this.runtimeData.getRequestId(), e);
        }
        return result;
    }

    /**
     * Deduplicates receivers by a key of user id, plus agent id when positive; user 7 with agent 9
     * gives "7_9" and user 7 alone gives "7".
     */
    private void setUserInfo(long userId, long agentUserId, int maxReiceiverNum, Set userSet, List<Object> receivers) {
        Map<String, Object> receiver = new HashMap<>();
        String key = agentUserId > 0 ? userId + "_" + agentUserId : userId + "";
        if (userSet.contains(key)) {
            return;
        }
        receiver.put("userId", userId + "");
        receiver.put("userName", UserUtil.getUserName(userId));
        if (agentUserId > 0) {
            receiver.put("isAgent", true);
            receiver.put("agentUserId", agentUserId + "");
            receiver.put("agentUserName", UserUtil.getUserName(agentUserId));
        }
        // Every new key is counted even past the cap, so allReceiverNum can exceed the 100
        // receivers actually listed.
        userSet.add(key);
        if (receivers.size() < maxReiceiverNum) {
            receivers.add(receiver);
        }
    }

    /**
     * Copies create-task information and the logs of created flows from the request parameters
     * into the result; any exception is only logged.
     */
    private void setCrateFlowLogs(RequestOperationResultEntity operationResult) {
        try {
            Object createTaskInfo = this.runtimeData.getRequestParamData().getAllRequestParams().get("createTaskInfo");
            if (createTaskInfo != null) {
                operationResult.getExpandParam().put("createTaskInfo", createTaskInfo);
            }
            Object crateFlowLogs = this.runtimeData.getRequestParamData().getAllRequestParams().get("crateFlowLogs");
            if (crateFlowLogs == null) {
                return;
            }
            // The logs are accepted only as a non-empty list whose first element is a
            // RequestFlowLogEntity; later elements are not checked.
            if (!(crateFlowLogs instanceof List) || ((List) crateFlowLogs).size() == 0) {
                return;
            }
            if (!(((List) crateFlowLogs).get(0) instanceof RequestFlowLogEntity)) {
                return;
            }
            operationResult.setCreateLogDetail((List) crateFlowLogs);
        } catch (Exception e) {
            logger.error("setCrateFlowLogs err", e);
        }
    }

    /**
     * Picks the user a test run continues with: the first operator of the first end next node that
     * has operators, else the current node's operator, else the end node's first operator, else
     * the current user.
     */
    private long getTestNextOperatorId() {
        List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
        if(nextNodeInfo != null && nextNodeInfo.size() > 0){
            for (RequestNextNodeInfoEntity requestNextNodeInfoEntity : nextNodeInfo) {
                WfpNodeEntity nextNode = requestNextNodeInfoEntity.getNextNode();
                if(nextNode != null && nextNode.getNodeType() == WfpNodeType.END){
                    List<OperatorInfoEntity> nodeOperators = requestNextNodeInfoEntity.getNodeOperators();
                    if(nodeOperators != null && nodeOperators.size() > 0){
                        return nodeOperators.get(0).getUserId();
                    }
                }
            }
        }
        // 如果无法取得下一节点操作者，则取当前节点操作者
        OperateEntity currentOperate = operateDao.findCurrentNodeByRequestId(runtimeData.getRequestId(), user.getTenantKey());
        // A finished request has no current operate row, so the end node operations are read
        // instead.
        if(currentOperate == null) { // 流程若已结束，则拿不到currentOperate，所以使用流程结束节点获取
        	List<OperateEntity> endNodeOperate = operateSelectDao.findEndNodeOperate(runtimeData.getRequestId(), user.getTenantKey());
        	if(!CollectionUtils.isEmpty(endNodeOperate)) {
        		currentOperate = endNodeOperate.get(0);
        	}
        }
        // A user id of 0 counts as no operator and falls through to the current user.
        if(currentOperate != null && currentOperate.getUserId() != 0){
            return currentOperate.getUserId();
        }
        return user.getUserId();
    }

    /**
     * For a test run on a new request, writes a read log entry using the request name from before
     * the update; failures are logged and do not affect the result.
     */
    private void saveTestReadLog(){
        try{
            if(runtimeData.getRequestParamData().isCreate()) {
                LoggerContext loggerContext = operateLogUtil.getLoggerContext(runtimeData.getRequestId(), runtimeData.getBeforeUpdateRequestInfo().getRequestName(),
                        OperateLogTypeEnum.read, user, "", LinkType.blank, null);
                operateLogUtil.writeLog(loggerContext);
            }
        } catch (Exception e){
            logger.error("saveTestReadLog:", e);
        }
    }
}
