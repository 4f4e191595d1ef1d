/*
 * Exposes the workflow request lifecycle over HTTP: create, save, submit, reject, withdraw,
 * delete, recover, archive, copy, supervise, batch operations, sub-requests and add/minus
 * approval. Each handler first normalizes its inputs, usually by handing a typed entity plus the
 * raw body and query maps to RequestParamUtil. It then gets a service instance from ServiceUtil
 * bound to a specific WeaUser and forwards the call. That user is either the logged-in user or,
 * through the private helpers at the end, one adjusted first for test mode and then for part-time
 * job identity, so an entity must be filled before its service is looked up. Most handlers return
 * the service result unchanged; some wrap it in WeaResult or turn exceptions into a localized
 * failure.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RefreshRequestNameParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.BatchOperateResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchInterveneParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.flow.flowpage.ConfirmResultEntity;
import com.zalmevel.workflow.core.services.RequestAddMinusService;
import com.zalmevel.workflow.core.services.RequestBatchOperateService;
import com.zalmevel.workflow.core.services.RequestRejectService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.SubRequestService;
import com.zalmevel.workflow.core.services.impl.RequestAddMinusServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestBatchOperateServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestOperateServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRejectServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.services.impl.SubRequestServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.lang.Nullable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The four mapping patterns let the same handlers answer under the plain, app and module-prefixed
 * paths; no handler here reads the module or childmodule path variables.
 */
@Api("流程流转操作")
@RestController
@RequestMapping({"/api/workflow/core/runtime", "/api/app/workflow/core/runtime", "/api/{module}/workflow/core/runtime", "/api/{module}/{childmodule}/workflow/core/runtime"})
public class RequestRuntimeController {

    // Used only inside the catch blocks below, to record the exception before a failure result is
    // returned to the caller.
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @RequestMapping(value = "/readinfo")
    public WeaResult readinfo(@RequestParam Map<String,Object> param){

        return WeaResult.fail("");
    }

    @PostMapping("/create")
    @ApiOperation(value = "创建流程接口")
    public RequestOperationResultEntity createFlow(@RequestBody RequestParamDataEntity paramData,
                                                   @RequestBody Map<String, Object> bodyParam,
                                                   @RequestParam Map<String, Object> queryParam) {
        LocalDateTime start = LocalDateTime.now();
        // Applied before anything reads paramData, so the fromBiz check below and the user
        // resolution in getRuntimeService both see the entity after the body and query maps have
        // been applied to it.
        RequestParamUtil.setExpendParam(paramData, bodyParam, queryParam);
        //来自业务流程时，触发来源标记为业务流程触发
        if (!"".equals(DataTransUtil.null2String(paramData.getAllRequestParams().get("fromBiz")))) {
            // Any fromBiz value that does not convert to the empty string switches the source,
            // e.g. "1" or "abc"; otherwise the trigger source keeps whatever value the entity
            // already had.
            paramData.setTriggerSource(TriggerSourceEnum.BPM_TRIGGER);
        }

        //流程流转管理事件
        return getRuntimeService(paramData).createRequest(paramData);
    }

    /**
     * 保存流程时进行的操作
     *
     * @param paramData
     * @param queryParam
     * @return
     */
    @PostMapping("/save")
    @ApiOperation(value = "流程保存接口")
    public RequestOperationResultEntity saveRequest(@RequestBody RequestParamDataEntity paramData,
                                                    @RequestBody Map<String, Object> bodyParam,
                                                    @RequestParam Map<String, Object> queryParam) {

        RequestParamUtil.setExpendParam(paramData, bodyParam, queryParam);
        // The service instance is resolved from paramData, so the test flag and identity fields
        // decide which user the save runs as.
        return getRuntimeService(paramData).saveRequest(paramData);
    }

    /**
     * 下一节点前进行的操作
     *
     * @param paramData
     * @param queryParam
     * @return
     */
    @PostMapping("/canFlowNextNode")
    @ApiOperation(value = "流程保存接口")
    public RequestOperationResultEntity canFlowNextNode(@RequestBody RequestParamDataEntity paramData,
                                                        @RequestBody Map<String, Object> bodyParam,
                                                        @RequestParam Map<String, Object> queryParam) {

        RequestParamUtil.setExpendParam(paramData, bodyParam, queryParam);
        // Same preparation as save and submit; only the service method differs, letting the caller
        // ask whether the request may move on before actually submitting.
        return getRuntimeService(paramData).canFlowNextNode(paramData);
    }

