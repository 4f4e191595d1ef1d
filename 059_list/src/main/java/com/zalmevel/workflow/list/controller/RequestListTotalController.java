package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.RequestListBatchTotalService;
import com.zalmevel.workflow.list.services.RequestListTotalService;
import com.zalmevel.workflow.list.services.impl.ApiRequestListOfAttentionServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListBatchTotalServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListTotalServiceImpl;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchParamsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The four base paths let the same handlers answer the plain, app and module-prefixed URL forms.
 * {module} and {childmodule} only take part in route matching; no handler below binds them to a
 * parameter.
 */
@Api("流程列表获取总数量接口")
@WeaSensitiveScan(scan = false)
@RestController
@RequestMapping({"/api/workflow/list/total", "/api/app/workflow/list/total", "/api/{module}/workflow/list/total", "/api/{module}/{childmodule}/workflow/list/total"})
public class RequestListTotalController {

    // Resolved through ServiceUtil on each call with the request's current user, not held in a
    // field, so the binding follows whoever OrgUtil reports for this request. It is used only by
    // the second-auth token checks of the monitor and supervise-batch endpoints.
    private RequestListAuthService getRequestListAuthService() {
        return (RequestListAuthService)ServiceUtil.getService(RequestListAuthServiceImpl.class, OrgUtil.getCurrentUser());
    }


    // Every catch block logs through this logger with the message "err" (or "err:") and the full
    // stack trace before it builds a failed result.
    private static final Logger logger = LoggerFactory.getLogger(RequestListTotalController.class);
    private RequestListTotalService getRequestListTotalService() {
        return (RequestListTotalService) ServiceUtil.getService(RequestListTotalServiceImpl.class,
            OrgUtil.getCurrentUser());
    }
    // Binds the count service to whatever user OrgUtil.getCurrentUser4List returns for
    // subordinateId. subordinateId is null whenever the matched route has no {subordinateId}
    // segment, and getCurrentUser4List decides what a null means.
    private RequestListTotalService getRequestListTotalService(Long subordinateId) {
        return (RequestListTotalService) ServiceUtil.getService(RequestListTotalServiceImpl.class,
            OrgUtil.getCurrentUser4List(subordinateId));
    }
    private RequestListBatchTotalService getRequestListBatchTotalService() {
        return (RequestListBatchTotalService) ServiceUtil.getService(RequestListBatchTotalServiceImpl.class,
            OrgUtil.getCurrentUser());
    }

    // Every /batch/ endpoint gets its service through this overload, so batch counts are computed
    // for the user that getCurrentUser4List derives from subordinateId, which may be null.
    private RequestListBatchTotalService getRequestListBatchTotalService(Long subordinateId) {
        return (RequestListBatchTotalService) ServiceUtil.getService(RequestListBatchTotalServiceImpl.class,
            OrgUtil.getCurrentUser4List(subordinateId));
    }


