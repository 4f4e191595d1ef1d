/*
 * Builds the results that workflow request operations return when they fail, and holds the shared
 * mapping that turns an internal operation result into the outward DTO. Most factories fill a
 * RequestOperationResultEntity with status false, a message constant, and sometimes a request id
 * or a RequestOperationResultTypeEnum. They then pass it to the static getResult, which copies the
 * fields into a WfcRequestOperationResultDto, JSON-encodes the message and log fields, and
 * replaces the type with text from tranResultToString. A few factories build the DTO directly and
 * so skip that encoding and type mapping. Every path wraps the DTO with WeaResult.success, so
 * failure shows only in the DTO's status flag, not in the WeaResult itself.
 */
package com.zalmevel.workflow.core.util.publicApi;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The Spring bean registration matters only for the two-argument getResult, the single instance
 * method; every other member is static and needs no instance.
 */
@Component
public class RequestOperateMessage {
    /**
     * The message constants below are Chinese user-facing texts placed in resultMessage.
     * PARAMETER_ERROR is also a prefix: getResultError(long, String) appends the caller's errMsg
     * to it with no separator.
     */
    public static final String PARAMETER_ERROR="参数异常";
    public static final String PARAMETER_ERROR_WORKFLOWID="参数异常,workflowid异常";

    public static final String FORMDATA_IS_NULL="表单对象为空";

    public static final String FORMSAVE_ERROR="保存表单异常";

    /**
     * LOADBASE_PARAM_ERROR is the whole message in getResultBaseError, and a prefix in the two
     * getResultVerifyError overloads that take a message.
     */
    public static final String LOADBASE_PARAM_ERROR="获取流程基本信息异常";

    public static final String NO_REQUEST_OPERATE_PERMISSION="无操作权限";

    public static final String NO_WORKFLOW_CREATE_PERMISSION="无流程创建权限";

    public static final String RECEIVER_IS_NO_USER="接收人中存在不是用户的数据";

    /**
     * Shared by the no-argument getResultFormError and by getResultErrorData, both paired with the
     * SAVE_FORM_DATA_FAILED type.
     */
    public static final String FORM_DATA_REQUIRED="表单必填校验失败，邮件审批失败";

    /**
     * Unlike the other constants, this text goes into the DTO's resultType field in
     * getRejectError, while the caller-supplied errMsg becomes the message.
     */
    public static final String REJECT_ERR="未指定审批退回到达的节点";

    public static final String NO_REQUEST_VIEW_PERMISSION="无流程查看权限";
    public static final String FORM_REQUIRED = "必填字段没有填写";
    public static final String VALIDITY_NOT_ONLY_NUM = "保密期限不能为纯数字";

    public static final String SEC_LEVEL_NOT_CONFORM_TO = "密级不符合，流程创建失败";

    public static final String REQUEST_INSTANCE_NOT_EXIST = "流程实例不存在";

    public static final String NO_REQUEST_OPERATE_PERMISSION_MENU_NOT_OPEN="操作菜单按钮未启用，无操作权限";

    public static final String NO_REQUEST_OPERATE_PERMISSION_NOT_MENU="该节点类型无该操作按钮，无操作权限";

    public static final String WORKFLOW_INSTANCE_NOT_EXIST = "工作流路径不存在";

    public static final String NO_CREATE_PERMISSION_WORKFLOW_LOCK="工作流已锁定，无流程创建权限";

    public static final String NO_CREATE_PERMISSION_WORKFLOW_STOP="工作流已停用，无流程创建权限";


