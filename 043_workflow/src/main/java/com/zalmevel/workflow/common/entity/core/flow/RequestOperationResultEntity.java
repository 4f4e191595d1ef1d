/*
 * Carries the outcome of one workflow request operation back to callers and, through Jackson, to
 * JSON clients. Static factories build the common failure and async results. Each factory creates
 * a fresh instance and sets status, resultType and a resultMessage. That message is either the
 * enum's fixed description, when there is no user, or a label looked up through SystemEnv in the
 * user's language and tenant. Some factories also record labelId and requestName. After a factory,
 * callers fill in ids, log lists, expandParam and the generic data payload through setters, and
 * writeLogBefore then walks both log lists.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestBatchExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * status starts true, so a plain new instance reads as success until a factory or setStatus(false)
 * says otherwise; T types the data payload, but every factory here returns a raw instance.
 */
@ApiModel("流程操作返回对象")
public class RequestOperationResultEntity<T> implements Serializable {

    /**
     * 流程基础信息是否正常
     */
    private boolean status = true;

    /**
     * 流程ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;

    /**
     * 流程名称
     */
    private String requestName;


    /**
     * 流程名称 html
     */
    private String requestNameHtml;


    /**
     * 流程名称 title
     */
    private String requestNameTitle;

    /**
     * 流程操作结果类型
     */
    private RequestOperationResultTypeEnum resultType;

    /**
     * 流程返回提示信息
     */
    private String resultMessage;


    /**
     * 异常流程日志信息
     */
    private RequestFlowLogEntity exceptionFlowLog;

    /**
     * 创建流程的日志数据
     */
    private List<RequestFlowLogEntity> createLogDetail;

    /**
     * 流程流转的日志数据
     */
    private List<RequestFlowLogEntity> flowLogDetail;

    /**
     * Free-form extra values; read it through getExpandParam, which creates an empty HashMap on
     * first access, so the field itself can still be null before that or after
     * setExpandParam(null).
     */
    private Map<String, Object> expandParam;

    /**
     * 附加信息  可用于自定返回其它数据
     */
    private T data;


    /**
     * isDraft
     * 是否是草稿
     */
    private boolean isDraft;

    /**
     * 是否需要补偿后置流程
     */
    private boolean needCompensateRearFlow;

    public boolean isNeedCompensateRearFlow() {
        return needCompensateRearFlow;
    }

    public void setNeedCompensateRearFlow(boolean needCompensateRearFlow) {
        this.needCompensateRearFlow = needCompensateRearFlow;
    }

    public static RequestOperationResultEntity initOperationResult(boolean result) {
        // Only status is set; resultType, resultMessage and the other references stay null, so
        // initOperationResult(false) is a failure with no message.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(result);
        return operationResult;
    }


    /**
     * 无权操作流程
     */
    public static RequestOperationResultEntity noOperateRightResult() {
        // Uses the enum's fixed description with no localization and, unlike the two-argument
        // overload, leaves labelId and requestName null.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
        operationResult.setResultMessage(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT.getDesc());
        return operationResult;
    }


    /**
     * 无权 转发
     */
    public static RequestOperationResultEntity noForwardRightResult() {
        // Same shape as noOperateRightResult() but for forwarding: fixed description, no labelId.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_FORWARD_RIGHT);
        operationResult.setResultMessage(RequestOperationResultTypeEnum.FAIL_NO_FORWARD_RIGHT.getDesc());
        return operationResult;
    }


    public static RequestOperationResultEntity noForwardRightResult(WeaUser user) {
        // user must be non-null, since its language id and tenant key are read to pick the
        // localized FAIL_NO_FORWARD_RIGHT text.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_FORWARD_RIGHT);
        operationResult.setResultMessage(SystemEnv.getHtmlLabelName(RequestOperationResultTypeEnum.FAIL_NO_FORWARD_RIGHT.getLabel(), user.getLanguageId(), user.getTenantKey()));
        return operationResult;
    }


    /**
     * 必须签字返回
     */
    public static RequestOperationResultEntity mustSignNatureResult() {
        // Fixed-description variant for a missing signature; the WeaUser overload below localizes
        // instead.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.MUST_SIGN_NATURE_FAILED);
        operationResult.setResultMessage(RequestOperationResultTypeEnum.MUST_SIGN_NATURE_FAILED.getDesc());
        return operationResult;
    }