    /**
     * 提交流程
     *
     * @param paramData
     * @param queryParam
     * @return
     */
    @PostMapping("/submit")
    @ApiOperation(value = "流程保存接口")
    public RequestOperationResultEntity submitRequest(@RequestBody RequestParamDataEntity paramData,
                                                      @RequestBody Map<String, Object> bodyParam,
                                                      @RequestParam Map<String, Object> queryParam) {
        RequestParamUtil.setExpendParam(paramData, bodyParam, queryParam);
        // The submitting user is the one getRuntimeService derives from the entity: the test
        // operator when test mode is on, then narrowed to the part-time job identity.
        return getRuntimeService(paramData).submitRequest(paramData);
    }

    /**
     * 退回流程
     *
     * @param paramData
     * @param queryParam
     * @return
     */
    @PostMapping("/reject")
    @ApiOperation(value = "流程保存接口")
    public RequestOperationResultEntity rejectRequest(@RequestBody RequestParamDataEntity paramData,
                                                      @RequestBody Map<String, Object> bodyParam,
                                                      @RequestParam Map<String, Object> queryParam) {
        RequestParamUtil.setExpendParam(paramData, bodyParam, queryParam);
        // The reject is forwarded with the fully prepared entity; choosing the target node is left
        // to the service, and getRejectNodes below lists the candidates.
        return getRuntimeService(paramData).rejectRequest(paramData);
    }

    /**
     * 删除流程
     *
     * @param requestParamData
     * @param bodyParam
     * @return
     */
    @PostMapping("/delete")
    @ApiOperation(value = "删除流程接口")
    public WeaResult<RequestOperationResultEntity> deleteFlow(@RequestParam(required = false) Map<String, Object> requestParamData,
                                                              @RequestBody(required = false) Map<String, Object> bodyParam) {
        // Query and body values are combined into one map by getAllParam; the body is optional, so
        // a delete driven only by query parameters still reaches the service.
        Map<String, Object> allParam = RequestParamUtil.getAllParam(bodyParam, requestParamData);
        // Resolved as the logged-in user only; unlike create or save, no test-mode or part-time
        // identity substitution is applied here.
        RequestOperationResultEntity operationResult = getRuntimeService().deleteRequest(allParam);
        return WeaResult.success(operationResult);
    }

    /**
     * 还原流程
     *
     * @param requestParamData
     * @return
     */
    @PostMapping("/recover")
    @ApiOperation(value = "还原流程")
    public WeaResult<Object> recoverFlow(@RequestParam Map<String, Object> requestParamData) {
        WeaResult<Object> operationResult = getRuntimeService().recoverFlow(requestParamData);
        // A failed service result is returned as-is, so its status and message reach the caller
        // untouched.
        if (!operationResult.isStatus()) {
            return operationResult;
        }
        // On success the service's own WeaResult becomes the data of a new success result, so
        // callers find it nested one level down.
        return WeaResult.success(operationResult);
    }

    /**
     * 强制归档
     *
     * @param requestParamData
     * @return
     */
    @PostMapping("/mandatoryArchiving")
    @ApiOperation(value = "强制归档")
    public WeaResult<RequestOperationResultEntity> mandatoryArchiving(@RequestBody RequestParamDataEntity requestParamData,
                                                                      @RequestBody Map<String, Object> bodyParam,
                                                                      @RequestParam Map<String, Object> queryParam) {
        RequestParamUtil.setExpendParam(requestParamData, bodyParam, queryParam);
        RequestOperationResultEntity operationResult = getRuntimeService(requestParamData).mandatoryArchiving(requestParamData);
        return WeaResult.success(operationResult);
    }

    /**
     * 流程撤回
     *
     * @param reqBaseParam
     * @param queryParam
     * @return
     */
    @PostMapping("/withDraw")
    @ApiOperation(value = "撤回流程接口")
    public WeaResult<Object> withDrawRequest(@RequestBody RequestCommParamEntity reqBaseParam,
                                             @RequestBody Map<String, Object> bodyParam,
                                             @RequestParam Map<String, Object> queryParam) {
        // This map is what the service actually receives; the entity built next is used only to
        // choose the user the service runs as.
        Map<String, Object> requestParam = RequestParamUtil.toRequestParamMap(reqBaseParam, bodyParam, queryParam);
        RequestParamDataEntity requestParamData = new RequestParamDataEntity();
        requestParamData.setRequestId(reqBaseParam.getRequestId());
        requestParamData.setUserCurrentNodeId(reqBaseParam.getUserCurrentNodeId());
        requestParamData.setWorkflowId(reqBaseParam.getWorkflowId());

        // Test mode is enabled only by the exact string "true" in the body; "1" or "TRUE" leave it
        // off.
        requestParamData.setTest("true".equals(DataTransUtil.null2String(bodyParam.get("isTest"))));
        requestParamData.setTestOperateUserId(DataTransUtil.getLongValue(bodyParam.get("testOperateUserId")));

        RequestParamUtil.setExpendParam(requestParamData, bodyParam, queryParam);
        // getRuntimeService(requestParamData) reads the test and identity fields set above, so
        // those must be filled before this call.
        WeaResult<Object> operationResult = getRuntimeService(requestParamData).withDrawRequest(requestParam);
        if (!operationResult.isStatus()) {
            return operationResult;
        }
        // As in recoverFlow, a successful service result is wrapped as the data of another success
        // result.
        return WeaResult.success(operationResult);
    }