    /**
     * Reports a failed view-permission check. The empty RequestFlowLogEntity means
     * exceptionFlowLog is serialized from an object instead of from null. The
     * FAIL_NO_OPERATED_RIGHT type maps to the no-operate-right wording in tranResultToString,
     * although the message speaks of view permission.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultViewError(long requestId){
        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
        requestOperationResultEntity.setStatus(false);
        requestOperationResultEntity.setRequestId(requestId);
        requestOperationResultEntity.setResultMessage(RequestOperateMessage.NO_REQUEST_VIEW_PERMISSION);
        requestOperationResultEntity.setExceptionFlowLog(new RequestFlowLogEntity());
        requestOperationResultEntity.setRequestId(requestId);
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
        return RequestOperateMessage.getResult(requestOperationResultEntity);
    }
    /**
     * Generic parameter failure for calls that have no request id. The resultType ends up as the
     * PARAM_ERROR text from tranResultToString.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultError(){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setResultMessage(RequestOperateMessage.PARAMETER_ERROR);
        resultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
        return RequestOperateMessage.getResult(resultEntity);
    }

    /**
     * This no-argument form reports failed required-field checks with SAVE_FORM_DATA_FAILED. The
     * overloads that take a request id report FORMSAVE_ERROR or a custom text and set no type, so
     * their resultType is empty.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultFormError() {
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setResultMessage(RequestOperateMessage.FORM_DATA_REQUIRED);
        resultEntity.setResultType(RequestOperationResultTypeEnum.SAVE_FORM_DATA_FAILED);
        return RequestOperateMessage.getResult(resultEntity);
    }


    /**
     * Same message and type as the no-argument form, but the requestId is echoed back in the DTO.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultError(long requestId){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setRequestId(requestId);
        resultEntity.setResultMessage(RequestOperateMessage.PARAMETER_ERROR);
        resultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
        return RequestOperateMessage.getResult(resultEntity);
    }

    /**
     * Builds the DTO directly instead of going through getResult. As a result errMsg is stored as
     * given rather than JSON-quoted, and no exception log or flow log fields are filled.
     */
    public static WeaResult<WfcRequestOperationResultDto> getRejectError(long requestId, String errMsg) {
        WfcRequestOperationResultDto wfcRequestOperationResultDto = new WfcRequestOperationResultDto();
        wfcRequestOperationResultDto.setStatus(false);
        wfcRequestOperationResultDto.setResultType(RequestOperateMessage.REJECT_ERR);
        wfcRequestOperationResultDto.setRequestId(requestId);
        wfcRequestOperationResultDto.setResultMessage(errMsg);
        return WeaResult.success(wfcRequestOperationResultDto);
    }
    /**
     * Also bypasses getResult: the message stays raw and resultType is left unset. A null baseInfo
     * just leaves the request name unset.
     */
    public static WeaResult<WfcRequestOperationResultDto> getFormRequiredError(long requestId, RequestBaseInfoEntity baseInfo) {
        WfcRequestOperationResultDto wfcRequestOperationResultDto = new WfcRequestOperationResultDto();
        wfcRequestOperationResultDto.setStatus(false);
        wfcRequestOperationResultDto.setRequestId(requestId);
        wfcRequestOperationResultDto.setResultMessage(RequestOperateMessage.FORM_REQUIRED);
        if(baseInfo != null)
            wfcRequestOperationResultDto.setRequestName(baseInfo.getRequestName());
        return WeaResult.success(wfcRequestOperationResultDto);
    }

