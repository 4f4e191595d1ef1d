/*
 * Serves the REST endpoints that return the counts shown beside the workflow list views: to-do,
 * supervised, done, my requests, drafts, subordinates, all, batch print, save as document, smart
 * processing, shared, followed, recycle bin, monitor, portal and coming items. Every handler that
 * takes a RequestListParamVoEntity first passes it, with the optional conditionId, to
 * RequestListSearchParamsUtil.packageSearchParams, then calls a count service that ServiceUtil
 * builds for the current user or for the user OrgUtil resolves from subordinateId. The supervise
 * and monitor handlers first require a passing second-auth token check, and the mine and attention
 * handlers set a sharding time key that their finally block clears. Exceptions are logged and
 * turned into WeaResult.fail results instead of propagating.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.portal.PortalCountEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.PortalRequestListDataService;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.RequestListCountService;
import com.zalmevel.workflow.list.services.impl.PortalRequestListDataServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListCountServiceImpl;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchParamsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * @Description: 列表数据统计左侧数据
 *
 * 流程待办、已办、我的请求、草稿等列表左侧数据统计rest接口
 *
 **/
@Api("流程待办、已办、我的请求、草稿等列表左侧数据统计rest接口")
@WeaSensitiveScan(scan = false)
@RestController
@RequestMapping({"/api/workflow/list/count", "/api/app/workflow/list/count", "/api/{module}/workflow/list/count", "/api/{module}/{childmodule}/workflow/list/count"})
public class RequestListCountController {