    /**
     * 提交批注回复,自动判断类型
     *
     * @param requestParamData
     * @param param
     * @return
     */
    @PostMapping("/annotation")
    @ApiOperation(value = "流程批注回复接口，自动判断类型")
    public RequestOperationResultEntity remarkSubmit(@RequestBody RequestParamDataEntity requestParamData,
                                                     @RequestBody Map<String, Object> bodyParam,
                                                     @RequestParam Map<String, Object> param) {
        // The entity carries the annotation content; the service decides the annotation type
        // itself, so the handler only prepares the entity and picks the user.
        RequestParamUtil.setExpendParam(requestParamData, bodyParam, param);
        return getRuntimeService(requestParamData).annotation(requestParamData);
    }

    /**
     * 手动抄送
     *
     * @param reqBaseParam
     * @param queryParam
     * @return
     */
    @PostMapping("/manualCC")
    @ApiOperation(value = "流程抄送接口")
    public RequestOperationResultEntity remarkSubmit(@RequestBody RequestCommParamEntity reqBaseParam,
                                                     @RequestBody Map<String, Object> bodyParam,
                                                     @RequestParam Map<String, Object> queryParam) {

        // The entity, body and query values are flattened into one map; the copy service is bound
        // to the logged-in user, not to a test or part-time identity.
        Map<String, Object> requestParam = RequestParamUtil.toRequestParamMap(reqBaseParam, bodyParam, queryParam);
        return getRuntimeService().manualCC(requestParam);
    }

    @GetMapping("/compensationCCEt")
    @ApiOperation(value = "流程抄送接口")
    public WeaResult<Object> compensationCCEtRequest(@RequestParam Map<String, Object> queryParam) {

        return getRuntimeService().compensationCCEtRequest();
    }

    /**
     * 手动代理单个请求
     *
     * @param reqBaseParam
     * @param queryParam
     * @return
     */
    @PostMapping("/manualAgentRequest")
    @ApiOperation(value = "手动代理单个请求")
    public RequestOperationResultEntity manualAgentRequest(@RequestBody RequestCommParamEntity reqBaseParam,
                                                           @RequestBody Map<String, Object> bodyParam,
                                                           @RequestParam Map<String, Object> queryParam) {
        Map<String, Object> requestParam = RequestParamUtil.toRequestParamMap(reqBaseParam, bodyParam, queryParam);
        // The operating user is derived from the flattened map by PartTimeJobUtil.getOperateUser
        // rather than from OrgUtil, so the service runs as whatever user that method resolves from
        // the request values.
        RequestRuntimeServiceImpl service = ServiceUtil.getService(RequestRuntimeServiceImpl.class, PartTimeJobUtil.getOperateUser(requestParam));
        return service.manualAgentRequest(requestParam);
    }

    /**
     * 手动批量代理请求
     *
     * @param reqBaseParam
     * @param queryParam
     * @return
     */
    @PostMapping("/manualBatchAgentRequest")
    @ApiOperation(value = "手动批量代理请求")
    public WeaResult<Object> manualBatchAgentRequest(@RequestBody RequestCommParamEntity reqBaseParam,
                                                     @RequestBody Map<String, Object> bodyParam,
                                                     @RequestParam Map<String, Object> queryParam) {

        try {
            // Building the map sits inside the try, so a failure while merging parameters is
            // caught too.
            Map<String, Object> requestParam = RequestParamUtil.toRequestParamMap(reqBaseParam, bodyParam, queryParam);
            return getRuntimeService().manualBatchAgentRequest(requestParam);
        } catch (Exception e) {
            // Any exception becomes a failure carrying a localized system-error message for the
            // current user, with the caught exception attached as the result's data.
            WeaResult weaResult = WeaResult.fail(I18nUtil.getMsg(180709L, "系统异常", OrgUtil.getCurrentUser()));
            weaResult.setData(e);
            return weaResult;
        }

    }