    /**
     * The caller's text is appended straight after PARAMETER_ERROR, before JSON encoding. For
     * example, errMsg ",id=0" yields 参数异常,id=0. A null errMsg appends the word null, following
     * Java string concatenation.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultError(long requestId,String errMsg){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setRequestId(requestId);
        resultEntity.setResultMessage(RequestOperateMessage.PARAMETER_ERROR+errMsg);
        resultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
        return RequestOperateMessage.getResult(resultEntity);
    }
    /**
     * Sets neither a request id nor a result type, so the mapped resultType is an empty string.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultErrorWfID(){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setResultMessage(RequestOperateMessage.PARAMETER_ERROR_WORKFLOWID);
        return RequestOperateMessage.getResult(resultEntity);
    }
    /**
     * Picks the most specific creation-denied reason from authData's other entity, checking in a
     * fixed order: absent workflow first, then locked, then INVALID status. The first true test
     * wins, so a workflow that is both locked and invalid reports the lock. If none match, the
     * generic no-create-permission text is used. authData and its other entity are dereferenced
     * without checks, so neither may be null.
     */
    public static WeaResult<WfcRequestOperationResultDto> getCreateErrorWfID(RequestUserAuthorityDataEntity authData){
        if(authData.getOtherEntity().isWorkflowAbsent()){
            return getCreateErrorWfID(RequestOperateMessage.WORKFLOW_INSTANCE_NOT_EXIST);
        }else if(authData.getOtherEntity().isWorkflowLock()){
            return getCreateErrorWfID(RequestOperateMessage.NO_CREATE_PERMISSION_WORKFLOW_LOCK);
        }else if(authData.getOtherEntity().getWorkflowStatus() == WfpBaseStatus.INVALID){
            return getCreateErrorWfID(RequestOperateMessage.NO_CREATE_PERMISSION_WORKFLOW_STOP);
        }
        return getCreateErrorWfID();
    }
    public static WeaResult<WfcRequestOperationResultDto> getCreateErrorWfID(){
        return getCreateErrorWfID(RequestOperateMessage.NO_WORKFLOW_CREATE_PERMISSION);
    }
    /**
     * Common endpoint for the creation-denied overloads. It sets no result type and no request id,
     * so only status and message carry the reason.
     */
    public static WeaResult<WfcRequestOperationResultDto> getCreateErrorWfID(String operateMessage){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setResultMessage(operateMessage);
        return RequestOperateMessage.getResult(resultEntity);
    }

    /**
     * Used when the request's base information could not be loaded; it is typed as PARAM_ERROR.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultBaseError(long requestId){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setRequestId(requestId);
        resultEntity.setResultMessage(RequestOperateMessage.LOADBASE_PARAM_ERROR);
        resultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
        return RequestOperateMessage.getResult(resultEntity);
    }
    /**
     * Defaults the message to FORMSAVE_ERROR. The two-argument form lets a caller supply its own
     * text, with the same empty result type.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultFormError(long requestId){
        return getResultFormError(requestId,FORMSAVE_ERROR);
    }
    public static WeaResult<WfcRequestOperationResultDto> getResultFormError(long requestId,String resultMessage){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setRequestId(requestId);
        resultEntity.setResultMessage(resultMessage);
        return RequestOperateMessage.getResult(resultEntity);
    }
    /**
     * Operation-permission failure. This overload and the baseInfo overload differ only in that
     * the latter copies the request name when baseInfo is not null.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultVerifyError(long requestId){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setRequestId(requestId);
        resultEntity.setResultMessage(RequestOperateMessage.NO_REQUEST_OPERATE_PERMISSION);
        resultEntity.setExceptionFlowLog(new RequestFlowLogEntity());
        resultEntity.setRequestId(requestId);
        resultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
        return RequestOperateMessage.getResult(resultEntity);
    }
    public static WeaResult<WfcRequestOperationResultDto> getResultVerifyError(long requestId, RequestBaseInfoEntity baseInfo){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setRequestId(requestId);
        resultEntity.setResultMessage(RequestOperateMessage.NO_REQUEST_OPERATE_PERMISSION);
        resultEntity.setExceptionFlowLog(new RequestFlowLogEntity());
        resultEntity.setRequestId(requestId);
        if(baseInfo != null)
        resultEntity.setRequestName(baseInfo.getRequestName());
        resultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
        return RequestOperateMessage.getResult(resultEntity);
    }
    /**
     * This overload and the next one, whose parameters come in reverse order, build the same
     * result: LOADBASE_PARAM_ERROR followed directly by msg, with no result type. The second one
     * takes a boxed Long id.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultVerifyError(long requestId,String msg){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setRequestId(requestId);
        resultEntity.setResultMessage(RequestOperateMessage.LOADBASE_PARAM_ERROR+msg);
        return RequestOperateMessage.getResult(resultEntity);
    }

    public static WeaResult<WfcRequestOperationResultDto> getResultVerifyError(String msg, Long requestId){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setResultMessage(RequestOperateMessage.LOADBASE_PARAM_ERROR+msg);
        resultEntity.setRequestId(requestId);
        return RequestOperateMessage.getResult(resultEntity);
    }
    /**
     * Reports that some receivers are not users. The overload below keeps the same shape but uses
     * the caller's message unchanged.
     */
    public static WeaResult<WfcRequestOperationResultDto> checkUseridError(long requestId){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setRequestId(requestId);
        resultEntity.setResultMessage(RequestOperateMessage.RECEIVER_IS_NO_USER);
        return RequestOperateMessage.getResult(resultEntity);
    }
    public static WeaResult<WfcRequestOperationResultDto> checkUseridError(long requestId,String msg){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setRequestId(requestId);
        resultEntity.setResultMessage(msg);
        return RequestOperateMessage.getResult(resultEntity);
    }