    public static RequestOperationResultEntity mustSignNatureResult(WeaUser user) {
        // user must be non-null; the message is the MUST_SIGN_NATURE_FAILED label resolved for
        // that user's language and tenant.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.MUST_SIGN_NATURE_FAILED);
        operationResult.setResultMessage(SystemEnv.getHtmlLabelName(RequestOperationResultTypeEnum.MUST_SIGN_NATURE_FAILED.getLabel(), user.getLanguageId(), user.getTenantKey()));
        return operationResult;
    }


    /**
     * 无操作请求权限返回
     */
    public static RequestOperationResultEntity noOperateRightResult(String requestName) {
        // A null user sends the call down the fixed-description branch of the overload below.
        return noOperateRightResult(requestName, null);
    }

    /**
     * 无权操作流程返回
     *
     * @param requestName 流程名称
     */
    public static RequestOperationResultEntity noOperateRightResult(String requestName, WeaUser user) {
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
        // Without a user there is no language or tenant to resolve, so the enum's fixed
        // description is used.
        if (user == null) {
            operationResult.setResultMessage(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT.getDesc());
        } else {
            // Passes the enum description and an empty list as further arguments, the same call
            // shape the batch factories use.
            operationResult.setResultMessage(SystemEnv.getHtmlLabelName(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT.getLabel(), user.getLanguageId(), user.getTenantKey(), RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT.getDesc(), Arrays.asList(new String[0])));
        }
        // labelId is set on both branches, so the label key is present even when the message was
        // not localized.
        operationResult.setLabelId(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT.getLabel());
        operationResult.setRequestName(requestName);
        return operationResult;
    }

    /**
     * 根据异常信息返回 操作结果
     *
     * @param requestName 流程名称
     */
    public static RequestOperationResultEntity getFailResultByType(String requestName, WeaUser user, RequestOperationResultTypeEnum resultType) {
        // resultType must be non-null, since its description or label is read on either branch;
        // unlike the other requestName factories this one leaves labelId null.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(resultType);
        if (user == null) {
            operationResult.setResultMessage(resultType.getDesc());
        } else {
            // Four-argument lookup: label, language, tenant and the enum description, without the
            // empty list the other factories pass.
            operationResult.setResultMessage(SystemEnv.getHtmlLabelName(resultType.getLabel(), user.getLanguageId(), user.getTenantKey(), resultType.getDesc()));
        }
        operationResult.setRequestName(requestName);
        return operationResult;
    }


    /**
     * 根据异常信息返回 操作结果
     *
     * @param requestName 流程名称
     */
    public static RequestOperationResultEntity getFailResultByMsg(String requestName, String msg) {
        // msg is stored as given under ONLY_SHOW_MESSAGE, with no label lookup and no labelId.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
        operationResult.setResultMessage(msg);
        operationResult.setRequestName(requestName);
        return operationResult;
    }


    /**
     * 无权批量提交
     */
    public static RequestOperationResultEntity noBatchOperateRightResult(String requestName) {
        // A null user selects the fixed-description branch of the overload below.
        return noBatchOperateRightResult(requestName, null);
    }

    /**
     * 无权批量提交 返回
     */
    public static RequestOperationResultEntity noBatchOperateRightResult(String requestName, WeaUser user) {
        // Batch refusal without a specific cause: resultType, message and labelId all come from
        // BATCH_SUBMIT_FAILED.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.BATCH_SUBMIT_FAILED);
        if (user == null) {
            operationResult.setResultMessage(RequestOperationResultTypeEnum.BATCH_SUBMIT_FAILED.getDesc());
        } else {
            operationResult.setResultMessage(SystemEnv.getHtmlLabelName(RequestOperationResultTypeEnum.BATCH_SUBMIT_FAILED.getLabel(), user.getLanguageId(), user.getTenantKey(), RequestOperationResultTypeEnum.BATCH_SUBMIT_FAILED.getDesc(), Arrays.asList(new String[0])));
        }
        operationResult.setLabelId(RequestOperationResultTypeEnum.BATCH_SUBMIT_FAILED.getLabel());
        operationResult.setRequestName(requestName);
        return operationResult;
    }


