/*
 * Exposes REST endpoints that take rows from a workflow request list view and ask a list-check
 * service which operation items apply to them. The service's WeaTableAsyncPermission answer is
 * wrapped in WeaResult.success. Each handler resolves a user through OrgUtil, either the signed-in
 * user or one derived from an optional subordinate id in the path. It then obtains a
 * RequestListCheckService or RequestListBatchCheckService for that user through ServiceUtil and
 * forwards the body's data plus a small parameter map. Batch endpoints first convert the batchType
 * path segment into a RequestListBatchOptTypeEnum and stop with a failure result when that yields
 * null. Every handler catches any Exception, logs it, and returns a failure result instead of
 * letting it propagate.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoCheckEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListCheckParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListBatchCheckService;
import com.zalmevel.workflow.list.services.RequestListCheckService;
import com.zalmevel.workflow.list.services.impl.RequestListBatchCheckServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListCheckServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Each handler's path is appended to all four class-level prefixes, so one endpoint answers under
 * the plain, app, one-segment module and two-segment module prefixes. The {module} and
 * {childmodule} segments are matched, but no handler binds them to a parameter.
 */
@Api(value = "流程列表操作项效验接口")
@WeaSensitiveScan(scan = false)
@RestController
@RequestMapping({"/api/workflow/list/check", "/api/app/workflow/list/check", "/api/{module}/workflow/list/check", "/api/{module}/{childmodule}/workflow/list/check"})
public class RequestListCheckController {
    // Shared by all handlers. Failures are logged at error level with the fixed message "err" and
    // the stack trace. For the many endpoints that answer with an empty failure message, this log
    // entry is the only place the cause is recorded.
    private static final Logger logger = LoggerFactory.getLogger(RequestListCheckController.class);

    // Service for the user that OrgUtil.getCurrentUser returns, looked up on every call. Used by
    // the monitor and recycle single-row endpoints, whose paths carry no subordinate id.
    private RequestListCheckService getRequestListCheckService(){
        return ServiceUtil.getService(RequestListCheckServiceImpl.class, OrgUtil.getCurrentUser());
    }
    // Variant keyed by a subordinate id: the user comes from
    // OrgUtil.getCurrentUser4List(subordinateId). Handlers pass the path variable through
    // unchanged, so on routes without the id segment the argument is null and OrgUtil decides what
    // that means.
    private RequestListCheckService getRequestListCheckService(Long subordinateId){
        return ServiceUtil.getService(RequestListCheckServiceImpl.class, OrgUtil.getCurrentUser4List(subordinateId));
    }

