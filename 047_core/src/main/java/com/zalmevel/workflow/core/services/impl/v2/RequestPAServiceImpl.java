/*
 * Handles public API calls on workflow requests. The first is a paged read of a request's comment
 * log, allowed only after a parameter check and a permission check. The second creates a request:
 * it saves it, optionally adds signers, optionally submits it, and can delete the saved request
 * when a later step fails. Saving and submitting go through RequestRuntimeServiceImpl with
 * parameters built by openApiCreateParam2RuntimeParam, whose operate type selects save, submit or
 * add-sign-and-submit. RequestPAParseResultUtil converts every outcome into a
 * RequestPAResultEntity.
 */
package com.zalmevel.workflow.core.services.impl.v2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentQueryParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSaveFreePathResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.flow.openapi.CheckCreateRequestParamCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.v2.PackageCommentCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.PackageDynamicFreeNodeCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.SaveFreePathDataCmd;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAParamVerifyResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultMessageEntity;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.services.v2.RequestPAService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParamHandleUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParamVerifyUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParseResultUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type Request pa service.
 */
public class RequestPAServiceImpl extends WeaService implements RequestPAService {

    private static final Logger logger = LoggerFactory.getLogger(RequestPAServiceImpl.class);

    /**
     * The Verify util.
     */
    @Resource
    protected RequestPAParamVerifyUtil verifyUtil;