    /**
     * 无权批量提交 返回
     */
    public static RequestOperationResultEntity noBatchOperateRightResult(String requestName, WeaUser user, RequestBatchExceptionTypeEnum exceptionType) {
        // exceptionType must be non-null, because a switch on a null enum throws
        // NullPointerException; resultType stays BATCH_SUBMIT_FAILED whatever the cause, and only
        // message, labelId and exceptionFlowLog depend on it.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.BATCH_SUBMIT_FAILED);

        // Default for any constant the switch does not list; message and labelId then come from
        // the flow exception enum's BATCH_SUBMIT_FAILED, not from the result type enum's.
        RequestFlowExceptionTypeEnum requestFlowExceptionType = RequestFlowExceptionTypeEnum.BATCH_SUBMIT_FAILED;
        // Maps each listed batch cause to its flow exception type; BATCH_SUBMIT_REQUEST_DELETED
        // maps to REQUEST_INSTANCE_DELETED rather than to a same-named constant.
        switch (exceptionType) {
            case BATCH_SUBMIT_SET_FAIL_WORKFLOW:
                requestFlowExceptionType = RequestFlowExceptionTypeEnum.BATCH_SUBMIT_SET_FAIL_WORKFLOW;
                break;
            case BATCH_SUBMIT_SET_FAIL_NODE:
                requestFlowExceptionType = RequestFlowExceptionTypeEnum.BATCH_SUBMIT_SET_FAIL_NODE;
                break;
            case BATCH_SUBMIT_SET_FAIL_AUTH_TYPE:
                requestFlowExceptionType = RequestFlowExceptionTypeEnum.BATCH_SUBMIT_SET_FAIL_AUTH_TYPE;
                break;
            case BATCH_SUBMIT_REQUEST_DELETED:
                requestFlowExceptionType = RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_DELETED;
                break;
        }
        if (user == null) {
            operationResult.setResultMessage(requestFlowExceptionType.getDesc());
        } else {
            operationResult.setResultMessage(SystemEnv.getHtmlLabelName(requestFlowExceptionType.getLabel(), user.getLanguageId(), user.getTenantKey(), requestFlowExceptionType.getDesc(), Arrays.asList(new String[0])));
        }


        // Example: BATCH_SUBMIT_SET_FAIL_NODE attaches a log entry whose flowExceptionType is
        // BATCH_SUBMIT_SET_FAIL_NODE, while an unlisted cause leaves exceptionFlowLog null.
        if (requestFlowExceptionType != RequestFlowExceptionTypeEnum.BATCH_SUBMIT_FAILED) {
            RequestFlowLogEntity exceptionFlowLog = new RequestFlowLogEntity();
            exceptionFlowLog.setFlowExceptionType(requestFlowExceptionType);
            operationResult.setExceptionFlowLog(exceptionFlowLog);
        }


        // labelId follows the mapped type, so it matches the label used for the localized message.
        operationResult.setLabelId(requestFlowExceptionType.getLabel());
        operationResult.setRequestName(requestName);
        return operationResult;
    }


    /**
     * 无权第批量提交 返回
     */
    public static RequestOperationResultEntity noBatchOperateSecondRightResult(String requestName) {
        return noBatchOperateSecondRightResult(requestName, null);
    }

    /**
     * 无权第批量提交 返回
     */
    public static RequestOperationResultEntity noBatchOperateSecondRightResult(String requestName, WeaUser user) {
        // Same as the two-argument noBatchOperateRightResult, but with BATCH_SUBMIT_SECOND_FAILED
        // for resultType, message and labelId.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.BATCH_SUBMIT_SECOND_FAILED);
        if (user == null) {
            operationResult.setResultMessage(RequestOperationResultTypeEnum.BATCH_SUBMIT_SECOND_FAILED.getDesc());
        } else {
            operationResult.setResultMessage(SystemEnv.getHtmlLabelName(RequestOperationResultTypeEnum.BATCH_SUBMIT_SECOND_FAILED.getLabel(), user.getLanguageId(), user.getTenantKey(), RequestOperationResultTypeEnum.BATCH_SUBMIT_SECOND_FAILED.getDesc(), Arrays.asList(new String[0])));
        }
        operationResult.setLabelId(RequestOperationResultTypeEnum.BATCH_SUBMIT_SECOND_FAILED.getLabel());
        operationResult.setRequestName(requestName);
        return operationResult;
    }