    /**
     * Returns a raw WeaResult. The data field carries linkUrl through getResult into the DTO
     * unchanged.
     */
    public static WeaResult getResultErrorData(String linkUrl){
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setResultMessage(RequestOperateMessage.FORM_DATA_REQUIRED);
        resultEntity.setData(linkUrl);
        resultEntity.setResultType(RequestOperationResultTypeEnum.SAVE_FORM_DATA_FAILED);
        return RequestOperateMessage.getResult(resultEntity);
    }

    /**
     * Builds the DTO directly, so resultType holds a fixed Chinese label instead of
     * tranResultToString output. exceptionFlowLog is the empty string rather than serialized JSON.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultErrorReceive(Long requestId) {
        WfcRequestOperationResultDto wfcRequestOperationResultDto = new WfcRequestOperationResultDto();
        wfcRequestOperationResultDto.setStatus(false);
        wfcRequestOperationResultDto.setResultType("接收人为空");
        wfcRequestOperationResultDto.setResultMessage("接收人为空，或者没有符合条件的接受人员");
        wfcRequestOperationResultDto.setRequestId(requestId);
        wfcRequestOperationResultDto.setExceptionFlowLog("");
        return WeaResult.success(wfcRequestOperationResultDto);
    }

    /**
     * The message lists the rejected receiver ids using the list's own toString. notReceives is
     * dereferenced, so it must not be null.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResultErrorReceive(Long requestId, List<Long>notReceives) {
        WfcRequestOperationResultDto wfcRequestOperationResultDto = new WfcRequestOperationResultDto();
        wfcRequestOperationResultDto.setStatus(false);  
        wfcRequestOperationResultDto.setResultType("存在不符合条件的接受人");
        wfcRequestOperationResultDto.setResultMessage("接收人:" + notReceives.toString() +" 不符合条件");
        wfcRequestOperationResultDto.setRequestId(requestId);
        wfcRequestOperationResultDto.setExceptionFlowLog("");
        return WeaResult.success(wfcRequestOperationResultDto);
    }


    /**
     * Central mapping from entity to DTO. The message, exception flow log and flow log detail pass
     * through JSON.toJSONString, so a plain String message arrives wrapped in JSON double quotes,
     * for example "无操作权限" with its quotes.
     */
    public static WeaResult<WfcRequestOperationResultDto> getResult(RequestOperationResultEntity request){
        WfcRequestOperationResultDto wfcRequestOperationResultDto = new WfcRequestOperationResultDto();
        wfcRequestOperationResultDto.setStatus(request.isStatus());
        // When resultType is null this leaves an empty string. When it is set, the value written
        // here is replaced below by tranResultToString, so the enum's description survives only
        // for EXCEPTION_CHOSE_OPERATOR, which maps to it.
        wfcRequestOperationResultDto.setResultType(request.getResultType()!= null? request.getResultType().getDesc():"");
        wfcRequestOperationResultDto.setRequestId(request.getRequestId());
        wfcRequestOperationResultDto.setRequestName(request.getRequestName());
        wfcRequestOperationResultDto.setData(request.getData());
        wfcRequestOperationResultDto.setDraft(request.getIsDraft());
        wfcRequestOperationResultDto.setResultMessage(JSON.toJSONString(request.getResultMessage()));
        wfcRequestOperationResultDto.setExceptionFlowLog(JSON.toJSONString(request.getExceptionFlowLog()));
        wfcRequestOperationResultDto.setFlowLogDetail(JSON.toJSONString(request.getFlowLogDetail()));
        wfcRequestOperationResultDto.setExpandParam(request.getExpandParam());
        wfcRequestOperationResultDto.setCommentId(request.getCommentId());
        // The null check is needed because tranResultToString switches on the enum, and a switch
        // on null throws NullPointerException. Example: PARAM_ERROR becomes 操作失败,参数异常.
        if(request.getResultType() != null){
            wfcRequestOperationResultDto.setResultType(tranResultToString(request.getResultType()));
        }
        return WeaResult.success(wfcRequestOperationResultDto);
    }