    /**
     * 流程批量提交
     *
     * @param requestParam
     * @param bodyParam
     * @return
     */
    @PostMapping("/batchSubmit")
    @ApiOperation(value = "流程批量提交接口")
    public WeaResult<Map<String, Object>> batchSubmit(@RequestParam Map<String, Object> requestParam,
                                                      @Nullable @RequestBody Map<String, Object> bodyParam) {
        // Batch services are always bound to the logged-in user; per-request test or identity
        // fields are not consulted for the lookup.
        RequestBatchOperateService batchOperateService = ServiceUtil.getService(RequestBatchOperateServiceImpl.class, OrgUtil.getCurrentUser());
        // integrationParam combines the query map with the body, which may be absent because of
        // @Nullable, into the single map the batch service expects.
        Map<String, Object> result = batchOperateService.batchSubmit(RequestParamUtil.integrationParam(requestParam, bodyParam));

        // A null map from the service is reported as a failure with an empty message; any non-null
        // map, even an empty one, counts as success.
        if (result == null) {
            return WeaResult.fail("");
        }

        return WeaResult.success(result);
    }

    /**
     * 流程批量提交
     *
     * @param requestParam
     * @param bodyParam
     * @return
     */
    @PostMapping("/batchSubmitWithCode")
    @ApiOperation(value = "流程批量提交接口")
    public WeaResult<Map<String, Object>> batchSubmitWithCode(@RequestParam Map<String, Object> requestParam,
                                                      @Nullable @RequestBody Map<String, Object> bodyParam) {
        RequestBatchOperateService batchOperateService = ServiceUtil.getService(RequestBatchOperateServiceImpl.class, OrgUtil.getCurrentUser());
        // Same flow as batchSubmit; only the service method differs, and a null result again maps
        // to an empty-message failure.
        Map<String, Object> result = batchOperateService.batchSubmitWithCode(RequestParamUtil.integrationParam(requestParam, bodyParam));

        if (result == null) {
            return WeaResult.fail("");
        }

        return WeaResult.success(result);
    }

    /**
     * 获取可退回节点
     *
     * @param requestParamData
     * @param param
     * @return
     */
    @PostMapping("/getRejectNodes")
    @ApiOperation(value = "退回时获取可退回节点")
    public WeaResult<Object> getRejectNodes(@RequestBody RequestParamDataEntity requestParamData,
                                            @RequestBody Map<String, Object> bodyParam,
                                            @RequestParam Map<String, Object> param) {
        try {
            // When no body entity is bound, the entity is rebuilt from query strings, e.g.
            // requestId "1024" becomes 1024L through getLongValue.
            if(requestParamData == null) {
                requestParamData = new RequestParamDataEntity();
                requestParamData.setRequestId(DataTransUtil.getLongValue(param.get("requestId")));
                requestParamData.setUserCurrentNodeId(DataTransUtil.getLongValue(param.get("userCurrentNodeId")));
                requestParamData.setWorkflowId(DataTransUtil.getLongValue(param.get("workflowId")));
            }
            // Runs for both the bound and the rebuilt entity, so body and query extras are applied
            // either way before the reject service reads it.
            RequestParamUtil.setExpendParam(requestParamData, bodyParam, param);
            // The reject service is bound to the logged-in user; test and part-time identity
            // fields are not used to choose it.
            return getRejectService().getRejectInfo(requestParamData);
        } catch (Exception e) {
            logger.error("-----> 获取可退回节点异常", e);
            return WeaResult.fail(I18nUtil.getMsg(180709L, "系统异常", OrgUtil.getCurrentUser()));
        }
    }

    /**
     * 获取流程退回时的操作者
     * @param requestParamData
     * @param param
     * @return
     */
    @PostMapping("/getRejectNodeOperators")
    @ApiOperation(value = "退回时获取可退回节点")
    public WeaResult<Object> getRejectNodeOperators(@RequestBody RequestParamDataEntity requestParamData,
                                            @RequestBody Map<String, Object> bodyParam,
                                            @RequestParam Map<String, Object> param) {
        try {
            // Unlike getRejectNodes there is no fallback when the body entity is missing; any
            // exception that follows is logged and turned into the generic failure below.
            RequestParamUtil.setExpendParam(requestParamData, bodyParam, param);
            return getRejectService().getRejectNodeOperators(requestParamData);
        } catch (Exception e) {
            logger.error("-----> 获取可退回节点异常", e);
            return WeaResult.fail(I18nUtil.getMsg(180709L, "系统异常", OrgUtil.getCurrentUser()));
        }
    }

