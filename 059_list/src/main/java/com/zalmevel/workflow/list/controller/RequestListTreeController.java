/*
 * Serves POST endpoints that return the left-side navigation tree for each workflow request list,
 * under four URL prefixes that differ only in optional module path segments. Each handler first
 * passes the request body and the optional conditionId to
 * RequestListSearchParamsUtil.packageSearchParams. It then asks a RequestListTreeService for the
 * tree, built either for the current user or for the user that OrgUtil resolves from
 * subordinateId, and wraps the tree in WeaResult.success. The supervise and monitor handlers first
 * check a second-authentication token through RequestListAuthService. The mine and attention
 * handlers set a sharding time scope before the query and clear it in a finally block. Any
 * exception is logged and turned into a failed WeaResult.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.RequestListTreeService;
import com.zalmevel.workflow.list.services.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListTreeServiceImpl;
import com.zalmevel.workflow.list.util.RequestListSearchParamsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 请求相关接口
 *
 */
@Api(value = "流程列表左侧树接口")
@WeaSensitiveScan(scan = false)
@RestController
@RequestMapping({"/api/workflow/list/tree", "/api/app/workflow/list/tree", "/api/{module}/workflow/list/tree", "/api/{module}/{childmodule}/workflow/list/tree"})
public class RequestListTreeController {

