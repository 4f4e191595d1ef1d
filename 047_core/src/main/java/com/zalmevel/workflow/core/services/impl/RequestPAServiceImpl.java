package com.zalmevel.workflow.core.services.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpSystemRejectReasonOptionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentQueryParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.NewRequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectReasonParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.BatchOperateResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiSubRequestEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastInfoEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastOperatorEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.rpc.WfcAgentRpcEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestOperatorCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestResourcesCmd;
import com.zalmevel.workflow.core.cmd.common.GetUserTodoRequestCmd;
import com.zalmevel.workflow.core.cmd.common.RequestReadFlowCmd;
import com.zalmevel.workflow.core.cmd.flow.GetFieldOptionCmd;
import com.zalmevel.workflow.core.cmd.flow.GetLastNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCommonCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestCanFlowToNextNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestOperateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.openapi.AddRequestAssignLogCmd;
import com.zalmevel.workflow.core.cmd.flow.openapi.CheckRequestParamCmd;
import com.zalmevel.workflow.core.cmd.flow.openapi.DelRequestAssignLogCmd;
import com.zalmevel.workflow.core.cmd.flow.openapi.GetNewAgentResultCmd;
import com.zalmevel.workflow.core.cmd.flow.openapi.GetNodeContextInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.openapi.GetNodeUnOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.openapi.GetTodoSenderInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetRequestBaseInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.LoadRequestLogGroupCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.PackageCommentCmd;
import com.zalmevel.workflow.core.cmd.flow.submitToSender.CalSubmitToSenderOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.view.UpdateReqInfoCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.RequestFlowGetUserAuthCmd;
import com.zalmevel.workflow.core.cmd.forecast.GetForecastDetailCmd;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAInterfaceEnum;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastInfoDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastOperatorDao;
import com.zalmevel.workflow.core.entity.flow.openApi.OpenApiNextNodeEntity;
import com.zalmevel.workflow.core.entity.flow.openApi.OpenApiNextOperatorEntity;
import com.zalmevel.workflow.core.entity.flow.openApi.RequestBaseInfoPAEntity;
import com.zalmevel.workflow.core.entity.publicApi.OpenApiAssignParamEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAParamVerifyResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultMessageEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.RequestAddMinusService;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestMandatoryArchivingService;
import com.zalmevel.workflow.core.services.RequestPAService;
import com.zalmevel.workflow.core.services.RequestRejectService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.RequestTakeBackService;
import com.zalmevel.workflow.core.services.SubRequestService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;
import com.zalmevel.workflow.core.util.flow.FormDataUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.publicApi.AgentPAParamVerifyUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestOperateCheckUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParamHandleUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParamVerifyUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParseResultUtil;
import com.zalmevel.workflow.core.util.publicApi.SecUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.openApi.SubRequestSetOpenApiRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRejectRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * @Description 提供开放接口相关服务
 */
public class RequestPAServiceImpl extends WeaService implements RequestPAService {

    /**
     * Resolves the related form of a request and then that form's data id; getDataId is its only
     * user here, for the form data returned by getWorkflowRequest.
     */
    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;

    /**
     * Instance-side permission checker: verifyPermission takes the raw params, the user, an
     * optional list of menu buttons the caller must hold and an optional precomputed authority
     * entity, and reports failure through isStatus and an errkey in the message detail.
     */
    @Autowired
    protected RequestPAParamVerifyUtil verifyUtil;

    @Lazy
    @Autowired
    RequestOperateCheckUtil operateCheckUtil;

    @Autowired
    WfFormService wfFormService;

    /**
     * Loads a request's form data together with its detail rows for getWorkflowRequest.
     */
    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;

    /**
     * Direct lookup of a request's base row by request id and tenant key; a null result is treated
     * as "request does not exist" in the flow chart, forecast and sub-request lookups.
     */
    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * Required-field check used on the submit path; a false result means some required form field
     * has no value.
     */
    @Autowired
    WfcFormUtil wfcFormUtil;

    /**
     * Remote monitor-permission service; both of its calls are wrapped in try/catch so a failed
     * call counts as "no monitor permission" instead of failing the request.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;

    @RpcReference(group = "workflow_engine")
    OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Remote source of a node's configured reject settings, consulted only when the caller passes
     * no RejectToType.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRejectRest wfpNodeRejectRest;

    /**
     * Remote node definitions: the creation node of a workflow (for the create-time required
     * check) and the node list an intervention may target.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest nodeRest;

    /**
     * Remote sub-workflow settings service, registered under a different RPC group from the other
     * remote references.
     */
    @RpcReference(group = "workflow")
    SubRequestSetOpenApiRest subRequestSetOpenApiRest;

    /**
     * Local lookups of sub, main and parallel requests; each takes the tenant key and a delete
     * flag from the caller's entity.
     */
    @Autowired
    SubRequestService subRequestService;

    /**
     * Creates and saves form data for create and submit, and runs the create-time required-field
     * check, where true means a required field is missing.
     */
    @Resource
    private FormDataUtil formDataUtil;

    /**
     * Security-level check on the raw create params; the static SecUtil.checkValidity is used
     * separately for the validity text.
     */
    @Resource
    private SecUtil secUtil;

    /**
     * Forecast progress records per request; getForecastResult polls them until the first record
     * reports it has ended.
     */
    @Autowired
    ForecastInfoDao forecastInfoDao;

    /**
     * Predicted operators per request, grouped by node in getForecastOperatorInfo.
     */
    @Autowired
    ForecastOperatorDao forecastOperatorDao;

    private Logger logger = LoggerFactory.getLogger(RequestPAServiceImpl.class);