    /**
     * 流程提交 获取弹框所需数据
     *
     * @param requestParamData
     * @param bodyParam
     * @param param
     * @return
     */
    @PostMapping("/getSubmitShowNodesForSelectFlow")
    @ApiOperation(value = "提交时显示节点及操作者信息")
    public WeaResult<ConfirmResultEntity> getSubmitShowNodesForSelectFlow(@RequestBody(required = false) RequestParamDataEntity requestParamData,
                                                                          @RequestBody(required = false) Map<String, Object> bodyParam,
                                                                          @RequestParam Map<String, Object> param) {
        try {
            // The body entity is optional; after setExpendParam its allRequestParams map is passed
            // as the second argument, giving the service the same view getSubmitShowNodes gets
            // from its query map.
            RequestParamUtil.setExpendParam(requestParamData, bodyParam, param);
            return getRuntimeService().getSubmitShowNodes(requestParamData, requestParamData.getAllRequestParams());
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(I18nUtil.getMsg(180709L, "系统异常", OrgUtil.getCurrentUser()));
        }
    }


    /**
     * 流程提交 获取弹框所需数据
     *
     * @param reqBaseParam
     * @param param
     * @return
     */
    @GetMapping("/getSubmitShowNodes")
    @ApiOperation(value = "提交时显示节点及操作者信息")
    public WeaResult<ConfirmResultEntity> getSubmitShowNodes(@RequestBody(required = false) RequestBaseParamEntity reqBaseParam,
                                                        @RequestParam Map<String, Object> param) {
        try {
            // setRequestBaseParam returns the base entity to use, taking values from the query map
            // when needed, so a GET without a body still yields usable requestId-style fields.
            reqBaseParam = RequestParamUtil.setRequestBaseParam(reqBaseParam, param);
            RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
            // Spring's BeanUtils copies only properties with matching names and compatible types,
            // so fields that exist only on RequestParamDataEntity keep their defaults after this
            // copy.
            BeanUtils.copyProperties(reqBaseParam, requestParamDataEntity);
            String isSubmitToRejectNode = DataTransUtil.null2String(param.get("isSubmitToRejectNode"));
            // Only the exact string "true" sets the reject-node flag; "1", "TRUE" or an absent
            // value leave it unset.
            if(!"".equals(isSubmitToRejectNode) && "true".equals(isSubmitToRejectNode) ) {
                requestParamDataEntity.setSubmitToRejectNode(true);
            }
            // The raw query map is passed alongside the entity so the service can read values that
            // were not copied into it.
            return getRuntimeService().getSubmitShowNodes(requestParamDataEntity, param);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(I18nUtil.getMsg(180709L, "系统异常", OrgUtil.getCurrentUser()));
        }
    }

    /**
     * 强制收回
     *
     * @return
     */
    @PostMapping("/requestForceBack")
    @ApiOperation(value = "流程强制收回")
    public RequestOperationResultEntity requestForceBack(@RequestParam Map<String, Object> params) {
        // This endpoint has no body, so every field the service lookup needs is taken from the
        // query map.
        RequestParamDataEntity requestParamData = new RequestParamDataEntity();
        requestParamData.setRequestId(DataTransUtil.getLongValue(params.get("requestId")));
        requestParamData.setUserCurrentNodeId(DataTransUtil.getLongValue(params.get("userCurrentNodeId")));
        requestParamData.setWorkflowId(DataTransUtil.getLongValue(params.get("workflowId")));

        // Here test mode is enabled by the string "1", unlike withDraw and the map helper, which
        // expect "true".
        requestParamData.setTest(DataTransUtil.null2String(params.get("isTest")).equals("1"));
        requestParamData.setTestOperateUserId(DataTransUtil.getLongValue(params.get("testOperateUserId")));
        // Identity id and type are read explicitly so getRuntimeService can resolve the part-time
        // job user, e.g. identityType "2" becomes 2 through getIntValue.
        requestParamData.setIdentityId(DataTransUtil.getLongValue(params.get("identityId")));
        requestParamData.setIdentityType(DataTransUtil.getIntValue(params.get("identityType")));

        // An empty map stands in for the body, since setExpendParam takes both a body and a query
        // map.
        RequestParamUtil.setExpendParam(requestParamData, new HashMap<>(), params);
        // The service receives the original query map, not the entity; the entity only decides the
        // user.
        return getRuntimeService(requestParamData).requestForceBack(params);
    }

    /**
     * 提交退回申请
     *
     * @return
     */
    @PostMapping("/rejectApply")
    @ApiOperation(value = "退回申请")
    public RequestOperationResultEntity rejectApply(@RequestBody RequestCommParamEntity reqBaseParam,
                                                    @RequestBody Map<String, Object> bodyParam,
                                                    @RequestParam Map<String, Object> queryParam) {

        // The submitted reject application is flattened into one map and handled by the logged-in
        // user's service.
        Map<String, Object> requestParam = RequestParamUtil.toRequestParamMap(reqBaseParam, bodyParam, queryParam);
        return getRuntimeService().rejectApply(requestParam);
    }