    // Looked up through ServiceUtil on each call instead of being held in a field, so the user
    // passed in is read when the request is handled. Only the supervise and monitor handlers use
    // it, for the second-authentication check.
    private RequestListAuthService getRequestListAuthService() {
        return (RequestListAuthService) ServiceUtil.getService(RequestListAuthServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Shared by every handler to log the caught exception before it is turned into a failed
    // result.
    private static final Logger logger = LoggerFactory.getLogger(RequestListTreeController.class);

    // Service bound to the current user. It is used by the handlers whose mappings never carry a
    // subordinateId: subordinate, target subordinate, recycle and monitor.
    private RequestListTreeService getRequestListTreeService() {
        return (RequestListTreeService) ServiceUtil.getService(RequestListTreeServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Service bound to the user that OrgUtil.getCurrentUser4List returns for subordinateId. When
    // the matched mapping has no {subordinateId} segment, the optional path variable is null and
    // is passed on as null.
    private RequestListTreeService getRequestListTreeService(Long subordinateId) {
        return (RequestListTreeService) ServiceUtil.getService(RequestListTreeServiceImpl.class, OrgUtil.getCurrentUser4List(subordinateId));
    }

    /**
     * 获取指定用户待办列表左侧树
     */
    @PostMapping(value = {"/getTodoListTree/{subordinateId}", "/getTodoListTree", "/getTodoListTree/{subordinateId}/query/{conditionId}", "/getTodoListTree/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户待办左侧树")
    public WeaResult<WeaTree> getTodoListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // The try covers both the parameter packaging and the service call, so a failure in either
        // becomes a failed result instead of an error response.
        try {
            // The return value is ignored, so the service call below relies on whatever
            // packageSearchParams does to listParamVoEntity. conditionId is null unless the URL
            // ends in /query/{conditionId}.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTreeService(subordinateId).getTodoListTree(listParamVoEntity));
        } catch (Exception e) {
            // The full stack trace goes only to the log.
            logger.error("err", e);
            // Fails with an empty message; the client gets no detail about the cause.
            return WeaResult.fail("");
        }
    }

    /**
     * 获取指定用户督办列表左侧树
     */
    @PostMapping(value = {"/getSuperviseListTree/{subordinateId}", "/getSuperviseListTree", "/getSuperviseListTree/{subordinateId}/query/{conditionId}", "/getSuperviseListTree/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户督办左侧树")
    public WeaResult<WeaTree> getSuperviseListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {

        // Fetched before the try only to pick the language and tenant for the failure message.
        WeaUser currentUser = OrgUtil.getCurrentUser();

        // 第二次认证
        try {
            // Checks the token sent under the params key "secondAuthToken", together with the
            // SUPERVISE dimension and the whole params map. If the check is false, the handler
            // returns before any search parameters are packaged or the tree service is reached.
            if(!getRequestListAuthService().checkSecondAuthTokenRight(DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")), OrgUtil.getCurrentUser(), RequestListDimensionEnum.SUPERVISE, listParamVoEntity.getParams())) {
                // The message starts with localized label 179704 for the user's language and
                // tenant, with the Chinese text as the fallback argument. It then appends the
                // token value, the current user id and the SUPERVISE dimension code.
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(),"权限二次认证失败，") +"secondAuthToken："+DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken"))+",userid:"+  OrgUtil.getCurrentUser().getUserId() +",dimension:"+RequestListDimensionEnum.SUPERVISE.getDimension()+"");
            }
            // Runs only after the authentication check has passed.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // The tree comes from the service bound to subordinateId, while the authentication
            // check above always used the current user.
            return WeaResult.success(getRequestListTreeService(subordinateId).getSuperviseListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            // Unlike the other handlers, which return an empty message, this one returns the
            // exception's message to the caller.
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取指定用户已办列表左侧树
     */
    @PostMapping(value = {"/getDoneListTree/{subordinateId}", "/getDoneListTree", "/getDoneListTree/{subordinateId}/query/{conditionId}", "/getDoneListTree/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户已办左侧树")
    public WeaResult<WeaTree> getDoneListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTreeService(subordinateId).getDoneListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            // Empty failure message, as in the other list handlers.
            return WeaResult.fail("");
        }
    }


    /**
     * 获取指定用户我的请求左侧树
     */
    @PostMapping(value = {"/getMineListTree/{subordinateId}", "/getMineListTree", "/getMineListTree/{subordinateId}/query/{conditionId}", "/getMineListTree/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户我的请求左侧树")
    public WeaResult<WeaTree> getMineListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // The finally block below removes the sharding variable on every exit: success, exception,
        // or a run where no scope was set.
        try {
            //分表时间维度
            String timeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("createTimeScope"));
            // The scope key is read from the raw request params before packageSearchParams runs.
            // When params is null, the empty string is looked up instead.
            DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(timeScopeStr);
            // A null lookup result leaves the sharding time dimension unset for this query; the
            // finally block still runs its removal call.
            if (createTimeScope != null) {
                //设置分表时间维度变量
                ShardingTableUtil.setKeyWfcCreateTime(createTimeScope);
            }
            // Packaging happens after the time scope is set, so the service call below runs with
            // that scope in place.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Returns the tree for requests of the user bound to the service, selected by
            // subordinateId.
            return WeaResult.success(getRequestListTreeService(subordinateId).getMineListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        } finally {
            //清除分表时间维度变量
            ShardingTableUtil.removeShardingTableVarible();
        }
    }


    /**
     * 获取指定用户草稿流程的左侧树
     */
    @PostMapping(value = {"/getDraftListTree/{subordinateId}", "/getDraftListTree", "/getDraftListTree/{subordinateId}/query/{conditionId}", "/getDraftListTree/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户草稿流程的左侧树")
    public WeaResult<WeaTree> getDraftListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTreeService(subordinateId).getDraftListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            // Errors are logged above and reported with an empty message.
            return WeaResult.fail("");
        }
    }


    /**
     * 获取指定用户下属待办列表左侧树
     */
    @PostMapping(value = {"/getSubordinateListTree", "/getSubordinateListTree/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户下属待办列表左侧树")
    public WeaResult<WeaTree> getSubordinateListTree(@PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // This endpoint takes no subordinateId, so the tree is built for the current user's
            // subordinates as a whole.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Uses the current-user service, not the subordinateId overload.
            return WeaResult.success(getRequestListTreeService().getSubordinateListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }


    /**
     * 获取指定用户指定下属待办列表左侧树
     */
    @PostMapping(value = {"/getSubordinateListTree/{subordinateId}", "/getSubordinateListTree/{subordinateId}/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户指定下属待办列表左侧树")
    public WeaResult<WeaTree> getTargetSubordinateListTree(@PathVariable(value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // subordinateId is required here because both mappings contain it.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Unlike most handlers, subordinateId does not choose the service user. The service is
            // bound to the current user and the id is passed as a method argument to pick which
            // subordinate's tree to build.
            return WeaResult.success(getRequestListTreeService().getTargetSubordinateListTree(subordinateId, listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }


    /**
     * 获取全部审批列表左侧树
     */
    @PostMapping(value = {"/getAllListTree/{subordinateId}", "/getAllListTree", "/getAllListTree/{subordinateId}/query/{conditionId}", "/getAllListTree/query/{conditionId}"})
    @ApiOperation(value = "获取全部审批列表左侧树")
    public WeaResult<WeaTree> getAllListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // All-approvals tree, with the usual four mapping forms and service selection by
            // subordinateId.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTreeService(subordinateId).getAllListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }


    /**
     * 获取智能审批列表左侧树
     */
    @PostMapping(value = {"/getSmartProcessListTree", "/getSmartProcessListTree/query/{conditionId}"})
    @ApiOperation(value = "获取智能审批列表左侧树")
    public WeaResult<WeaTree> getSmartProcessListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // Packaging runs before subordinateId is copied into the entity.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Stores the id on the entity so the service can read it from the request object as
            // well as from the user it is bound to.
            listParamVoEntity.setSubordinateId(subordinateId);
            // The same subordinateId also chooses the service user through the overload.
            return WeaResult.success(getRequestListTreeService(subordinateId).getSmartProcessListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    @PostMapping(value = {"/getBatchToDocListTree/{subordinateId}", "/getBatchToDocListTree", "/getBatchToDocListTree/{subordinateId}/query/{conditionId}", "/getBatchToDocListTree/query/{conditionId}"})
    @ApiOperation(value = "获取审批存为文档列表左侧树")
    public WeaResult<WeaTree> getBatchToDocListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // The result is wrapped in WeaResult.success unchanged.
            return WeaResult.success(getRequestListTreeService(subordinateId).getBatchToDocListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 获取指定用户共享列表左侧树
     */
    @PostMapping(value = {"/getShareListTree/{subordinateId}", "/getShareListTree", "/getShareListTree/{subordinateId}/query/{conditionId}", "/getShareListTree/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户共享列表左侧树")
    public WeaResult<WeaTree> getShareListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // Share tree: package parameters, then query the service for the user chosen by
            // subordinateId.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTreeService(subordinateId).getShareListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }


    /**
     * 获取指定用户关注列表左侧树
     */
    @PostMapping(value = {"/getAttentionListTree/{subordinateId}", "/getAttentionListTree", "/getAttentionListTree/{subordinateId}/query/{conditionId}", "/getAttentionListTree/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户关注列表左侧树")
    public WeaResult<WeaTree> getAttentionListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        // As in the mine handler, the finally block clears the sharding variable whether or not a
        // scope was set or the call failed.
        try {
            //分表时间维度
            String timeScopeStr = listParamVoEntity.getParams() == null ? "" : DataTransUtil.null2String(listParamVoEntity.getParams().get("attenTimeScope"));
            // Reads the key "attenTimeScope" rather than "createTimeScope", but passes it to the
            // same setKeyWfcCreateTime setter used by the mine handler.
            DateKeyEnum attenTimeScope = DateKeyEnum.getDateKeyEnumByKey(timeScopeStr);
            // When no enum matches the key, nothing is set and the query runs with no sharding
            // time scope from this request.
            if (attenTimeScope != null) {
                //设置分表时间维度变量
                ShardingTableUtil.setKeyWfcCreateTime(attenTimeScope);
            }
            // Runs after the scope is set so that the service call sees it.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Attention tree for the user chosen by subordinateId.
            return WeaResult.success(getRequestListTreeService(subordinateId).getAttentionListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        } finally {
            //清除分表时间维度变量
            ShardingTableUtil.removeShardingTableVarible();
        }
    }


    /**
     * 获取流程回收站左侧树
     */
    @PostMapping(value = {"/getRecycleListTree", "/getRecycleListTree/query/{conditionId}"})
    @ApiOperation(value = "获取流程回收站左侧树")
    public WeaResult<WeaTree> getRecycleListTree(@PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            // Recycle-bin tree: no subordinateId mapping exists, so only the current user's tree
            // is built.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // Uses the current-user service.
            return WeaResult.success(getRequestListTreeService().getRecycleListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }


    /**
     * 获取流程监控左侧树
     */
    @PostMapping(value = {"/getMonitorListTree", "/getMonitorListTree/query/{conditionId}"})
    @ApiOperation(value = "获取流程监控左侧树")
    public WeaResult<WeaTree> getMonitorListTree(@PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {

        // Read before the try, only to localize the failure message below.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // 第二次认证
        try {
            // Same second-authentication check as the supervise handler, but with the MONITOR
            // dimension.
            if(!getRequestListAuthService().checkSecondAuthTokenRight(DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken")), OrgUtil.getCurrentUser(), RequestListDimensionEnum.MONITOR, listParamVoEntity.getParams())) {
                // The message has the same layout as the supervise failure, ending with the
                // MONITOR dimension code.
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179704L, currentUser.getLanguageId(), currentUser.getTenantKey(),"权限二次认证失败，") +"secondAuthToken："+DataTransUtil.null2String(listParamVoEntity.getParams().get("secondAuthToken"))+",userid:"+  OrgUtil.getCurrentUser().getUserId() +",dimension:"+RequestListDimensionEnum.MONITOR.getDimension()+"");
            }
            // Reached only when the token check passes.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            // The monitor tree is always built for the current user; there is no subordinateId
            // here.
            return WeaResult.success(getRequestListTreeService().getMonitorListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            // Unlike the supervise handler, the failure message here is empty.
            return WeaResult.fail("");
        }
    }

    /**
     * 获取指定用户待办列表左侧树
     */
    @PostMapping(value = {"/getComingListTree/{subordinateId}", "/getComingListTree", "/getComingListTree/{subordinateId}/query/{conditionId}", "/getComingListTree/query/{conditionId}"})
    @ApiOperation(value = "获取指定用户待办左侧树")
    public WeaResult<WeaTree> getComingListTree(@PathVariable(required = false, value = "subordinateId") Long subordinateId, @PathVariable(value = "conditionId", required = false) Long conditionId, @RequestBody RequestListParamVoEntity listParamVoEntity) {
        try {
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            return WeaResult.success(getRequestListTreeService(subordinateId).getComingListTree(listParamVoEntity));
        } catch (Exception e) {
            logger.error("err", e);
            // Errors are logged and reported with an empty message, as in most other handlers.
            return WeaResult.fail("");
        }
    }
}
