package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListResultEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.services.PortalRequestListDataService;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.RequestListBatchDataService;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.services.impl.PortalRequestListDataServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListBatchDataServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchParamsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 获取列表数据相关接口
 *
 */
@Api(value = "获取列表数据相关接口")
@WeaSensitiveScan(scan = false)
@RestController
@RequestMapping({"/api/workflow/list/data", "/api/app/workflow/list/data", "/api/{module}/workflow/list/data", "/api/{module}/{childmodule}/workflow/list/data"})
public class RequestListDataController {
    // Looked up through ServiceUtil on each call instead of being kept in a field, so the auth
    // service is obtained for whichever user OrgUtil reports as current when the handler runs. The
    // supervise and monitor handlers use it for their second-auth check.
    private RequestListAuthService getRequestListAuthService() {
        return (RequestListAuthService) ServiceUtil.getService(RequestListAuthServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Shared by every handler to record the caught exception. The log is the only place the
    // failure cause appears, because the response carries an empty message.
    private static final Logger logger = LoggerFactory.getLogger(RequestListDataController.class);

    // Obtains the list data service for the logged-in user. Handlers whose routes have no
    // subordinate segment use this form, as do some that do have one.
    private RequestListDataService getRequestListDataService() {
        return (RequestListDataService) ServiceUtil.getService(RequestListDataServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Variant for routes that can name a subordinate. The user handed to ServiceUtil is whatever
    // OrgUtil.getCurrentUser4List returns for subordinateId. The id is null whenever the matched
    // path leaves that segment out.
    private RequestListDataService getRequestListDataService(Long subordinateId) {
        return (RequestListDataService) ServiceUtil.getService(RequestListDataServiceImpl.class, OrgUtil.getCurrentUser4List(subordinateId));
    }

    // Portal lists go through their own service type, looked up for the current user. Only
    // getPortalListData uses it.
    private PortalRequestListDataService getPortalRequestListDataService() {
        return (PortalRequestListDataService) ServiceUtil.getService(PortalRequestListDataServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private RequestListBatchDataService getRequestListBatchDataService() {
        return (RequestListBatchDataService) ServiceUtil.getService(RequestListBatchDataServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Batch service bound to the user OrgUtil.getCurrentUser4List yields for subordinateId,
    // mirroring the list-service lookup. A null subordinateId is passed straight through.
    private RequestListBatchDataService getRequestListBatchDataService(Long subordinateId) {
        return (RequestListBatchDataService) ServiceUtil.getService(RequestListBatchDataServiceImpl.class, OrgUtil.getCurrentUser4List(subordinateId));
    }

    // Four routes cover every mix of the optional subordinateId and conditionId segments. When a
    // route leaves one out, Spring binds null because the path variable is not required. Example:
    // POST .../getTodoListData/query/7 gives subordinateId null and conditionId 7.
    @PostMapping(value = {"/getTodoListData/{subordinateId}", "/getTodoListData", "/getTodoListData/query/{conditionId}","/getTodoListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户待办列表数据")
    public WeaResult<WeaTableEntity> getTodoListData(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                     @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                     @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            //拼接查询条件
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // packageSearchParams is called only for its effect on listParamVoEntity, so it has to
            // run before the service call. The service then reads the merged conditions from the
            // same object.
            return WeaResult.success(getRequestListDataService(subordinateId).getTodoListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            // Any exception, from packing or from the query, ends here. It is logged, and the
            // client receives a failure with an empty message rather than the exception text.
            return WeaResult.fail("");
        }
    }

    // Supervise list, gated by a second-auth check for the SUPERVISE dimension. The check runs
    // before any search parameters are packed, so a refused token returns before the body is
    // changed.
    @PostMapping(value = {"/getSuperviseListData/{subordinateId}", "/getSuperviseListData", "/getSuperviseListData/query/{conditionId}","/getSuperviseListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户督办列表数据")
    public WeaResult<WeaTableEntity> getSuperviseListData(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                          @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                          @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // Fetched outside the try only to supply the language id and tenant key for the localized
        // refusal text.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            // The token is read from the params map under secondAuthToken and normalized with
            // null2String, and the whole params map is passed along with it. getParams() is used
            // here without a null check, so a body without params throws and ends in the empty
            // failure below.
            if (!getRequestListAuthService().checkSecondAuthTokenRight(DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")), OrgUtil.getCurrentUser(),
                    RequestListDimensionEnum.SUPERVISE, listParamVoEntity.getParams())) {
                // The refusal text is label 179704 in the user's language, falling back to the
                // given Chinese text. The submitted token, the current user id and the SUPERVISE
                // dimension string are appended to it.
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限二次认证失败，")+"secondAuthToken："+ DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")) + ",userid:" + OrgUtil.getCurrentUser().getUserId() + ",dimension:" + RequestListDimensionEnum.SUPERVISE.getDimension()+"");
            }
            //拼接查询条件
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // The service is resolved for subordinateId only after the check passes. The check
            // itself always uses the current user, never the subordinate.
            return WeaResult.success(getRequestListDataService(subordinateId).getSuperviseListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Batch variant of the supervise list. batchType is a required path segment, while
    // subordinateId and conditionId are optional and bound as null when absent.
    @PostMapping(value = {"/getSuperviseListData/{subordinateId}/batch/{batchType}", "/getSuperviseListData/batch/{batchType}", "/getSuperviseListData/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getSuperviseListData/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户批量督办列表数据")
    public WeaResult<WeaTableEntity> getSuperviseBatchListData(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                               @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                               @PathVariable(value = "batchType") String batchTypeStr,
                                                               @RequestBody RequestListParamVoEntity listParamVoEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            if (!getRequestListAuthService().checkSecondAuthTokenRight(DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")), OrgUtil.getCurrentUser(),
                    RequestListDimensionEnum.SUPERVISE, listParamVoEntity.getParams())) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限二次认证失败，")+"secondAuthToken："+ DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")) + ",userid:" + OrgUtil.getCurrentUser().getUserId() + ",dimension:" + RequestListDimensionEnum.SUPERVISE.getDimension()+"");
            }
            //拼接查询条件
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                // An unrecognized batch string gets this fixed English message instead of the
                // empty one used for exceptions.
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchDataService(subordinateId).getSuperviseBatchListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Done list: packs conditions and queries for the user resolved from subordinateId, with no
    // extra checks or sharding setup.
    @PostMapping(value = {"/getDoneListData/{subordinateId}", "/getDoneListData", "/getDoneListData/query/{conditionId}","/getDoneListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户已办列表数据")
    public WeaResult<WeaTableEntity> getDoneListData(
            @PathVariable(required = false, value = "subordinateId") Long subordinateId,
            @PathVariable(value = "conditionId", required = false) Long conditionId,
            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService(subordinateId).getDoneListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // My-requests list. Besides the usual packing, it sets the sharding create-time key when the
    // body names a scope it recognizes, and clears that setting in finally.
    @PostMapping(value = {"/getMineListData/{subordinateId}", "/getMineListData", "/getMineListData/query/{conditionId}","/getMineListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户我的请求列表数据")
    public WeaResult<WeaTableEntity> getMineListData(
            @PathVariable(required = false, value = "subordinateId") Long subordinateId,
            @PathVariable(value = "conditionId", required = false) Long conditionId,
            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // A null params map is treated as an empty scope string. Otherwise the createTimeScope
            // value is read and normalized by null2String.
            String timeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("createTimeScope"));
            DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(timeScopeStr);
            // Only a key that DateKeyEnum.getDateKeyEnumByKey maps to a constant sets the sharding
            // create-time key. An empty or unknown value leaves it unset.
            if (createTimeScope != null) {
                ShardingTableUtil.setKeyWfcCreateTime(createTimeScope);
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService(subordinateId).getMineListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }finally {
            // Runs on every exit, including returns from the try and the catch, and even when no
            // key was set. The sharding setting is therefore removed before the handler returns.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    // Draft list: the same pack-then-query flow as the done list, with the service's
    // getDraftListData supplying the rows.
    @PostMapping(value = {"/getDraftListData/{subordinateId}", "/getDraftListData", "/getDraftListData/query/{conditionId}","/getDraftListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户草稿流程列表数据")
    public WeaResult<WeaTableEntity> getDraftListData(
            @PathVariable(required = false, value = "subordinateId") Long subordinateId,
            @PathVariable(value = "conditionId", required = false) Long conditionId,
            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService(subordinateId).getDraftListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping(value = {"/getSubordinateListData", "/getSubordinateListData/query/{conditionId}"})
    @ApiOperation(value = "获取下属待办流程流程列表数据")
    public WeaResult<WeaTableEntity> getSubordinateListData(
            @PathVariable(required = false, value = "subordinateId") Long subordinateId,
            @PathVariable(value = "conditionId", required = false) Long conditionId,
            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // The switch is read from the base workflow config for the current user, and viewUnderTodo
        // equal to 0 means the feature is off. In that case the handler returns before packing the
        // body, with a fixed Chinese message instead of the empty one.
        try {
            // 下属待办配置控制权限
            if (RequestListDataUtil.getWfpBaseConfig(OrgUtil.getCurrentUser(), false).getViewUnderTodo() == 0) {
                return WeaResult.fail("未开启下属待办功能");
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService().getSubordinateListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // All-approvals list: packs conditions and queries getAllListData for the user resolved from
    // subordinateId.
    @PostMapping(value = {"/getAllListData/{subordinateId}", "/getAllListData", "/getAllListData/query/{conditionId}","/getAllListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取全部审批列表数据")
    public WeaResult<WeaTableEntity> getAllListData(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                    @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                    @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService(subordinateId).getAllListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 获取共享已办-列表数据
     */
    @PostMapping(value = {"/getShareListData/{subordinateId}", "/getShareListData", "/getShareListData/query/{conditionId}","/getShareListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户共享列表数据")
    public WeaResult<WeaTableEntity> getShareListData(
            @PathVariable(required = false, value = "subordinateId") Long subordinateId,
            @PathVariable(value = "conditionId", required = false) Long conditionId,
            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Same flow as the done list, with the service's getShareListData supplying the rows.
            return WeaResult.success(getRequestListDataService(subordinateId).getShareListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Attention list. Like the mine list, it may set the sharding create-time key, but it reads
    // the scope from attenTimeScope. It always clears the setting in finally.
    @PostMapping(value = {"/getAttentionListData/{subordinateId}", "/getAttentionListData", "/getAttentionListData/query/{conditionId}","/getAttentionListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取用户关注列表数据")
    public WeaResult<WeaTableEntity> getAttentionListData(
            @PathVariable(required = false, value = "subordinateId") Long subordinateId,
            @PathVariable(value = "conditionId", required = false) Long conditionId,
            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // Same null-safe read as the mine list, with a different key. A recognized value still
            // goes to setKeyWfcCreateTime, so both scopes drive the same sharding key.
            String timeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("attenTimeScope"));
            DateKeyEnum attenTimeScope = DateKeyEnum.getDateKeyEnumByKey(timeScopeStr);
            if (attenTimeScope != null) {
                ShardingTableUtil.setKeyWfcCreateTime(attenTimeScope);
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService(subordinateId).getAttentionListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    // The only route has no {conditionId} segment, so conditionId is always null and packing runs
    // without a saved condition. The service is bound to the current user.
    @PostMapping(value = "/getBatchPrintListData")
    @ApiOperation(value = "获取用户批量打印列表数据")
    public WeaResult<WeaTableEntity> getBatchPrintListData(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                    @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService().getBatchPrintListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Recycle-bin list. The service comes from the no-argument lookup, so it is bound to the
    // current user.
    @PostMapping(value = {"/getRecycleListData", "/getRecycleListData/query/{conditionId}","/getRecycleListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取流程回收站列表数据")
    public WeaResult<WeaTableEntity> getRecycleListData(
            @PathVariable(required = false, value = "subordinateId") Long subordinateId,
            @PathVariable(value = "conditionId", required = false) Long conditionId,
            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService().getRecycleListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Monitor list, gated by the second-auth check for the MONITOR dimension, which follows the
    // same token and refusal-message rules as the supervise list.
    @PostMapping(value = {"/getMonitorListData", "/getMonitorListData/query/{conditionId}","/getMonitorListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取流程监控列表数据")
    public WeaResult<WeaTableEntity> getMonitorListData(
            @PathVariable(required = false, value = "subordinateId") Long subordinateId,
            @PathVariable(value = "conditionId", required = false) Long conditionId,
            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            if (!getRequestListAuthService().checkSecondAuthTokenRight(DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")), OrgUtil.getCurrentUser(),
                    RequestListDimensionEnum.MONITOR, listParamVoEntity.getParams())) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限二次认证失败，")+"secondAuthToken："+ DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")) + ",userid:" + OrgUtil.getCurrentUser().getUserId() + ",dimension:" + RequestListDimensionEnum.MONITOR.getDimension()+"");
            }
            //拼接查询条件
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Fetched with the no-argument lookup, so the query runs for the current user.
            return WeaResult.success(getRequestListDataService().getMonitorListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Calls ShardingTableUtil.setKeyWfcSpareType2All before packing, and the finally block removes
    // the setting on every exit, including the catch path.
    @PostMapping(value = {"/getHistoryApplyListData", "/getHistoryApplyListData/query/{conditionId}"})
    @ApiOperation(value = "获取流程历史申请列表数据")
    public WeaResult<WeaTableEntity> getHistoryApplyListData(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                             @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            ShardingTableUtil.setKeyWfcSpareType2All();
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService().getHistoryApplyListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 待办列表批量操作
     */
    @PostMapping(value = {"/getTodoListData/{subordinateId}/batch/{batchType}", "/getTodoListData/batch/{batchType}", "/getTodoListData/batch/{batchType}/query/{conditionId}", "/getTodoListData/{subordinateId}/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户待办批量操作列表数据")
    public WeaResult<WeaTableEntity> getBatchTodoListData(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                          @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                          @PathVariable(value = "batchType") String batchTypeStr,
                                                          @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr, RequestListDimensionEnum.TODO.getDimension());
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            //特殊处理免打扰
            if (listParamVoEntity.getParams().containsKey("noDisturbModel")) {
                // The no-disturb flag is copied to the entity only when the params map contains
                // noDisturbModel, and WflCommonUtil.parseBoolean converts the value. Without the
                // key, whatever the entity already holds is kept.
                listParamVoEntity.setNoDistrubModel(WflCommonUtil.parseBoolean(listParamVoEntity.getParams().get("noDisturbModel")));
            }
            // The batch service is resolved from subordinateId, like the list service, and
            // receives the validated batch type.
            return WeaResult.success(getRequestListBatchDataService(subordinateId).getTodoListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 待办中的免打扰列表数据
     */
    @PostMapping(value = {"/getTodoListData/{subordinateId}/noDisturbData", "/getTodoListData/noDisturbData", "/getTodoListData/noDisturbData/query/{conditionId}", "/getTodoListData/{subordinateId}/noDisturbData/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户待办中的免打扰列表")
    public WeaResult<WeaTableEntity> getNoDisturbTodoListData(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                              @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                              @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            listParamVoEntity.setNoDistrubModel(true);
            return WeaResult.success(getRequestListDataService(subordinateId).getTodoListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping(value = {"/getDoneListData/{subordinateId}/batch/{batchType}", "/getDoneListData/batch/{batchType}", "/getDoneListData/batch/{batchType}/query/{conditionId}","/getDoneListData/{subordinateId}/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户已办批量操作列表数据")
    public WeaResult<WeaTableEntity> getDoneBatchListData(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                          @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                          @PathVariable(value = "batchType") String batchTypeStr,
                                                          @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // One-argument batch lookup, with no dimension passed. An unknown string returns the
            // fixed message after the body has been packed.
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchDataService(subordinateId).getDoneListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // Spring binds path variables by name, so the parameter order here (batchType before
    // conditionId) has no effect. The create-time sharding key is set before the batch type is
    // validated, and finally clears it even when the type is refused.
    @PostMapping(value = {"/getMineListData/{subordinateId}/batch/{batchType}", "/getMineListData/batch/{batchType}", "/getMineListData/batch/{batchType}/query/{conditionId}","/getMineListData/{subordinateId}/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户我的请求批量操作列表数据")
    public WeaResult<WeaTableEntity> getMineBatchListData(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                          @PathVariable(value = "batchType") String batchTypeStr,
                                                          @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                          @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            String timeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("createTimeScope"));
            DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(timeScopeStr);
            if (createTimeScope != null) {
                ShardingTableUtil.setKeyWfcCreateTime(createTimeScope);
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchDataService(subordinateId).getMineListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    @PostMapping(value = {"/getDraftListData/{subordinateId}/batch/{batchType}", "/getDraftListData/batch/{batchType}", "/getDraftListData/batch/{batchType}/query/{conditionId}","/getDraftListData/{subordinateId}/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户草稿流程批量操作列表数据")
    public WeaResult<WeaTableEntity> getDraftBatchListData(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                           @PathVariable(value = "batchType") String batchTypeStr,
                                                           @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                           @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr, RequestListDimensionEnum.DRAFT.getDimension());
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchDataService(subordinateId).getDraftListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 下属待办-获取批量操作列表数据
     *
     * @param batchTypeStr     批量操作类型
     * @param subordinateId    下属待办返回的人员id
     */
    @PostMapping(value = {"/getSubordinateListData/{subordinateId}/batch/{batchType}", "/getSubordinateListData/{subordinateId}/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户下属待办批量操作列表数据")
    public WeaResult<WeaTableEntity> getTargetBatchSubordinateListData(@PathVariable(value = "batchType") String batchTypeStr,
                                                                       @PathVariable(value = "subordinateId") Long subordinateId,
                                                                       @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                       @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // 下属待办配置控制权限
            if (RequestListDataUtil.getWfpBaseConfig(OrgUtil.getCurrentUser(), false).getViewUnderTodo() == 0) {
                return WeaResult.fail("未开启下属待办功能");
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            // subordinateId is passed as an argument to a batch service bound to the current user.
            // The non-batch subordinate route instead also uses it to pick the service's user.
            return WeaResult.success(getRequestListBatchDataService().getTargetSubordinateListData(subordinateId, listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 获取下属待办列表
     */
    @PostMapping(value = {"/getSubordinateListData/{subordinateId}","/getSubordinateListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取指定下属待办数据或所有下属待办批量操作列表数据")
    public WeaResult<WeaTableEntity> getSubordinateBatchListData(@PathVariable(value = "subordinateId") Long subordinateId,
                                                                 @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                                 @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // 下属待办配置控制权限
            if (RequestListDataUtil.getWfpBaseConfig(OrgUtil.getCurrentUser(), false).getViewUnderTodo() == 0) {
                return WeaResult.fail("未开启下属待办功能");
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // subordinateId serves twice: it picks the user the service is looked up for, and it
            // is passed again as the target of getTargetSubordinateListData.
            return WeaResult.success(getRequestListDataService(subordinateId).getTargetSubordinateListData(subordinateId, listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // This overloads the method above by parameter list, and Spring tells the two apart by their
    // mappings. This one has no subordinate segment, so the batch service is looked up for the
    // current user.
    @PostMapping(value = {"/getSubordinateListData/batch/{batchType}","/getSubordinateListData/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取指定下属待办数据或所有下属待办的批量操作列表数据")
    public WeaResult<WeaTableEntity> getSubordinateBatchListData(@PathVariable(value = "batchType") String batchTypeStr,
                                                                 @PathVariable(required = false, value = "conditionId") Long conditionId,
                                                                 @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // 下属待办配置控制权限
            if (RequestListDataUtil.getWfpBaseConfig(OrgUtil.getCurrentUser(), false).getViewUnderTodo() == 0) {
                return WeaResult.fail("未开启下属待办功能");
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchDataService().getSubordinateListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 全部审批-批量-操作
     */
    @PostMapping(value = {"/getAllListData/{subordinateId}/batch/{batchType}", "/getAllListData/batch/{batchType}", "/getAllListData/{subordinateId}/batch/{batchType}/query/{conditionId}","/getAllListData/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取全部审批列表批量操作列表数据")
    public WeaResult<WeaTableEntity> getAllBatchListData(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                         @PathVariable(value = "batchType") String batchTypeStr,
                                                         @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                         @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            // The batch service is resolved from subordinateId and given the validated type. The
            // type was checked with the one-argument getBatchType after packing.
            return WeaResult.success(getRequestListBatchDataService(subordinateId).getAllListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 共享已办-批量-操作
     */
    @PostMapping(value = {"/getShareListData/{subordinateId}/batch/{batchType}", "/getShareListData/batch/{batchType}", "/getShareListData/{subordinateId}/batch/{batchType}/query/{conditionId}","/getShareListData/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户共享列表批量操作列表数据")
    public WeaResult<WeaTableEntity> getShareBatchListData(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                           @PathVariable(value = "batchType") String batchTypeStr,
                                                           @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                           @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            // Same validation and lookup as the all-approvals batch route, ending in the
            // share-list batch query.
            return WeaResult.success(getRequestListBatchDataService(subordinateId).getShareListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // The single route carries no {conditionId}, so packing always receives null. The service is
    // bound to the current user.
    @PostMapping(value = "/getBatchToDocListData")
    @ApiOperation(value = "获取用户审批存为文档列表数据")
    public WeaResult<WeaTableEntity> getBatchToDocListData(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                                           @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService().getBatchToDocListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    // The single route has no condition segment, so conditionId is always null here, and the query
    // runs for the current user.
    @PostMapping(value = "/getSmartProcessListData")
    @ApiOperation(value = "获取智能审批列表数据")
    public WeaResult<WeaTableEntity> getSmartProcessListData(@PathVariable(value = "conditionId", required = false) Long conditionId,
                                               @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService().getSmartProcessListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 流程回收站-批量-操作
     */
    @PostMapping(value = {"/getRecycleListData/{subordinateId}/batch/{batchType}", "/getRecycleListData/batch/{batchType}", "/getRecycleListData/{subordinateId}/batch/{batchType}/query/{conditionId}","/getRecycleListData/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取流程回收站列表批量操作列表数据")
    public WeaResult<WeaTableEntity> getRecycleBatchListData(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                             @PathVariable(value = "batchType") String batchTypeStr,
                                                             @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                             @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            // Recycle batch resolves its batch service from subordinateId, after the usual packing
            // and one-argument batch-type validation.
            return WeaResult.success(getRequestListBatchDataService(subordinateId).getRecycleListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping(value = {"/getMonitorListData/{subordinateId}/batch/{batchType}", "/getMonitorListData/batch/{batchType}", "/getMonitorListData/{subordinateId}/batch/{batchType}/query/{conditionId}","/getMonitorListData/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "获取流程监控列表批量操作列表数据")
    public WeaResult<WeaTableEntity> getMonitorBatchListData(
            @PathVariable(value = "subordinateId", required = false) Long subordinateId,
            @PathVariable(value = "conditionId", required = false) Long conditionId,
            @PathVariable(value = "batchType") String batchTypeStr,
            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // As in the monitor list, the second-auth check for MONITOR uses the current user and the
        // params map before anything is packed.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            if (!getRequestListAuthService().checkSecondAuthTokenRight(DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")), OrgUtil.getCurrentUser(),
                    RequestListDimensionEnum.MONITOR, listParamVoEntity.getParams())) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(), "权限二次认证失败，")+"secondAuthToken："+ DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")) + ",userid:" + OrgUtil.getCurrentUser().getUserId() + ",dimension:" + RequestListDimensionEnum.MONITOR.getDimension()+"");
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            // Unlike the plain monitor list, the batch service here is resolved from
            // subordinateId.
            return WeaResult.success(getRequestListBatchDataService(subordinateId).getMonitorListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping(value = {"/getAttentionListData/{subordinateId}/batch/{batchType}", "/getAttentionListData/batch/{batchType}", "/getAttentionListData/{subordinateId}/batch/{batchType}/query/{conditionId}", "/getAttentionListData/batch/{batchType}/query/{conditionId}"})
    @ApiOperation(value = "我的关注列表批量操作列表数据")
    public WeaResult<WeaTableEntity> getAttentionBatchListData(
            @PathVariable(value = "subordinateId", required = false) Long subordinateId,
            @PathVariable(value = "conditionId", required = false) Long conditionId,
            @PathVariable(value = "batchType") String batchTypeStr,
            @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // Same attenTimeScope handling as the attention list. The key is set before the batch
            // type is checked, so the finally block also runs on the refusal path.
            String timeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("attenTimeScope"));
            DateKeyEnum attenTimeScope = DateKeyEnum.getDateKeyEnumByKey(timeScopeStr);
            if (attenTimeScope != null) {
                ShardingTableUtil.setKeyWfcCreateTime(attenTimeScope);
            }
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            RequestListBatchOptTypeEnum batchType = RequestListBatchOptTypeEnum.getBatchType(batchTypeStr);
            if (batchType == null) {
                return WeaResult.fail("Unsupport batchType!");
            }
            return WeaResult.success(getRequestListBatchDataService(subordinateId).getAttentionListData(listParamVoEntity, batchType));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    // The portal list takes its own parameter entity and does not call packageSearchParams. It
    // calls ShardingTableUtil.setKeyWfcSpareType2Recent for the duration of the call, and finally
    // removes the setting.
    @PostMapping(value = "/getPortalListData")
    @ApiOperation(value = "获取门户审批列表数据")
    public WeaResult<PortalRequestListResultEntity> getPortalListData(
            @RequestBody PortalRequestListParamEntity portalRequestListParamEntity) {
        try {
            ShardingTableUtil.setKeyWfcSpareType2Recent();
            return WeaResult.success(getPortalRequestListDataService().getPortalRequestListData(portalRequestListParamEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 获取单条审批数据
     *
     * @param requestId 请求id
     *
     * @return 数据
     */
    @GetMapping("/getOperatorData")
    @ApiOperation(value = "根据requestId获取审批列表当前操作者数据")
    public WeaResult<List<RequestListDataVoEntity>> getOperatorData(@RequestParam(value = "requestId") Long requestId) {
        try {
            // Delegates to the batch lookup with a one-element immutable list, so single and
            // multiple requests share one service method. A missing or non-numeric requestId is
            // rejected by Spring before this body runs.
            return WeaResult.success(getRequestListDataService().getOperatorDataBatch(Collections.singletonList(requestId)));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 获取多条审批数据
     *
     * @param requestIds 请求id
     *
     * @return 数据
     */
    @PostMapping("/getOperatorDataBatch")
    @ApiOperation(value = "根据多个requestId获取审批列表当前操作者数据")
    public WeaResult<List<RequestListDataVoEntity>> getOperatorDataBatch(@RequestParam List<Long> requestIds) {
        try {
            // requestIds comes from request parameters, not the body. Spring fills the list from
            // repeated parameters or a comma-separated value, and a missing parameter fails before
            // the try.
            return WeaResult.success(getRequestListDataService().getOperatorDataBatch(requestIds));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 用于获取外部联系人的对应流程
     */
    @PostMapping(value = {"/getLiaisonListData/{liaisonid}", "/getLiaisonListData/{liaisonid}/query/{conditionId}"})
    @ApiOperation(value = "获取外部联系人列表数据")
    public WeaResult<WeaTableEntity> getLiaisonListData(@PathVariable(value = "liaisonid", required = true) String liaisonid,
                                                        @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                        @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // The liaison id is resolved to a WeaUser within the current user's tenant before
            // packing. If the lookup returns null, getUserId throws and the handler returns the
            // empty failure. The list service stays bound to the current user and gets the
            // liaison's user id as an argument.
            WeaUser liaisonUser = OrgConfig.getUserService().findByWxExternalId(OrgUtil.getCurrentUser().getTenantKey(), liaisonid);
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService().getLiaisonListData(liaisonUser.getUserId(), listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * @return 待办已办对比相关数据
     */
    @GetMapping("/getCompareData")
    @ApiOperation(value = "获取待办已办对比数据")
    public WeaResult<Map<String, Object>> getCompareData(@RequestParam Map<String, Object> params) {
        try {
            // All query parameters arrive as one map and go to the service unchanged. No search
            // packing or saved condition applies.
            return WeaResult.success(getRequestListDataService().getCompareData(params));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * @return 当前缓存中的人员安全级别
     */
    @GetMapping("/getPermissionSecurityLevel")
    @ApiOperation(value = "获取当前缓存中的人员安全级别")
    public WeaResult<Integer> getSecurityLevel() {
        try {
            // Tenant and user come from the PermissionHrmSource bean rather than OrgUtil, so the
            // level is the one that bean reports for its own current user. The int result is boxed
            // into WeaResult<Integer>.
            PermissionHrmSource permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
            String currentTenantKey = permissionHrmSource.getCurrentTenantKey();
            Long currentUserId = permissionHrmSource.getCurrentUserId();
            int targetSecLevel = permissionHrmSource.getTargetSecLevel(currentUserId, currentTenantKey);
            return WeaResult.success(targetSecLevel);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 获取待处理事件的待办列表
     */
    @PostMapping("/getResourceTodoListData")
    @ApiOperation(value = "获取指定用户待办列表数据")
    public WeaResult<WeaTableEntity> getResourceTodoListData(@RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // The single route has no condition segment, so null is passed explicitly and packing
            // works from the body alone. The service is bound to the current user.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, null);
            return WeaResult.success(getRequestListDataService().getResourceTodoListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping(value = {"/getComingListData/{subordinateId}", "/getComingListData", "/getComingListData/query/{conditionId}","/getComingListData/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户待办列表数据")
    public WeaResult<WeaTableEntity> getComingListData(@PathVariable(required = false, value = "subordinateId") Long subordinateId,
                                                       @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                       @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            //拼接查询条件
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListDataService(subordinateId).getComingListData(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }
}