    /**
     * 拒绝退回申请
     *
     * @param reqBaseParam
     * @param queryParam
     * @return
     */
    @PostMapping("/refuseRejectApply")
    @ApiOperation(value = "拒绝退回申请")
    public RequestOperationResultEntity refuseRejectApply(@RequestBody RequestCommParamEntity reqBaseParam,
                                                          @RequestBody Map<String, Object> bodyParam,
                                                          @RequestParam Map<String, Object> queryParam) {

        // Refusal uses the same flattened map shape as rejectApply, so both share one set of
        // parameter names.
        Map<String, Object> requestParam = RequestParamUtil.toRequestParamMap(reqBaseParam, bodyParam, queryParam);
        return getRuntimeService().refuseRejectApply(requestParam);
    }

    /**
     * 同意退回申请
     *
     * @return
     */
    @PostMapping("/agreeRejectApply")
    @ApiOperation(value = "同意退回申请")
    public RequestOperationResultEntity agreeRejectApply(@RequestBody RequestParamDataEntity requestParamData,
                                                         @RequestBody Map<String, Object> bodyParam,
                                                         @RequestParam Map<String, Object> param) {
        // The entity is prepared with body and query extras, but the service at the next line is
        // bound to the logged-in user rather than resolved from the entity's test or identity
        // fields.
        RequestParamUtil.setExpendParam(requestParamData, bodyParam, param);
        return getRuntimeService().agreeRejectApply(requestParamData);
    }

    /**
     * 流程催办
     *
     * @param reqBaseParam
     * @param queryParam
     * @return
     */
    @PostMapping("/requestSupervise")
    @ApiOperation(value = "流程催办")
    public RequestOperationResultEntity requestSupervise(@RequestBody RequestCommParamEntity reqBaseParam,
                                                         @RequestBody Map<String, Object> bodyParam,
                                                         @RequestParam Map<String, Object> queryParam) {
        Map<String, Object> requestParam = RequestParamUtil.toRequestParamMap(reqBaseParam, bodyParam, queryParam);
        // The service result is returned as-is in both outcomes; no extra wrapping is applied
        // here.
        RequestOperationResultEntity operationResult = getRuntimeService().requestSupervise(requestParam);
        if (!operationResult.isStatus()) {
            return operationResult;
        }
        return operationResult;
    }

    @PostMapping("/batchSupervise")
    @ApiOperation(value = "流程批量催办")
    public WeaResult<Object> batchSupervise(@RequestBody RequestCommParamEntity reqBaseParam,
                                            @RequestBody Map<String, Object> bodyParam,
                                            @RequestParam Map<String, Object> queryParam) {
        Map<String, Object> requestParam = RequestParamUtil.toRequestParamMap(reqBaseParam, bodyParam, queryParam);
        // The batch reminder runs as the logged-in user with all request values flattened into one
        // map.
        WeaResult<Object> operationResult = getRuntimeService().batchSupervise(requestParam);
        if (!operationResult.isStatus()) {
            return operationResult;
        }
        // A successful service result is wrapped as the data of another success result, as in
        // recoverFlow.
        return WeaResult.success(operationResult);
    }

    /**
     * 流程导入
     *
     * @param requestParamData
     * @return
     */
    @PostMapping("/importRequest")
    @ApiOperation(value = "流程导入")
    public WeaResult<Object> importRequest(@RequestBody RequestParamDataEntity requestParamData) {
        // The entity is passed straight through without setExpendParam, and the service runs as
        // the logged-in user.
        return getRuntimeService().importRequest(requestParamData);
    }

    /**
     * 自定义按钮事件操作
     *
     * @param requestParamData
     * @return
     */
    @PostMapping("/customBtnOperation")
    @ApiOperation(value = "自定义按钮事件操作")
    public RequestOperationResultEntity customBtnOperation(@RequestBody(required = false) RequestParamDataEntity requestParamData,
                                                           @RequestBody Map<String, Object> bodyParam,
                                                           @RequestParam Map<String, Object> param) {
        RequestParamUtil.setExpendParam(requestParamData, bodyParam, param);
        // Both the prepared entity and the raw query map go to the service, so button handlers can
        // read query values not merged into the entity.
        return getRuntimeService(requestParamData).customBtnOperation(requestParamData, param);
    }

    /**
     * 手动触发子流程
     *
     * @param requestParamData
     * @param param
     * @return
     */
    @PostMapping("/createSubRequest")
    @ApiOperation(value = "手动触发子流程")
    public WeaResult createSubRequest(@RequestBody(required = false) RequestParamDataEntity requestParamData, @RequestParam Map<String, Object> param) {
        // The body entity is optional and is passed together with the query map; the sub-request
        // service runs as the logged-in user.
        return getSubRequestService().createSubRequest(requestParamData, param);
    }