    // Batch counterpart bound to OrgUtil.getCurrentUser. The draft batch route and both
    // subordinate batch routes use it, including the one whose path contains a subordinate id.
    private RequestListBatchCheckService getRequestListBatchCheckService(){
        return ServiceUtil.getService(RequestListBatchCheckServiceImpl.class, OrgUtil.getCurrentUser());
    }
    // Batch service for the user OrgUtil.getCurrentUser4List resolves from the subordinate id. The
    // id is null whenever the matched route omits that segment.
    private RequestListBatchCheckService getRequestListBatchCheckService(Long subordinateId){
        return ServiceUtil.getService(RequestListBatchCheckServiceImpl.class, OrgUtil.getCurrentUser4List(subordinateId));
    }
    // Has no request mapping annotation, so Spring does not route requests to it. It calls the
    // same service method as the mapped overload below but passes a null parameter map instead of
    // one holding combList. Any exception still ends in fail with an empty message.
    @Deprecated
    public WeaResult<WeaTableAsyncPermission> getTodoListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService(subordinateId).getTodoListCheck(checkParamVoEntity.getData(), null));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    @PostMapping({"/getTodoListCheck/{subordinateId}", "/getTodoListCheck"})
    @ApiOperation(value = "获取指定用户待办列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getTodoListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestParam(value = "combList",required = false) String combList,@RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            Map<String,Object> paramsMapObj=new HashMap<>();
            paramsMapObj.put("combList",combList);
            return WeaResult.success(getRequestListCheckService(subordinateId).getTodoListCheck(checkParamVoEntity.getData(), paramsMapObj));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Calls the same getTodoListCheck service method as the endpoint above, so the two results
    // differ only through the parameter map. This map holds no combList entry, only the no-disturb
    // marker set below. Both the with-id and without-id forms end in /noDisturbData.
    @PostMapping({"/getTodoListCheck/{subordinateId}/noDisturbData", "/getTodoListCheck/noDisturbData"})
    @ApiOperation("获取指定用户待办中的免打扰列表操作项等校验接口")
    public WeaResult<WeaTableAsyncPermission> getNoDisturbTodoListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            //标记请求来自免打扰待办列表
            Map<String,Object> reqParams = new HashMap<>();
            // The value is a boxed Boolean true, not a string, so service code reading this key
            // receives a Boolean.
            reqParams.put("sourceFromNoDisturb",true);
            return WeaResult.success(getRequestListCheckService(subordinateId).getTodoListCheck(checkParamVoEntity.getData(),reqParams));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Supervise list check. Unlike most single-row endpoints, it forwards the body's own params
    // map rather than a fresh empty one. On failure it returns the exception message to the caller
    // instead of an empty string; an exception without a message yields fail(null).
    @PostMapping({"/getSuperviseListCheck/{subordinateId}", "/getSuperviseListCheck"})
    @ApiOperation(value = "获取指定用户督办列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getSuperviseListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestBaseInfoCheckEntity> checkParamVoEntity) {
        try {
            // Whatever the client placed in params reaches the service unchanged. Nothing here
            // adds defaults or keys, so a body without params passes on whatever getParams returns
            // for it.
            Map<String,Object> reqParam = checkParamVoEntity.getParams();
            return WeaResult.success(getRequestListCheckService(subordinateId).getSuperviseListCheck(checkParamVoEntity.getData(), reqParam));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // Batch supervise check, with the same params pass-through and message-bearing failures as the
    // single-row supervise endpoint, plus the batchType conversion. Its unsupported-type message
    // reads "UnSupport batchType!". That differs in letter case from the "Unsupport batchType!"
    // text used by every other batch endpoint, so anything comparing messages sees two spellings.
    @PostMapping({"/getSuperviseListCheck/{subordinateId}/batch/{batchType}", "/getSuperviseListCheck/batch/{batchType}"})
    @ApiOperation(value = "获取指定用户督办批量操作列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getSuperviseListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId,@PathVariable("batchType") String batchTypeStr, @RequestBody RequestListCheckParamVoEntity<RequestBaseInfoCheckEntity> checkParamVoEntity) {
        try {
            // The type is resolved before any service lookup. An unrecognised segment therefore
            // fails without OrgUtil or ServiceUtil being called.
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("UnSupport batchType!");
            }
            Map<String,Object> reqParam = checkParamVoEntity.getParams();
            return WeaResult.success(getRequestListBatchCheckService(subordinateId).getSuperviseListCheck(checkParamVoEntity.getData(), reqParam, batchType));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }
    // Done list check. The service receives the body's data and a new empty map, so no
    // request-level options reach it. Failures are logged and answered with fail(""), which leaves
    // the cause out of the response.
    @PostMapping({"/getDoneListCheck/{subordinateId}", "/getDoneListCheck"})
    @ApiOperation(value = "获取指定用户已办列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getDoneListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService(subordinateId).getDoneListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // My-requests list check, with the same shape as the done check: user from the optional
    // subordinate id, an empty option map, and a failure with an empty message.
    @PostMapping({"/getMineListCheck/{subordinateId}", "/getMineListCheck"})
    @ApiOperation(value = "获取指定用户我的请求列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getMineListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService(subordinateId).getMineListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Draft list check. This single-row form honours a subordinate id, whereas the draft batch
    // route further down maps only an id-less path.
    @PostMapping({"/getDraftListCheck/{subordinateId}", "/getDraftListCheck"})
    @ApiOperation(value = "获取指定用户草稿流程列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getDraftListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService(subordinateId).getDraftListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Single-row subordinate list check. Without the id segment, a null id goes to
    // OrgUtil.getCurrentUser4List. It shares its Java name with the id-less batch handler further
    // down; the two differ only in their parameter lists.
    @PostMapping({"/getSubordinateListCheck/{subordinateId}", "/getSubordinateListCheck"})
    @ApiOperation(value = "获取指定下属待办或全部下属待办的批量操作列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getSubordinateBatchListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService(subordinateId).getSubordinateListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // All-list check. Forwards the data with an empty option map to getAllListCheck of the service
    // built for the optional subordinate id.
    @PostMapping({"/getAllListCheck/{subordinateId}", "/getAllListCheck"})
    @ApiOperation(value = "获取指定用户所有流程列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getAllListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService(subordinateId).getAllListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Despite "Batch" in its name, this check is served by RequestListCheckService, not by the
    // batch service. It takes no batchType and sends an empty option map.
    @PostMapping({"/getBatchToDocListCheck/{subordinateId}", "/getBatchToDocListCheck"})
    @ApiOperation(value = "获取指定用户审批存为文档列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getBatchToDocListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService(subordinateId).getBatchToDocListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // Batch print check, likewise answered by RequestListCheckService.getBatchPrintListCheck with
    // an empty option map rather than by RequestListBatchCheckService.
    @PostMapping({"/getBatchPrintListCheck/{subordinateId}", "/getBatchPrintListCheck"})
    @ApiOperation(value = "获取批量打印列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getBatchPrintListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService(subordinateId).getBatchPrintListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Share list check. Same flow as the done check: the user comes from the optional subordinate
    // id, and the service receives the data plus an empty map.
    @PostMapping({"/getShareListCheck/{subordinateId}", "/getShareListCheck"})
    @ApiOperation(value = "获取指定用户共享流程列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getShareListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService(subordinateId).getShareListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // Attention list check. Same flow, delegated to getAttentionListCheck. Failures are reported
    // with an empty message.
    @PostMapping({"/getAttentionListCheck/{subordinateId}", "/getAttentionListCheck"})
    @ApiOperation(value = "获取指定用户关注流程列表操作项等效验接口")
    public WeaResult<WeaTableAsyncPermission> getAttentionListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService(subordinateId).getAttentionListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // Monitor list check. Its rows are typed as RequestBaseInfoCheckEntity, as in the supervise
    // endpoints, and no path variant carries a subordinate id. The user is therefore always the
    // one OrgUtil.getCurrentUser returns; the monitor batch route below does accept an id.
    @PostMapping({"/getMonitorListCheck"})
    @ApiOperation(value = "获取指定用户监控流程列表操作项等效验接口")
    public WeaResult<WeaTableAsyncPermission> getMonitorListCheck(@RequestBody RequestListCheckParamVoEntity<RequestBaseInfoCheckEntity> checkParamVoEntity) {
        try {
            // Only the data travels to the service. Any params in the body are dropped in favour
            // of an empty map, unlike the supervise endpoints.
            return WeaResult.success(getRequestListCheckService().getMonitorListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // Recycle-bin check. Body rows are WfRecycleListDataBaseEntity, and only the id-less path is
    // mapped, so the signed-in user is always used.
    @PostMapping({"/getRecycleListCheck"})
    @ApiOperation(value = "获取指定用户回收站列表操作项等效验接口")
    public WeaResult<WeaTableAsyncPermission> getRecycleListCheck(@RequestBody RequestListCheckParamVoEntity<WfRecycleListDataBaseEntity> checkParamVoEntity) {
        try {
            return WeaResult.success(getRequestListCheckService().getRecycleListCheck(checkParamVoEntity.getData(), new HashMap<>()));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    //待办批量操作校验
    @PostMapping({"/getTodoListCheck/{subordinateId}/batch/{batchType}", "/getTodoListCheck/batch/{batchType}"})
    @ApiOperation(value ="获取指定用户待办批量操作列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getTodoBatchListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId,@PathVariable("batchType") String batchTypeStr, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            // Example: POST /api/app/workflow/list/check/getTodoListCheck/42/batch/x binds
            // subordinateId=42 and batchTypeStr="x". If getBatchType("x") gives null, the response
            // is fail("Unsupport batchType!") and no user or service is looked up.
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService(subordinateId).getTodoListCheck(checkParamVoEntity.getData(), new HashMap<>(),batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    //已办批量操作校验
    @PostMapping({"/getDoneListCheck/{subordinateId}/batch/{batchType}", "/getDoneListCheck/batch/{batchType}"})
    @ApiOperation(value ="获取指定用户已办批量操作列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getDoneBatchListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @PathVariable("batchType") String batchTypeStr, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService(subordinateId).getDoneListCheck(checkParamVoEntity.getData(), new HashMap<>(), batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    //我的请求批量操作校验
    @PostMapping({"/getMineListCheck/{subordinateId}/batch/{batchType}", "/getMineListCheck/batch/{batchType}"})
    @ApiOperation(value ="获取指定用户我的请求批量操作列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getMineBatchListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @PathVariable("batchType") String batchTypeStr, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService(subordinateId).getMineListCheck(checkParamVoEntity.getData(), new HashMap<>(), batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Draft batch check is mapped only without a subordinate id, so it always uses the batch
    // service of the signed-in user.
    @PostMapping({"/getDraftListCheck/batch/{batchType}"})
    @ApiOperation(value ="获取指定用户草稿流程批量操作列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getDraftBatchListCheck(@PathVariable("batchType") String batchTypeStr, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService().getDraftListCheck(checkParamVoEntity.getData(), new HashMap<>(), batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // The bound subordinateId is never read: the service comes from the no-argument getter,
    // exactly as on the id-less route that follows. Because the id is a required Long path
    // variable, a segment that does not parse as a number fails Spring's argument binding before
    // the method body runs.
    @PostMapping({"/getSubordinateListCheck/{subordinateId}/batch/{batchType}"})
    @ApiOperation(value ="获取指定用户下属待办流程批量操作列表操作项校验接口，此接口下属id无用，只是为了保持前端接口请求统一规范")
    public WeaResult<WeaTableAsyncPermission> getTargetSubordinateBatchListCheck( @PathVariable("batchType") String batchTypeStr,@PathVariable Long subordinateId, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService().getSubordinateListCheck(checkParamVoEntity.getData(), new HashMap<>(), batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Id-less counterpart of the route above. Both end in the same getSubordinateListCheck call on
    // the signed-in user's batch service with identical arguments.
    @PostMapping({"/getSubordinateListCheck/batch/{batchType}"})
    @ApiOperation(value ="获取指定下属待办或全部下属待办的批量操作列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getSubordinateBatchListCheck( @PathVariable("batchType") String batchTypeStr, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService().getSubordinateListCheck(checkParamVoEntity.getData(), new HashMap<>(), batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // All-list batch check. Both path forms map here, and subordinateId is null on the shorter
    // one.
    @PostMapping({"/getAllListCheck/batch/{batchType}", "/getAllListCheck/{subordinateId}/batch/{batchType}"})
    @ApiOperation(value ="获取指定用户全部流程批量操作列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getAllBatchListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @PathVariable("batchType") String batchTypeStr,@RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService(subordinateId).getAllListCheck(checkParamVoEntity.getData(), new HashMap<>(), batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Share batch check, with an optional subordinate id, an empty option map and the resolved
    // batch type.
    @PostMapping({"/getShareListCheck/batch/{batchType}", "/getShareListCheck/{subordinateId}/batch/{batchType}"})
    @ApiOperation(value ="获取指定用户共享流程批量操作列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getShareBatchListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @PathVariable("batchType") String batchTypeStr,@RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService(subordinateId).getShareListCheck(checkParamVoEntity.getData(), new HashMap<>(), batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Monitor batch check. Unlike the single-row monitor endpoint, it accepts an optional
    // subordinate id. It sends the RequestBaseInfoCheckEntity rows with an empty map rather than
    // the body's params, which the supervise batch route forwards.
    @PostMapping({"/getMonitorListCheck/batch/{batchType}", "/getMonitorListCheck/{subordinateId}/batch/{batchType}"})
    @ApiOperation(value ="获取指定用户监控流程批量操作列表操作项等效验接口")
    public WeaResult<WeaTableAsyncPermission> getMonitorBatchListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId,@PathVariable("batchType") String batchTypeStr, @RequestBody RequestListCheckParamVoEntity<RequestBaseInfoCheckEntity> checkParamVoEntity) {
        try {
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService(subordinateId).getMonitorListCheck(checkParamVoEntity.getData(), new HashMap<>(), batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Recycle-bin batch check. Unlike the single-row recycle endpoint, it also maps a path with a
    // subordinate id, which then selects the user through OrgUtil.getCurrentUser4List.
    @PostMapping({"/getRecycleListCheck/{subordinateId}/batch/{batchType}", "/getRecycleListCheck/batch/{batchType}"})
    @ApiOperation(value ="获取指定用户回收站批量操作列表操作项等效验接口")
    public WeaResult<WeaTableAsyncPermission> getRecycleBatchListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId,@PathVariable("batchType") String batchTypeStr, @RequestBody RequestListCheckParamVoEntity<WfRecycleListDataBaseEntity> checkParamVoEntity) {
        try {
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService(subordinateId).getRecycleListCheck(checkParamVoEntity.getData(), new HashMap<>(), batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
    // Attention batch check. Its two path patterns are split across lines but combine with the
    // class prefixes in the same way; it follows the standard batch flow and fails with an empty
    // message on exceptions.
    @PostMapping({"/getAttentionListCheck/{subordinateId}/batch/{batchType}"
            , "/getAttentionListCheck/batch/{batchType}"})
    @ApiOperation(value ="获取指定用户关注流程批量操作列表操作项校验接口")
    public WeaResult<WeaTableAsyncPermission> getBatchAttentionListCheck(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @PathVariable("batchType") String batchTypeStr, @RequestBody RequestListCheckParamVoEntity<RequestListDataVoEntity> checkParamVoEntity) {
        try {
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if(batchType==null){
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchCheckService(subordinateId).getAttentionListCheck(checkParamVoEntity.getData(), new HashMap<>(), batchType));
        }catch (Exception e){
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }
}