    /**
     * 异步提交返回
     */
    public static RequestOperationResultEntity asyncOperateResult() {
        // Success typed ASYNC_SUBMIT with no message; status is set explicitly although it already
        // defaults to true.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(true);
        operationResult.setResultType(RequestOperationResultTypeEnum.ASYNC_SUBMIT);
        return operationResult;
    }


    /**
     * 通用错误返回
     */
    public static RequestOperationResultEntity failResult() {
        // Generic failure typed REQUEST_OPERATED_FAILED with no message.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
        return operationResult;
    }


    /**
     * 通用错误返回
     */
    public static RequestOperationResultEntity failResult(String failMsg) {
        // Generic failure with a caller-supplied message; resultType is left null here, so
        // getResultType returns null for this result.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setStatus(false);
        operationResult.setResultMessage(failMsg);
        return operationResult;
    }


    /**
     * requestId is written to JSON as a string by ToStringSerializer, e.g. 9007199254740993
     * becomes "9007199254740993", keeping digits that a double would round.
     */
    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public RequestOperationResultTypeEnum getResultType() {
        return resultType;
    }

    public void setResultType(RequestOperationResultTypeEnum resultType) {
        this.resultType = resultType;
    }

    public RequestFlowLogEntity getExceptionFlowLog() {
        return exceptionFlowLog;
    }

    public void setExceptionFlowLog(RequestFlowLogEntity exceptionFlowLog) {
        this.exceptionFlowLog = exceptionFlowLog;
    }


    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<RequestFlowLogEntity> getCreateLogDetail() {
        return createLogDetail;
    }

    public void setCreateLogDetail(List<RequestFlowLogEntity> createLogDetail) {
        this.createLogDetail = createLogDetail;
    }

    public List<RequestFlowLogEntity> getFlowLogDetail() {
        return flowLogDetail;
    }

    public void setFlowLogDetail(List<RequestFlowLogEntity> flowLogDetail) {
        this.flowLogDetail = flowLogDetail;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }


    public Map<String, Object> getExpandParam() {
        // Lazy creation means callers can put entries straight into the returned map and see them
        // on later calls.
        if (expandParam == null) {
            expandParam = new HashMap<>();
        }
        return expandParam;
    }

    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
    }

    public void setExpandParam(Map<String, Object> expandParam) {
        this.expandParam = expandParam;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public boolean getIsDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public void writeLogBefore() {
        // Calls calExeTime on every entry of createLogDetail and then of flowLogDetail; a null or
        // empty list is skipped, since CollectionUtils.isNotEmpty is false for both, but entries
        // themselves must be non-null.
        if (CollectionUtils.isNotEmpty(createLogDetail)) {
            createLogDetail.forEach(flowLogDetailItem -> flowLogDetailItem.calExeTime());
        }
        if (CollectionUtils.isNotEmpty(flowLogDetail)) {
            flowLogDetail.forEach(flowLogDetailItem -> flowLogDetailItem.calExeTime());
        }
    }



    /**
     * 评论ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long commentId;


    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    /**
     * Separate from the ASYNC_SUBMIT result type; asyncOperateResult does not set it, so it stays
     * false unless setAsyncRunning is called.
     */
    private boolean isAsyncRunning;


    public boolean isAsyncRunning() {
        return isAsyncRunning;
    }

    public void setAsyncRunning(boolean asyncRunning) {
        isAsyncRunning = asyncRunning;
    }

    /**
     * Label key behind resultMessage; set only by noOperateRightResult(String, WeaUser), the
     * noBatchOperate factories and the overloads that delegate to them, and null otherwise.
     */
    private Integer labelId;

    public Integer getLabelId() {
        return labelId;
    }

    public void setLabelId(Integer labelId) {
        this.labelId = labelId;
    }

    /**
     * Defaults to false; no factory here sets it.
     */
    private boolean flowIsCreateSuccess;

    public boolean isFlowIsCreateSuccess() {
        return flowIsCreateSuccess;
    }

    public void setFlowIsCreateSuccess(boolean flowIsCreateSuccess) {
        this.flowIsCreateSuccess = flowIsCreateSuccess;
    }
}