    /**
     * 手动触发子流程预提示
     *
     * @param requestParamData
     * @param param
     * @return
     */
    @PostMapping("/createSubRequestInfo")
    @ApiOperation(value = "手动触发子流程预提示")
    public WeaResult createSubRequestInfo(@RequestBody(required = false) RequestParamDataEntity requestParamData, @RequestParam Map<String, Object> param) {
        // Same inputs as createSubRequest, but this call only gathers the preview the user sees
        // before triggering the sub-request.
        return getSubRequestService().createSubRequestInfo(requestParamData, param);
    }

    @PostMapping("/recoverTodo")
    @ApiOperation(value = "恢复待办")
    public RequestOperationResultEntity recoverTodo(@RequestBody RequestParamDataEntity requestParamData,
                                                    @RequestBody Map<String, Object> bodyParam,
                                                    @RequestParam Map<String, Object> param) {

        RequestParamUtil.setExpendParam(requestParamData, bodyParam, param);
        return ServiceUtil.getService(RequestOperateServiceImpl.class,OrgUtil.getCurrentUser()).recoverTodo(requestParamData);
    }

    @GetMapping("/getMinusOperatorData")
    @ApiOperation(value = "获取减审数据")
    public WeaResult<Object> getMinusBrowserData(@RequestParam Map<String, Object> queryParam) {
        // The map overload of getAddMinusService reads test and identity values straight from the
        // query strings.
        return getAddMinusService(queryParam).getMinusApprovalData(queryParam);
    }

    /**
     * 减审操作
     *
     * @param requestParamData 请求参数
     * @param param            扩展参数
     * @return 操作结果
     */
    @PostMapping("/minusOperator")
    @ApiOperation(value = "减审操作")
    public RequestOperationResultEntity minusOperator(@RequestBody RequestParamDataEntity requestParamData,
                                               @RequestBody Map<String, Object> bodyParam,
                                               @RequestParam Map<String, Object> param) {
        RequestParamUtil.setExpendParam(requestParamData, bodyParam, param);
        // The entity overload of getAddMinusService resolves the user from the prepared entity, so
        // setExpendParam must run first.
        return getAddMinusService(requestParamData).minusOperator(requestParamData);
    }

    /**
     * 获取加审数据
     *
     * @param requestParam
     * @return
     */
    @PostMapping("/getAddOperatorData")
    @ApiOperation(value = "获取加审数据")
    public WeaResult<Object> getAddBrowserData(@RequestParam Map<String, Object> requestParam,
                                               @RequestBody(required = false) RequestBaseParamEntity requestBaseParam) {
        // The optional body entity is completed from the query map before it is used for the user
        // lookup and the data query.
        requestBaseParam = RequestParamUtil.setRequestBaseParam(requestBaseParam, requestParam);
        // Overload resolution picks the RequestBaseParamEntity helper from the declared type of
        // requestBaseParam.
        return getAddMinusService(requestBaseParam).getAddApprovalData(requestBaseParam);
    }

    /**
     * 加审操作
     *
     * @param requestParamData 请求信息
     * @param param            扩展信息
     * @return 操作结果
     */
    @PostMapping("/addSignOperator")
    @ApiOperation(value = "加审操作")
    public RequestOperationResultEntity addSignOperator(@RequestBody RequestParamDataEntity requestParamData,
                                                 @RequestBody Map<String, Object> bodyParam,
                                                 @RequestParam Map<String, Object> param) {
        RequestParamUtil.setExpendParam(requestParamData, bodyParam, param);
        return getAddMinusService(requestParamData).addSignOperator(requestParamData);
    }


    /**
     * 检测批量任务是否存在
     * @param batchOperateType
     * @param isCheckAsyncTask
     * @return
     */
    @GetMapping("/checkBatchOperation")
    @ApiOperation(value = "检测批量任务是否存在")
    public WeaResult<Map<String, Object>> checkBatchOperation(@RequestParam("batchOperateType") Integer batchOperateType,
                                                              @RequestParam(name = "isCheckAsyncTask",required = false) Boolean isCheckAsyncTask) {

        RequestBatchOperateService batchOperateService = ServiceUtil.getService(RequestBatchOperateServiceImpl.class, OrgUtil.getCurrentUser());
        // isCheckAsyncTask is optional and may be null when the query omits it; it is forwarded
        // unchanged.
        Map<String, Object> result = batchOperateService.checkBatchOperation(batchOperateType, isCheckAsyncTask);

        // A null map from the service becomes an empty-message failure; any non-null map is
        // success.
        if (result == null) {
            return WeaResult.fail("");
        }

        return WeaResult.success(result);
    }