    // Four routes map here, covering each mix of an optional subordinate and an optional saved
    // query condition; a missing segment arrives as null. For example, POST
    // /getTodoListTotal/query/5 gives subordinateId null and conditionId 5, so the count is taken
    // for whatever user getCurrentUser4List(null) returns, using condition 5.
    @PostMapping({"/getTodoListTotal/{subordinateId}", "/getTodoListTotal", "/getTodoListTotal/{subordinateId}/query/{conditionId}", "/getTodoListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户待办总数量接口")
    public  WeaResult<Map<String, Long>> getTodoListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                          @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                          @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            // Runs before the service call so the service sees the parameters after conditionId
            // has been applied to them. An exception thrown here also lands in the catch block
            // below.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getTodoListTotal(listParamVoEntity));
        }catch (Exception e){
            // Any failure, from packaging or from the service, is logged and turned into a failed
            // result with an empty message, so the client does not receive the exception text.
            logger.error("err",e);
            return  WeaResult.fail("");
        }
    }



    /**
     * 获取指定用户待办中的免打扰列表总数量接口
     *
     * @param listParamVoEntity listParamVoEntity
     * @return WeaResult<Map<String,Long>>
     */
    @PostMapping({"/getTodoListTotal/{subordinateId}/noDisturbData", "/getTodoListTotal/noDisturbData", "/getTodoListTotal/{subordinateId}/noDisturbData/query/{conditionId}", "/getTodoListTotal/noDisturbData/query/{conditionId}"})
    @ApiOperation("获取指定用户待办中的免打扰列表总数量接口")
    public WeaResult<Map<String, Long>> getNodisturbTodoListTotal(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                  @PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                  @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            listParamVoEntity.setNoDistrubModel(true);
            return WeaResult.success(this.getRequestListTotalService(subordinateId).getTodoListTotal(listParamVoEntity));
        } catch (Exception e) {
          logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    // Only three routes map here. No route pairs a subordinate with a condition, so subordinateId
    // and conditionId are never both non-null for this handler.
    @PostMapping({"/getSuperviseListTotal", "/getSuperviseListTotal/{subordinateId}", "/getSuperviseListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户督办总数量接口")
    public  WeaResult<Map<String, Long>> getSuperviseListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                               @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                               @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getSuperviseListTotal(listParamVoEntity));
        }catch (Exception e){
          logger.error("err",e);
            // Unlike most handlers in this class, the failure result carries the exception
            // message. That message may be null, depending on the exception thrown.
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping({"/getDoneListTotal/{subordinateId}", "/getDoneListTotal", "/getDoneListTotal/{subordinateId}/query/{conditionId}", "/getDoneListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户已办总数量接口")
    public  WeaResult<Map<String, Long>> getDoneListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                          @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                          @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getDoneListTotal(listParamVoEntity));
        }catch (Exception e){
          logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    // Besides the usual packaging, this handler can narrow the request by creation time through a
    // sharding key. The key is cleared in the finally block on every exit path.
    @PostMapping({"/getMineListTotal/{subordinateId}", "/getMineListTotal", "/getMineListTotal/{subordinateId}/query/{conditionId}", "/getMineListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户个人申请总数量接口")
    public WeaResult<Map<String, Long>> getMineListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                         @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                         @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // Reads createTimeScope from the body as posted, before packageSearchParams runs. A
            // missing params map or a missing key both give an empty string instead of a null, so
            // the enum lookup below always receives a string.
            String timeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("createTimeScope"));
            // A key that matches no DateKeyEnum gives null, and then no sharding key is set and
            // the count runs without a creation-time hint.
            DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(timeScopeStr);
            if (createTimeScope != null) {
                ShardingTableUtil.setKeyWfcCreateTime(createTimeScope);
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getMineListTotal(listParamVoEntity));
        } catch (Exception e) {
          logger.error("err",e);
            return WeaResult.fail("");
        }finally {
            // Runs on success, on failure and after a null time scope alike, so a key set for this
            // request does not stay set after it. Calling remove when nothing was set is part of
            // the normal path.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    // Draft counts follow the plain pattern: the optional subordinate selects the user binding,
    // and the optional condition is applied by packaging.
    @PostMapping({"/getDraftListTotal/{subordinateId}", "/getDraftListTotal", "/getDraftListTotal/{subordinateId}/query/{conditionId}", "/getDraftListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户草稿流程总数量接口")
    public  WeaResult<Map<String, Long>> getDraftListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                           @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                           @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getDraftListTotal(listParamVoEntity));
        }catch (Exception e){
          logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping({"/getSubordinateListTotal", "/getSubordinateListTotal/query/{conditionId}"})
    @ApiOperation("获取下属待办流程总数量接口")
    public  WeaResult<Map<String, Long>> getSubordinateListTotal(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                 @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            // The feature gate comes first. When the caller's base config has getViewUnderTodo()
            // equal to 0, the request is refused before any parameters are packaged or any service
            // is resolved.
            if(RequestListDataUtil.getWfpBaseConfig(OrgUtil.getCurrentUser(), false).getViewUnderTodo() == 0){
                return  WeaResult.fail("未开启下属待办功能");
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Uses the service bound to the caller and passes null as the subordinate, unlike the
            // {subordinateId} route, which passes the id.
            return WeaResult.success(getRequestListTotalService().getSubordinateListTotal(listParamVoEntity, null));
        }catch (Exception e){
          logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    @PostMapping({"/getAllListTotal/{subordinateId}", "/getAllListTotal", "/getAllListTotal/{subordinateId}/query/{conditionId}", "/getAllListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户所有流程总数量接口")
    public  WeaResult<Map<String, Long>> getAllListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                         @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                         @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getAllListTotal(listParamVoEntity));
        }catch (Exception e){
          logger.error("err",e);
            return WeaResult.fail("");
        }
    }


    // Batch-print count. Despite the name, it goes through RequestListTotalService, not the
    // batch-total service, and takes no batchType.
    @PostMapping({"/getBatchPrintListTotal/{subordinateId}", "/getBatchPrintListTotal", "/getBatchPrintListTotal/{subordinateId}/query/{conditionId}", "/getBatchPrintListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户批量打印总数量接口")
    public  WeaResult<Map<String, Long>> getBatchPrintListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                         @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                         @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getBatchPrintListTotal(listParamVoEntity));
        }catch (Exception e){
          logger.error("err",e);
            return WeaResult.fail("");
        }
    }


    // Count for the save-as-document list. Like batch print, it uses the plain total service with
    // no batchType segment.
    @PostMapping({"/getBatchToDocListTotal/{subordinateId}", "/getBatchToDocListTotal", "/getBatchToDocListTotal/{subordinateId}/query/{conditionId}", "/getBatchToDocListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户审批存为文档总数量接口")
    public  WeaResult<Map<String, Long>> getBatchToDocListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                                @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getBatchToDocListTotal(listParamVoEntity));
        }catch (Exception e){
          logger.error("err",e);
            return WeaResult.fail("");
        }
    }


    // Neither route contains {subordinateId}, so Spring passes null for it here. Both the entity
    // and the service binding therefore receive null.
    @PostMapping({"/getSmartProcessListTotal", "/getSmartProcessListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户智能审批列表总数量接口")
    public  WeaResult<Map<String, Long>> getSmartProcessListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                                  @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                  @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Copied onto the entity after packaging, so the value stored by this line is the one
            // the service reads.
            listParamVoEntity.setSubordinateId(subordinateId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getSmartProcessListTotal(listParamVoEntity));
        }catch (Exception e){
          logger.error("err",e);
            return WeaResult.fail("");
        }
    }



    // Shared-request count. It follows the same optional-subordinate and optional-condition flow
    // as the other plain totals.
    @PostMapping({"/getShareListTotal/{subordinateId}", "/getShareListTotal", "/getShareListTotal/{subordinateId}/query/{conditionId}", "/getShareListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户共享流程总数量接口")
    public  WeaResult<Map<String, Long>> getShareListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                           @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                           @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getShareListTotal(listParamVoEntity));
        }catch (Exception e){
          logger.error("err",e);
            return WeaResult.fail("");
        }
    }


    // Monitor counts are always for the caller (no subordinate route) and need a valid second-auth
    // token taken from params.secondAuthToken.
    @PostMapping({"/getMonitorListTotal", "/getMonitorListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户监控列表总数量接口")
    public  WeaResult<Map<String, Long>> getMontiorListTotal(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                             @RequestBody RequestListParamVoEntity listParamVoEntity){
        // Captured before the try block only to localize the failure message built below.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {

            // The body must carry a params map; without one this lookup throws and the catch
            // returns an empty failure. The whole params map is passed to the check along with the
            // MONITOR dimension. A missing token becomes an empty string through null2String.
            if (!getRequestListAuthService().checkSecondAuthTokenRight(DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")),
                    OrgUtil.getCurrentUser(), RequestListDimensionEnum.MONITOR, listParamVoEntity.getParams())) {
                // The failure text is the localized label 179704, falling back to the Chinese
                // literal, followed by the token value, the user id and the dimension name. This
                // gives callers the exact inputs the check rejected.
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限二次认证失败，") + "secondAuthToken：" + DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")) + ",userid:" + OrgUtil.getCurrentUser().getUserId() + ",dimension:" + RequestListDimensionEnum.MONITOR.getDimension() + "");
            }
            // Packaging runs only after the token check passes, so a rejected request never
            // reaches the count service.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService().getMonitorListTotal(listParamVoEntity));
        }catch (Exception e){
          logger.error("err",e);
            return WeaResult.fail("");
        }
    }
    // Recycle-bin count. It is bound to the caller only; the batch variant further down is the one
    // that accepts a subordinate.
    @PostMapping({"/getRecycleListTotal","/getRecycleListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户流程回收站总数量接口")
    public  WeaResult<Map<String, Long>> getRecycleListTotal(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                             @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService().getRecycleListTotal(listParamVoEntity));
        }catch (Exception ex){
            logger.error("err",ex);
            return WeaResult.fail("");
        }
    }

    @PostMapping({"/getTodoListTotal/{subordinateId}/batch/{batchType}", "/getTodoListTotal/batch/{batchType}", "/getTodoListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getTodoListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户待办批量操作总数量接口")
    public WeaResult<Map<String, Long>> getTodoBatchListTotal(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                              @PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                              @PathVariable(value = "batchType") String batchTypeStr,
                                                              @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr, RequestListDimensionEnum.TODO.getDimension());
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                // The no-disturb flag changes only when the key is present, which keeps the
                // entity's existing value otherwise. The value is parsed through
                // WflCommonUtil.parseBoolean. This handler reads params without a null check, so a
                // body without params ends in the catch block.
                if(listParamVoEntity.getParams().containsKey("noDisturbModel")){
                    listParamVoEntity.setNoDistrubModel(WflCommonUtil.parseBoolean(listParamVoEntity.getParams().get("noDisturbModel")));
                }
                // The resolved enum, not the raw string, goes to the batch service together with
                // the packaged entity.
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getTodoListTotal(listParamVoEntity, batchType));
            }
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Batch supervise counts need the same second-auth check as monitor, under the SUPERVISE
    // dimension. A subordinate may be given.
    @PostMapping({"/getSuperviseListTotal/{subordinateId}/batch/{batchType}", "/getSuperviseListTotal/batch/{batchType}", "/getSuperviseListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getSuperviseListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户督办批量操作总数量接口")
    public WeaResult<Map<String, Long>> getSuperviseBatchListTotal(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                   @PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                   @PathVariable(value = "batchType") String batchTypeStr,
                                                                   @RequestBody RequestListParamVoEntity listParamVoEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {

            // The body must carry params for this check; the token and the full params map are
            // checked for the caller, even when a subordinateId selects another user for the
            // count.
            if (!getRequestListAuthService().checkSecondAuthTokenRight(DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")),
                    OrgUtil.getCurrentUser(), RequestListDimensionEnum.SUPERVISE, listParamVoEntity.getParams())) {
                // Builds the same message shape as the monitor check, but reports the SUPERVISE
                // dimension.
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限二次认证失败，") + "secondAuthToken：" + DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")) + ",userid:" + OrgUtil.getCurrentUser().getUserId() + ",dimension:" + RequestListDimensionEnum.SUPERVISE.getDimension() + "");
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // The one-argument lookup takes no dimension. Any batchType string the enum recognizes
            // is accepted, and only unknown strings return null.
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getSuperviseBatchListTotal(listParamVoEntity, batchType));
            }
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Batch done count. The flow is packaging, then batchType resolution without a dimension, then
    // the batch service bound through the optional subordinate.
    @PostMapping({"/getDoneListTotal/{subordinateId}/batch/{batchType}", "/getDoneListTotal/batch/{batchType}", "/getDoneListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getDoneListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户已办批量操作总数量接口")
    public WeaResult<Map<String, Long>> getDoneBatchListTotal(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                              @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                              @PathVariable(value = "batchType") String batchTypeStr,
                                                              @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getDoneListTotal(listParamVoEntity, batchType));
            }
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Batch variant of the mine count. It also sets the creation-time sharding key before
    // packaging, and it clears the key in finally.
    @PostMapping({"/getMineListTotal/{subordinateId}/batch/{batchType}", "/getMineListTotal/batch/{batchType}", "/getMineListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getMineListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户个人申请批量操作总数量接口")
    public WeaResult<Map<String, Long>> getMineBatchListTotal(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                              @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                              @PathVariable(value = "batchType") String batchTypeStr,
                                                              @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // Same null-safe read of createTimeScope as the plain mine endpoint; an absent map or
            // key gives an empty string, and then no key is set.
            String timeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("createTimeScope"));
            DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(timeScopeStr);
            if (createTimeScope != null) {
                ShardingTableUtil.setKeyWfcCreateTime(createTimeScope);
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getMineListTotal(listParamVoEntity, batchType));
            }
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        } finally {
            // Clears the sharding key even when batchType is rejected after the key was set.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    // Batch draft count. Path-variable order differs from the other handlers, but binding is by
    // name, so the order has no effect.
    @PostMapping({"/getDraftListTotal/{subordinateId}/batch/{batchType}", "/getDraftListTotal/batch/{batchType}", "/getDraftListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getDraftListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户草稿流程批量操作总数量接口")
    public  WeaResult<Map<String, Long>> getDraftBatchListTotal(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                @PathVariable(value = "batchType") String batchTypeStr,
                                                                @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Resolved against the DRAFT dimension, so only batch types the enum links to drafts
            // are accepted.
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr, RequestListDimensionEnum.DRAFT.getDimension());
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getDraftListTotal(listParamVoEntity, batchType));
            }
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Here the subordinate is a required segment placed before batchType. Every request that
    // reaches this handler therefore binds the batch service to a specific subordinate's user.
    @PostMapping({"/getSubordinateListTotal/batch/{subordinateId}/{batchType}", "/getSubordinateListTotal/batch/{subordinateId}/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户下属待办流程批量操作总数量接口")
    public  WeaResult<Map<String, Long>> getTargetSubordinateBatchListTotal(@PathVariable(value = "batchType") String batchTypeStr,
                                                                            @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                            @PathVariable(value = "subordinateId") Long subordinateId,
                                                                            @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            // Same feature gate as the other subordinate endpoints. It runs before packaging, so a
            // disabled feature never touches the body.
            if(RequestListDataUtil.getWfpBaseConfig(OrgUtil.getCurrentUser(), false).getViewUnderTodo() == 0){
                return  WeaResult.fail("未开启下属待办功能");
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                // The subordinate is carried only by the service binding; the batch service call
                // itself receives just the entity and the batch type.
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getSubordinateListTotal(listParamVoEntity, batchType));
            }
        }catch (Exception e){
            logger.error("err",e);
            return  WeaResult.fail("");
        }
    }

    @PostMapping({"/getSubordinateListTotal/{subordinateId}", "/getSubordinateListTotal/{subordinateId}/query/{conditionId}"})
    @ApiOperation("获取指定下属待办或全部下属待办的批量操作列表总数量接口")
    public WeaResult<Map<String, Long>> getSubordinateBatchListTotal(
        @PathVariable("subordinateId") Long subordinateId,
        @PathVariable(value = "conditionId", required = false) Long conditionId,
        @RequestBody RequestListParamVoEntity listParamVoEntity){

        try {
            // Refused with the same message as the all-subordinates endpoint when
            // getViewUnderTodo() is 0 in the caller's config, even though the service is later
            // bound to the subordinate.
            if(RequestListDataUtil.getWfpBaseConfig(OrgUtil.getCurrentUser(), false).getViewUnderTodo() == 0){
                return  WeaResult.fail("未开启下属待办功能");
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Passing subordinateId here, where the all-subordinates endpoint passes null, is what
            // narrows the count to one subordinate.
            return WeaResult.success(getRequestListTotalService(subordinateId).getSubordinateListTotal(listParamVoEntity, subordinateId));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    // Overload of the method above that takes a batchType. The subordinate is optional here, so
    // requests with no {subordinateId} segment count under getCurrentUser4List(null).
    @PostMapping({"/getSubordinateListTotal/{subordinateId}/batch/{batchType}", "/getSubordinateListTotal/batch/{batchType}", "/getSubordinateListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getSubordinateListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定下属待办或全部下属待办的批量操作列表总数量接口")
    public  WeaResult<Map<String, Long>> getSubordinateBatchListTotal(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                      @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                      @PathVariable(value = "batchType") String batchTypeStr,
                                                                      @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            // The gate is checked against the caller's config, obtained through
            // OrgUtil.getCurrentUser(), not against the subordinate's.
            if(RequestListDataUtil.getWfpBaseConfig(OrgUtil.getCurrentUser(), false).getViewUnderTodo() == 0){
                return  WeaResult.fail("未开启下属待办功能");
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getSubordinateListTotal(listParamVoEntity, batchType));
            }
        }catch (Exception e){
            logger.error("err",e);
            return  WeaResult.fail("");
        }
    }

    // Batch count over all requests. It has the standard batch flow and no extra checks.
    @PostMapping({"/getAllListTotal/{subordinateId}/batch/{batchType}", "/getAllListTotal/batch/{batchType}", "/getAllListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getAllListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户所有流程批量操作总数量接口")
    public WeaResult<Map<String, Long>> getAllBatchListTotal(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                             @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                             @PathVariable(value = "batchType") String batchTypeStr,
                                                             @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getAllListTotal(listParamVoEntity, batchType));
            }
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Batch count for shared requests. It has the standard batch flow and no extra checks.
    @PostMapping({"/getShareListTotal/{subordinateId}/batch/{batchType}", "/getShareListTotal/batch/{batchType}", "/getShareListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getShareListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户共享流程批量操作总数量接口")
    public WeaResult<Map<String, Long>> getShareBatchListTotal(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                               @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                               @PathVariable(value = "batchType") String batchTypeStr,
                                                               @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getShareListTotal(listParamVoEntity, batchType));
            }
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Batch monitor count. Unlike the plain monitor count it accepts a subordinate, but the
    // second-auth check is still made for the caller.
    @PostMapping({"/getMonitorListTotal/{subordinateId}/batch/{batchType}", "/getMonitorListTotal/batch/{batchType}", "/getMonitorListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getMonitorListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户监控列表批量操作总数量接口")
    public WeaResult<Map<String, Long>> getMontiorBatchListTotal(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                 @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                 @PathVariable(value = "batchType") String batchTypeStr,
                                                                 @RequestBody RequestListParamVoEntity listParamVoEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {

            // The body must carry params; the token and the full params map are checked under the
            // MONITOR dimension before any packaging.
            if (!getRequestListAuthService().checkSecondAuthTokenRight(DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")),
                    OrgUtil.getCurrentUser(), RequestListDimensionEnum.MONITOR, listParamVoEntity.getParams())) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限二次认证失败，") + "secondAuthToken：" + DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")) + ",userid:" + OrgUtil.getCurrentUser().getUserId() + ",dimension:" + RequestListDimensionEnum.MONITOR.getDimension() + "");
            }
            // Reached only after the token check passes.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getMonitorListTotal(listParamVoEntity, batchType));
            }
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Batch recycle-bin count. It has the standard batch flow, with an optional subordinate and
    // condition.
    @PostMapping({"/getRecycleListTotal/{subordinateId}/batch/{batchType}", "/getRecycleListTotal/batch/{batchType}", "/getRecycleListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getRecycleListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户流程回收站批量操作总数量接口")
    public WeaResult<Map<String, Long>> getRecycleBatchListTotal(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                 @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                 @PathVariable(value = "batchType") String batchTypeStr, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getRecycleListTotal(listParamVoEntity, batchType));
            }
        } catch (Exception ex) {
            logger.error("err", ex);
            return WeaResult.fail("");
        }
    }

    // Batch attention count. It resolves batchType first and only then reads attenTimeScope to set
    // the sharding key, so a rejected batchType never sets the key.
    @PostMapping({"/getAttentionListTotal/{subordinateId}/batch/{batchType}", "/getAttentionListTotal/batch/{batchType}",
        "/getAttentionListTotal/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getAttentionListTotal/batch/{batchType}/query/{conditionId}"})
    @ApiOperation("获取指定用户关注列表批量操作总数量接口")
    public WeaResult<Map<String, Long>> getBatchAttentionListTotal(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                   @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                   @PathVariable(value = "batchType") String batchTypeStr,
                                                                   @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            } else {
                // Unlike the mine handlers, this one reads the scope after packaging, so it sees
                // the params as packageSearchParams left them. A null map or a missing key gives
                // an empty string and no key.
                String timeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("attenTimeScope"));
                DateKeyEnum attenTimeScope = DateKeyEnum.getDateKeyEnumByKey(timeScopeStr);
                if (attenTimeScope != null) {
                    // The attention time scope is stored through the same setter the mine
                    // endpoints use for creation time.
                    ShardingTableUtil.setKeyWfcCreateTime(attenTimeScope);
                }
                return WeaResult.success(getRequestListBatchTotalService(subordinateId).getAttentionListTotal(listParamVoEntity, batchType));
            }
        } catch (Exception ex) {
            logger.error("err", ex);
            return WeaResult.fail("");
        } finally {
            // Runs on every exit path, including the early batchType rejection.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    // Plain attention count. The attention time scope is read from the raw body before packaging,
    // and the sharding key is set for the service call.
    @PostMapping({"/getAttentionListTotal/{subordinateId}", "/getAttentionListTotal", "/getAttentionListTotal/{subordinateId}/query/{conditionId}", "/getAttentionListTotal/query/{conditionId}"})
    @ApiOperation("获取指定用户关注列表总数量接口")
    public WeaResult<Map<String, Long>> getAttentionListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                              @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // An empty or unrecognized attenTimeScope leaves the sharding key unset, and the count
            // runs without that hint.
            String timeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("attenTimeScope"));
            DateKeyEnum attenTimeScope = DateKeyEnum.getDateKeyEnumByKey(timeScopeStr);
            if (attenTimeScope != null) {
                ShardingTableUtil.setKeyWfcCreateTime(attenTimeScope);
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getAttentionListTotal(listParamVoEntity));
        } catch (Exception ex) {
            logger.error("err", ex);
            return WeaResult.fail("");
        } finally {
            // Clears any key set above, whether the count succeeds or throws.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    // Counts for an external contact identified by a liaison id string in the path. The count is
    // taken from the caller's perspective for the user that id maps to.
    @PostMapping({"/getLiaisonListTotal/{liaisonid}", "/getLiaisonListTotal/{liaisonid}/query/{conditionId}"})
    @ApiOperation("获取外部联系人列表总数量接口")
    public WeaResult<Map<String, Long>> getLiaisonListData(@PathVariable(value = "liaisonid", required = true) String liaisonid,
                                                           @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                           @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {

            // Looks the user up by external id within the caller's tenant, so the same liaison id
            // can map to different users in different tenants.
            WeaUser WxExternalId = OrgConfig.getUserService().findByWxExternalId(OrgUtil.getCurrentUser().getTenantKey(), liaisonid);

            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity,conditionId);
            // The user id of the looked-up contact goes to the service explicitly, because the
            // service itself is bound to the caller and not to the contact.
            return WeaResult.success(getRequestListTotalService().getLiaisonListTotal(WxExternalId.getUserId(),listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // GET endpoint that counts the caller's requests carrying a tag. It returns a single Integer
    // instead of a count map and does no parameter packaging.
    @GetMapping("/getTagCount")
    @ApiOperation("获取标签数量接口")
    public WeaResult<Integer> getTagCoun(String tenantKey,String keyword,String userId,String tagId) {
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // Fetched through ServiceUtil as the concrete implementation class, bound to the
            // current user.
            ApiRequestListOfAttentionServiceImpl service = ServiceUtil.getService(
                ApiRequestListOfAttentionServiceImpl.class, currentUser);
            // The tenant and user id come from the session user; of the query parameters, only
            // tagId and keyword are read. tagId is converted through DataTransUtil.getLongValue,
            // and the user id goes through String.valueOf and back to a long.
            int total = service.getTagedRequestListCount(currentUser.getTenantKey(), DataTransUtil.getLongValue(tagId),
                DataTransUtil.getLongValue(String.valueOf(currentUser.getUserId())),keyword);
            return WeaResult.success(total);
        } catch (Exception e) {
            logger.error("err:", e);
            // Like the supervise count, a failure here returns the exception message instead of an
            // empty one.
            return WeaResult.fail(e.getMessage());
        }
    }


    @PostMapping("/getResourceTodoListTotal")
    @ApiOperation("获取指定用户待办总数量接口")
    public  WeaResult<Map<String, Long>> getResourceTodoListTotal(@RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            // conditionId is passed explicitly as null, so packaging applies no saved condition
            // and uses only what the body carries.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity,null);
            return WeaResult.success(getRequestListTotalService().getResourceTodoListTotal(listParamVoEntity));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }


    // Count for the coming list. It follows the standard plain flow, with an optional subordinate
    // binding and an optional condition applied by packaging before the single service call.
    @PostMapping({"/getComingListTotal/{subordinateId}", "/getComingListTotal", "/getComingListTotal/{subordinateId}/query/{conditionId}", "/getComingListTotal/query/{conditionId}"})
    @ApiOperation("获取即将到达列表总数量接口")
    public  WeaResult<Map<String, Long>> getComingListTotal(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                         @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                         @RequestBody RequestListParamVoEntity listParamVoEntity){
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTotalService(subordinateId).getComingListTotal(listParamVoEntity));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }
}