    @Override
    public RequestPAResultEntity getRequestLogV2(Map<String, Object> param) {
        logger.info("-----> requestLogV2：params:{}", JSON.toJSONString(param));

        //校验新增PublicApi接口基础参数
        RequestPAParamVerifyResultEntity verifyParamResult = RequestPAParamVerifyUtil.verifyCommonBaseParam(param, user);
        // Base parameters are checked before permission. Either failure returns its own
        // verification result, converted, and no comments are loaded.
        if (!verifyParamResult.isStatus()) {
            return RequestPAParseResultUtil.parseToPAResult(verifyParamResult);
        }

        //校验操作权限
        RequestPAParamVerifyResultEntity requestPAParamVerifyResultEntity = verifyUtil.verifyPermission(param, user, null, null);
        if (!requestPAParamVerifyResultEntity.isStatus()) {
            logger.info("-----> requestLogV2 校验权限不通过：userid:{},username:{}", user.getUserId(), user.getUserName());
            return RequestPAParseResultUtil.parseToPAResult(requestPAParamVerifyResultEntity);
        }

        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("requestId")));
        Map<String, Object> otherParams = RequestPAParamHandleUtil.getOtherParams(param);
        // Paging values are looked up in the request parameters and in the extra parameters
        // gathered on the line before. 1 and 10 are passed as the page number and page size
        // defaults.
        int pageNumber = DataTransUtil.getIntValue(DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(param, otherParams, "pageNumber")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(RequestPAParamHandleUtil.getParamsByKey(param, otherParams, "pageSize")), 10);
        WfcCommentQueryParamEntity commentQueryParam = new WfcCommentQueryParamEntity();
        commentQueryParam.setRequestId(requestId);
        commentQueryParam.setDatatype(0);
        commentQueryParam.setPageNo(pageNumber);
        commentQueryParam.setPageSize(pageSize);
        logger.info("-----> requestLogV2 获取签字意见参数：params:{}", JSON.toJSONString(commentQueryParam));
        // Comments come from the RequestCommentServiceImpl looked up through ServiceUtil, for the
        // current user.
        List<Comment> requestLogList = ServiceUtil.getService(RequestCommentServiceImpl.class).getRequestLogList(commentQueryParam, user);

        // PackageCommentCmd packages the fetched list together with the request id before the
        // result is converted.
        return RequestPAParseResultUtil.parseToPAResult((Object) commandExecutor.execute(new PackageCommentCmd(requestLogList, requestId, user)));
    }

    /**
     * The steps run in a fixed order, save, optional add-sign, then optional submit, because each
     * later step acts on the request saved first. When delReqFlowFaild is set, a failure after the
     * request exists deletes that request again.
     */
    @Override
    public RequestPAResultEntity doCreateRequest(OpenApiCreateParamEntity param) {
        try {
            //参数校验
            RequestPAResultEntity result = commandExecutor.execute(new CheckCreateRequestParamCmd(param, user));
            // A non-null check result is a ready response and is returned directly, so nothing is
            // created.
            if (result != null) {
                return result;
            }
            RequestRuntimeServiceImpl service = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
            //创建流程
            RequestOperationResultEntity createResult = service.createRequest(openApiCreateParam2RuntimeParam(param, 0));
            if (!createResult.isStatus()) {
                // Deletion is tried only when the request was actually created despite the failure
                // status and the caller asked for cleanup.
                if (createResult.isFlowIsCreateSuccess() && param.isDelReqFlowFaild()) {
                    delRequest(service, createResult.getRequestId());
                }
                return RequestPAParseResultUtil.parseToPAResult(createResult);
            }

            //加签
            boolean addSignFlag = false;
            DynamicFreeNodeParamEntity addSignEntity = param.getAddSignEntity();
            if (addSignEntity != null) {
                // The add-sign parameters are first packaged into free-path temp data and then
                // saved. Only the status of the save decides whether add-sign succeeded.
                NodeFreePathTempEntity nodeFreePathTempData = commandExecutor.execute(new PackageDynamicFreeNodeCmd(addSignEntity, user));
                WfcSaveFreePathResultEntity saveFreePathResult = commandExecutor.execute(new SaveFreePathDataCmd(nodeFreePathTempData, user));
                if (!saveFreePathResult.isStatus()) {
                    logger.info("-----> 加签参数：requestId = {},addSignEntity = {},nodeFreePathTempData = {}", param.getRequestId(),
                            JSONObject.toJSONString(addSignEntity), JSONObject.toJSONString(nodeFreePathTempData));
                    Long requestId = createResult.getRequestId();
                    if (param.isDelReqFlowFaild()) {
                        delRequest(service, createResult.getRequestId());
                        // After deletion the returned request id is set to null, so the caller is
                        // not handed the id of a removed request.
                        requestId = null;
                    }
                    return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR,
                            I18nUtil.getMsg(181154L, "加签{0}", user, "失败&SEPARATOR&117088"), requestId);
                }
                // The flag is remembered so that the submit below uses operate type 2 instead of
                // 1.
                addSignFlag = true;
            }

            //自动提交
            if (param.getIsnextflow() != 1) {
                return RequestPAParseResultUtil.parseToPAResult(createResult);
            }

            RequestOperationResultEntity submitResult = service.submitRequest(openApiCreateParam2RuntimeParam(param, addSignFlag ? 2 : 1));
            RequestPAResultEntity finalResult = RequestPAParseResultUtil.parseToPAResult(submitResult);
            // A failed submit either deletes the saved request or, without cleanup, sets the
            // caller-supplied request id on the result message.
            if (!submitResult.isStatus()) {
                if (param.isDelReqFlowFaild()) {
                    delRequest(service, createResult.getRequestId());
                } else {
                    RequestPAResultMessageEntity message = Optional.ofNullable(finalResult).map(RequestPAResultEntity::getMessage)
                            .orElse(new RequestPAResultMessageEntity());
                    message.setRequestId(DataTransUtil.null2String(param.getRequestId()));
                }
            }
            return finalResult;
        } catch (Throwable e) {
            // Catching Throwable means errors as well as exceptions end as SYSTEM_INNER_ERROR with
            // an empty message. A request that was already saved is not deleted on this path.
            logger.error("-----> 创建流程接口异常：", e);
            return RequestPAParseResultUtil.parseToPAResult(RequestPAResultMsgEnum.SYSTEM_INNER_ERROR, "");
        }
    }

    /**
     * Does nothing for an id of zero or less, or for a missing service. Otherwise it deletes the
     * single request through deleteRequest, with isMonitor false, isNoCheck 1 and the current
     * module type.
     */
    private void delRequest(RequestRuntimeServiceImpl service, long requestId) {
        if (requestId <= 0 || service == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("requestIds", requestId);
        paramMap.put("isMonitor", false);
        paramMap.put("moduleType", ModuleUtil.getModuleType());
        paramMap.put("isNoCheck", 1);
        service.deleteRequest(paramMap);
    }

    /**
     * 创建接口参数转运行时参数
     *
     * @param param         the param
     * @param operateType   0：保存 1：提交 2：加签并提交
     * @return request param data entity
     */
    private RequestParamDataEntity openApiCreateParam2RuntimeParam(OpenApiCreateParamEntity param, int operateType) {
        // The caller's request fields are copied one to one. The four fixed values below mark
        // every request built here as a user operation arriving through the open API.
        RequestParamDataEntity result = new RequestParamDataEntity();
        result.setWorkflowId(param.getWorkflowId());
        result.setBusinessData(param.getBusinessData());
        result.setModuleDataId(param.getModuleDataId());
        result.setRequestName(param.getRequestname());
        result.setRemark(param.getRemark());
        result.setSecLevel(param.getRequestSecLevel());
        result.setSecValidity(param.getRequestSecValidity());
        // A null request id becomes 0.
        result.setRequestId(Optional.ofNullable(param.getRequestId()).orElse(0l));
        result.setExecuteCreateAddAction(param.getIsExecuteCreateAddAction());
        // Only an isVerifyPer of exactly 1 turns verification on; any other value, such as 0 or 2,
        // leaves it off.
        result.setVerifyPer(param.getIsVerifyPer() == 1);
        result.setRequestLevel(param.getRequestLevel());

        result.setFlowOperateSource(FlowOperateSourceEnum.OPEN_API);
        result.setModuleType(ModuleUtil.getModuleType());
        result.setTriggerSource(TriggerSourceEnum.OPENAPI_TRIGGER);
        result.setApiTriggerSource(ApiTriggerSourceEnum.USER_OPERATE);

        //formData
        result.setDataId(param.getFormData().getDataId());
        // getFormData() is dereferenced here and on the line before, so a call without form data
        // throws and ends in the catch of doCreateRequest.
        result.setRecordId(param.getFormData().getRecordId());
        // An operateType outside 0 to 2 leaves src unset.
        if (operateType == 0) {
            result.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
        } else if (operateType == 1) {
            result.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
        } else if (operateType == 2) {
            result.setSrc(RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT.getSrc());
        }
        return result;
    }
}
