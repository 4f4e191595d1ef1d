/*
 * Serves the REST endpoints of the workflow request detail page under four base paths, handing
 * each call to a service object bound to a resolved user. Most handlers turn the query map into a
 * RequestViewParamEntity with RequestParamUtil.mapToViewParam and use it to pick a
 * RequestFlowPageService through getViewService. They then return the service result, wrapping
 * plain values in WeaResult.success. The base, minor and frame loaders go through the injected
 * PLHandle.preLoadManager with a named PLConfig, and call the service directly when no handle is
 * present. The user comes from the current login, replaced by a test operator on test runs and
 * then mapped through the part-time identity. Services are fetched from ServiceUtil on every call,
 * so the controller holds only the logger and plHandle.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.dto.comment.WfpCommentConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.RequestFormLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.entity.preload.PLConfig;
import com.zalmevel.workflow.core.services.RequestFlowPageService;
import com.zalmevel.workflow.core.services.impl.MsgServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowPageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowSignShowServiceImpl;
import com.zalmevel.workflow.core.services.impl.intervene.RequestInterveneServiceImpl;
import com.zalmevel.workflow.core.services.intervene.RequestInterveneService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.core.util.preload.PLHandle;

import io.netty.util.internal.StringUtil;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The {module} and {childmodule} placeholders let one set of handlers answer under several
 * prefixes; no handler here binds them as path variables, so their values are ignored.
 */
@Api("流程详情接口")
@RestController
@RequestMapping({"/api/workflow/core/flowpage", "/api/app/workflow/core/flowpage", "/api/{module}/workflow/core/flowpage", "/api/{module}/{childmodule}/workflow/core/flowpage"})
public class RequestFlowPageController {

    // Shared static logger, used for missing-dependency errors, argument failures and the tenant
    // mismatch in getViewService.
    private static Logger logger = LoggerFactory.getLogger(RequestFlowPageController.class);

    // Generic preload handler for the three heavy loaders; each of them checks it for null and
    // falls back to a plain service call, so the endpoints still answer without preloading.
    @Autowired
    private PLHandle<Map<String, Object>> plHandle;