    // Fetches the auth service bound to the current user on every call; only the supervise and
    // monitor handlers use it, for the second-auth token check.
    private RequestListAuthService getRequestListAuthService() {
        return (RequestListAuthService) ServiceUtil.getService(RequestListAuthServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Shared by all handlers to log caught exceptions under the fixed message "err" together with
    // the stack trace.
    private static final Logger logger = LoggerFactory.getLogger(RequestListCountController.class);

    // Count service bound to the plain current user; used by the handlers that expose no
    // subordinateId path variable, such as subordinate, batch print, save as document, smart
    // processing, recycle and monitor.
    private RequestListCountService getRequestListCountService() {
        return (RequestListCountService) ServiceUtil.getService(RequestListCountServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Count service bound to the user that OrgUtil.getCurrentUser4List derives from subordinateId,
    // so the same handler can count either the caller's own list or the selected subordinate's
    // list depending on the route used.
    private RequestListCountService getRequestListCountService(Long subordinateId) {
        return (RequestListCountService) ServiceUtil.getService(RequestListCountServiceImpl.class, OrgUtil.getCurrentUser4List(subordinateId));
    }

    // Portal data service bound to the current user; only getPortalListCount uses it.
    private PortalRequestListDataService getPortalRequestListDataService() {
        return (PortalRequestListDataService) ServiceUtil.getService(PortalRequestListDataServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // The four routes let a caller give both, one or neither of subordinateId and conditionId; for
    // example POST .../getTodoListCount/query/5 binds conditionId 5 and leaves subordinateId null,
    // because both path variables are declared with required = false.
    @PostMapping({"/getTodoListCount/{subordinateId}", "/getTodoListCount",
            "/getTodoListCount/{subordinateId}/query/{conditionId}", "/getTodoListCount/query/{conditionId}"})
    @ApiOperation("获取指定用户待办数量")
    public WeaResult<Map<String, Object>> getTodoListCount(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                           @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                           @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Any exception from packaging or counting is logged and answered with a fail result whose
        // message is empty, so the client sees no error detail.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // The entity handed to the service is the one packageSearchParams just received, so
            // this call must stay after the packaging step for the count to reflect the advanced
            // search and the conditionId.
            Map<String, Object> data = getRequestListCountService(subordinateId).getTodoListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Same route layout as the to-do endpoint, but this list sits behind a second-auth check that
    // must pass before any conditions are packaged or counts queried.
    @PostMapping({"/getSuperviseListCount/{subordinateId}", "/getSuperviseListCount",
            "/getSuperviseListCount/{subordinateId}/query/{conditionId}", "/getSuperviseListCount/query/{conditionId}"})
    @ApiOperation("获取指定用户督办数量")
    public WeaResult<Map<String, Object>> getSuperviseListCount(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Captured before the try block so the failure message below can be localized with this
        // user's language and tenant.
        final WeaUser currentUser = OrgUtil.getCurrentUser();
        // Unlike most handlers here, the catch block below returns the exception message rather
        // than an empty one.
        try {
            //校验二次认证
            String secondAuthToken = DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken"));
            final RequestListAuthService requestListAuthService = this.getRequestListAuthService();
            // The check gets the token, the current user, the SUPERVISE dimension and the full
            // params map, and its boolean result alone decides whether counting goes ahead.
            boolean hasAuth = requestListAuthService.checkSecondAuthTokenRight(secondAuthToken, OrgUtil.getCurrentUser(), RequestListDimensionEnum.SUPERVISE, listParamVoEntity.getParams());
            // A failed check returns early, so packageSearchParams and the count query never run
            // for an unauthenticated request.
            if (!hasAuth) {
                // The message joins the localized label text, which falls back to the given
                // Chinese text, with the token, the user id and the dimension name, so the
                // response identifies which check failed.
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限二次认证失败，") + "secondAuthToken：" + secondAuthToken + ",userid:" + OrgUtil.getCurrentUser().getUserId() + ",dimension:" + RequestListDimensionEnum.SUPERVISE.getDimension() + "");
            }
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Runs only after the auth check has passed and the conditions have been packaged into
            // the same entity.
            Map<String, Object> data = getRequestListCountService(subordinateId).getSuperviseListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // Done-list count; routes and path variable handling match the to-do endpoint, with
    // conditionId and subordinateId both optional.
    @PostMapping({"/getDoneListCount/{subordinateId}", "/getDoneListCount",
            "/getDoneListCount/{subordinateId}/query/{conditionId}", "/getDoneListCount/query/{conditionId}"})
    @ApiOperation("获取指定用户已办数量")
    public WeaResult<Map<String, Object>> getDoneListCount(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                           @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                           @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Uses the subordinate-aware service, so a subordinateId in the path switches whose
            // done list is counted.
            Map<String, Object> data = getRequestListCountService(subordinateId).getDoneListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // My-requests count; besides the usual packaging it maps the createTimeScope param to a
    // sharding time key before querying.
    @PostMapping({"/getMineListCount/{subordinateId}", "/getMineListCount",
            "/getMineListCount/{subordinateId}/query/{conditionId}", "/getMineListCount/query/{conditionId}"})
    @ApiOperation("获取指定用户我的请求流程的数量")
    public WeaResult<Map<String, Object>> getMineListCount(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                           @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                           @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // The try is paired with a finally below, so the sharding key is cleared on success, on
        // failure and on any exception.
        try {
            // A null params map gives an empty string here instead of a NullPointerException;
            // otherwise the createTimeScope entry is turned into a string by
            // DataTransUtil.null2String.
            String createTimeScopeValueStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("createTimeScope"));
            // The key string is looked up among the DateKeyEnum values; a null result means the
            // scope was not recognized.
            DateKeyEnum dateKeyEnum = DateKeyEnum.getDateKeyEnumByKey(createTimeScopeValueStr);
            // The sharding key is set only for a recognized scope; otherwise no sharding time key
            // is set by this handler before the query.
            if (dateKeyEnum != null) {
                // Set before the count query so that the query runs under the chosen creation-time
                // scope.
                ShardingTableUtil.setKeyWfcCreateTime(dateKeyEnum);
            }

            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Runs after both the sharding key and the packaged conditions are in place.
            Map<String, Object> data = getRequestListCountService(subordinateId).getMineListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        } finally {
            // Clears the sharding setting made above on every exit path, so a time scope chosen
            // for this request does not remain set after it ends.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    // Draft count; same optional subordinateId and conditionId handling as the to-do endpoint.
    @PostMapping({"/getDraftListCount/{subordinateId}", "/getDraftListCount",
            "/getDraftListCount/{subordinateId}/query/{conditionId}", "/getDraftListCount/query/{conditionId}"})
    @ApiOperation("获取指定用户草稿流程的数量")
    public WeaResult<Map<String, Object>> getDraftListCount(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                            @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // The draft count comes from the subordinate-aware service after the conditions are
            // packaged.
            Map<String, Object> data = getRequestListCountService(subordinateId).getDraftListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Counts to-dos across the caller's subordinates; unlike the per-subordinate endpoint further
    // down, these routes carry no subordinateId.
    @PostMapping({"/getSubordinateListCount", "/getSubordinateListCount/query/{conditionId}"})
    @ApiOperation("获取下属待办列表数量")
    public WeaResult<Map<String, Object>> getSubordinateListCount(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                  @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures, including any from reading the base config, are logged and answered with an
        // empty fail message.
        try {
            //判断在流程管理基础配置中是否开启下属待办功能（未开启则不允许进行查询）
            if (RequestListDataUtil.getWfpBaseConfig(OrgUtil.getCurrentUser(), false).getViewUnderTodo() == 0) // 未开启
            {
                // Returns before packaging or querying, so nothing is counted while the feature is
                // off; this early return is not logged.
                return WeaResult.fail("未开启下属待办功能");
            }

            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Uses the plain current-user service because the counting spans subordinates rather
            // than acting as one of them.
            Map<String, Object> data = getRequestListCountService().getSubordinateListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // 获取指定用户下属待办数量统计数据【个人或者我的下属数据列表页面，每个tab栏距上方有对应的人员选择，此接口对应的是选择某个下属时的数据】
    @PostMapping({"/getSubordinateListCount/{subordinateId}",
            "/getSubordinateListCount/{subordinateId}/query/{conditionId}"})
    @ApiOperation("获取指定下属待办列表数量")
    public WeaResult<Map<String, Object>> getTargetSubordinateListCount(@PathVariable Long subordinateId,
                                                                        @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                        @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // subordinateId is required on these routes and is used twice: to pick the user the
            // service is built for, and as an explicit argument naming the target subordinate.
            Map<String, Object> data = getRequestListCountService(subordinateId).getTargetSubordinateListCount(subordinateId, listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Counts across all approval lists; same optional subordinateId and conditionId handling as
    // the to-do endpoint.
    @PostMapping({"/getAllListCount/{subordinateId}", "/getAllListCount",
            "/getAllListCount/{subordinateId}/query/{conditionId}", "/getAllListCount/query/{conditionId}"})
    @ApiOperation("获取全部审批数量统计")
    public WeaResult<Map<String, Object>> getAllListCount(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                          @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                          @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // The combined count comes from the subordinate-aware service after packaging.
            Map<String, Object> data = getRequestListCountService(subordinateId).getAllListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Batch print count; the handler binds only conditionId, so the count is always taken for the
    // current user.
    @PostMapping({"/getBatchPrintListCount", "/getBatchPrintListCount/{subordinateId}/query/{conditionId}",
            "/getBatchPrintListCount/query/{conditionId}"})
    @ApiOperation("获取批量打印列表数量统计")
    public WeaResult<Map<String, Object>> getBatchPrintListCount(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                 @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Uses the plain current-user service after the conditions are packaged.
            Map<String, Object> data = getRequestListCountService().getBatchPrintListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Save-as-document count; like batch print, only conditionId is bound and the count is for the
    // current user.
    @PostMapping({"/getBatchToDocListCount", "/getBatchToDocListCount/{subordinateId}/query/{conditionId}",
            "/getBatchToDocListCount/query/{conditionId}"})
    @ApiOperation("获取审批存为文档数量统计")
    public WeaResult<Map<String, Object>> getBatchToDocListCount(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                 @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Uses the plain current-user service after the conditions are packaged.
            Map<String, Object> data = getRequestListCountService().getBatchToDocListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Smart processing count; these routes offer only the optional conditionId.
    @PostMapping({"/getSmartProcessListCount", "/getSmartProcessListCount/query/{conditionId}"})
    @ApiOperation("获取智能审批列表数量统计")
    public WeaResult<Map<String, Object>> getSmartProcessListCount(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                   @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Uses the plain current-user service after the conditions are packaged.
            Map<String, Object> data = getRequestListCountService().getSmartProcessListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Shared-list count; same optional subordinateId and conditionId handling as the to-do
    // endpoint.
    @PostMapping({"/getShareListCount/{subordinateId}", "/getShareListCount",
            "/getShareListCount/{subordinateId}/query/{conditionId}", "/getShareListCount/query/{conditionId}"})
    @ApiOperation("获取指定用户共享列表数量统计")
    public WeaResult<Map<String, Object>> getShareListCount(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                            @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // The count comes from the subordinate-aware service after packaging.
            Map<String, Object> data = getRequestListCountService(subordinateId).getShareListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Followed-list count; like the mine endpoint it maps a time-scope param to a sharding key,
    // here read from attenTimeScope.
    @PostMapping({"/getAttentionListCount/{subordinateId}", "/getAttentionListCount",
            "/getAttentionListCount/{subordinateId}/query/{conditionId}", "/getAttentionListCount/query/{conditionId}"})
    @ApiOperation("获取关注列表数量统计")
    public WeaResult<Map<String, Object>> getAttentionListCount(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Paired with the finally below, which clears the sharding key whatever the outcome.
        try {
            // A null params map yields an empty string instead of an exception; otherwise the
            // attenTimeScope entry is turned into a string by DataTransUtil.null2String.
            String attenTimeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("attenTimeScope"));
            // An unrecognized scope string gives null and leaves the sharding key unset for this
            // request.
            DateKeyEnum attenTimeScope = DateKeyEnum.getDateKeyEnumByKey(attenTimeScopeStr);
            if (attenTimeScope != null) {
                // The follow time scope is applied through the same creation-time key setter that
                // the mine endpoint uses.
                ShardingTableUtil.setKeyWfcCreateTime(attenTimeScope);
            }

            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Runs after the sharding key and packaged conditions are in place; the service method
            // is getAttentionCount.
            Map<String, Object> data = getRequestListCountService(subordinateId).getAttentionCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        } finally {
            // Clears the sharding setting on every exit path, exceptions included.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    // Recycle bin count; only conditionId is bound, so the count is for the current user.
    @PostMapping({"/getRecycleListCount", "/getRecycleListCount/query/{conditionId}"})
    @ApiOperation("获取流程回收站列表数量统计")
    public WeaResult<Map<String, Object>> getRecycleListCount(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                              @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Uses the plain current-user service after the conditions are packaged.
            Map<String, Object> data = getRequestListCountService().getRecycleCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }


    // Monitor count; the same second-auth gate as the supervise endpoint is applied, but with the
    // MONITOR dimension and without any subordinateId.
    @PostMapping({"/getMonitorListCount", "/getMonitorListCount/query/{conditionId}"})
    @ApiOperation("获取流程监控列表数量统计")
    public WeaResult<Map<String, Object>> getMonitorListCount(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                              @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Captured before the try block so the failure message can be localized for this user's
        // language and tenant.
        final WeaUser currentUser = OrgUtil.getCurrentUser();
        // Exceptions here are logged and answered with an empty fail message, unlike the supervise
        // handler, which returns the exception message.
        try {
            //校验二次认证
            String secondAuthToken = DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken"));
            final RequestListAuthService requestListAuthService = this.getRequestListAuthService();
            // The check receives the MONITOR dimension, so a token accepted for supervision is
            // judged separately here.
            boolean hasAuth = requestListAuthService.checkSecondAuthTokenRight(secondAuthToken, OrgUtil.getCurrentUser(), RequestListDimensionEnum.MONITOR, listParamVoEntity.getParams());
            // A failed check returns at once and the monitor count is never queried.
            if (!hasAuth) {
                // The message is built the same way as in the supervise handler, with MONITOR
                // named as the dimension.
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限二次认证失败，") + "secondAuthToken：" + secondAuthToken + ",userid:" + OrgUtil.getCurrentUser().getUserId() + ",dimension:" + RequestListDimensionEnum.MONITOR.getDimension() + "");
            }
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Monitor counts come from the plain current-user service after packaging.
            Map<String, Object> data = getRequestListCountService().getMonitorCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Takes a list of portal parameter entities rather than a RequestListParamVoEntity and skips
    // packageSearchParams, returning one PortalCountEntity per result of the portal service.
    @PostMapping("/getPortalListCount")
    @ApiOperation("获取门户审批列表数量统计")
    public WeaResult<List<PortalCountEntity>> getPortalListCount(@RequestBody List<PortalRequestListParamEntity> portalRequestListParamEntity) {
        // Failures are logged and answered with the exception message rather than an empty one.
        try {
            // The whole list is handed to the portal service in a single call.
            List<PortalCountEntity> counts = getPortalRequestListDataService().getPortalRequestListCount(portalRequestListParamEntity);
            return WeaResult.success(counts);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    // Coming-items count; same optional subordinateId and conditionId handling as the to-do
    // endpoint.
    @PostMapping({"/getComingListCount/{subordinateId}", "/getComingListCount",
            "/getComingListCount/{subordinateId}/query/{conditionId}", "/getComingListCount/query/{conditionId}"})
    @ApiOperation("获取指定用户即将到达数量")
    public WeaResult<Map<String, Object>> getComingListCount(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                           @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                           @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // The count comes from the subordinate-aware service after packaging.
            Map<String, Object> data = getRequestListCountService(subordinateId).getComingListCount(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Coming-items statistics; shares its routes' shape with the count endpoint above and repeats
    // the class-level sensitive-scan setting on the method.
    @PostMapping({"/getComingListStatistics/{subordinateId}", "/getComingListStatistics",
            "/getComingListStatistics/{subordinateId}/query/{conditionId}",
            "/getComingListStatistics/query/{conditionId}"})
    @ApiOperation("获取指定用户即将到达数量")
    @WeaSensitiveScan(scan = false)
    public WeaResult<Map<String, Object>> getComingListStatistics(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                  @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                  @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Failures are logged and answered with an empty fail message.
        try {
            // 统一查询条件参数封装，其中包含高级搜索、以及后端代码自行查询的封装
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);

            // Calls getComingListStatistics instead of getComingListCount on the subordinate-aware
            // service, after the same packaging step.
            Map<String, Object> data = getRequestListCountService(subordinateId).getComingListStatistics(listParamVoEntity);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }
}