    /**
     * 流程批量干预
     *
     * @param param
     * @return
     */
    @PostMapping("/batchIntervention")
    @ApiOperation(value = "流程批量干预接口")
    public WeaResult<BatchOperateResultEntity> batchIntervention(@RequestBody RequestBatchInterveneParamEntity param) {
        try {
            // The batch service is looked up inside the try, so a lookup failure is also caught.
            return WeaResult.success(ServiceUtil.getService(RequestBatchOperateServiceImpl.class,
                    OrgUtil.getCurrentUser()).batchIntervention(param));
        } catch (Throwable e) {
            logger.error("-----> 批量干预异常：", e);
            return WeaResult.fail("");
        }
    }

    // With no HTTP method given, this mapping accepts any method, unlike the GET and POST handlers
    // above.
    @RequestMapping("/refreshRequestName")
    @ApiOperation(value = "刷新流程标题")
    public WeaResult refreshRequestName(@RequestBody RefreshRequestNameParamEntity param) {
        try {
            // The refresh runs as the logged-in user, with the body entity passed as-is.
            return getRuntimeService().refreshRequestName(param);
        } catch (Throwable e) {
            logger.error("-----> 刷新流程标题异常：", e);
            return WeaResult.fail("");
        }
    }

    // Resolves the add/minus service user in three steps: the logged-in user, then the test
    // operator if the entity is in test mode, then the part-time job identity applied to that
    // result.
    private RequestAddMinusService getAddMinusService(RequestBaseParamEntity paramData) {
        //获取当前操作者
        WeaUser user = OrgUtil.getCurrentUser();
        // The test swap happens first, so the part-time lookup on the next step works on the test
        // user, not on the logged-in user.
        if (paramData.isTest()) {
            user = PartTimeJobUtil.getTestOperateUser(user, paramData.getTestOperateUserId());
        }
        user = PartTimeJobUtil.getParttimeJobUser(user, paramData.getIdentityType(), paramData.getIdentityId());
        return ServiceUtil.getService(RequestAddMinusServiceImpl.class, user);
    }

    // Same three-step resolution as the RequestBaseParamEntity overload, but for the request data
    // entity used by the minus and add-sign operations.
    private RequestAddMinusService getAddMinusService(RequestParamDataEntity paramData) {
        //获取当前操作者
        WeaUser user = OrgUtil.getCurrentUser();
        if (paramData.isTest()) {
            user = PartTimeJobUtil.getTestOperateUser(user, paramData.getTestOperateUserId());
        }
        user = PartTimeJobUtil.getParttimeJobUser(user, paramData.getIdentityType(), paramData.getIdentityId());
        return ServiceUtil.getService(RequestAddMinusServiceImpl.class, user);
    }

    // Map-based variant for GET handlers without an entity: test mode needs the exact string
    // "true", and the ids are converted with getLongValue and getIntValue before the same
    // three-step resolution.
    private RequestAddMinusService getAddMinusService(Map<String, Object> queryParam) {
        //获取当前操作者
        WeaUser user = OrgUtil.getCurrentUser();
        if ("true".equals(DataTransUtil.null2String(queryParam.get("isTest")))) {
            user = PartTimeJobUtil.getTestOperateUser(user, DataTransUtil.getLongValue(queryParam.get("testOperateUserId")));
        }
        user = PartTimeJobUtil.getParttimeJobUser(user, DataTransUtil.getIntValue(queryParam.get("identityType")), DataTransUtil.getLongValue(queryParam.get("identityId")));
        return ServiceUtil.getService(RequestAddMinusServiceImpl.class, user);
    }


    // Reject-related lookups always run as the logged-in user, with no test or part-time
    // substitution.
    private RequestRejectService getRejectService() {
        return ServiceUtil.getService(RequestRejectServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Used by handlers that need no per-request user adjustment; the service is bound directly to
    // the logged-in user.
    private RequestRuntimeService getRuntimeService() {
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Sub-request operations likewise run as the logged-in user only.
    private SubRequestService getSubRequestService() {
        return ServiceUtil.getService(SubRequestServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Main resolution path for runtime operations: the logged-in user, replaced by the test
    // operator when isTest is set, then mapped to the part-time job identity given by identityType
    // and identityId.
    private RequestRuntimeService getRuntimeService(RequestParamDataEntity paramData) {
        //获取当前操作者
        WeaUser user = OrgUtil.getCurrentUser();
        if (paramData.isTest()) {
            user = PartTimeJobUtil.getTestOperateUser(user, paramData.getTestOperateUserId());
        }
        // Applied after the test swap, so a test run that also names an identity acts as that
        // identity of the test operator.
        user = PartTimeJobUtil.getParttimeJobUser(user, paramData.getIdentityType(), paramData.getIdentityId());
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
    }

}