    // Loads the main detail data for a request, going through the preload manager so repeated or
    // early calls can share work keyed by "fpLoadBase".
    @GetMapping("/loadBaseParam")
    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取流程实现详情数据对象")
    public WeaResult<Map<String, Object>> loadParams(@RequestParam Map<String, Object> requestParam) {
        // The request map is passed as both the second and third PLConfig arguments; the loader
        // lambda below works on the map handed back by preLoadManager, not on the captured
        // requestParam.
        PLConfig<Map<String, Object>> plConfig = new PLConfig<>("fpLoadBase",requestParam,requestParam);
        // The same scan rate is used by loadFrameParam; loadMinorInfo leaves it at the PLConfig
        // default.
        plConfig.setScanHz(20L);
        // The user is checked before anything else because its id is passed to preLoadManager
        // below; with no current user the call fails at once with "user is null" and no service
        // work is done.
        WeaUser user = OrgUtil.getCurrentUser();
        if(user == null){
            logger.error("loadParams user null");
            return WeaResult.fail("user is null");
        }
        // Without a preload handler the request is served synchronously through the same
        // view-param conversion and service selection as the lambda.
        if(plHandle == null){
            logger.error("loadParams plHandle null");
            RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
            return getViewService(viewParam).loadBaseParam(viewParam);
        }
        // preLoadManager receives the config, a loader that converts the map and calls
        // loadBaseParam, and the user id, which scopes the preloaded result to this user.
        return plHandle.preLoadManager(plConfig,requestParam2->{
            RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam2);
            return getViewService(viewParam).loadBaseParam(viewParam);
        },user.getUserId());

    }

    // Secondary detail data fetched alongside the form, following the same preload pattern as
    // loadParams under the key "fpLoadMinor".
    @GetMapping("/loadMinorInfo")
    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取次要参数信息，不影响表单加载时机")
    public WeaResult<Map<String, Object>> loadMinorInfo(@RequestParam Map<String, Object> requestParam) {
        // The config name differs from the other two loaders, so preloaded minor data is kept
        // apart from base and frame data.
        PLConfig<Map<String, Object>> plConfig = new PLConfig<>("fpLoadMinor",requestParam,requestParam);
        WeaUser user = OrgUtil.getCurrentUser();
        if(plHandle == null){
            logger.error("loadMinorInfo plHandle null");
            RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
            return getViewService(viewParam).loadMinorInfo(viewParam);
        }
        return plHandle.preLoadManager(plConfig,requestParam2->{
            RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam2);
            return getViewService(viewParam).loadMinorInfo(viewParam);
        },user.getUserId());
    }
    // Direct, non-preloaded call; the service user is chosen from the test and identity fields of
    // the converted view param.
    @GetMapping("/loadSignInputInfo")
    @ApiOperation("签字意见数据")
    public WeaResult<Map<String, Object>> loadSignInputInfo(@RequestParam Map<String, Object> requestParam){
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).loadSignInputInfo(viewParam);
    }

    // Fetches watermark data; as in most handlers, the view param both selects the service user
    // and is the service argument.
    @GetMapping("/loadWaterMarkInfo")
    @ApiOperation("获取审批流水印数据")
    public WeaResult<Map<String, Object>> loadWaterMarkInfo(@RequestParam Map<String, Object> requestParam){
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).loadWaterMarkInfo(viewParam);
    }
    // Page frame data, loaded through the preload manager under "fpLoadFrame" with the same scan
    // rate as loadParams.
    @GetMapping("/loadFrameParam")
    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取流程实现详情数据对象")
    public WeaResult<Map<String, Object>> loadFrameParam(@RequestParam Map<String, Object> requestParam){
        PLConfig<Map<String, Object>> plConfig = new PLConfig<>("fpLoadFrame",requestParam,requestParam);
        plConfig.setScanHz(20L);
        WeaUser user = OrgUtil.getCurrentUser();
        if(plHandle == null){
            logger.error("loadFrameParam plHandle null");
            RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
            return getViewService(viewParam).loadFrameParam(viewParam);
        }
        return plHandle.preLoadManager(plConfig,requestParam2->{
            RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam2);
            return getViewService(viewParam).loadFrameParam(viewParam);
            },user.getUserId());

    }
    // The service returns a bare value here, so it is wrapped in WeaResult.success; handlers that
    // return the service result as-is get a WeaResult from the service already.
    @GetMapping("/loadDevExtendInfo")
    @ApiOperation("流程详情加载获取开发扩展信息")
    public WeaResult<Map<String, Object>> loadDevExtendInfo(@RequestParam Map<String, Object> requestParam){
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return WeaResult.success(getViewService(viewParam).loadDevExtendInfo(viewParam));
    }

    // Uses the no-argument getViewService, so the service runs as the logged-in user with no
    // test-operator or part-time identity switch, and the raw map is passed on.
    @GetMapping("/loadPrintTemplateInfo")
    @ApiOperation("获取流程实现详情数据对象")
    public WeaResult<Map<String, Object>> loadPrintTemplateInfo(@RequestParam Map<String, Object> requestParam){
        return getViewService().loadPrintTemplateInfo(requestParam);
    }
    // Same conversion and user selection as loadSignInputInfo, returning the service's own
    // WeaResult.
    @GetMapping("/loadFormInfo")
    @ApiOperation("获取流程关联表单信息")
    public WeaResult<Map<String, Object>> loadFormInfo(@RequestParam Map<String, Object> requestParam){
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).loadFormInfo(viewParam);
    }
    // Path configuration for the request, served as-is from the view service.
    @GetMapping("/loadPathConfig")
    @ApiOperation("获取流程实现详情数据对象")
    public WeaResult<Map<String, Object>> loadPathConfig(@RequestParam Map<String, Object> requestParam){
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).loadPathConfig(viewParam);
    }
    // Right-hand action menu, with sensitive-content scanning turned off for this response.
    @GetMapping("/getRightMenu")
    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取流程实现详情数据对象")
    public WeaResult<Map<String, Object>> getRightMenu(@RequestParam Map<String, Object> requestParam){
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).getRightMenu(viewParam);
    }


    // The converted view param is used only to pick the service user; the service itself receives
    // the raw request map.
    @GetMapping("/getRightMenuExtendConfig")
    @ApiOperation("获取流程详情操作按钮配置信息")
    public WeaResult<Map<String, Object>>getRightMenuExtendConfig(@RequestParam Map<String, Object> requestParam){
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).getRightMenuExtendConfig(requestParam);
    }


    // Like getRightMenuExtendConfig, the typed param chooses the user while the untyped map goes
    // to the service.
    @GetMapping("/getSignInput")
    @ApiOperation("获取流程节点签字意见设置")
    private WeaResult<Map<String, Object>> getSignInput(
            @RequestParam Map<String, Object> params) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(params);
        WeaResult apiData = getViewService(viewParam).getSignInput(params);
        return apiData;
    }

    // Opinion log list; the user switch comes from the view param and the raw map carries the
    // query.
    @GetMapping("/getRequestLog")
    @ApiOperation("获取流程意见列表")
    private WeaResult<Object> getRequestLog(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).getRequestLog(requestParam);
    }

    // Goes to the sign-show service instead of the view service, bound to the logged-in user with
    // no test or identity switch.
    @GetMapping("/getRequestLogGroup")
    @ApiOperation("获取流程意见分组列表")
    private WeaResult<Object> getRequestLogGroup(@RequestParam Map<String, Object> requestParam) {
        return ServiceUtil.getService(RequestFlowSignShowServiceImpl.class,
                OrgUtil.getCurrentUser()).getRequestLogGroup(requestParam);
    }

    // Opinion-related base data; the user is picked from the view param and the raw map is the
    // argument.
    @GetMapping("/getRequestLogBaseInfo")
    @ApiOperation("获取流程意见相关数据")
    private WeaResult<Object> getRequestLogBaseInfo(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).getRequestLogBaseInfo(requestParam);
    }

    // Status data is returned bare by the service and wrapped here.
    @GetMapping("/getRequestStatus")
    @ApiOperation("获取流程状态数据")
    private WeaResult<Object> getRequestStatus(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return WeaResult.success(getViewService(viewParam).getRequestStatus(requestParam));
    }

    // Status counts follow the same wrap-and-return pattern as getRequestStatus.
    @GetMapping("/getRequestStatusCount")
    @ApiOperation("获取流程状态相关数量")
    private WeaResult<Object> getRequestStatusCount(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return WeaResult.success(getViewService(viewParam).getRequestStatusCount(requestParam));
    }

    // Runs as the logged-in user through the no-argument getViewService and wraps the raw result.
    @GetMapping("/getIntervention")
    @ApiOperation("获取流程状态数据")
    private WeaResult<Object> getIntervention(@RequestParam Map<String, Object> requestParam) {
        return WeaResult.success(getViewService().getIntervention(requestParam));
    }

    // Both the typed entity and a map are bound from the request body, and query parameters come
    // in as a third map.
    @PostMapping("/getInterveneInfo")
    @ApiOperation("表单打开流程，获取干预form数据")
    private WeaResult<Map<String, Object>> getInterveneInfo(@RequestBody RequestParamDataEntity paramData,
                                                            @RequestBody Map<String, Object> bodyParam,
                                                            @RequestParam Map<String, Object> queryParam) {


        // setExpendParam copies the body and query values into paramData before the service is
        // chosen, so getInterveneService and the service see the merged parameters.
        RequestParamUtil.setExpendParam(paramData, bodyParam, queryParam);
        return getInterveneService(paramData).getInterveneInfo(paramData);
    }

    // Runs as the logged-in user, like getIntervention.
    @GetMapping("/getInterventionUser")
    @ApiOperation("获取流程状态数据")
    private WeaResult<Object> getInterventionUser(@RequestParam Map<String, Object> requestParam) {
        return WeaResult.success(getViewService().getInterventionUsers(requestParam));
    }

    // paramData only decides the acting user (test operator or not); the service checks the raw
    // body map.
    @PostMapping("/checkTriggerSubReqSet")
    @ApiOperation("检测异常干预是否存在触发子流程设置")
    private WeaResult<Boolean> checkTriggerSubReqSet(@RequestBody RequestParamDataEntity paramData,
                                                     @RequestBody Map<String, Object> requestParam) {

        return getInterveneService(paramData).checkTriggerSubReqSet(requestParam);
    }

    // The body is optional; when it is missing, setRequestBaseParam builds the base param from the
    // query map.
    @GetMapping("/getTargetNodeOperators")
    @ApiOperation("获取指定节点最后一个批次操作者")
    private WeaResult<Map<String, Object>> getTargetNodeOperators(@RequestParam Map<String, Object> requestParam,
                                                                  @RequestBody(required = false) RequestBaseParamEntity requestBaseParam) {
        // Any exception from merging the parameters or from the service is caught here, so the
        // caller gets a localized generic failure instead of an error response.
        try {
            requestBaseParam = RequestParamUtil.setRequestBaseParam(requestBaseParam, requestParam);
            return WeaResult.success(getViewService().getTargetNodeOperators(requestBaseParam));
        } catch (Exception e) {
            // Both inputs are logged with the stack trace; requestBaseParam holds the merged value
            // if the merge completed before the failure.
            logger.error("参数异常requestParam：{},requestBaseParam:{}", requestParam, requestBaseParam, e);
            return WeaResult.fail(I18nUtil.getMsg(180709L, "系统异常", OrgUtil.getCurrentUser()));
        }
    }

    @PostMapping("/viewedTodoAllRequest")
    @ApiOperation("获取流程状态数据")
    private WeaResult<Object> viewedTodoAllRequest(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return WeaResult.success(getViewService(viewParam).viewedTodoAllRequest(requestParam));
    }

    // Loads reject-apply details; the service returns its own WeaResult.
    @PostMapping("/loadRejectApplyInfo")
    @ApiOperation("获取退回申请信息")
    private WeaResult<Object> loadRejectApplyInfo(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).loadRejectApplyInfo(requestParam);
    }

    // Writes the view time for the request, with sensitive scanning turned off.
    @PostMapping("/updateReqInfo")
    @WeaSensitiveScan(scan = false)
    @ApiOperation("更新流程查看时间")
    private WeaResult<Object> updateReqInfo(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).updateReqInfo(requestParam);
    }

    // Related-matter data, returned bare by the service and wrapped here.
    @GetMapping("/loadRelateMatter")
    @ApiOperation("加载事项关联信息")
    private WeaResult<Object> loadRelateMatter(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return WeaResult.success(getViewService(viewParam).loadRelateMatter(requestParam));
    }

    // Same optional-body merge as getTargetNodeOperators but with no try/catch, so errors from the
    // merge or the service propagate; the service user comes from the view param.
    @GetMapping("/getAllOperators")
    @ApiOperation("事项群聊获取流程所有参与人")
    private WeaResult<Map<String, Object>> getAllOperators(@RequestParam Map<String, Object> requestParam,
                                                           @RequestBody(required = false) RequestBaseParamEntity requestBaseParam) {
        requestBaseParam = RequestParamUtil.setRequestBaseParam(requestBaseParam, requestParam);
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return WeaResult.success(getViewService(viewParam).getAllOperators(requestBaseParam));
    }

    // The map is optional; without query parameters Spring still binds an empty map here.
    @GetMapping("/getMsgSendLog")
    @ApiOperation("获取消息发送日志")
    private WeaResult<Object> getMsgSendLog(@RequestParam(required = false) Map<String, Object> requestParam) {
        return WeaResult.success(getViewService().getMsgSendLog(requestParam));
    }

    // Handling log from the message service, run as the logged-in user and returned as a table.
    @GetMapping("/getMsgHandLog")
    @ApiOperation("获取消息发送日志")
    private WeaResult<WeaTable> getMsgHandLog(@RequestParam(required = false) Map<String, Object> requestParam) {
        return ServiceUtil.getService(MsgServiceImpl.class, OrgUtil.getCurrentUser()).getMsgHanleLogCmd(requestParam);
    }

    // Only test runs are accepted: a request without the test flag gets a "parameter error"
    // failure before any user lookup.
    @GetMapping("/loadTestFlowInfo")
    @ApiOperation("获取消息发送日志")
    private WeaResult<Map<String, Object>> loadTestFlowInfo(@RequestParam Map<String, Object> param) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(param);
        if (!viewParam.isTest()) {
            return WeaResult.fail(I18nUtil.getMsg(66129L, "参数错误", OrgUtil.getCurrentUser()));
        }

        // The test operator is resolved directly, without the tenant comparison or part-time
        // identity mapping that getViewService applies.
        WeaUser user = PartTimeJobUtil.getTestOperateUser(OrgUtil.getCurrentUser(), viewParam.getTestOperateUserId());
        // A missing operator or one with no id gets an "invalid user ID" failure instead of a
        // service bound to nobody.
        if (user == null || user.getUserId() == null) {
            return WeaResult.fail(I18nUtil.getMsg(180987L, "用户 ID 无效", OrgUtil.getCurrentUser()));
        }
        RequestFlowPageService service = (RequestFlowPageService) ServiceUtil.getService(RequestFlowPageServiceImpl.class, user);
        return service.loadTestFlowInfo(viewParam);
    }
    // Share request; the user comes from the view param.
    @PostMapping("/shareApply")
    @ApiOperation("共享申请")
    private WeaResult<Object> shareApply(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return WeaResult.success(getViewService(viewParam).shareApply(requestParam));
    }
    // Asks the service whether the email module is paid, as the logged-in user.
    @PostMapping("/getEmailIsPay")
    @ApiOperation("判断邮件模块是否付费")
    public WeaResult<Object> getEmailIsPay(@RequestParam Map<String, Object> requestParam) {
        return WeaResult.success(getViewService().getEmailIsPay(requestParam));
    }

    // Records an operation log entry; the service user comes from the view param.
    @PostMapping("/saveOperateLog")
    @ApiOperation("记录部分请求操作日志")
    private WeaResult<Object> saveOperateLog(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return WeaResult.success(getViewService(viewParam).saveOperateLog(requestParam));
    }

    // Subordinate check for the logged-in user, with the raw map as input.
    @GetMapping("/getUserIsHaveSubordinate")
    @ApiOperation("记录部分请求操作日志")
    private WeaResult<Object> getUserIsHaveSubordinate(@RequestParam Map<String, Object> requestParam) {
        return WeaResult.success(getViewService().getUserIsHaveSubordinate(requestParam));
    }

    // Checks whether a matters group chat already exists, as the logged-in user.
    @GetMapping("/getIsHaveMattersGroup")
    @ApiOperation("校验是否存在事项群聊")
    private WeaResult<Object> getIsHaveMattersGroup(@RequestParam Map<String, Object> requestParam) {
        return WeaResult.success(getViewService().getIsHaveMattersGroup(requestParam));
    }

    // Takes its parameters from the JSON body, unlike the neighbouring handlers, and returns the
    // service's WeaResult unchanged.
    @PostMapping("/createMattersGroup")
    @ApiOperation("创建事项群")
    private WeaResult<String> createMattersGroup(@RequestBody Map<String, Object> requestParam) {
        return getViewService().createMattersGroup(requestParam);
    }

    // Async submit failures for the logged-in user; the service result is wrapped.
    @GetMapping("/getAsyncSubmitFailData")
    @ApiOperation("获取当前用户异步提交失败记录")
    public WeaResult<Map<String, Object>> getAsyncSubmitFailData(@RequestParam Map<String, Object> requestParam) {
          return WeaResult.success(getViewService().getAsyncSubmitFailData(requestParam));
    }

    // The form-log entity picks the user through its own getViewService overload: test operator
    // first, then part-time identity.
    @PostMapping("/getFormLog")
    @ApiOperation("获取表单意见数据接口")
    public WeaResult<Map<String, ResponseFormLogEntity>> getFormLog(@RequestBody RequestFormLogEntity formLog) {
        return getViewService(formLog).loadFormLog(formLog);
    }

    // The view param is built and passed on, but the service is chosen with the no-argument
    // getViewService, so its test and identity fields do not change the acting user.
    @GetMapping("/getCommentSetInfo")
    @ApiOperation("获取评论与意见设置接口")
    public WeaResult<WfpCommentConfigDto> getCommentSetInfo(@RequestParam Map<String, Object> param) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(param);
        return WeaResult.success(getViewService().loadCommentSetInfo(viewParam));
    }

    // All viewable nodes are listed with no identity or auth restriction coming from the caller.
    @GetMapping("/loadAllViewNode")
    @ApiOperation("获取所有可查看节点列表")
    public WeaResult<Map<String, Object>> loadAllViewNode(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        // Identity and auth fields are cleared before getViewService is called, so the part-time
        // identity mapping sees type 0 and id 0 rather than the values from the request.
        viewParam.setIdentityId(0L);
        viewParam.setIdentityType(0);
        viewParam.setAuthStr("");
        viewParam.setAuthSignatureStr("");
        return WeaResult.success(getViewService(viewParam).loadAllViewNode(viewParam));
    }

    // Content shown after a submit, returned as the service's own WeaResult.
    @GetMapping("/getNextNodeContent")
    @ApiOperation("提交后展示信息")
    public WeaResult<Object> getNextNodeContent(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return getViewService(viewParam).getNextNodeContent(viewParam);
    }

    // The full raw map is attached as otherParam, so the service can read keys that mapToViewParam
    // does not map; the logged-in user is used.
    @GetMapping("/getSignCommentCondition")
    @ApiOperation("获取评论与意见设置接口")
    public WeaResult<Object> getSignCommentCondition(@RequestParam Map<String, Object> param) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(param);
        viewParam.setOtherParam(param);
        return getViewService().getSignCommentCondition(viewParam);
    }

    // Approval-info button data; the service result is wrapped.
    @GetMapping("/getFlowInfo")
    @ApiOperation("获取审批信息按钮数据")
    public WeaResult<Object> getFlowInfo(@RequestParam Map<String, Object> requestParam) {
        RequestViewParamEntity viewParam = RequestParamUtil.mapToViewParam(requestParam);
        return WeaResult.success(getViewService(viewParam).getFlowInfo(viewParam));
    }

    // This overload has no mapping annotation, so Spring does not route requests to it; it calls
    // the two-argument service overload.
    @Deprecated
    public WeaResult<Object> getFormLogNodeConfig(@RequestParam(name = "requestId") Long requestId,
                                                  @RequestParam(name = "nodeId", required = false) Long nodeId) {
        return WeaResult.success(getViewService().getFormLogNodeConfig(requestId, nodeId));
    }

    // All parameters except requestId are optional and may reach the service as null.
    @GetMapping("/getFormLogNodeConfig")
    public WeaResult<Object> getFormLogNodeConfig(@RequestParam(name = "requestId") Long requestId,
                                                  @RequestParam(name = "nodeId", required = false) Long nodeId,
                                                  @RequestParam(name = "isTest", required = false) Integer isTest,
                                                  @RequestParam(name = "testOperateUserId", required = false) Long testOperateUserId,
                                                  @RequestParam(name = "workflowId", required = false) Long workflowId) {
        return WeaResult.success(getViewService().getFormLogNodeConfig(requestId, nodeId, isTest, testOperateUserId, workflowId));
    }

    // requestId and isMobile have no @RequestParam and bind by parameter name as optional values;
    // only currentNodeId is declared explicitly as nullable.
    @GetMapping("/getRequestAssignedLog")
    @ApiOperation("获取交办意见数据")
    public WeaResult<Object> getRequestAssignedLog(Long requestId,
                                                   @RequestParam(name = "currentNodeId", required = false) @Nullable Long currentNodeId,
                                                   Integer isMobile) {
        return WeaResult.success(getViewService().getRequestAssignedLog(requestId, currentNodeId, isMobile));
    }

    // Both parameters are required; a missing or non-numeric seclevel fails binding before the
    // service is reached.
    @PostMapping("/setRequestSeclevelCache")
    @ApiOperation("设置流程密级")
    public WeaResult<Object> setRequestSeclevelCache(@RequestParam(name = "requestId") Long requestId,
                                                     @RequestParam(name = "seclevel") int seclevel) {
        return WeaResult.success(getViewService().setReqSeclevelCache(requestId, seclevel));
    }

    // workflowIds is passed as a single string; any splitting is left to the service.
    @GetMapping("/getSignConfigs")
    @ApiOperation("获取签字意见相关设置")
    public WeaResult<Map<Long, Map<String, Object>>> getSignConfigs(@RequestParam(name = "workflowIds") String workflowIds) {
        return getViewService().getSignConfigs(workflowIds);
    }

    // Plain @RequestMapping with no method limit accepts every HTTP method; requestId may be
    // absent and reach the service as null.
    @RequestMapping("/getUrgeConfig")
    @ApiOperation("获取催办相关")
    public WeaResult getUrgeConfig(@RequestParam(name = "requestId", required = false) Long requestId) {
        return getViewService().getUrgeConfig(requestId);
    }

    // Picks the intervention service user: the logged-in user, or the test operator when paramData
    // is flagged as a test; no tenant check or identity mapping is applied.
    private RequestInterveneService getInterveneService(RequestParamDataEntity paramData) {
        WeaUser user = OrgUtil.getCurrentUser();
        if (paramData.isTest()) {
            user = PartTimeJobUtil.getTestOperateUser(user, paramData.getTestOperateUserId());
        }
        return (RequestInterveneService) ServiceUtil.getService(RequestInterveneServiceImpl.class, user);
    }

    // Service bound to the logged-in user with no test or identity switch, used where the request
    // carries no user-selection fields or they are ignored.
    private RequestFlowPageService getViewService() {
        return (RequestFlowPageService) ServiceUtil.getService(RequestFlowPageServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Same order as the view-param overload, test operator then part-time identity, but without
    // the tenant comparison.
    private RequestFlowPageService getViewService(RequestFormLogEntity formLog) {
        WeaUser user = OrgUtil.getCurrentUser();
        if (formLog.isTest()) {
            user = PartTimeJobUtil.getTestOperateUser(user, formLog.getTestOperateUserId());
        }
        user = PartTimeJobUtil.getParttimeJobUser(user,formLog.getIdentityType(),formLog.getIdentityId());
        return (RequestFlowPageService) ServiceUtil.getService(RequestFlowPageServiceImpl.class, user);
    }

    // Main user resolution: the logged-in user, replaced by the test operator on test runs,
    // cleared on a tenant mismatch, then mapped to the part-time identity given by identityType
    // and identityId.
    private RequestFlowPageService getViewService(RequestViewParamEntity viewParam) {
        WeaUser user = OrgUtil.getCurrentUser();
        if (viewParam.isTest()) {
            user = PartTimeJobUtil.getTestOperateUser(user, viewParam.getTestOperateUserId());
            // Both keys become lowercase with null turned into "", so "T1" and "t1" match, and a
            // missing key can never count as a mismatch.
            String currentTenantKey = DataTransUtil.null2String(TenantUtil.getCurrentTenantKey()).toLowerCase();
            String userTenantKey = user == null ? "" : DataTransUtil.null2String(user.getTenantKey()).toLowerCase();

            // The user is dropped only when both keys are present and different; for example,
            // current "" against user "t2" keeps the user.
            if (!StringUtil.isNullOrEmpty(currentTenantKey) && !StringUtil.isNullOrEmpty(userTenantKey) && !currentTenantKey.equals(userTenantKey)) {
                // user.getUserId() cannot fail here, because a null user gives an empty
                // userTenantKey, and that fails the check above.
                logger.info("流程测试模拟用户和当前登录用户租户不匹配！currentTenantKey ={} userTenantKey = {} userid = {}", currentTenantKey, userTenantKey, user.getUserId());
                user = null;
            }

        }
        // Runs for test and normal requests alike and may receive a null user after a tenant
        // mismatch; whatever it returns is bound to the service.
        user = PartTimeJobUtil.getParttimeJobUser(user, viewParam.getIdentityType(),viewParam.getIdentityId());
        return (RequestFlowPageService) ServiceUtil.getService(RequestFlowPageServiceImpl.class, user);
    }
}