    /**
     * Instance variant that also reports receivers outside the allowed range. Unlike the static
     * form, it copies no commentId and leaves resultType untouched when the enum is null.
     */
    public WeaResult<WfcRequestOperationResultDto> getResult(RequestOperationResultEntity request,List<Long> noSuerID){
        WfcRequestOperationResultDto wfcRequestOperationResultDto = new WfcRequestOperationResultDto();
        wfcRequestOperationResultDto.setStatus(request.isStatus());
        wfcRequestOperationResultDto.setRequestId(request.getRequestId());
        wfcRequestOperationResultDto.setRequestName(request.getRequestName());
        wfcRequestOperationResultDto.setData(request.getData());
        wfcRequestOperationResultDto.setDraft(request.getIsDraft());
        wfcRequestOperationResultDto.setResultMessage(JSON.toJSONString(request.getResultMessage()));
        wfcRequestOperationResultDto.setExceptionFlowLog(JSON.toJSONString(request.getExceptionFlowLog()));
        wfcRequestOperationResultDto.setFlowLogDetail(JSON.toJSONString(request.getFlowLogDetail()));
        wfcRequestOperationResultDto.setExpandParam(request.getExpandParam());
        if(request.getResultType() != null){
            wfcRequestOperationResultDto.setResultType(tranResultToString(request.getResultType()));
        }
        // Only successful results with a non-empty list get the suffix, and noSuerID must not be
        // null. The suffix goes after the already JSON-quoted message. Example: message ok with
        // ids 3 and 7 becomes "ok" (with its quotes) followed by ,接收人员：[3,7]不在设置接收范围内.
        if (request.isStatus() && noSuerID.size()>0){
            wfcRequestOperationResultDto.setResultMessage(wfcRequestOperationResultDto.getResultMessage()+",接收人员："+ JSON.toJSONString(noSuerID) +"不在设置接收范围内");
        }
        return WeaResult.success(wfcRequestOperationResultDto);
    }