    /**
     * Creates a request from open-API params. Steps run in a fixed order so that all cheap
     * rejections (parameters, create authority, security level, validity text) happen before any
     * form data is written; the form row is then created, the request is built as a save or a
     * submit depending on isnextflow, and createRequest is called. When the request row exists but
     * the operation failed, the caller either deletes it (delReqFlowFaild) or receives its id in
     * the message.
     */
    @Override
    public RequestPAResultEntity create(Map<String, Object> params) {

        logger.info("verifyCreateParam--st---create：params:{}", JSON.toJSONString(params));
        // Each startWatch closes the previous phase and opens a named one; the phase summary is
        // logged only at the end, so early returns produce no timing log.
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("startCreate");
        // The CREATE interface rules yield the RequestParamDataEntity that this method fills in
        // and finally hands to createRequest; on failure the verify result is converted as-is.
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyRequiredParam(params, user
                , RequestPAInterfaceEnum.CREATE);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCreateParam-----create：params:{}", JSON.toJSONString(params));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }
        RequestParamDataEntity paramData = verifyParamResult.getRequestParamData();
        // Optional keys below are read through getParamsByKey with both the top-level params and
        // these extra params, so a key may be supplied in either place.
        Map<String, Object> otherParams = RequestPAParamHandleUtil.getOtherParams(params);
        RequestCreateParamEntity createParam = new RequestCreateParamEntity();
        // Only the exact string "0" disables permission verification on the create-authority
        // check; any other value, including a missing key, keeps the entity's default.
        if (DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(params, otherParams, "isVerifyPer"))
                .equals("0")) {
            createParam.setVerifyPer(false);
        }
        createParam.setWorkflowId(paramData.getWorkflowId());
        createParam.setTriggerSource(paramData.getTriggerSource());
        // Create authority is judged only from workflow id and trigger source; canView false ends
        // the call with the not-create result built from the authority entity.
        RequestUserAuthorityDataEntity createAuth = operateCheckUtil.verifyCreateRequestAuth(createParam, user);
        if (!createAuth.isCanView()) {
            return RequestPAParseResultUtil.getNotCreateResult(createAuth);
        }
        // paramData enters createRequest with verifyPer false whatever isVerifyPer said; the
        // create-authority check for this call is the one just made on createParam.
        paramData.setVerifyPer(false);
        // 密级验证
        wfcStopWatch.startWatch("secCheck");
        // A failed security-level check aborts before the form row is created, so nothing needs
        // cleaning up.
        if (!secUtil.checkLevel(params, user)) {
            return RequestPAParseResultUtil.parseToPAResult(null, "1200433&密级不符合，流程创建失败&240967");
        }
        // 保密期限不能为纯数字
        String requestSecValidity = DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(params,
                otherParams, "requestSecValidity"));
        // checkValidity returning true is the rejection case; like the level check it runs before
        // any data is written.
        if (SecUtil.checkValidity(requestSecValidity)) {
            return RequestPAParseResultUtil.parseToPAResult(null, "1200432&保密期限不能为纯数字&239866");
        }
        // 保存表单
        wfcStopWatch.startWatch("saveFormData");
        // getFormData builds a form DTO from the params, and createFormData returns the stored DTO
        // whose dataId and recordId link the request to its form row; the module type and trigger
        // sources are set only once the form save has succeeded.
        try {
            FormDataDto formDataDto = RequestPAParamHandleUtil.getFormData(params);
            formDataDto = formDataUtil.createFormData(formDataDto.getDataId(), formDataDto, user,
                    paramData.getWorkflowId(), null);
            paramData.setModuleType(ModuleUtil.getModuleType());
            paramData.setTriggerSource(TriggerSourceEnum.NORMAL);
            paramData.setApiTriggerSource(ApiTriggerSourceEnum.USER_OPERATE);
            paramData.setDataId(formDataDto.getDataId());
            paramData.setRecordId(formDataDto.getRecordId());
        } catch (Exception e) {
            logger.error("-----> workflowId = {},创建表单数据异常 ", paramData.getWorkflowId(), e);
            String msg = I18nUtil.getMsg(RequestFlowExceptionTypeEnum.SAVE_FORM_DATA_ERROR.getLabel(),
                    RequestFlowExceptionTypeEnum.SAVE_FORM_DATA_ERROR.getDesc(), user);
            if (e instanceof FormException) {
                msg = msg + "：" + e.getMessage();
            }
            return RequestPAParseResultUtil.errorResult(DataTransUtil.null2String(RequestFlowExceptionTypeEnum.SAVE_FORM_DATA_ERROR.getErrorCode()), msg);
        }
        // Only the exact string "true" enables the create add-action; missing or other values
        // leave it off.
        paramData.setExecuteCreateAddAction("true".equals(DataTransUtil.null2String(params.get("isExecuteCreateAddAction"))));
        // src starts as "save"; only isnextflow equal to "1" switches it to the submit src, which
        // also makes the required-field check below possible.
        paramData.setSrc("save");
        Object isnextflow = RequestPAParamHandleUtil.getParamsByKey(params, otherParams, "isnextflow");
        if (DataTransUtil.null2String(isnextflow).equals("1")) {
            paramData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
        }
        paramData.setFlowOperateSource(FlowOperateSourceEnum.OPEN_API);
        // A positive requestId in the params is reused; missing, zero, negative or unparsable
        // values fall back to 0 and a new id is generated. Example: "123" keeps 123, "-5" gets a
        // generated id.
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")), 0);
        if (requestId <= 0) {
            requestId = IdGenerator.generate();
        }
        paramData.setRequestId(requestId);

        // 提交时校验必填
        boolean isVerifyFormRequired = "true".equals(DataTransUtil.null2String(params.get("isVerifyFormRequired")));
        // The required check runs only when submitting and isVerifyFormRequired is "true". A null
        // creation node is replaced by an empty entity, so its id is passed on as whatever an
        // empty entity holds.
        if (RequestOperateTypeEnum.SUBMIT.getSrc().equals(paramData.getSrc()) && isVerifyFormRequired) {
            WfpNodeBaseEntity wfpNodeBase =
                    Optional.ofNullable(nodeRest.getCreateNodeBaseInfo(paramData.getWorkflowId(), user.getUserId()))
                            .orElse(new WfpNodeBaseEntity());

            // checkFormRequired returning true means at least one required field is empty; the
            // call then ends with the required-field errkey.
            if (formDataUtil.checkFormRequired(requestId, paramData.getDataId(), paramData.getWorkflowId(),
                    wfpNodeBase.getId(), user)) {
                return RequestPAParseResultUtil.parseToPAResult(null, "1200306&必填字段没有填写&58964");
            }
        }
        // moduleDataId and secLevel default to 0 when missing or unparsable; the validity text
        // checked above is stored unchanged.
        paramData.setBusinessData(DataTransUtil.null2String(params.get("businessData")));
        paramData.setModuleDataId(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("moduleDataId")), 0));
        Object requestSecLevel = RequestPAParamHandleUtil.getParamsByKey(params, otherParams, "requestSecLevel");
        paramData.setSecLevel(DataTransUtil.getIntValue(DataTransUtil.null2String(requestSecLevel), 0));
        paramData.setSecValidity(requestSecValidity);
        // The runtime service is looked up per call, bound to the calling user, and reused for the
        // optional delete below.
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        wfcStopWatch.startWatch("create");
        // createRequest reports two separate facts: status for the whole operation and
        // flowIsCreateSuccess for whether the request row was written.
        RequestOperationResultEntity operateResult = runtimeService.createRequest(paramData);

        RequestPAResultEntity result = RequestPAParseResultUtil.parseToPAResult(operateResult);

        // Only the exact string "true" asks for the created request to be deleted when the
        // operation fails.
        boolean delReqFlowFaild = "true".equals(DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(params
                , otherParams, "delReqFlowFaild")));

        // 流程已创建但操作失败时，按参数删除刚创建的流程，否则返回流程ID
        if (!operateResult.isStatus() && operateResult.isFlowIsCreateSuccess()) {
            // Deletion passes the single new id as requestIds with isNoCheck 1 and isMonitor
            // false; the already-converted result is still returned afterwards.
            if (delReqFlowFaild) {
                wfcStopWatch.startWatch("delRequest");
                Map<String, Object> param = new HashMap<>();
                param.put("requestIds", requestId);
                param.put("isMonitor", false);
                param.put("moduleType", ModuleUtil.getModuleType());
                param.put("isNoCheck", 1);
                runtimeService.deleteRequest(param);
            } else if (operateResult.getRequestId() != null && operateResult.getRequestId() > 0) {
                // Otherwise the new id is copied into the result message so the caller can
                // continue with it; if the result or its message is null, the id lands on a fresh
                // entity that is not returned.
                Optional.ofNullable(result)
                        .map(RequestPAResultEntity::getMessage)
                        .orElse(new RequestPAResultMessageEntity())
                        .setRequestId(DataTransUtil.null2String(operateResult.getRequestId()));
            }
        }
        wfcStopWatch.stopWatch();
        logger.info("-----> create over workflowId = {},requestId = {},{}", paramData.getWorkflowId(), requestId,
                wfcStopWatch.getTaskDetailInfo());
        return result;
    }

    /**
     * Submits the caller's step, or records an opinion, depending on the caller's role on the
     * request. After base and SUBMIT validation and the compete-sign check, view authority and
     * (for non-zero users) menu permission are checked, the form is saved, and the switch on the
     * role picks save, submit, consult reply or annotation. Any exception falls through to the
     * outer catch and yields SYSTEM_INNER_ERROR.
     */
    @Override
    public RequestPAResultEntity submit(Map<String, Object> params) {
        try {
            logger.info("submit--st---create：params:{}", JSON.toJSONString(params));
            RequestPAParamVerifyResultEntity verifyParamResult =
                    RequestPAParamVerifyUtil.verifyCommonBaseParam(params, user);
            logger.info("verifyCommonBaseParam--st---submit：{}", JSON.toJSONString(params));
            if (!verifyParamResult.isStatus()) {
                logger.info("verifyCommonBaseParam--en---submit：{}", JSON.toJSONString(params));
                return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
            }

            // This second result replaces the first; its RequestParamDataEntity is the one filled
            // below and handed to the runtime service.
            verifyParamResult = RequestPAParamVerifyUtil.verifyRequiredParam(params, user,
                    RequestPAInterfaceEnum.SUBMIT);
            if (!verifyParamResult.isStatus()) {
                logger.info("verifyCreateParam-----submit：params:{}", JSON.toJSONString(params));
                return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
            }

            //竞争生成什么都不操作，返回错误信息
            RequestPAResultEntity csResult = competeSign(params, RequestOperateTypeEnum.SUBMIT);
            // A non-null result means another user holds the compete sign; the call returns before
            // any authority check or form write.
            if (csResult != null) {
                return csResult;
            }

            long requestId = DataTransUtil.getLongValue(params.get("requestId"));
            // Authority is resolved for the requested node when userCurrentNodeId is given; the
            // result supplies workflow id, current node, role (isRemark) and base info for every
            // later step.
            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(requestId, user,
                    DataTransUtil.getLongValue(params.get("userCurrentNodeId")));
            logger.info("NO_PERMISSION---st--submit：userid:{},username:{}", user.getUserId(), user.getUserName());

            // The errkey defaults to no-permission and is replaced with
            // REQUEST_INSTANCE_NOT_EXIST, built as errorCode&desc&label, when the request itself
            // is absent, so callers can tell "missing" from "forbidden".
            if (!userAuth.isCanView()) {
                verifyParamResult.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
                logger.info("NO_PERMISSION--en---submit：userid:{},username:{}", user.getUserId(), user.getUserName());
                Map<String, Object> data = new HashMap<>();
                data.put("errkey", "1200303&无权限&103415");
                if (userAuth.getOtherEntity().isRequestAbsent()) {
                    RequestFlowExceptionTypeEnum typeEnum = RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST;
                    data.put("errkey", typeEnum.getErrorCode() + "&" + typeEnum.getDesc() + "&" + typeEnum.getLabel());
                }
                verifyParamResult.setMsgDetail(data);
                verifyParamResult.setStatus(false);
                return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
            }
            // isFinishTodo is true only for src exactly "finishTodo"; it changes both the required
            // button and the src handed to the runtime.
            boolean isFinishTodo = "finishTodo".equals(DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(params, null, "src")));
            OperateRemarkEnum isRemark = userAuth.getIsRemark();
            // A user id of 0 skips the button check entirely; the same id later makes the required
            // check run as the request's creator. A null user id makes this unboxing throw, which
            // the outer catch turns into SYSTEM_INNER_ERROR.
            if (user.getUserId() != 0) {
                List<WfpMenuType> list = new ArrayList<>();
                list.add(WfpMenuType.SUBMIT);
                list.add(WfpMenuType.AGREE);
                list.add(WfpMenuType.VERIFY);
                list.add(WfpMenuType.POSTIL_CC);
                list.add(WfpMenuType.INSTRUCTION);
                list.add(WfpMenuType.POSTIL_FORWARD);
                list.add(WfpMenuType.CIRCULATE_REC);
                list.add(WfpMenuType.REPLY);

                // For finishTodo by a node operator or their agent, only the FINISH_TODO button is
                // required; other roles keep the full list even when src is finishTodo.
                if (isFinishTodo && (isRemark == OperateRemarkEnum.NODE_OPERATOR || isRemark == OperateRemarkEnum.NODE_OPERATOR_AGENT)) {
                    list = new ArrayList<>();
                    list.add(WfpMenuType.FINISH_TODO);
                }
                RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                        verifyUtil.verifyPermission(params, user, list, userAuth);
                logger.info("verifyPermission--st---submit：userid:{},username:{}", user.getUserId(), user.getUserName());
                if (!requestPAParamVerifyResultEntity.isStatus()) {
                    logger.info("verifyPermission--en---submit：userid:{},username:{}", user.getUserId(), user.getUserName());
                    return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
                }
            }
            Long recordId = null;
            // Form save failures are logged and swallowed; the submit continues with recordId
            // null.
            try {
                FormDataDto formDataDto = RequestPAParamHandleUtil.getFormData(params);
                formDataDto = formDataUtil.saveFormData(formDataDto, user,
                        requestId, userAuth.getUserCurrentNodeId(), OperationType.SUBMIT, userAuth.getWorkflowId());
                recordId = formDataDto.getRecordId();
            } catch (Exception e) {
                logger.error("-----> requestId = {},保存表单异常", requestId, e);
            }
            // paramData comes from the SUBMIT verification; the fields below overwrite its
            // workflow and node with the values resolved by the authority check.
            RequestParamDataEntity paramData = verifyParamResult.getRequestParamData();
            paramData.setSrc(isFinishTodo ? "finishTodo" : "submit");
            paramData.setTriggerSource(TriggerSourceEnum.NORMAL);
            paramData.setApiTriggerSource(ApiTriggerSourceEnum.USER_OPERATE);
            paramData.setWorkflowId(userAuth.getWorkflowId());
            paramData.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
            paramData.setRecordId(recordId);
            paramData.setIsCSigned(true);
            // A request name is applied only when non-empty, so an omitted name leaves the stored
            // one untouched.
            String requestName = DataTransUtil.null2String(params.get("requestName"));
            if (StringUtils.isNotEmpty(requestName)) {
                paramData.setRequestName(requestName);
            }
            logger.info("=======isRemark;{}-----submit：userid:{},username:{}", isRemark, user.getUserId(),
                    user.getUserName());
            Map<String, Object> otherParams = RequestPAParamHandleUtil.getOtherParams(params);
            // A null isRemark makes this switch throw a NullPointerException, caught by the outer
            // catch as a system error.
            switch (isRemark) {
                //我的流程处理提交操作
                case NODE_OPERATOR:
                case NODE_OPERATOR_AGENT: {
                    String src = DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(params, otherParams,
                            "src"));
                    // src "save" only stores the step through saveRequest; it skips the
                    // required-field check and does not move the flow.
                    if ("save".equals(src)) {
                        RequestOperationResultEntity request =
                                ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).saveRequest(paramData);
                        return RequestPAParseResultUtil.parseToPAResult(request);
                    } else {
                        WeaUser checkUser = user;
                        // 用户ID为0时，使用流程创建人校验表单必填
                        if (user.getUserId() == 0) {
                            // Base info is taken from the authority result when present, otherwise
                            // loaded by command, so that the creator is available for the check.
                            RequestBaseInfoEntity requestBaseInfo = userAuth.getRequestBaseInfo();
                            if (requestBaseInfo == null) {
                                requestBaseInfo = commandExecutor.execute(new GetRequestInfoCmd(requestId, user));
                            }
                            // For user id 0 the required-field check is evaluated as the request's
                            // creator instead of the calling user.
                            checkUser = OrgUtil.getUser(requestBaseInfo.getCreator());
                        }
                        boolean requestRequired = wfcFormUtil.checkRequired(requestId, userAuth.getWorkflowId(),
                                userAuth.getUserCurrentNodeId(), checkUser);
                        // A false check returns CREATE_PARAM_ERROR with the required-field errkey
                        // before anything is submitted.
                        if (!requestRequired) {
                            logger.info("checkRequired-----submit：userid:{},username:{}", user.getUserId(),
                                    user.getUserName());
                            logger.info("表单必填没有值：{}", requestId);
                            verifyParamResult.setPaResult(RequestPAResultMsgEnum.CREATE_PARAM_ERROR);
                            Map<String, Object> data = new HashMap<>();
                            data.put("errkey", "1200306&必填字段没有填写&58964");
                            verifyParamResult.setMsgDetail(data);
                            verifyParamResult.setStatus(false);
                            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
                        }
                        // Branch selection and exception-handling info are only attached on this
                        // real-submit path, not for save, consult or annotation.
                        paramData.setSelectFlowParam(RequestPAParamHandleUtil.getSelectFlowParam(params));
                        paramData.setExceptionHandleInfo(RequestPAParamHandleUtil.getExceptionHandleInfo(params));
                        RequestOperationResultEntity request =
                                ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).submitRequest(paramData);
                        return RequestPAParseResultUtil.parseToPAResult(request);
                    }
                }
                // 咨询提交操作
                case CONSULT_RECEIVE_OPERATOR:
                case CONSULT_RECEIVE_OPERATOR_AGENT: {
                    // Spring BeanUtils copies every same-named readable property from paramData
                    // into the consult entity, so fields that exist only on one side are dropped.
                    ConsulParamEntity consulParam = new ConsulParamEntity();
                    BeanUtils.copyProperties(paramData, consulParam);
                    RequestOperationResultEntity resultEntity =
                            ServiceUtil.getService(RequestConsulServiceImpl.class, user).doConsulReply(consulParam);
                    return RequestPAParseResultUtil.parseToPAResult(resultEntity);
                }
                //我的流程和流程监控执行批注操作
                default: {
                    // Every other role (for example monitor or non-operator viewers) falls through
                    // to an annotation, tagged with the remark "annotation" and the role's code.
                    paramData.setRemark("annotation");
                    paramData.setIsRemark(isRemark.getCode());
                    RequestOperationResultEntity annotation =
                            ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).annotation(paramData);
                    return RequestPAParseResultUtil.parseToPAResult(annotation);
                }
            }
        } catch (Exception e) {
            // The user may be null here, so the log guards the id lookup.
            logger.error("-----> 流程提交异常,userId = {}", user == null ? null : user.getUserId(), e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    @Override
    public RequestPAResultEntity saveFormData(Map<String, Object> params) {
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyRequiredParam(params, user
                , RequestPAInterfaceEnum.CREATE);
        if (!verifyParamResult.isStatus()) {
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        return null;
    }

    /**
     * Returns the request's operator information after base validation and a permission check with
     * no required buttons and no precomputed authority; the command result is converted with the
     * Info variant of the parser.
     */
    @Override
    public RequestPAResultEntity getRequestOperatorInfo(Map<String, Object> param) {
        logger.info("submit--st---getRequestOperatorInfo：params:{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----getRequestOperatorInfo：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        logger.info("verifyPermission--st---getRequestOperatorInfo：userid:{},username:{}", user.getUserId(),
                user.getUserName());
        // Passing null for both the button list and the authority asks verifyPermission for a
        // plain view-level check.
        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                verifyUtil.verifyPermission(param, user, null, null);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            logger.info("verifyPermission-----getRequestOperatorInfo：userid:{},username:{}", user.getUserId(),
                    user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
        }

        logger.info("GetRequestOperatorCmd--st---getRequestOperatorInfo：userid:{},username:{}", user.getUserId(),
                user.getUserName());
        long requestId = DataTransUtil.getLongValue(param.get("requestId"));
        RequestOperationResultEntity operateResult =
                commandExecutor.execute(new GetRequestOperatorCmd(requestId, user));
        return RequestPAParseResultUtil.parseToPAResultInfo(operateResult);
    }

    /**
     * Rejects the request back to a node. After the usual validation, compete-sign, authority and
     * REJECT-button checks, the reject type comes from RejectToType or, when absent, from the
     * node's configured reject settings; range and free rejects also require RejectToNodeid to be
     * among the nodes the reject service offers. The reject reason is always the system "rejected
     * by interface" option.
     */
    @Override
    public RequestPAResultEntity rejectRequest(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam--st---rejectRequest：params:{}", JSON.toJSONString(param));

        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----rejectRequest：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        verifyParamResult = RequestPAParamVerifyUtil.verifyRequiredParam(param, user,
                RequestPAInterfaceEnum.REJECT);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCreateParam-----rejectRequest：params:{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        //竞争生成什么都不操作，返回错误信息
        RequestPAResultEntity csResult = competeSign(param, RequestOperateTypeEnum.REJECT);
        // A non-null result means someone else is compete-signing; nothing else runs.
        if (csResult != null) {
            return csResult;
        }

        logger.info("getCommonParams--st---rejectRequest：userid:{},username:{}", user.getUserId(), user.getUserName());
        long requestId = DataTransUtil.getLongValue(param.get("requestId"));
        // Node-specific authority: userCurrentNodeId, when present, picks the node whose operator
        // is rejecting.
        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(requestId, user,
                DataTransUtil.getLongValue(param.get("userCurrentNodeId")));
        if (!userAuth.isCanView()) {
            verifyParamResult.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
            logger.info("getCommonParams-----rejectRequest：userid:{},username:{}", user.getUserId(), user.getUserName());
            Map<String, Object> data = new HashMap<>();
            data.put("errkey", "1200303&无权限&103415");
            if (userAuth.getOtherEntity().isRequestAbsent()) {
                RequestFlowExceptionTypeEnum typeEnum = RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST;
                data.put("errkey", typeEnum.getErrorCode() + "&" + typeEnum.getDesc() + "&" + typeEnum.getLabel());
            }
            verifyParamResult.setMsgDetail(data);
            verifyParamResult.setStatus(false);
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }
        // User id 0 skips the REJECT-button check, as in submit.
        if (user.getUserId() != 0) {
            logger.info("getCommonParams--st---rejectRequest：userid:{},username:{}", user.getUserId(), user.getUserName());
            List<WfpMenuType> list = new ArrayList<>();
            list.add(WfpMenuType.REJECT);
            RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                    verifyUtil.verifyPermission(param, user, list, userAuth);
            if (!requestPAParamVerifyResultEntity.isStatus()) {
                // When the button check fails on a COMMIT, ROBOT or WAIT node, the errkey is
                // replaced by a node-type message, since such nodes offer no reject button; this
                // writes into the verify result's message detail map.
                WfpNodeEntity node = userAuth.getUserCurrentNode();
                if (node != null) {
                    WfpNodeType nodeType = node.getNodeType();
                    if (nodeType == WfpNodeType.COMMIT || nodeType == WfpNodeType.ROBOT || nodeType == WfpNodeType.WAIT) {
                        requestPAParamVerifyResultEntity.getMsgDetail().put("errkey",
                                "1200435&该节点类型无该操作按钮，无操作权限&257734");
                    }
                }
                logger.info("getCommonParams--en---rejectRequest：userid:{},username:{}", user.getUserId(),
                        user.getUserName());
                return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
            }
        }

        // The remark is read only from the top-level params, unlike the reject options below which
        // may also come from the extra params.
        String remark = DataTransUtil.null2String(param.get("remark"));
        RequestParamDataEntity requestParamDataEntity = verifyParamResult.getRequestParamData();
        requestParamDataEntity.setRemark(remark);
        requestParamDataEntity.setRequestId(requestId);

        Map<String, Object> otherParams = RequestPAParamHandleUtil.getOtherParams(param);
        requestParamDataEntity.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        logger.info("otherParams--st---rejectRequest：userid:{},username:{}", user.getUserId(), user.getUserName());

        // RejectToType and RejectToNodeid are raw strings; an empty type means "use the node's
        // reject settings".
        String RejectToType =
                DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(param, otherParams, "RejectToType"));
        String RejectToNodeid = DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(param, otherParams, "RejectToNodeid"));
        WfpRejectType rejectType = null;
        // Without a passed type, missing reject settings or a settings entry without a type end
        // the call with NO_PERMISSION.
        if (RejectToType.equals("")) {
            WfpNodeRejectEntity rejectSet =
                    wfpNodeRejectRest.getNodeRejectInfo(userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(),
                            user);
            if (rejectSet == null || rejectSet.getRejectType() == null) {
                verifyParamResult.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
                logger.info("getNodeRejectInfo-----rejectRequest：userid:{},username:{}", user.getUserId(),
                        user.getUserName());
                Map<String, Object> data = new HashMap<>();
                data.put("errkey", "1200307&获取退回设置为空，且参数中没有传递退回方式&181796");
                verifyParamResult.setMsgDetail(data);
                verifyParamResult.setStatus(false);
                return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
            }
            rejectType = rejectSet.getRejectType();
            logger.info("rejectSet:{}", JSON.toJSONString(rejectSet));
        } else if (!"".equals(RejectToType)) {
            // A passed type is parsed as an int and mapped to a WfpRejectType; "1" additionally
            // marks specialRejectType 1, the original-node reject noted below.
            rejectType = WfpRejectType.getRejectType(DataTransUtil.getIntValue(RejectToType));
            // 原始节点
            if ("1".equals(RejectToType)) {
                requestParamDataEntity.setSpecialRejectType(1);
            }
        }

        // Only RANGE and FREE rejects need a target node; it must appear in the reject service's
        // rejectRangeNodes. Example: range nodes 101 and 205 with RejectToNodeid "205" set
        // rejectToNodeId 205; "300" returns the out-of-range errkey.
        if ((rejectType == WfpRejectType.RANGE || rejectType == WfpRejectType.FREE)) {
            RequestParamDataEntity requestParamData = new RequestParamDataEntity();
            requestParamData.setRequestId(requestId);
            requestParamData.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
            requestParamData.setWorkflowId(userAuth.getWorkflowId());
            // The reject info is asked for the same request, node and workflow the authority check
            // resolved, so the allowed range matches the caller's current node.
            WeaResult<Object> rejectInfo = getRejectService(user).getRejectInfo(requestParamData);
            Map<String, Object> data = (Map<String, Object>) rejectInfo.getData();
            List<Map<String, Object>> rejectRangeNodes = (List<Map<String, Object>>) data.get("rejectRangeNodes");
            // Node ids in the range are read with getLongValue, so string and numeric ids compare
            // equally after conversion.
            List<Long> nodeId = rejectRangeNodes.stream().map(e -> DataTransUtil.getLongValue(e.get("nodeId")))
                    .collect(Collectors.toList());
            if (!nodeId.contains(DataTransUtil.getLongValue(RejectToNodeid))) {
                verifyParamResult.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
                logger.info("getNodeRejectInfo-----rejectRequest：userid:{},username:{}", user.getUserId(),
                        user.getUserName());
                Map<String, Object> msgData = new HashMap<>();
                msgData.put("errkey", "1200308&退回节点不在可选范围内&181797");
                verifyParamResult.setMsgDetail(msgData);
                verifyParamResult.setStatus(false);
                return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
            }
            requestParamDataEntity.setRejectToNodeId(DataTransUtil.getLongValue(RejectToNodeid));
        }
        // Every reject type is stored; for types other than RANGE and FREE no target node is set.
        requestParamDataEntity.setRejectType(rejectType);
        logger.info("rejectRequest--st---rejectRequest：userid:{},username:{}", user.getUserId(), user.getUserName());

        // The reason is fixed to the system interface option, with its text localized by the
        // user's language id.
        RejectReasonParamEntity rejectReason = new RejectReasonParamEntity();
        rejectReason.setRejectReasonId(WfpSystemRejectReasonOptionEnum.REJECTEDBYINTERFACE.getId());
        rejectReason.setRejectReasonName(WfpSystemRejectReasonOptionEnum.REJECTEDBYINTERFACE.getReasonText(user.getLanguageId()));
        requestParamDataEntity.setRejectReason(rejectReason);
        requestParamDataEntity.setIsCSigned(true);

        // The runtime performs the reject with the type, node, remark and reason collected above.
        RequestOperationResultEntity request = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).rejectRequest(requestParamDataEntity);
        return RequestPAParseResultUtil.parseToPAResult(request);
    }

    /**
     * Looks up the reject service bound to the given user for each call.
     */
    private RequestRejectService getRejectService(WeaUser user) {
        return ServiceUtil.getService(RequestRejectServiceImpl.class, user);
    }

    /**
     * Moves the request to another node as a monitor intervention. Unlike most operations,
     * INTERVENE parameters are checked before the base parameters, and the target submitToNodeId
     * must be one of the nodes the node service lists for this request. The intervention then runs
     * with the param data from the INTERVENE verification.
     */
    @Override
    public RequestPAResultEntity doIntervenor(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam--st---doIntervenor：params:{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyRequiredParam(param, user
                , RequestPAInterfaceEnum.INTERVENE);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCreateParam-----doIntervenor：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        logger.info("verifyCreateParam--st---verifyCommonBaseParam：userid:{},username:{}", user.getUserId(),
                user.getUserName());
        RequestPAParamVerifyResultEntity commonBaseParamVerifyResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!commonBaseParamVerifyResult.isStatus()) {
            logger.info("verifyCreateParam--en---verifyCommonBaseParam：userid:{},username:{}", user.getUserId(),
                    user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(commonBaseParamVerifyResult);
        }

        long requestId = DataTransUtil.getLongValue(param.get("requestId"));
        // Authority here is not tied to a node; only whether the user can view the request
        // matters.
        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(requestId, user);
        if (!userAuth.isCanView()) {
            verifyParamResult.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
            logger.info("getCommonParams-----rejectRequest：userid:{},username:{}", user.getUserId(), user.getUserName());
            Map<String, Object> data = new HashMap<>();
            data.put("errkey", "1200303&无权限&103415");
            if (userAuth.getOtherEntity().isRequestAbsent()) {
                RequestFlowExceptionTypeEnum typeEnum = RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST;
                data.put("errkey", typeEnum.getErrorCode() + "&" + typeEnum.getDesc() + "&" + typeEnum.getLabel());
            }
            verifyParamResult.setMsgDetail(data);
            verifyParamResult.setStatus(false);
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        // hasRight stays false when the monitor RPC throws, so a failed call reports the
        // no-intervention-permission errkey.
        boolean hasRight = false;
        try {
            hasRight = wflRequestMonitorRest.hasMonitorPermission(requestId, user.getUserId(),
                    RequestMonitorPermissionTypeEnum.INTERVENE);
        } catch (Exception e) {
            logger.error("RequestPAServiceImpl调用list接口异常---", e);
        }

        if (!hasRight) {
            RequestPAParamVerifyResultEntity result = new RequestPAParamVerifyResultEntity();
            result.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
            logger.info("NO_PERMISSION-----doIntervenor：userid:{},username:{}", user.getUserId(), user.getUserName());
            Map<String, Object> msgData = new HashMap<>();
            msgData.put("errkey", "1200309&无审批干预权限&181798");
            result.setMsgDetail(msgData);
            result.setStatus(false);
            return RequestPAParseResultUtil.parseToPAResult(result);
        }

        RequestParamDataEntity requestParamDataEntity = verifyParamResult.getRequestParamData();

        // 验证所请求的节点是否可干预
        logger.info("NO_PERMISSION-----doIntervenor：workflowId:{},requestId:{}", userAuth.getWorkflowId(), requestId);
        // The node list is fetched for the request's workflow and this user; its ids form the
        // allowed intervention targets.
        List<WfpNodeBaseEntity> nodeBaseEntities = nodeRest.getNodeBaseListInfo(userAuth.getWorkflowId(),
                requestId, user.getUserId());
        List<Long> collect = nodeBaseEntities.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
        logger.info("NO_PERMISSION-----doIntervenor：workflowId:{},requestId:{}，collect：{}", userAuth.getWorkflowId(),
                requestId, collect);
        // A submitToNodeId that is null or not among those ids ends the call with the out-of-range
        // errkey.
        if (!collect.contains(requestParamDataEntity.getSubmitToNodeId())) {
            RequestPAParamVerifyResultEntity result = new RequestPAParamVerifyResultEntity();
            result.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
            logger.info("NO_PERMISSION-----doIntervenor：userid:{},username:{}", user.getUserId(), user.getUserName());
            Map<String, Object> msgData = new HashMap<>();
            msgData.put("errkey", "1200310&干预节点不在可选节点范围内&181800");
            result.setMsgDetail(msgData);
            result.setStatus(false);
            return RequestPAParseResultUtil.parseToPAResult(result);
        }

        logger.info("intervention--st---doIntervenor：params:{}", JSON.toJSONString(requestParamDataEntity));
        // Only reached when view authority, monitor INTERVENE permission and the target node have
        // all passed.
        RequestOperationResultEntity request = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).intervention(requestParamDataEntity);
        return RequestPAParseResultUtil.parseToPAResult(request);
    }

    /**
     * Deletes a request. The DELETE button is required unless the caller marks the call as monitor
     * (ismonitor "1") and holds monitor DELETE permission. Example: no button, ismonitor "1",
     * monitor right true deletes; no button and ismonitor "0" returns the button failure.
     */
    @Override
    public RequestPAResultEntity deleteRequest(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam--st---deleteRequest：params:{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----deleteRequest：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        verifyParamResult = RequestPAParamVerifyUtil.verifyRequiredParam(param, user,
                RequestPAInterfaceEnum.DELETE);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCreateParam-----deleteRequest：params:{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        long requestId = DataTransUtil.getLongValue(param.get("requestId"));
        // The DELETE button check runs without a precomputed authority, so verifyPermission
        // resolves it from the params.
        List<WfpMenuType> list = new ArrayList<>();
        list.add(WfpMenuType.DELETE);
        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                verifyUtil.verifyPermission(param, user, list, null);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            boolean ismonitor =
                    "1".equals(DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(param, null,
                            "ismonitor")));
            // The monitor right is asked even when ismonitor is not "1"; an RPC failure leaves it
            // false.
            boolean hasMonitorDeletePermission = false;
            try {
                hasMonitorDeletePermission = wflRequestMonitorRest.hasMonitorPermission(DataTransUtil.getLongValue(requestId),
                        user.getUserId(), RequestMonitorPermissionTypeEnum.DELETE);
            } catch (Exception e) {
                logger.error("-----> 判断监控权限RPC异常：", e);
            }

            // Two returns cover the rejected cases: monitor mode without monitor right, and
            // non-monitor mode without the button.
            if (ismonitor && !hasMonitorDeletePermission) {
                return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
            }
            if (!ismonitor) {
                return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
            }
        }
        // isNoCheck 1 is passed with the single request id, since the checks above stand for this
        // call.
        Map<String, Object> requestParamData = new HashMap<>();
        requestParamData.put("requestIds", requestId);
        requestParamData.put("isNoCheck", 1);
        logger.info("deleteRequest--st---deleteRequest：params:{}", JSON.toJSONString(requestParamData));
        RequestOperationResultEntity request = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).deleteRequest(requestParamData);
        return RequestPAParseResultUtil.parseToPAResult(request);
    }

    /**
     * Force-takes back a request. The take-back entity starts as non-monitor with no monitor-auth
     * validation; ismonitor "1" switches both on. verifyForceBackRight must succeed before
     * requestForceBack runs, and a false result or an exception gives the same no-force-back
     * errkey.
     */
    @Override
    public RequestPAResultEntity doForceDrawBack(Map<String, Object> param) {
        logger.info("deleteRequest--st---doForceDrawBack：params:{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----doForceDrawBack：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }
        verifyParamResult = RequestPAParamVerifyUtil.verifyRequiredParam(param, user,
                RequestPAInterfaceEnum.FORCEDRAWBACK);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCreateParam-----doForceDrawBack：params:{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        long requestId = DataTransUtil.getLongValue(param.get("requestId"));
        RequestTakeBackService takeBackService = ServiceUtil.getService(RequestTakeBackServiceImpl.class,
                user);
        RequestTakeBackParamEntity takeBackParam = new RequestTakeBackParamEntity();
        takeBackParam.setRequestId(requestId);
        takeBackParam.setMonitor(false);
        takeBackParam.setNeedValidateMonitorAuth(false);
        takeBackParam.setFlowOperateSource(FlowOperateSourceEnum.OPEN_API);
        // ismonitor is read with null extra params, so only the top-level key counts.
        boolean ismonitor =
                "1".equals(DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(param, null,
                        "ismonitor")));
        if (ismonitor) {
            takeBackParam.setMonitor(true);
            takeBackParam.setNeedValidateMonitorAuth(true);
        }
        // A thrown verification is handled exactly like a false one; the exception is not logged.
        try {
            logger.info("verifyForceBackRight--st---doForceDrawBack：params:{}", JSON.toJSONString(takeBackParam));
            RequestOperationResultEntity resultEntity =
                    takeBackService.verifyForceBackRight(takeBackParam);
            if (!resultEntity.isStatus()) {
                verifyParamResult.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
                logger.info("verifyForceBackRight--en---doForceDrawBack：userid:{},username:{}", user.getUserId(),
                        user.getUserName());
                Map<String, Object> msgData = new HashMap<>();
                msgData.put("errkey", "1200309&没有强制收回权限&181799");
                verifyParamResult.setMsgDetail(msgData);
                verifyParamResult.setStatus(false);
                return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
            }
        } catch (Exception e) {
            verifyParamResult.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
            logger.info("verifyForceBackRight--en--err---doForceDrawBack：userid:{},username:{}", user.getUserId(),
                    user.getUserName());
            Map<String, Object> msgData = new HashMap<>();
            msgData.put("errkey", "1200309&没有强制收回权限&181799");
            verifyParamResult.setMsgDetail(msgData);
            verifyParamResult.setStatus(false);
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }
        logger.info("verifyForceBackRight--en--err---doForceDrawBack：userid:{},username:{},takeBackParam:{}",
                user.getUserId(),user.getUserName(), JSON.toJSONString(takeBackParam));
        // The take-back entity verified above is reused unchanged for the actual operation.
        RequestOperationResultEntity operationResult = takeBackService.requestForceBack(takeBackParam);
        return RequestPAParseResultUtil.parseToPAResult(operationResult);
    }

    /**
     * Force-archives a request. After base and FORCEOVER validation and the compete-sign check, a
     * plain permission check runs, then the archiving service verifies the right in monitor or
     * normal mode according to ismonitor; a failed right is returned as the service's own result.
     */
    @Override
    public RequestPAResultEntity doForceOver(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam--st---doForceOver：params:{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam--en---doForceOver：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        verifyParamResult = RequestPAParamVerifyUtil.verifyRequiredParam(param, user, RequestPAInterfaceEnum.FORCEOVER);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCreateParam-----doForceOver：params:{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }
        //竞争生成什么都不操作，返回错误信息
        RequestPAResultEntity csResult = competeSign(param, RequestOperateTypeEnum.MANDATORY_ARCHIVE);
        if (csResult != null) {
            return csResult;
        }

        long requestId = DataTransUtil.getLongValue(param.get("requestId"));
        // ismonitor "1" both selects monitor mode and turns on monitor-auth validation in the
        // archiving right check.
        boolean ismonitor =
                "1".equals(DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(param, null,
                        "ismonitor")));
        // No buttons are required here; the archiving right check below is the operation-specific
        // gate.
        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                verifyUtil.verifyPermission(param, user, null, null);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            logger.info("getCommonParams--en---doForceOver：userid:{},username:{}", user.getUserId(), user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
        }

        logger.info("verifyMandatoryArchivingRight--st---doForceOver：userid:{},username:{}", user.getUserId(),
                user.getUserName());
        RequestMandatoryArchivingService mandatoryArchivingService =
                ServiceUtil.getService(RequestMandatoryArchivingServiceImpl.class, user);
        // The constructor takes the monitor flag and request id; monitor-auth validation follows
        // the same flag.
        RequestMandatoryArchivingParamEntity params = new RequestMandatoryArchivingParamEntity(ismonitor, requestId);
        params.setNeedValidateMonitorAuth(ismonitor);
        logger.info("verifyCommonBaseParam--st---doForceOver：params:{}", JSON.toJSONString(params));
        RequestOperationResultEntity operationResult = mandatoryArchivingService.verifyMandatoryArchivingRight(params);
        if (!operationResult.isStatus()) {
            return RequestPAParseResultUtil.parseToPAResult(operationResult);
        }
        // The archive runs on an existing request (create false) in the same monitor mode used for
        // the right check.
        RequestParamDataEntity requestParamDataEntity = verifyParamResult.getRequestParamData();
        requestParamDataEntity.setCreate(false);
        requestParamDataEntity.setMonitor(ismonitor);
        requestParamDataEntity.setIsCSigned(true);
        logger.info("verifyCommonBaseParam--st---doForceOver：params:{}", JSON.toJSONString(requestParamDataEntity));
        operationResult =
                ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).mandatoryArchiving(requestParamDataEntity);
        return RequestPAParseResultUtil.parseToPAResult(operationResult);
    }

    /**
     * Returns one page of the request's signed opinions. pageSize defaults to 10 and pageNumber to
     * 1 when missing or unparsable; datatype is fixed to 0; the comments are loaded by the comment
     * service and packaged by PackageCommentCmd.
     */
    @Override
    public RequestPAResultEntity getRequestLog(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam--st---getRequestLog：params:{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----getRequestLog：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                verifyUtil.verifyPermission(param, user, null, null);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            logger.info("getCommonParams--en---getRequestLog：userid:{},username:{}", user.getUserId(), user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
        }

        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("requestId")));
        // Paging keys are read through getParamsByKey with null extra params, so only top-level
        // keys are used.
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(param
                , null, "pageSize")), 10);
        int pageNumber = DataTransUtil.getIntValue(DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(param
                , null, "pageNumber")), 1);
        WfcCommentQueryParamEntity commentQueryParam = new WfcCommentQueryParamEntity();
        commentQueryParam.setRequestId(requestId);
        commentQueryParam.setDatatype(0);
        commentQueryParam.setPageNo(pageNumber);
        commentQueryParam.setPageSize(pageSize);
        logger.info("getRequestLogList--st---getRequestLog：params:{}", JSON.toJSONString(commentQueryParam));
        // The comment service is looked up without a user and receives the user as an argument
        // instead.
        List<Comment> requestLogList = ServiceUtil.getService(RequestCommentServiceImpl.class).getRequestLogList(commentQueryParam, user);
        return RequestPAParseResultUtil.parseToPAResult(commandExecutor.execute(new PackageCommentCmd(requestLogList, requestId, user)));
    }

    /**
     * Returns the full view of a request: base info with current nodes, status, the new-style
     * request logs and form data. When the caller's role has no feedback right, the request is
     * first marked as read; a failure there stops the call with that result.
     */
    @Override
    public RequestPAResultEntity getWorkflowRequest(Map<String, Object> param) {
        logger.info("getRequestLogList--st---getWorkflowRequest：params:{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----getWorkflowRequest：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        logger.info("verifyPermission--st---getWorkflowRequest：params:{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                verifyUtil.verifyPermission(param, user, null, null);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            logger.info("verifyPermission-----getWorkflowRequest：userid:{},username:{}", user.getUserId(), user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
        }

        long requestId = DataTransUtil.getLongValue(param.get("requestId"));
        // The authority comes from verifyPermission's result, so no second authority lookup is
        // needed.
        RequestUserAuthorityDataEntity userAuth = requestPAParamVerifyResultEntity.getUserAuth();
        // Only roles for which noFeedbackRight is true are marked read before the data is loaded.
        if (OperateRemarkEnum.noFeedbackRight(userAuth.getIsRemark())) {
            RequestOperationResultEntity readResult = readRequest(userAuth);
            if (!readResult.isStatus()) {
                return RequestPAParseResultUtil.parseToPAResult(readResult);
            }
        }
        logger.info("LoadRequestCommonDataCmd--st---getWorkflowRequest：params:{}", JSON.toJSONString(param));
        // Node id 0 and an empty map load the request's shared data without a specific node.
        RequestCommonEntity requestCommonEntity =
                commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, 0, user, new HashMap()));
        logger.info("findNewRequestLog--st---getWorkflowRequest：params:{}", JSON.toJSONString(param));
        List<NewRequestLogEntity> newRequestLog =
                ServiceUtil.getService(RequestInfoServiceImpl.class, user).findNewRequestLog(requestId, null);

        logger.info("getFormDataContainsDataDetailsById--st---getWorkflowRequest：params:{}", JSON.toJSONString(param));
        // The form data id is found through the request's related form, then loaded with detail
        // rows.
        FormData formData = wfcWeaFormUtil.getFormDataContainsDataDetailsById(getDataId(requestId, user), user);
        RequestBaseInfoEntity requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
        RequestBaseInfoPAEntity requestBaseInfoPA = new RequestBaseInfoPAEntity();
        // Spring BeanUtils copies same-named properties from the base info into the open-API
        // entity.
        BeanUtils.copyProperties(requestBaseInfo, requestBaseInfoPA);
        // GetCurrentNodeCmd returns a map keyed by request id; a null map becomes empty, so a
        // missing entry yields a null current-node list.
        requestBaseInfoPA.setCurrentNodeList(Optional.ofNullable(commandExecutor.execute(new GetCurrentNodeCmd(requestId, user))).orElse(new HashMap<>()).get(requestId));
        Map<String, Object> data = new HashMap<>();
        data.put("workflowBaseInfo", requestBaseInfoPA);
        data.put("status", requestCommonEntity.getRequestBaseInfo().getStatus());
        data.put("workflowRequestLogs", newRequestLog);
        data.put("formData", formData);
        return RequestPAParseResultUtil.parseToPAResult(data);
    }

    /**
     * Returns request status data after the usual base validation and plain permission check; the
     * loaded shared data and the authority from the permission result are both passed to the
     * parser.
     */
    @Override
    public RequestPAResultEntity getRequestStatus(Map<String, Object> param) {
        logger.info("getFormDataContainsDataDetailsById--st---getRequestStatus：params:{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----getRequestStatus：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        logger.info("verifyPermission--st---getRequestStatus：userid:{},username:{}", user.getUserId(), user.getUserName());
        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                verifyUtil.verifyPermission(param, user, null, null);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            logger.info("verifyPermission-----getRequestStatus：userid:{},username:{}", user.getUserId(), user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
        }

        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("requestId")));
        RequestCommonEntity requestCommonEntity =
                commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, 0, user, new HashMap()));
        return RequestPAParseResultUtil.parseToPAResult(requestCommonEntity,
                requestPAParamVerifyResultEntity.getUserAuth());
    }

    /**
     * Two lookups: first the related form id for the request, then that form's data id for the
     * request.
     */
    private Long getDataId(Long requestId, WeaUser user) {
        long relateFormIdByRequestId = wfcRelateFormDataUtil.getRelateFormIdByRequestId(requestId, user);
        return wfcRelateFormDataUtil.getFormDataId(requestId, relateFormIdByRequestId, user);
    }

    /**
     * Withdraws the caller's last step. After base and WITHDRAW validation, compete-sign and
     * authority checks and the WITHDRAW button check, the resolved node, workflow, operate source
     * and a "true" isCSigned string are written into the caller's own param map, which is then
     * passed to withDrawRequest.
     */
    @Override
    public RequestPAResultEntity withdrawRequest(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam-----withdrawRequest：{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----withdrawRequest：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        verifyParamResult = RequestPAParamVerifyUtil.verifyRequiredParam(param, user,
                RequestPAInterfaceEnum.WITHDRAW);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCreateParam-----withdrawRequest：params:{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        //竞争生成什么都不操作，返回错误信息
        RequestPAResultEntity csResult = competeSign(param, RequestOperateTypeEnum.WITH_DRAW);
        if (csResult != null) {
            return csResult;
        }

        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("requestId")));
        // Node-independent authority; its current node and workflow id are what get written back
        // into params below.
        RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(requestId, user);
        if (!userAuth.isCanView()) {
            verifyParamResult.setPaResult(RequestPAResultMsgEnum.NO_PERMISSION);
            logger.info("NO_PERMISSION--en---submit：userid:{},username:{}", user.getUserId(), user.getUserName());
            Map<String, Object> data = new HashMap<>();
            data.put("errkey", "1200303&无权限&103415");
            if (userAuth.getOtherEntity().isRequestAbsent()) {
                RequestFlowExceptionTypeEnum typeEnum = RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST;
                data.put("errkey", typeEnum.getErrorCode() + "&" + typeEnum.getDesc() + "&" + typeEnum.getLabel());
            }
            verifyParamResult.setMsgDetail(data);
            verifyParamResult.setStatus(false);
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        // The WITHDRAW button is checked for every user id, including 0, unlike submit and reject.
        List<WfpMenuType> list = new ArrayList<>();
        list.add(WfpMenuType.WITHDRAW);
        logger.info("verifyPermission--st---withdrawRequest：userid:{},username:{}", user.getUserId(), user.getUserName());
        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                verifyUtil.verifyPermission(param, user, list, userAuth);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            logger.info("verifyPermission-----withdrawRequest：userid:{},username:{}", user.getUserId(), user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
        }

        // These puts change the map the caller passed in, and they overwrite any userCurrentNodeId
        // or workflowId the caller supplied.
        param.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        param.put("workflowId", userAuth.getWorkflowId());
        param.put("operateSource", FlowOperateSourceEnum.OPEN_API);
        param.put("isCSigned", "true");
        // The runtime returns a WeaResult whose data is cast to RequestOperationResultEntity;
        // other data types would throw a ClassCastException out of this method.
        WeaResult<Object> objectWeaResult = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).withDrawRequest(param);
        RequestOperationResultEntity operateResult = (RequestOperationResultEntity) objectWeaResult.getData();
        return RequestPAParseResultUtil.parseToPAResult(operateResult);
    }

    /**
     * Saves an opinion on a request without moving it. The remark is wrapped in a Comment, the
     * authority and shared data are loaded with node 0, and SaveRequestLogCommonCmd writes a log
     * with a freshly generated id. Any exception gives REQUEST_OPERATED_FAILED; success gives
     * SUCCESS_SHOW_CUSTOM_PAGE with no data.
     */
    @Override
    public RequestPAResultEntity saveRequestLog(Map<String, Object> param) {
        try {
            logger.info("verifyCommonBaseParam-----saveRequestLog：{}", JSON.toJSONString(param));
            RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param, user);
            if (!verifyParamResult.isStatus()) {
                logger.info("verifyPermission-----verifyCommonBaseParam：{}", JSON.toJSONString(param));
                return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
            }

            logger.info("verifyPermission--st---saveRequestLog：userid:{},username:{}", user.getUserId(),
                    user.getUserName());
            RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                    verifyUtil.verifyPermission(param, user, null, null);
            if (!requestPAParamVerifyResultEntity.isStatus()) {
                logger.info("verifyPermission-----saveRequestLog：userid:{},username:{}", user.getUserId(),
                        user.getUserName());
                return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
            }

            // The remark defaults to whatever null2String returns for a missing key and is used
            // unchanged for every comment field.
            long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("requestId")));
            String remark = DataTransUtil.null2String(param.get("remark"));
            RequestOperateBaseParamEntity paramData = new RequestOperateBaseParamEntity();
            paramData.setRemark(remark);
            // The same remark fills the original, display and mention content of the comment.
            Comment comment = new Comment();
            String signdocids = DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(param, null,
                    "signdocids"));
            if (!"".equals(signdocids)) {
            }
            comment.setOriginContent(remark);
            comment.setContent(remark);
            comment.setImAtContent(remark);
            paramData.setComment(comment);
            // src "save" marks this as an opinion save, not a flow operation.
            paramData.setSrc("save");
            logger.info("RequestFlowGetUserAuthCmd-----saveRequestLog：userid:{},username:{}", user.getUserId(),
                    user.getUserName());
            // Node 0 resolves the user's authority on the request without naming a node.
            RequestUserAuthorityDataEntity userAuth =
                    commandExecutor.execute(new RequestFlowGetUserAuthCmd(requestId, 0L, user));
            logger.info("LoadRequestCommonDataCmd-----saveRequestLog：userid:{},username:{}", user.getUserId(),
                    user.getUserName());
            RequestCommonEntity requestCommonEntity =
                    commandExecutor.execute(new LoadRequestCommonDataCmd(DataTransUtil.getLongValue(param.get("requestId")),
                            0, user, new HashMap()));
            // The log id is generated here, before the command runs, so the command receives a
            // complete entity.
            RequestLogEntity requestLog = new RequestLogEntity();
            requestLog.setId(IdGenerator.generate());
            commandExecutor.execute(new SaveRequestLogCommonCmd(requestCommonEntity,
                    paramData, userAuth, requestLog));
        } catch (Exception e) {
            // The exception itself is not logged, only the user.
            logger.info("REQUEST_OPERATED_FAILED-----saveRequestLog：userid:{},username:{}", user.getUserId(),
                    user.getUserName());
            RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
            operationResult.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
            return RequestPAParseResultUtil.parseToPAResult(operationResult);
        }

        // Reached only when no exception occurred and no verification returned early.
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        operationResult.setResultType(RequestOperationResultTypeEnum.SUCCESS_SHOW_CUSTOM_PAGE);
        return RequestPAParseResultUtil.parseToPAResult(operationResult);
    }

    /**
     * Returns the request's resources after base validation and a plain permission check; the
     * command's list is returned as the data.
     */
    @Override
    public RequestPAResultEntity getRequestResources(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam-----getRequestResources：{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----getRequestResources：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        logger.info("verifyPermission---st--getRequestResources：userid:{},username:{}", user.getUserId(),
                user.getUserName());
        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity = verifyUtil.verifyPermission(param, user
                , null, null);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            logger.info("verifyPermission---en--getRequestResources：userid:{},username:{}", user.getUserId(),
                    user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
        }

        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("requestId")));
        // A raw List is returned by the command and passed through unchanged.
        List requestResources = commandExecutor.execute(new GetRequestResourcesCmd(requestId, user));
        return RequestPAParseResultUtil.parseToPAResult(requestResources);
    }

    /**
     * Creates a request straight from the base-validated param data; unlike create, it runs no
     * create-authority, security, form or deletion step before calling createRequest.
     */
    @Override
    public RequestPAResultEntity doCreateRequest(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam-----saveRequestLog：{}", JSON.toJSONString(param));

        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        RequestParamDataEntity paramData = verifyParamResult.getRequestParamData();
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        RequestOperationResultEntity operateResult = runtimeService.createRequest(paramData);
        return RequestPAParseResultUtil.parseToPAResult(operateResult);
    }

    /**
     * Returns request logs older than endId, at most pageSize of them, for backward paging. endId
     * defaults to Long.MAX_VALUE and pageSize to 10.
     */
    @Override
    public RequestPAResultEntity getWorkflowRequestLogs(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam-----getWorkflowRequestLogs：{}", JSON.toJSONString(param));

        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----getWorkflowRequestLogs：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        logger.info("verifyPermission-----verifyPermission：userid:{},username:{}", user.getUserId(), user.getUserName());
        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity = verifyUtil.verifyPermission(param, user
                , null, null);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            logger.info("verifyPermission-----getWorkflowRequestLogs：userid:{},username:{}", user.getUserId(),
                    user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
        }

        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("requestId")));
        // A missing endId means "no upper bound", so the first page holds the newest logs.
        long endId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("endId")), Long.MAX_VALUE);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(param.get("pageSize")), 10);

        List<NewRequestLogEntity> newRequestLog =
                ServiceUtil.getService(RequestInfoServiceImpl.class, user).findNewRequestLog(requestId, null);
        // Logs are sorted by id ascending and only ids strictly below endId are kept.
        List<NewRequestLogEntity> logsBeforeEndId =
                newRequestLog.stream().sorted(Comparator.comparing(RequestLogEntity::getId))
                        .filter(item -> item.getId() < endId).collect(Collectors.toList());
        // 只保留最后 pageSize 条
        if (logsBeforeEndId.size() > pageSize) {
            // Removing from the front keeps the newest pageSize entries. Example: ids 1 to 25,
            // endId 21 leaves 1 to 20, pageSize 10 keeps 11 to 20; the next call with endId 11
            // returns 1 to 10.
            int size = logsBeforeEndId.size() - pageSize;
            for (int i = 0; i < size; i++) {
                logsBeforeEndId.remove(0);
            }
        }
        return RequestPAParseResultUtil.parseToPAResult(logsBeforeEndId);
    }

    /**
     * Submits straight from the base-validated param data; no compete-sign, authority, button or
     * form step runs here.
     */
    @Override
    public RequestPAResultEntity submitRequest(Map<String, Object> param) {
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        RequestParamDataEntity paramData = verifyParamResult.getRequestParamData();
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        RequestOperationResultEntity operateResult = runtimeService.submitRequest(paramData);
        return RequestPAParseResultUtil.parseToPAResult(operateResult);
    }

    /**
     * Returns a front-end chart path for the request after base validation and a plain permission
     * check. An unknown request gives PARAM_ERROR with an empty data map.
     */
    @Override
    public RequestPAResultEntity getRequestFlowChart(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam-----getRequestFlowChart：{}", JSON.toJSONString(param));

        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam---en--getRequestFlowChart：{}", JSON.toJSONString(param));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity =
                verifyUtil.verifyPermission(param, user, null, null);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            logger.info("getCommonParams--en---getRequestLog：userid:{},username:{}", user.getUserId(), user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
        }

        // requestId stays a string; a non-numeric value makes Long.parseLong throw out of this
        // method.
        String requestId = DataTransUtil.null2String(param.get("requestId"));
        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();

        Map<String, Object> response = new HashMap<>();
        // The workflow id for the path comes from the stored base row, not from the params.
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(Long.parseLong(requestId), user.getTenantKey());
        if (requestBaseInfoEntity != null) {
            // The joiner puts "&" between the workflowId part and the requestId part of the path.
            StringJoiner stringJoiner = new StringJoiner("&");
            stringJoiner.add("/sp/workflow/frontChart?workflowId=" + requestBaseInfoEntity.getWorkflowId());
            stringJoiner.add("requestId=" + requestId);
            response.put("chartUrl", stringJoiner.toString());
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
            requestOperationResultEntity.setData(response);
        } else {
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
            requestOperationResultEntity.setData(response);
        }
        return RequestPAParseResultUtil.parseToPAResultInfo(requestOperationResultEntity);
    }

    /**
     * Lists the nodes and operators the request would reach on submit from a given node.
     * Validation errors are returned with the errkey from the verify result; view authority is
     * checked through the authentication service; the runtime's next-node calculation is mapped
     * into open-API node and operator entities.
     */
    @Override
    public RequestPAResultEntity getRequestNextOperator(Map<String, Object> param) {
        logger.info("verifyCommonBaseParam-----getRequestNextOperator：{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----getRequestNextOperator：{}", JSON.toJSONString(verifyParamResult));
            // The errkey entry is read directly from the message detail, so the verify result must
            // carry one on failure.
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult.getPaResult(),
                    verifyParamResult.getMsgDetail().get("errkey").toString());
        }

        Long requestId = DataTransUtil.getLongValue(param.get("requestId"));

        // Authority is checked for viewing an existing request (create false) with resource type
        // 0.
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setCreate(false);
        viewParam.setAuthResourceType(0);
        RequestAuthenticationService requestAuthenticationService =
                ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        RequestUserAuthorityDataEntity dataEntity = requestAuthenticationService.verifyRequestViewAuthority(viewParam);

        if (!dataEntity.isCanView()) {
            logger.info("verifyRequestViewAuthority-----getRequestNextOperator：{}",
                    JSONObject.toJSONString(dataEntity));
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.NO_PERMISSION,
                    "1200303&无权限&103415");
        }

        // userCurrentNodeId -1 means "use the node resolved by the authority check"; any other
        // value, including the default for a missing key, is used as given.
        long userCurrentNodeId = DataTransUtil.getLongValue(param.get("userCurrentNodeId"));
        Map<String, Object> otherParam = new HashMap<>();
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        // The calculation asks only for next nodes (CAL_NEXT_NODE) as a SUBMIT would see them,
        // with an empty extra-param map.
        RequestTargetFlowInfoEntity targetNodeNextNodeInfo =
                runtimeService.getTargetNodeNextNodeInfo(requestId,
                        userCurrentNodeId == -1 ? dataEntity.getUserCurrentNodeId() : userCurrentNodeId,
                        CalFlowInfoTypeEnum.CAL_NEXT_NODE, otherParam, RequestOperateTypeEnum.SUBMIT);
        // Any exception type on the calculation ends the call with SYSTEM_INNER_ERROR and a fixed
        // short code.
        if (targetNodeNextNodeInfo.getExceptionType() != null) {
            logger.error("getTargetNodeNextNodeInfo-----getTargetNodeNextNodeInfo：{}",
                    JSONObject.toJSONString(targetNodeNextNodeInfo));
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR,
                    "12003");
        }
        List<RequestNextNodeInfoEntity> nextNodeInfos = targetNodeNextNodeInfo.getNextNodeInfos();
        // A null or empty next-node list falls through to a SUCCESS result carrying the "no next
        // node operator" errkey.
        if (nextNodeInfos != null && nextNodeInfos.size() != 0) {
            List<OpenApiNextNodeEntity> nextNodes = new ArrayList<>();
            nextNodeInfos.stream().forEach(nextnodeinfo -> {
                WfpNodeEntity node = nextnodeinfo.getNextNode();
                WfpNodeLinkEntity link = nextnodeinfo.getNodeLink();
                List<OperatorInfoEntity> nodeOperators = nextnodeinfo.getNodeOperators();
                OpenApiNextNodeEntity openNextNode = new OpenApiNextNodeEntity();
                openNextNode.setRequestId(requestId);
                // Link fields are only filled when the calculation returned a link; otherwise they
                // stay at the entity defaults.
                if (link != null) {
                    openNextNode.setLinkId(link.getId());
                    openNextNode.setLinkName(link.getLinkName());
                    openNextNode.setFreeLink(link.getFreeLink());
                    openNextNode.setSrcNodeId(link.getSrcNodeId());
                }
                // Node fields likewise depend on a non-null next node.
                if (node != null) {
                    openNextNode.setWorkflowId(node.getWorkflowId());
                    openNextNode.setNextNodeId(node.getId());
                    openNextNode.setNextNodeName(node.getNodeName());
                    openNextNode.setNextNodeType(node.getNodeType());
                    openNextNode.setNextNodeAttr(node.getNodeAttr());
                }

                // Operators are copied by property name into open-API operator entities; nodes
                // without operators get no operator list.
                if (nodeOperators != null && nodeOperators.size() > 0) {
                    List<OpenApiNextOperatorEntity> nextOperatorEntities = new ArrayList<>();
                    nodeOperators.stream().forEach(operator -> {
                        OpenApiNextOperatorEntity operatorEntity = new OpenApiNextOperatorEntity();
                        BeanUtils.copyProperties(operator, operatorEntity);
                        nextOperatorEntities.add(operatorEntity);
                    });

                    openNextNode.setNextOperators(nextOperatorEntities);
                }
                nextNodes.add(openNextNode);
            });
            return RequestPAParseResultUtil.parseToPAResult(nextNodes);
        }
        // An empty calculation is reported as SUCCESS, not as an error.
        return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SUCCESS,
                "1200025&未查询到下一节点操作者信息&181765");
    }

    /**
     * Removes operators from a node after base and MINUS_OPERATOR validation; the add/minus
     * service performs the removal on the verified param data.
     */
    @Override
    public RequestPAResultEntity minusOperator(Map<String, Object> param) {
        logger.info("verifyParam-----minusOperator：params{}", JSON.toJSONString(param));
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        verifyParamResult = RequestPAParamVerifyUtil.verifyRequiredParam(param, user,
                RequestPAInterfaceEnum.MINUS_OPERATOR);
        if (!verifyParamResult.isStatus()) {
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        RequestParamDataEntity paramData = verifyParamResult.getRequestParamData();
        RequestAddMinusService operatorService = ServiceUtil.getService(RequestAddMinusServiceImpl.class, user);
        RequestOperationResultEntity operateResult = operatorService.minusOperator(paramData);
        return RequestPAParseResultUtil.parseToPAResult(operateResult);
    }

    /**
     * Adds free nodes dynamically and, when requested and creation succeeded, submits the request
     * at once from the given current node. The result carries only the code and message; no data
     * is returned.
     */
    @Override
    public RequestPAResultEntity dynamicCreateFreeNode(Map<String, Object> param) {
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----serialCreateFreeNode：{}", JSON.toJSONString(verifyParamResult));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult.getPaResult(),
                    verifyParamResult.getMsgDetail().get("errkey").toString());
        }
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        // The params map is serialized to JSON and parsed back, so keys must match
        // DynamicFreeNodeParamEntity property names to be picked up.
        DynamicFreeNodeParamEntity paramEntity = JSONObject.parseObject(JSONObject.toJSONString(param),DynamicFreeNodeParamEntity.class);
        WeaResult weaResult = ServiceUtil.getService(RequestFreeFlowServiceImpl.class).dynamicCreateFreeNode(paramEntity,user);
        // The immediate submit runs only when creation succeeded and addSignAndSubmit is set.
        if(weaResult.isStatus() && paramEntity.isAddSignAndSubmit()){
            // 创建加签后直接提交
            RequestParamDataEntity submitParam = new RequestParamDataEntity();
            submitParam.setRequestId(paramEntity.getRequestId());
            submitParam.setUserCurrentNodeId(paramEntity.getCurrentNodeId());
            submitParam.setSrc("submit");
            submitParam.setTriggerSource(TriggerSourceEnum.NORMAL);
            submitParam.setApiTriggerSource(ApiTriggerSourceEnum.USER_OPERATE);
            submitParam.setFlowOperateSource(FlowOperateSourceEnum.OPEN_API);
            RequestOperationResultEntity submitResult =  ServiceUtil.getService(RequestRuntimeServiceImpl.class,user).submitRequest(submitParam);
            // The returned status becomes the submit's status; on failure the message is rebuilt
            // from the submit result.
            weaResult.setStatus(submitResult.isStatus());
            if(!weaResult.isStatus()){
                weaResult.setMsg(BatchOperateUtil.getErrorMsg(submitResult,user));
            }
        }
        // errcode is the WeaResult code converted to text.
        msg.setErrcode(weaResult.getCode() + "");
        msg.setErrmsg(weaResult.getMsg());
        result.setMessage(msg);
        return result;
    }

    /**
     * Creates serial free nodes by passing the raw params to the free-flow service; the service's
     * code, message and data are copied into the result.
     */
    @Override
    public RequestPAResultEntity serialCreateFreeNode(Map<String, Object> param) {
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----serialCreateFreeNode：{}", JSON.toJSONString(verifyParamResult));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult.getPaResult(),
                    verifyParamResult.getMsgDetail().get("errkey").toString());
        }

        WeaResult weaResult = ServiceUtil.getService(RequestFreeFlowServiceImpl.class).serialCreateFreeNode(param,
                user);
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        msg.setErrcode(weaResult.getCode() + "");
        msg.setErrmsg(weaResult.getMsg());
        result.setData(weaResult.getData());
        return result;
    }

    /**
     * Returns serial free-node info for the request; like serialCreateFreeNode it only repackages
     * the service's WeaResult.
     */
    @Override
    public RequestPAResultEntity getSerialFreeNode(Map<String, Object> param) {
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param,
                user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----getSerialFreeNode：{}", JSON.toJSONString(verifyParamResult));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult.getPaResult(),
                    verifyParamResult.getMsgDetail().get("errkey").toString());
        }

        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        long requestId = DataTransUtil.getLongValue(param.get("requestId"));
        WeaResult weaResult = ServiceUtil.getService(RequestFreeFlowServiceImpl.class).getSerialFreeNodeInfo(requestId, user);

        msg.setErrcode(weaResult.getCode() + "");
        msg.setErrmsg(weaResult.getMsg());
        result.setData(weaResult.getData());
        return result;
    }

    /**
     * Returns flow-chart XML data. Parameters are converted with hutool Convert, falling back to
     * -1 for ids and showType and false for the flags; any exception from the chart service yields
     * PARAM_ERROR.
     */
    @Override
    public RequestPAResultEntity getRequestChart(Map<String, Object> params) {
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(params, user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----getSerialFreeNode：{}", JSON.toJSONString(verifyParamResult));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult.getPaResult(),
                    verifyParamResult.getMsgDetail().get("errkey").toString());
        }

        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
        try {
            // Convert falls back to the given default when a value is missing or cannot be
            // converted, so bad ids reach the chart service as -1.
            long workflowId = Convert.toLong(params.get("workflowId"), -1L);
            long requestId = Convert.toLong(params.get("requestId"), -1L);
            int showType = Convert.toInt(params.get("showType"), -1);
            // The test flag is read from the key isEtTest.
            boolean isTest = Convert.toBool(params.get("isEtTest"), false);
            boolean isForecast = Convert.toBool(params.get("isForecast"), false);
            boolean isSubmitToShowChart = Convert.toBool(params.get("isSubmitToShowChart"), false);
            Map<String, Object> xml =
                    ServiceUtil.getService(RequestChartServiceImpl.class, user).getXml(workflowId, showType, requestId,
                            isTest, isForecast, isSubmitToShowChart);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
            requestOperationResultEntity.setData(xml);
        } catch (Exception e) {
            // All exceptions are reported as parameter errors and logged.
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
            logger.error("调用流程图sapi报错", e);
        }
        return RequestPAParseResultUtil.parseToPAResultInfo(requestOperationResultEntity);
    }

    /**
     * Returns the predicted node and operator results for a request. If no forecast record exists,
     * a forecast is started; the method then polls for completion every 2 seconds and gives up
     * after 30 waits with errcode "500". The finally block clears the sharding key on every exit
     * path, including the early returns and the timeout.
     */
    @Override
    public RequestPAResultEntity getForecastResult(Map<String, Object> params) {
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(params, user);
        if (!verifyParamResult.isStatus()) {
            logger.info("verifyCommonBaseParam-----getForecastResult：{}", JSON.toJSONString(verifyParamResult));
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult.getPaResult(),
                    verifyParamResult.getMsgDetail().get("errkey").toString());
        }

        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
        try {
            long requestId = DataTransUtil.getLongValue(params.get("requestId"));
            // The sharding key routes the DAO reads below to the request's table and must be set
            // before them.
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            // An unknown request gives PARAM_ERROR before any forecast is started.
            if (requestBaseInfoEntity == null) {
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
                return RequestPAParseResultUtil.parseToPAResultInfo(requestOperationResultEntity);
            }

            // An empty record list starts analysis (isFlowAnalysis true) without resetting an
            // existing forecast.
            List<ForecastInfoEntity> forecastInfoEntityList = forecastInfoDao.getForecastInfoEntity(requestId, user.getTenantKey());
            if (CollectionUtils.isEmpty(forecastInfoEntityList)) {
                Map<String, Object> map = new HashMap<>();
                map.put("resetForecast", false);
                map.put("requestId", requestId);
                map.put("workflowId", requestBaseInfoEntity.getWorkflowId());
                map.put("isFlowAnalysis", true);
                commandExecutor.execute(new GetForecastDetailCmd(map, user));
            }
            // isForecastFinish is checked up to 31 times with 30 sleeps of 2 seconds between them,
            // about 60 seconds in all; the 31st failed check returns the timeout message.
            int count = 0;
            while (!isForecastFinish(requestId, user)) {
                // 轮询30次仍未完成则超时
                if (count >= 30) {
                    RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
                    msg.setErrcode("500");
                    msg.setErrmsg(I18nUtil.getMsg(244480L,"预测超时,请稍后再试",user));
                    RequestPAResultEntity requestPAResultEntity = new RequestPAResultEntity();
                    requestPAResultEntity.setMessage(msg);
                    return requestPAResultEntity;
                }
                // Thread.sleep blocks the calling thread; an interruption is caught by the outer
                // catch as a failed operation.
                Thread.sleep(2000);
                count ++;
            }
            // Once finished, the detail is read again with searchAllOperator so the node info
            // covers every operator.
            Map<String, Object> map = new HashMap<>();
            map.put("resetForecast", false);
            map.put("requestId", requestId);
            map.put("workflowId", requestBaseInfoEntity.getWorkflowId());
            map.put("searchAllOperator", true);
            // Only the nodeInfo entry of the command's map is returned, next to the operator map
            // built locally.
            Map<String, Object> forecastDetailInfoMap = commandExecutor.execute(new GetForecastDetailCmd(map, user));
            Map<String, List<Map<String, Object>>> forecastOperatorInfo = getForecastOperatorInfo(requestId, user);
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("forecastNodeInfo", forecastDetailInfoMap.get("nodeInfo"));
            resultMap.put("forecastOperatorInfo", forecastOperatorInfo);
            requestOperationResultEntity.setData(resultMap);
        } catch (Exception e) {
            // Failures return REQUEST_OPERATED_FAILED through parseToPAResult, while success uses
            // parseToPAResultInfo.
            logger.error("forecast~error", e);
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
            return RequestPAParseResultUtil.parseToPAResult(requestOperationResultEntity);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return RequestPAParseResultUtil.parseToPAResultInfo(requestOperationResultEntity);
    }

    /**
     * Groups predicted operators by node id as a string key. Each entry holds the operator id,
     * display name, node id and, when present, the agent's principal id and the sign order name.
     * Example: two operators on node 12 give {"12": [first, second]}.
     */
    private Map<String, List<Map<String, Object>>> getForecastOperatorInfo(long requestId, WeaUser user) {
        Map<String, List<Map<String, Object>>> nodeOperatorMap = new HashMap<>();
        List<ForecastOperatorEntity> forecastOperatorEntities = forecastOperatorDao.listForecastOperatorEntityByRequestId(requestId, user.getTenantKey());
        for(ForecastOperatorEntity forecastOperatorEntity : forecastOperatorEntities) {
            // The list is taken from the map or created, then put back, so the first operator of a
            // node creates its entry.
            List<Map<String, Object>> lists = Optional.ofNullable(nodeOperatorMap.get(forecastOperatorEntity.getNodeId()+"")).orElse(new ArrayList<>());
            Map<String, Object> operatorInfo = new HashMap<>();
            operatorInfo.put("id", forecastOperatorEntity.getOperatorId()+"");
            // Operator id 0 is shown with the robot user's name; other ids are resolved through
            // OrgUtil.
            if (forecastOperatorEntity.getOperatorId() == 0) {
                operatorInfo.put("name", RobotUtil.getRoboter(user).getUserName());
            } else {
                operatorInfo.put("name", OrgUtil.getUser(forecastOperatorEntity.getOperatorId()).getUserName());
            }
            // beAgentOperatorId and signOrder are only added when set, so consumers must treat
            // them as optional keys.
            if (forecastOperatorEntity.getBeAgentOperatorId() != null) {
                operatorInfo.put("beAgentOperatorId", forecastOperatorEntity.getBeAgentOperatorId()+"");
            }
            operatorInfo.put("nodeId", forecastOperatorEntity.getNodeId()+"");
            if(forecastOperatorEntity.getSignOrder() != null) {
                operatorInfo.put("signOrder", forecastOperatorEntity.getSignOrder().name());
            }
            lists.add(operatorInfo);
            // Keys are built with string concatenation, so node ids appear as decimal text.
            nodeOperatorMap.put(forecastOperatorEntity.getNodeId()+"", lists);
        }
        return nodeOperatorMap;
    }

    /**
     * Finished means the first forecast record reports isEnd; an empty or null list counts as not
     * finished, and only the first record is inspected.
     */
    private boolean isForecastFinish(long requestId, WeaUser user) {
        List<ForecastInfoEntity> forecastInfoEntityList = forecastInfoDao.getForecastInfoEntity(requestId, user.getTenantKey());
        return CollectionUtils.isNotEmpty(forecastInfoEntityList) && forecastInfoEntityList.get(0).isEnd();

    }

    /**
     * Creates an agent (delegation). verifyNewAgentParam returns either a ready error result or
     * the AgentParamsEntity to use; the agent service creates it and GetNewAgentResultCmd builds
     * the reply. Any exception yields errorResult.
     */
    @Override
    public RequestPAResultEntity newAgent(Map<String, Object> params) {
        try {
            logger.info("verifyNewAgentParam--st---create：params:{}", JSON.toJSONString(params));
            // A RequestPAResultEntity return means validation failed and is passed back unchanged.
            Object result = AgentPAParamVerifyUtil.verifyNewAgentParam(params, user);
            if (result != null && result instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity) result;
            }
            // Any other non-null return is cast; a null return passes null on to the agent
            // service.
            AgentParamsEntity paramData = (AgentParamsEntity) result;
            WeaResult weaResult = ServiceUtil.getService(AgentServiceImpl.class, user).newAgent(paramData);
            return commandExecutor.execute(new GetNewAgentResultCmd(weaResult,paramData,user));
        } catch (Exception e) {
            // Failures are logged and reported with the generic "500" result.
            logger.error("-----> 新建委托异常",  e);
            return errorResult();
        }
    }

    /**
     * Recovers agents matching the caller's conditions; params are translated to an RPC entity and
     * the service's code, message and data are copied into the result. No validation or exception
     * handling runs here.
     */
    @Override
    public RequestPAResultEntity recoverAgent(Map<String, Object> params) {
        logger.info("recoverAgentParam--st---：params:{}", JSON.toJSONString(params));
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        // operateSrc "agentBack" tags this as a recovery operation for the agent service.
        WfcAgentRpcEntity wfcAgentRpcEntity = AgentPAParamVerifyUtil.trans2AgentRpcEntity(params, user);
        wfcAgentRpcEntity.setOperateSrc("agentBack");
        WeaResult weaResult = ServiceUtil.getService(AgentServiceImpl.class, user).recoverAgentInfoByCondition(wfcAgentRpcEntity);
        msg.setErrcode(weaResult.getCode() + "");
        msg.setErrmsg(weaResult.getMsg());
        result.setMessage(msg);
        result.setData(weaResult.getData());
        return result;
    }
    
    
    /**
     * Lists sub-requests of a main request. The id is parsed with Long.valueOf, the main request
     * must exist for the tenant, and the delete flag is passed through; parse or lookup failures
     * return a fixed failure message.
     */
    @Override
    public RequestPAResultEntity getSubRequestByMainRequestId(OpenApiSubRequestEntity paramEntity) {
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        List<RequestListDataVoEntity> entities = null;
        WeaResult<Object> weaResult = null;
        Long id = 0L;
        try {
            // A null or non-numeric mainRequestId throws here and is answered by the catch.
            id = Long.valueOf(paramEntity.getMainRequestId());
            RequestBaseInfoEntity requestId = requestBaseDao.findByRequestId(id, user.getTenantKey());
            // A missing main request returns a failure naming the mainRequestId parameter, with no
            // data.
            if (requestId == null) {
                weaResult = WeaResult.fail("查询失败，请检查mainRequestId参数是否正确");
                msg.setErrcode(String.valueOf(weaResult.getCode()));
                msg.setErrmsg(weaResult.getMsg());
                result.setMessage(msg);
                return result;
            }
            entities = subRequestService.selectSubRequestByMainRequestId(id, user.getTenantKey(), paramEntity.isDelete());
        } catch (Exception e) {
            // The error text is fixed; the exception is only logged.
            String err = "qrs-获取子流程失败";
            logger.error(err, e);
            weaResult = WeaResult.fail(err);
            msg.setErrcode(String.valueOf(weaResult.getCode()));
            msg.setErrmsg(weaResult.getMsg());
            result.setMessage(msg);
            return result;
        }
        // Success code and message come from WeaResult.success so they match the platform's codes.
        weaResult = WeaResult.success(null);
        msg.setErrcode(String.valueOf(weaResult.getCode()));
        msg.setErrmsg(weaResult.getMsg());
        result.setData(entities);
        result.setMessage(msg);
        return result;
    }

    /**
     * Returns the main request of a sub-request, with the same parse, existence-check and failure
     * handling as the sub-request lookup.
     */
    @Override
    public RequestPAResultEntity getMainRequestBySubRequestId(OpenApiSubRequestEntity paramEntity) {
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        RequestListDataVoEntity entities = null;
        WeaResult<Object> weaResult = null;
        Long id = 0L;
        try {
            id = Long.valueOf(paramEntity.getSubRequestId());
            RequestBaseInfoEntity requestId = requestBaseDao.findByRequestId(id, user.getTenantKey());
            if (requestId == null) {
                weaResult = WeaResult.fail("查询失败，请检查subRequestId参数是否正确");
                msg.setErrcode(String.valueOf(weaResult.getCode()));
                msg.setErrmsg(weaResult.getMsg());
                result.setMessage(msg);
                return result;
            }
            entities = subRequestService.selectMainRequestBySubRequestId(id, user.getTenantKey(), paramEntity.isDelete());
        } catch (Exception e) {
            String err = "qrs-获取主流程失败";
            logger.error(err, e);
            weaResult = WeaResult.fail(err);
            msg.setErrcode(String.valueOf(weaResult.getCode()));
            msg.setErrmsg(weaResult.getMsg());
            result.setMessage(msg);
            return result;
        }
        weaResult = WeaResult.success(null);
        // The message is attached before its fields are set; since the same object is filled
        // afterwards, the returned result still carries the code and message.
        result.setData(entities);
        result.setMessage(msg);
        msg.setErrcode(String.valueOf(weaResult.getCode()));
        msg.setErrmsg(weaResult.getMsg());
        return result;
    }

    /**
     * Returns the parallel sibling requests of a sub-request, with the same parse, existence-check
     * and failure handling as the other sub-request lookups.
     */
    @Override
    public RequestPAResultEntity getParallelRequestBySubRequestId(OpenApiSubRequestEntity paramEntity) {
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        List<RequestListDataVoEntity> entities = null;
        Long id = 0L;
        WeaResult<Object> weaResult = null;
        try {
            id = Long.valueOf(paramEntity.getSubRequestId());
            RequestBaseInfoEntity requestId = requestBaseDao.findByRequestId(id, user.getTenantKey());
            if (requestId == null) {
                weaResult = WeaResult.fail("查询失败，请检查subRequestId参数是否正确");
                msg.setErrcode(String.valueOf(weaResult.getCode()));
                msg.setErrmsg(weaResult.getMsg());
                result.setMessage(msg);
                return result;
            }
            entities = subRequestService.selectParallelRequestBySubRequestId(id, user.getTenantKey(), paramEntity.isDelete());
        } catch (Exception e) {
            String err = "qrs-获取平行子流程失败";
            logger.error(err, e);
            weaResult = WeaResult.fail(err);
            msg.setErrcode(String.valueOf(weaResult.getCode()));
            msg.setErrmsg(weaResult.getMsg());
            result.setMessage(msg);
            return result;
        }
        weaResult = WeaResult.success(null);
        msg.setErrcode(String.valueOf(weaResult.getCode()));
        msg.setErrmsg(weaResult.getMsg());
        result.setData(entities);
        result.setMessage(msg);
        return result;
    }

    /**
     * Returns the sub-workflow settings of a workflow through the remote settings service,
     * filtered by the enable flag; no existence check is made and any exception returns a fixed
     * failure message.
     */
    @Override
    public RequestPAResultEntity getSubRequestSetByWorkflowId(OpenApiSubRequestEntity paramEntity) {
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        List<SubWfSetEntity> wfSetEntities = null;
        try {
             // The workflow id, tenant key and enable flag are passed through unchecked.
             wfSetEntities = subRequestSetOpenApiRest.selectSubRequestSetByWorkflowId(paramEntity.getWorkflowId(), user.getTenantKey(), paramEntity.isEnable());
        } catch (Exception e) {
            String err = "qrs-获取子流程设置失败";
            logger.error(err, e);
            WeaResult<Object> weaResult = WeaResult.fail(err);
            msg.setErrcode(String.valueOf(weaResult.getCode()));
            msg.setErrmsg(weaResult.getMsg());
            result.setMessage(msg);
            return result;
        }
        WeaResult<Object> weaResult =WeaResult.success(null);
        msg.setErrcode(String.valueOf(weaResult.getCode()));
        msg.setErrmsg(weaResult.getMsg());
        result.setData(wfSetEntities);
        result.setMessage(msg);
        return result;
    }

    /**
     * Returns information about the node before the given one. A missing user or user id 0 is a
     * parameter error, and the request's base info must exist to supply the workflow id.
     */
    @Override
    public RequestPAResultEntity getLastNodeInfo(Long requestId, Long nodeId) {
        try {
            // A null user id makes the 0L comparison throw, which the catch reports as
            // SYSTEM_INNER_ERROR.
            if (user == null || user.getUserId() == 0L) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
            }
            // The workflow id needed by the last-node command is taken from this base info, not
            // from the caller.
            RequestBaseInfoEntity baseInfo = commandExecutor.execute(new GetRequestBaseInfoCmd(requestId, user));
            if (baseInfo == null) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200302&requestId 数据错误&181793");
            }
            return RequestPAParseResultUtil.parseToPAResult(commandExecutor.execute(new GetLastNodeInfoCmd(requestId, nodeId, baseInfo.getWorkflowId(), user)));
        } catch (Exception e) {
            logger.error("-----> 获取上一节点信息异常：requestId = {}", requestId, e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Returns the request's base info and current node list after parameter, existence and view
     * checks.
     */
    @Override
    public RequestPAResultEntity getRequestBaseInfo(OpenApiRequestDataEntity param) {
        // A null entity is replaced by an empty one so the parameter check can report the missing
        // fields and later getRequestId calls, including the one in the catch, have an object to
        // read.
        param = Optional.ofNullable(param).orElse(new OpenApiRequestDataEntity());
        try {
            // A non-null result from the check is the ready parameter error.
            RequestPAResultEntity resultEntity = commandExecutor.execute(new CheckRequestParamCmd(param, user));
            if (resultEntity != null) {
                return resultEntity;
            }
            RequestBaseInfoEntity baseInfo = commandExecutor.execute(new GetRequestInfoCmd(param.getRequestId(), user));
            // A missing request returns a localized "request does not exist" message through
            // packageResult.
            if (baseInfo == null) {
                return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR, I18nUtil.getMsg(66437L,"流程实例不存在",user));
            }
            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(param.getRequestId(), user);
            if (!userAuth.isCanView()) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.NO_PERMISSION, "1200303&无权限&103415");
            }
            OpenApiRequestInfoEntity result = new OpenApiRequestInfoEntity();
            BeanUtils.copyProperties(baseInfo,result);
            // This current-node command is the one from the node package, written out in full
            // because a view command with the same simple name is imported.
            result.setCurrentNodeList(commandExecutor.execute(new com.zalmevel.workflow.core.cmd.flow.node.GetCurrentNodeCmd(param.getRequestId(),user)));
            return RequestPAParseResultUtil.parseToPAResult(result);
        } catch (Exception e) {
            logger.error("-----> 获取流程基础信息异常：requestId = {}", param.getRequestId(), e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Returns the operators who have not yet acted on a node. The target node wins over the user's
     * current node; with neither given an empty node list is passed to the command.
     */
    @Override
    public RequestPAResultEntity getNodeUnOperator(OpenApiRequestDataEntity param) {
        try {
            RequestPAResultEntity resultEntity = commandExecutor.execute(new CheckRequestParamCmd(param, user));
            if (resultEntity != null) {
                return resultEntity;
            }
            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(param.getRequestId(), user);
            if (!userAuth.isCanView()) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.NO_PERMISSION, "1200303&无权限&103415");
            }
            // Example: targetNodeId 8 and userCurrentNodeId 5 query node 8; both null query an
            // empty list.
            Long nodeId = param.getTargetNodeId() == null ? param.getUserCurrentNodeId() : param.getTargetNodeId();
            return RequestPAParseResultUtil.parseToPAResult(commandExecutor.execute(new GetNodeUnOperatorCmd(nodeId == null ? new ArrayList<>() : Collections.singletonList(nodeId), param.getRequestId(), param.getOnlyOperator(), user, param.isCalculateConfigOperator())));
        } catch (Exception e) {
            logger.error("-----> 获取节点未操作者异常：requestId = {}", param.getRequestId(), e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Marks the request as read for the caller at the authority's node. The result's status and
     * message mirror the command's WeaResult; a failure also gets ONLY_SHOW_MESSAGE as its result
     * type.
     */
    private RequestOperationResultEntity readRequest(RequestUserAuthorityDataEntity userAuth) {
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        Map<String, Object> requestParamData = new HashMap<>();
        requestParamData.put("requestId", userAuth.getRequestId());
        requestParamData.put("workflowId", userAuth.getWorkflowId());
        requestParamData.put("userCurrentNodeId", userAuth.getUserCurrentNodeId());
        WeaResult result = commandExecutor.execute(new UpdateReqInfoCmd(requestParamData, user));
        resultEntity.setStatus(result.isStatus());
        resultEntity.setResultMessage(result.getMsg());
        // Only failures get a result type, so a successful read leaves the type at the entity
        // default.
        if (!resultEntity.isStatus()) {
            resultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
        }
        return resultEntity;
    }

    /**
     * Returns field option values by running GetFieldOptionCmd on the raw params; any exception
     * gives SYSTEM_INNER_ERROR and logs the fieldId.
     */
    @Override
    public RequestPAResultEntity getFieldOption(Map<String, Object> param) {
        try {
            return commandExecutor.execute(new GetFieldOptionCmd(param, user));
        } catch (Exception e) {
            logger.error("-----> 获取字段下拉选项值异常：fieldId = {}", DataTransUtil.null2String(param.get("fieldId")), e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Returns the node context around the request after parameter and view checks; the node
     * defaults to 0 when the caller gives none.
     */
    @Override
    public RequestPAResultEntity getNodeContextInfo(OpenApiRequestDataEntity param) {
        try {
            RequestPAResultEntity resultEntity = commandExecutor.execute(new CheckRequestParamCmd(param, user));
            if (resultEntity != null) {
                return resultEntity;
            }
            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(param.getRequestId(), user);
            if (!userAuth.isCanView()) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.NO_PERMISSION, "1200303&无权限&103415");
            }
            // The workflow id comes from the authority check, and a null userCurrentNodeId becomes
            // 0.
            return RequestPAParseResultUtil.parseToPAResult(commandExecutor.execute(new GetNodeContextInfoCmd(param.getRequestId(), userAuth.getWorkflowId(), Optional.ofNullable(param.getUserCurrentNodeId()).orElse(0L), param.getOnlyOperator(), user)));
        } catch (Exception e) {
            // The log falls back to -1 when param is null so the log call itself cannot fail.
            logger.error("-----> 获取节点上下文信息异常：requestId = {}", Optional.ofNullable(param).map(OpenApiRequestDataEntity::getRequestId).orElse(-1L), e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Returns grouped opinion lists. The params must contain the key userId (its value is not
     * checked) and the inherited user must have an id; Throwable is caught so even errors become
     * SYSTEM_INNER_ERROR.
     */
    @Override
    public RequestPAResultEntity getRequestLogGroup(Map<String, Object> param) {
        try {
            // Only the key's presence is tested here; the user itself is checked on the next step.
            if (!param.containsKey("userId")) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(), I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "userid"));
            }
            if (user == null || user.getUserId() == null) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
            }
            return RequestPAParseResultUtil.parseToPAResult(commandExecutor.execute(new LoadRequestLogGroupCmd(param, user, true)));
        } catch (Throwable e) {
            logger.error("-----> 获取流程意见分组列表异常：requestId = {}", DataTransUtil.null2String(param.get("requestId")), e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Submits several requests at once. The requestIds text is normalized, written back into
     * params and handed to the batch service; for synchronous runs every id lands in
     * successRequest or failRequest, while asynchronous runs return both empty with isAsync true.
     */
    @Override
    public RequestPAResultEntity batchSubmit(Map<String, Object> param) {
        logger.info("-----> 批量提交参数：{}", JSONObject.toJSONString(param));
        try {
            if (!param.containsKey("userId")) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(), I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "userid"));
            }
            if (user == null || user.getUserId() == null) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
            }
            String requestIds = DataTransUtil.null2String(param.get("requestIds"));
            // Splitting on commas, trimming and removing duplicates normalizes the ids. Example: "
            // 5, 7,5" becomes "5,7"; an empty string becomes "" and is rejected below.
            requestIds = Arrays.stream(requestIds.split(",")).map(String::trim).distinct().map(DataTransUtil::null2String).collect(Collectors.joining(","));
            if (StringUtils.isEmpty(requestIds)) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(), I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "requestIds"));
            }
            // The normalized text overwrites the caller's requestIds so the batch service sees
            // each id once.
            param.put("requestIds", requestIds);
            RequestBatchOperateServiceImpl service = ServiceUtil.getService(RequestBatchOperateServiceImpl.class, user);
            Map<String, Object> batchSubmitResult = service.batchSubmit(param);
            logger.info("-----> 批量提交成功，userId = {},result = {}", user.getUserId(), JSONObject.toJSONString(batchSubmitResult));

            Map<String, Object> result = new HashMap<>();
            List<String> successRequest = new ArrayList<>();
            Map<String, Object> failRequest = new HashMap<>();
            // isAsync is true only when the service returns the text "true".
            boolean isAsync = "true".equals(DataTransUtil.null2String(batchSubmitResult.get("isAsync")));
            result.put("isAsync", isAsync);
            if (!isAsync) {
                // 同步操作
                Object allSubmitRequestObj = batchSubmitResult.get("submitResult");
                List<RequestOperationResultEntity> submitResultList = new ArrayList<>();
                if (allSubmitRequestObj != null && allSubmitRequestObj instanceof List) {
                    submitResultList = (List<RequestOperationResultEntity>) allSubmitRequestObj;
                }
                // Results are indexed by request id text; two results with the same id make toMap
                // throw, which the Throwable catch reports as a system error.
                Map<String, Object> allSubmitResult = submitResultList.stream().collect(Collectors.toMap(item -> DataTransUtil.null2String(item.getRequestId()), item -> item));

                // failMsg maps request id to a failure text for ids that failed before or during
                // submission.
                Map<String, Object> failMsg = BatchOperateUtil.obj2Map(batchSubmitResult.get("failMsg"));
                Arrays.stream(requestIds.split(",")).distinct()
                        .forEach(requestId -> {
                            // A failure text wins: the id goes to failRequest with that text,
                            // without looking at its submit result.
                            String errorMsg = DataTransUtil.null2String(failMsg.get(requestId));
                            if (StringUtils.isNotEmpty(errorMsg)) {
                                failRequest.put(requestId, errorMsg);
                                return;
                            }
                            Map<String, Object> submitResult = BatchOperateUtil.obj2Map(allSubmitResult.get(requestId));
                            // Otherwise the submit result's status must be "true"; an id with no
                            // result or a false status fails with an empty message.
                            boolean status = "true".equals(DataTransUtil.null2String(submitResult.get("status")));
                            if (!status) {
                                failRequest.put(requestId, errorMsg);
                                return;
                            }
                            successRequest.add(requestId);
                        });
            }

            result.put("failRequest", failRequest);
            result.put("successRequest", successRequest);
            return RequestPAParseResultUtil.parseToPAResult(result);
        } catch (Throwable e) {
            logger.error("-----> 批量提交异常：", e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Rejects several requests at once, with the same id normalization and write-back as
     * batchSubmit but a typed batch result. A null isAsync counts as synchronous.
     */
    @Override
    public RequestPAResultEntity batchReject(Map<String, Object> param) {
        logger.info("-----> 批量退回参数：{}", JSONObject.toJSONString(param));
        try {
            if (!param.containsKey("userId")) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(), I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "userid"));
            }
            if (user == null || user.getUserId() == null) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
            }
            String requestIds = DataTransUtil.null2String(param.get("requestIds"));
            requestIds = Arrays.stream(requestIds.split(",")).map(String::trim).distinct().map(DataTransUtil::null2String).collect(Collectors.joining(","));
            if (StringUtils.isEmpty(requestIds)) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(), I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "requestIds"));
            }
            param.put("requestIds", requestIds);
            RequestBatchOperateServiceImpl service = ServiceUtil.getService(RequestBatchOperateServiceImpl.class, user);
            BatchOperateResultEntity batchResult = service.batchReject(param);
            logger.info("-----> 批量退回成功，userId = {},result = {}", user.getUserId(), JSONObject.toJSONString(batchResult));
            Map<String, Object> result = new HashMap<>();
            List<String> successRequest = new ArrayList<>();
            Map<String, Object> failRequest = new HashMap<>();
            // Optional maps a null async flag to false, so the per-id sorting below runs.
            boolean isAsync = Optional.ofNullable(batchResult.getIsAsync()).orElse(false);
            result.put("isAsync", isAsync);
            if (!isAsync) {
                // 同步操作
                Map<String, Object> allSubmitResult = Optional.ofNullable(batchResult.getOperateResult()).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(item -> DataTransUtil.null2String(item.getRequestId()), item -> item));
                // Here the failure text only supplies the message; whether an id failed is decided
                // by its status alone.
                Map<String, String> failMsg = Optional.ofNullable(batchResult.getFailMsg()).orElse(new HashMap<>());

                // Example: an id with a failMsg entry but status "true" counts as success; an id
                // with status false and no entry fails with an empty message.
                Arrays.stream(requestIds.split(",")).distinct()
                        .forEach(requestId -> {
                            String errorMsg = DataTransUtil.null2String(failMsg.get(requestId));
                            Map<String, Object> submitResult = BatchOperateUtil.obj2Map(allSubmitResult.get(requestId));
                            boolean status = "true".equals(DataTransUtil.null2String(submitResult.get("status")));
                            if (!status) {
                                failRequest.put(requestId, errorMsg);
                                return;
                            }
                            successRequest.add(requestId);
                        });
            }

            result.put("failRequest", failRequest);
            result.put("successRequest", successRequest);
            return RequestPAParseResultUtil.parseToPAResult(result);
        } catch (Throwable e) {
            logger.error("-----> 批量退回异常：", e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Returns sender information for the caller's to-do requests. This method checks for the key
     * userid, written in lower case, unlike the userId key of the batch submit and reject methods;
     * the requestIds text is normalized as in batchSubmit but not written back.
     */
    @Override
    public RequestPAResultEntity getTodoSenderInfo(Map<String, Object> param) {
        try {
            // Only the presence of the lower-case key is checked.
            if (!param.containsKey("userid")) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(), I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "userid"));
            }
            if (user == null || user.getUserId() == null) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
            }
            String requestIds = DataTransUtil.null2String(param.get("requestIds"));
            requestIds = Arrays.stream(requestIds.split(",")).map(String::trim).distinct().map(DataTransUtil::null2String).collect(Collectors.joining(","));
            if (StringUtils.isEmpty(requestIds)) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(), I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "requestIds"));
            }
            return RequestPAParseResultUtil.parseToPAResult(commandExecutor.execute(new GetTodoSenderInfoCmd(requestIds, user)));
        } catch (Throwable e) {
            logger.error("-----> 获取待办流程发送人数据异常：", e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Submits the request back to its sender. After base validation and the compete-sign check,
     * the caller's node is resolved, shared data is loaded, operate authority and flow-on are
     * verified, and CalSubmitToSenderOperateCmd computes the submit parameters for the runtime.
     * The original params are echoed as data in both success and failure results.
     */
    @Override
    public RequestPAResultEntity submitToSender(Map<String, Object> params) {
        try {
            logger.info("submitToSender：params:{}", JSON.toJSONString(params));
            RequestPAParamVerifyResultEntity verifyParamResult =
                    RequestPAParamVerifyUtil.verifyCommonBaseParam(params, user);
            if (!verifyParamResult.isStatus()) {
                return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
            }
            //竞争生成什么都不操作，返回错误信息
            RequestPAResultEntity csResult = competeSign(params, RequestOperateTypeEnum.SUBMIT);
            if (csResult != null) {
                return csResult;
            }
            // userCurrentNodeId 0 or -1 means "resolve the node from the authority check".
            long requestId = DataTransUtil.getLongValue(params.get("requestId"));
            long userCurrentNodeId = DataTransUtil.getLongValue(params.get("userCurrentNodeId"));
            RequestParamDataEntity requestParamData = new RequestParamDataEntity();
            requestParamData.setRequestId(requestId);
            requestParamData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());

            // When the authority has no current node, the caller has no step to submit and gets
            // no-permission.
            if (userCurrentNodeId == 0 || userCurrentNodeId == -1) {
                RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(requestId, user);
                if (userAuth.getUserCurrentNode() == null) {
                    return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.NO_PERMISSION,
                            "1200303&无权限&103415");
                }
                userCurrentNodeId = userAuth.getUserCurrentNode().getId();
            }

            requestParamData.setUserCurrentNodeId(userCurrentNodeId);
            // Shared data is loaded for the resolved node so the verification commands check that
            // node.
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestParamData.getRequestId(), userCurrentNodeId, user));
            RequestRuntimeDataEntity runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamData);
            // These two commands signal problems by throwing; a missing operate permission is
            // caught below and turned into FAIL_NO_OPERATED_RIGHT.
            commandExecutor.execute(new VerifyRequestOperateAuthorityCmd(runtimeData));
            commandExecutor.execute(new VerifyRequestCanFlowToNextNodeCmd(runtimeData));
            // The calculation returns the RequestParamDataEntity to submit as its data when its
            // status is true.
            RequestOperationResultEntity calResult =
                    commandExecutor.execute(new CalSubmitToSenderOperateCmd(params, user, runtimeData));
            // A failed calculation is returned with the caller's params as data.
            if (!calResult.isStatus()) {
                RequestPAResultEntity requestPAResult = RequestPAParseResultUtil.parseToPAResult(calResult);
                requestPAResult.setData(params);
                return requestPAResult;
            }
            RequestParamDataEntity paramData = (RequestParamDataEntity) calResult.getData();
            RequestOperationResultEntity operationResult =
                    ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).submitRequest(paramData);
            RequestPAResultEntity requestPAResult = RequestPAParseResultUtil.parseToPAResult(operationResult);
            requestPAResult.setData(params);
            return requestPAResult;
        } catch (Exception e) {
            // Only a RequestFlowException of type NO_REQUEST_OPERATE_PERMISSION gets a dedicated
            // result; every other exception is a system error.
            if (e instanceof RequestFlowException) {
                RequestFlowException requestFlowException = (RequestFlowException) e;
                if (requestFlowException.getExceptionType() == RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION) {
                    RequestOperationResultEntity operationResult = RequestOperationResultEntity.initOperationResult(false);
                    operationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
                    RequestPAResultEntity requestPAResult = RequestPAParseResultUtil.parseToPAResult(operationResult);
                    requestPAResult.setData(params);
                    return requestPAResult;
                }
            }
            logger.error("----->submitToSender-err,userId = {}", user == null ? null : user.getUserId(), e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Writes an assign opinion to a request. The checks run in order: userid present, user with
     * id, requestId, receiveUserIds, remark, view authority, request not deleted; the node
     * defaults to the authority's current node.
     */
    @Override
    public RequestPAResultEntity addAssignLog(OpenApiAssignParamEntity param) {
        try {
            if (param.getUserid() == null) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(),
                        I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "userid"));
            }
            if (user == null || user.getUserId() == null) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
            }
            if (param.getRequestId() == null) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(),
                        I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "requestId"));
            }
            if (StringUtils.isEmpty(param.getReceiveUserIds())) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(),
                        I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "receiveUserIds"));
            }
            if (StringUtils.isEmpty(param.getRemark())) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(),
                        I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "remark"));
            }
            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(param.getRequestId(),user);
            if (!userAuth.isCanView()) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.NO_PERMISSION, "1200303&无权限&103415");
            }
            RequestBaseInfoEntity baseInfo = userAuth.getRequestBaseInfo();
            // A null deleteType counts as 0, so only a non-zero value marks the request as
            // deleted.
            if (baseInfo != null && Optional.ofNullable(baseInfo.getDeleteType()).orElse(0) != 0) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.NO_PERMISSION, "1200311&流程已被删除&226285");
            }
            // The caller's node is kept when given; otherwise the entity is filled with the
            // resolved node before the command reads it.
            if (param.getUserCurrentNodeId() == null) {
                param.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
            }
            commandExecutor.execute(new AddRequestAssignLogCmd(param, userAuth.getWorkflowId(), user));
            // An empty Object is passed as data to produce a plain success result.
            return RequestPAParseResultUtil.parseToPAResult(new Object());
        } catch (Throwable e) {
            logger.error("-----> 写入交办意见异常", e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Deletes assign opinions after the same userid, user, requestId and authority checks as
     * addAssignLog, with assignLogIds required instead of receivers and remark.
     */
    @Override
    public RequestPAResultEntity delAssignLog(OpenApiAssignParamEntity param) {
        try {
            if (param.getUserid() == null) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(),
                        I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "userid"));
            }
            if (user == null || user.getUserId() == null) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
            }
            if (param.getRequestId() == null) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(),
                        I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "requestId"));
            }
            if (StringUtils.isEmpty(param.getAssignLogIds())) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(),
                        I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "assignLogIds"));
            }
            RequestUserAuthorityDataEntity userAuth = operateCheckUtil.verifyRequestAuth(param.getRequestId(), user);
            if (!userAuth.isCanView()) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.NO_PERMISSION, "1200303&无权限&103415");
            }
            commandExecutor.execute(new DelRequestAssignLogCmd(param, user));
            return RequestPAParseResultUtil.parseToPAResult(new Object());
        } catch (Throwable e) {
            logger.error("-----> 删除交办意见异常", e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Marks requests as read. With requestIds given, only those positive ids are read in one pass;
     * without them, the user's to-do list is read page by page (500 per page) until a short or
     * empty page. The reply holds a log of elapsed milliseconds, total count and last page number.
     */
    @Override
    public RequestPAResultEntity batchRead(Map<String, Object> param) {
        try {
            logger.info("-----> 批量已读参数 = {}", JSONObject.toJSONString(param));
            if (!param.containsKey("userid")) {
                return RequestPAParseResultUtil.errorResult(RequestPAResultMsgEnum.PARAM_ERROR.getCode(), I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "userid"));
            }
            if (user == null || user.getUserId() == null) {
                return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.PARAM_ERROR, "1200001&用户 ID 无效&180987");
            }
            Map<String, Object> mapLog = new HashMap<>();
            List<String> logList = new ArrayList<>();
            mapLog.put("log", logList);
            String requestIds = DataTransUtil.null2String(param.get("requestIds"));
            // isReadAll stays true only when requestIds is empty; a given list that normalizes to
            // empty returns early with a log note.
            boolean isReadAll = true;
            if (StringUtils.isNotEmpty(requestIds)) {
                requestIds = Arrays.stream(requestIds.split(",")).map(String::trim).distinct().map(DataTransUtil::null2String).collect(Collectors.joining(","));
                isReadAll = false;
                if (StringUtils.isEmpty(requestIds)) {
                    logList.add("传递进来的requestIds过滤后为空");
                    return RequestPAParseResultUtil.parseToPAResult(mapLog);
                }
            }
            // Example: 1200 to-do requests read pages 1 and 2 with 500 each and page 3 with 200,
            // then stop with count 1200 and current 3.
            int current = 1;
            int pageSize = 500;
            int count = 0;

            long start = System.currentTimeMillis();
            // The loop exits on an empty page, on the single pass for given ids, or on a page
            // shorter than pageSize.
            while (true) {
                List<Long> requestList = new ArrayList<>();
                if (isReadAll) {
                    requestList = commandExecutor.execute(new GetUserTodoRequestCmd(current, pageSize, user));
                    if (CollectionUtils.isEmpty(requestList)) {
                        break;
                    }
                } else {
                    // Given ids are parsed each pass and non-positive results, such as unparsable
                    // entries, are dropped.
                    requestList = Arrays.stream(requestIds.split(",")).map(DataTransUtil::getLongValue).filter(item -> item > 0).collect(Collectors.toList());
                }
                if (CollectionUtils.isEmpty(requestList)) {
                    break;
                }
                List<RequestReadEntity> list = new ArrayList<>();
                requestList.stream().forEach(item -> {
                    RequestReadEntity entity = new RequestReadEntity();
                    entity.setRequestId(item);
                    list.add(entity);
                });
                commandExecutor.execute(new RequestReadFlowCmd(list, user));
                count = count + list.size();
                // A full page in read-all mode means more may follow, so the next page is fetched.
                if (!isReadAll || requestList.size() < pageSize) {
                    break;
                }
                current++;
            }
            // Timing is measured in milliseconds from before the first page.
            logList.add("time: " + (System.currentTimeMillis() - start));
            logList.add("总行数：" + count);
            logList.add("current : " + current);
            return RequestPAParseResultUtil.parseToPAResult(mapLog);
        } catch (Throwable e) {
            logger.error("-----> 批量已读异常", e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Asks the compete-sign service whether this operation may proceed. Any non-null service
     * result is reported as "another user is compete-signing" without inspecting its content; null
     * means the caller may continue.
     */
    private RequestPAResultEntity competeSign(Map<String, Object> params, RequestOperateTypeEnum operateType) {

        // Only the params and operation type are passed; the other two arguments are null.
        RequestOperationResultEntity csResult = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(null, params, operateType, null);
        if (csResult != null) {
            return RequestPAParseResultUtil.parseToPAResult(null, "1200431&此流程正在由其余人竞签，请稍后再试&236385");
        }

        return null;
    }
    // 系统异常时的返回结果
    private RequestPAResultEntity errorResult() {
        // newAgent is the only caller; the reply holds errcode "500", a localized message and no
        // data.
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        msg.setErrcode("500");
        msg.setErrmsg(I18nUtil.getMsg(180709L,"系统异常",user));
        return result;
    }
}
