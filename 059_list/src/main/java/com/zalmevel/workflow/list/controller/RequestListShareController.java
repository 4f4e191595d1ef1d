/*
 * HTTP endpoints for a request's share permissions: they list a request's share tab data, add,
 * update and delete shares, check permissions, build the add-share form, count and rebuild shares
 * for a workflow, and resolve a tenant's share table name. Each handler obtains its service
 * through a getter that binds it to the current user at call time. Most handlers set a sharding
 * key through ShardingTableUtil before calling the service and clear it in a finally block, so the
 * key does not outlive the call even when the service throws. Every handler catches exceptions,
 * logs them and returns a failed WeaResult instead of propagating.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEditTableEntity;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEntity;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestPermissionResultEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareParamVoEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.RequestListShareService;
import com.zalmevel.workflow.list.services.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListShareServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 流程共享相关接口
 */
@Api("流程共享相关接口")
@RestController
@RequestMapping({"/api/workflow/list/share", "/api/app/workflow/list/share", "/api/{module}/workflow/list/share", "/api/{module}/{childmodule}/workflow/list/share"})
public class RequestListShareController {

    private Logger logger = LoggerFactory.getLogger(RequestListShareController.class);

    /**
     * 获取RequestListShareServiceImpl
     *
     * @return
     */
    private RequestListShareService getRequestListShareService() {
        // The service is looked up on each call rather than held in a field, so it is bound to
        // whichever user is current for this call.
        return ServiceUtil.getService(RequestListShareServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * 获取RequestListAuthServiceImpl
     *
     * @return
     */
    private RequestListAuthService getRequestListAuthService() {
        // Used only by the two workflow-level endpoints, to check the caller's edit rights before
        // counting or rebuilding shares.
        return ServiceUtil.getService(RequestListAuthServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * 获取表单tab页中的流程共享数据
     *
     * @param params
     * @return
     */
    @GetMapping(value = "/getShareTargetList")
    @ApiOperation(value = "获取表单tab页中的流程共享数据")
    public WeaResult<ShareTabEditTableEntity<ShareTabEntity>> getShareTabListData(
            @RequestParam Map<String, Object> params) {
        try {
            // The same request id both keys the sharding and is passed to the service together
            // with workflowId and the whole params map, so the service can read any further query
            // fields itself.
            long requestId = DataTransUtil.getLongValue(params.get("requestId"));
            //需要规划分表使用
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestId));
            return this.getRequestListShareService().getShareTableListData(requestId, DataTransUtil.getLongValue(params.get("workflowId")), params);
        } catch (Exception e) {
            logger.error("err", e);
            // Unlike most handlers here, failure returns an empty message rather than a localized
            // label.
            return WeaResult.fail("");
        }finally {
            // A finally block runs even after the return inside try, so the key is cleared only
            // once the service has produced its result.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 添加流程共享
     *
     * @param shareParamVoEntity
     * @return
     */
    @PostMapping("/addRequestShare")
    @ApiOperation(value = "添加共享权限")
    public WeaResult<Boolean> addRequestShare(
            @RequestBody RequestShareParamVoEntity shareParamVoEntity
    ) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            // Target list, source list and extra params from the body are packed into one DTO with
            // both boolean flags set to true. No sharding key is set for this call.
            RequestAddShareDto addShareDto = new RequestAddShareDto(shareParamVoEntity.getShareTargetList(), shareParamVoEntity.getShareSourceList(), shareParamVoEntity.getOtherParams(), true, true);
            return WeaResult.success(this.getRequestListShareService().addRequestShare(addShareDto));
        } catch (Exception e) {
            logger.error("err", e);
            // currentUser is read before the try so the catch block can still localize label
            // 161180 by the user's language and tenant, falling back to the given Chinese text.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(161180, currentUser.getLanguageId(), currentUser.getTenantKey(), "添加共享失败"));
        }
    }

    /**
     * 删除共享权限
     *
     * @param shareParamVoEntity
     * @return
     */
    @PostMapping("/deleteRequestShare")
    @ApiOperation(value = "删除共享权限")
    public WeaResult<Boolean> deleteRequestShare(
            @RequestBody RequestShareParamVoEntity shareParamVoEntity
    ) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            // Deletes by the target and source lists from the body. Like the add endpoint, no
            // sharding key is set or cleared here.
            return WeaResult.success(this.getRequestListShareService().deleteRequestShare(shareParamVoEntity.getShareTargetList(), shareParamVoEntity.getShareSourceList()));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(179312, currentUser.getLanguageId(), currentUser.getTenantKey(), "删除共享失败"));
        }
    }

    /**
     * 更新共享权限
     *
     * @param shareTabEntity
     * @return
     */
    @PostMapping("/updateRequestSharePermisssion")
    @ApiOperation(value = "更新共享权限")
    public WeaResult<Boolean> updateRequestSharePermisssion(
            @RequestBody ShareTabEntity shareTabEntity
    ) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            //需要规划分表使用
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(shareTabEntity.getSourceId()));

            return WeaResult.success(this.getRequestListShareService().updateRequestSharePermisssion(shareTabEntity));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(179314, currentUser.getLanguageId(), currentUser.getTenantKey(), "更新共享权限失败"));
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 根据权限数据id删除
     *
     * @param shareDataIds
     * @return
     */
    @PostMapping("/deleteRequestShareById/{requestid}")
    @ApiOperation(value = "根据权限数据id删除")
    public WeaResult<Boolean> deleteRequestShare(
            @RequestBody List<Long> shareDataIds, @PathVariable("requestid") Long requestid
    ) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {

            //需要规划分表使用
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestid));


            // The path id both selects the shard and is handed to the service alongside the share
            // data ids.
            return WeaResult.success(this.getRequestListShareService().deleteRequestShareById(shareDataIds,requestid));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(179315, currentUser.getLanguageId(), currentUser.getTenantKey(), "根据权限数据id删除共享失败"));
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 校验对指定资源的共享权限
     *
     * @param requestid
     * @param requestParam
     * @return
     */
    @PostMapping("/checkSharePermission/{requestid}")
    @ApiOperation(value = "校验对指定资源的共享权限")
    public WeaResult<RequestPermissionResultEntity> checkSharePermission(
            @PathVariable long requestid,
            @RequestBody Map<String, Object> requestParam
    ) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            //需要规划分表使用
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestid));

            return WeaResult.success(this.getRequestListShareService().checkSharePermission(requestid, requestParam));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(179316, currentUser.getLanguageId(), currentUser.getTenantKey(), "校验权限结果失败"));
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 校验对指定资源的指定权限
     *
     * @param requestid
     * @param requestParam
     * @return
     */
    @PostMapping("/checkSharePermissionByPermissionType/{requestid}")
    @ApiOperation(value = "校验对指定资源的指定权限")
    public WeaResult<RequestPermissionResultEntity> checkSharePermissionByPermissionType(@PathVariable long requestid,
                                                                                        @RequestBody Map<String, Object> requestParam) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try {
            //需要规划分表使用
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestid));

            // permissionType is read from the body, turned into a string by concatenating "", then
            // parsed to an int and mapped to the enum. For example, a body value 2 becomes "2",
            // then 2, then the enum entry whose id is 2.
            return WeaResult.success(this.getRequestListShareService().checkSharePermissionByPermissionType(RequestSharePermissionTypeEnum.getPermissionTypeById(DataTransUtil.getIntValue(requestParam.get("permissionType") + "")), requestid, requestParam));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(179316, currentUser.getLanguageId(), currentUser.getTenantKey(), "校验权限结果失败"));
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 获取添加共享form
     *
     * @return
     */
    @GetMapping("/getAddShareForm")
    @ApiOperation(value = "获取添加共享form")
    public WeaResult<WeaForm> getAddShareForm(
            @RequestParam(required = false) String ismobile,
            @RequestParam(required = false) String shareId,
            @RequestParam(required = false) String isCreateFlow,
            @RequestParam(required = false) String workflowId,
            @RequestParam(required = false) String requestId) {
        try {
            // The sharding key is set only when a requestId was supplied; otherwise the service
            // runs with no key set, yet the finally block still clears it.
            if (!StringUtils.isEmpty(requestId)){
                //需要规划分表使用
                ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestId));
            }
            // A flag counts as true only when its value is exactly "1", so "true" or "yes" are
            // read as false.
            return WeaResult.success(this.getRequestListShareService().getAddShareForm("1".equals(ismobile), shareId, "1".equals(isCreateFlow), workflowId, requestId));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    @GetMapping("/getShareBuildTotal/{workflowId}")
    @ApiOperation("获取共享重构的数量")
    public WeaResult<Integer> getShareBuildCount(@PathVariable("workflowId") Long workflowId){
        WeaUser currentUser = OrgUtil.getCurrentUser();
        try{
            //需要规划分表使用
            ShardingTableUtil.setKeyWfcSpareType2All();

            // 校验当前用户是否有编辑权限
            if(!getRequestListAuthService().judgePathEditAuth(workflowId, OrgUtil.getCurrentUser())){
                // Returning inside try still runs the finally block, so the sharding setting is
                // cleared on denial too. The ACCESS_DENIED code lets callers tell a refusal apart
                // from an error.
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),SystemEnv.getHtmlLabelName(179309, currentUser.getLanguageId(), currentUser.getTenantKey(), "当前用户无权限"));
            }

            return WeaResult.success(this.getRequestListShareService().getShareBuildTotal(workflowId));
        }catch (Exception ex){
            logger.error("err",ex);
            // The raw exception message is returned to the caller, not a localized label.
            return WeaResult.fail(ex.getMessage());
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    @GetMapping("/getBuildProcess/{workflowId}")
    @ApiOperation("获取当前共享重构的进度")
    public WeaResult<Map<String,Integer>> getBuildProcess(@PathVariable("workflowId") Long workflowId){
        try{
            // Unlike the count and rebuild endpoints, this one sets no sharding key and makes no
            // edit-rights check.
            return WeaResult.success(this.getRequestListShareService().getBuildProcess(workflowId));
        }catch (Exception ex){
            logger.error("err",ex);
            return WeaResult.fail(ex.getMessage());
        }
    }

    // The target list is read from the request body even though the mapping is GET, so callers
    // must send a body with this GET.
    @GetMapping("/coverHistoryRequestShare/{workflowId}")
    @ApiOperation("重构共享权限")
    public WeaResult<Boolean> coverHistoryRequestShare(@PathVariable("workflowId") Long workflowId, @RequestBody List<RequestShareTargetEntity> shareTargetList){
        WeaUser currentUser = OrgUtil.getCurrentUser();

        try{
            //需要规划分表使用
            ShardingTableUtil.setKeyWfcSpareType2All();

            // 校验当前用户是否有编辑权限
            if(!getRequestListAuthService().judgePathEditAuth(workflowId, currentUser)){
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),SystemEnv.getHtmlLabelName(179309, currentUser.getLanguageId(), currentUser.getTenantKey(), "当前用户无权限"));
            }

            // The body's target list and the workflow id go to the service's history-share
            // rebuild, whose Boolean outcome is wrapped unchanged.
            return WeaResult.success(this.getRequestListShareService().coverHistoryRequestShare(shareTargetList,workflowId));
        }catch (Exception ex){
            logger.error("err",ex);
            return WeaResult.fail(ex.getMessage());
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 根据租户获取共享表名
     * @return
     */
    @PostMapping("/getShardingShareTable")
    @ApiOperation("根据租户获取共享表名")
    public WeaResult getShardingShareTable(@RequestParam(required = false) String tenantKeys,
                                           @RequestParam(required = false) String shareTable){
        try {

            // A missing or empty tenantKeys falls back to the current user's tenant, so a call
            // with no parameters resolves the caller's own tenant.
            if (StringUtils.isEmpty(tenantKeys)){
                tenantKeys = OrgUtil.getCurrentUser().getTenantKey();
            }

            if (!StringUtils.isEmpty(shareTable)){

                return WeaResult.success(this.getRequestListShareService().getShardingShareTable(tenantKeys,shareTable));
            }

            // When no shareTable is given, the lookup uses the fixed base name
            // "wfc_requestbase_ph_wfc_share".
            return WeaResult.success(this.getRequestListShareService().getShardingShareTable(tenantKeys,"wfc_requestbase_ph_wfc_share"));
        }catch (Exception ex){
            logger.error("err",ex);
            return WeaResult.fail(ex.getMessage());
        }
    }
}