    /**
     * 流程处理完成，返回结果转文字
     */
    public static String tranResultToString(RequestOperationResultTypeEnum resultTypeEnum){
        // Enum values not listed fall to default and yield the empty string. resultTypeEnum must
        // not be null.
        String result = "";
        switch (resultTypeEnum){
            // All six SUCCESS_ variants collapse to one success text, so resultType no longer
            // distinguishes the intended page action.
            case SUCCESS_RELOAD_CURRENT_PAGE:
            case SUCCESS_CLOSE_CURRENT_PAGE:
            case SUCCESS_SHOW_FLOW_CHART:
            case SUCCESS_SHOW_CUSTOM_PAGE:
            case SUCCESS_READ_PATH_CONFIG:
            case SUCCESS_SILENT_REFRESH:
                result = "操作成功";
                break;
            case ASYNC_SUBMIT:
                result = "流程设置异步提交，直接返回";
                break;
            // ONLY_SHOW_MESSAGE is grouped with REQUEST_OPERATED_FAILED and reported as a plain
            // failure.
            case ONLY_SHOW_MESSAGE:
            case REQUEST_OPERATED_FAILED:
                result = "操作失败";
                break;
            case NEED_SHOW_SELECT_FLOW:
                result = "操作失败,需要指定流转";
                break;
            // The only case that returns the enum's own description instead of a fixed text.
            case EXCEPTION_CHOSE_OPERATOR:
                result = resultTypeEnum.getDesc();
                break;

            case SUBMIT_CONFIRM:
                result = "操作失败,需要提交确认";
                break;
            case FAIL_NO_OPERATED_RIGHT:
                result = "操作失败,没有流程操作权限";
                break;
            case FAIL_NO_FORWARD_RIGHT:
                result = "操作失败,没有流程转发权限";
                break;
            case FAIL_SHOW_ERROR_MSG:
                result = "操作失败,流转异常";
                break;
            case SAVE_FORM_DATA_FAILED:
                result = "操作失败,流程表单数据保存异常";
                break;
            case PARAM_ERROR:
                result = "操作失败,参数异常";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Creation is rejected when the confidentiality period is made only of digits; typed as
     * PARAM_ERROR.
     */
    public static WeaResult<WfcRequestOperationResultDto> getCreateParamValidityError() {
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setResultMessage(RequestOperateMessage.VALIDITY_NOT_ONLY_NUM);
        resultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
        return RequestOperateMessage.getResult(resultEntity);
    }

    /**
     * Creation is refused when the security level does not match; also typed as PARAM_ERROR.
     */
    public static WeaResult<WfcRequestOperationResultDto> getCreateParamSecLevelError() {
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setResultMessage(RequestOperateMessage.SEC_LEVEL_NOT_CONFORM_TO);
        resultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
        return RequestOperateMessage.getResult(resultEntity);
    }

    /**
     * The request instance is missing. This is treated as a parameter error, with the id echoed
     * back.
     */
    public static WeaResult<WfcRequestOperationResultDto> getRequestInstanceNotExist(Long requestId) {
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setResultMessage(RequestOperateMessage.REQUEST_INSTANCE_NOT_EXIST);
        resultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
        resultEntity.setRequestId(requestId);
        return RequestOperateMessage.getResult(resultEntity);
    }

    /**
     * Defaults to the menu-not-enabled text. The three-argument form accepts another message but
     * always keeps FAIL_NO_OPERATED_RIGHT and an empty flow log object, and it copies the request
     * name when baseInfo is not null.
     */
    public static WeaResult<WfcRequestOperationResultDto> getMenuNotOpen(Long requestId, RequestBaseInfoEntity baseInfo) {
        return getMenuNotOpen(requestId,baseInfo,RequestOperateMessage.NO_REQUEST_OPERATE_PERMISSION_MENU_NOT_OPEN);
    }
    public static WeaResult<WfcRequestOperationResultDto> getMenuNotOpen(Long requestId, RequestBaseInfoEntity baseInfo,String operateMessage) {
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        resultEntity.setStatus(false);
        resultEntity.setResultMessage(operateMessage);
        resultEntity.setExceptionFlowLog(new RequestFlowLogEntity());
        resultEntity.setRequestId(requestId);
        if(baseInfo != null)
            resultEntity.setRequestName(baseInfo.getRequestName());
        resultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
        return RequestOperateMessage.getResult(resultEntity);
    }
}
