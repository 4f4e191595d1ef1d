/*
 * Handles the REST endpoints for approval monitoring settings, served under several path prefixes:
 * creating, editing and deleting monitor records, adding, updating and removing the workflow paths
 * under a record, and reading the list, tree, row-action and config data the settings page shows.
 * Every endpoint except findMonitorPermission first resolves the current user and checks
 * permission. Write operations check an add, edit or delete permission code pair, while reads
 * check the MONITOR_SET menu permission. They then get a user-bound RequestMonitorService from
 * getRequestMonitorService and delegate to it, catching any exception and returning a failure
 * result. findMonitorPermission instead sets a sharding key around its service call and returns a
 * plain list.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListCheckParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorLeftTreeParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSearchAdParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSetConfigEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWorkflowEditEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWorkflowEditParamEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.RequestMonitorService;
import com.zalmevel.workflow.list.services.impl.RequestMonitorServiceImpl;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 流程监控设置 controller
 */
@RestController
@RequestMapping({"/api/workflow/list/monitorsetting", "/api/bs/workflow/list/monitorsetting", "/api/app/workflow/list/monitorsetting", "/api/{module}/workflow/list/monitorsetting", "/api/{module}/{childmodule}/workflow/list/monitorsetting"})
public class RequestMonitorSettingController {

    // Used only in the catch blocks, each of which logs the exception with its stack trace under
    // the message "err" and then falls through to that handler's failure return, so no handler
    // rethrows.
    private Logger logger = LoggerFactory.getLogger(RequestMonitorSettingController.class);

    // Field-injected and shared by all requests; it only answers permission questions, while the
    // monitor service itself is looked up per call through getRequestMonitorService.
    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * 添加监控设置
     * @param requestMonitorSettingParamEntity
     * @return
     */
    @PostMapping(value = "/addMonitorRecord")
    @ApiOperation(value = "添加审批监控设置")
    public WeaResult addMonitorRecord(@RequestBody RequestMonitorSettingParamEntity requestMonitorSettingParamEntity){
        // Fetched before the try, unlike in most other handlers, so that the fallback failure
        // message after the catch can be localized with this user's language and tenant.
        WeaUser user = OrgUtil.getCurrentUser();
        try {
            // Creating a record needs the WORKFLOW_MONITOR_SET_ADD code and sub-code pair; on
            // refusal the handler returns at once with the localized label 179254, before any
            // service is looked up.
            if(!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_ADD.getCode(),WorkflowPermissionCode.WORKFLOW_MONITOR_SET_ADD.getSubCode(),user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            // The second argument is fixed to false in this endpoint; the service returns the new
            // record's id as a Long.
            Long monitorId = requestMonitorService.addMonitorRecord(requestMonitorSettingParamEntity,false);
            // The id goes back as its decimal string, e.g. 1024 becomes "1024", in a result that
            // is not typed by the method signature.
            return WeaResult.success(String.valueOf(monitorId));
        } catch (Exception e) {
            // Reached for any exception in the try, including one thrown by the permission check
            // or by the service lookup, and then control drops to the add-failure message below.
            logger.error("err",e);
        }
        // Reached only after an exception, since both the refusal path and the success path return
        // inside the try.
        return WeaResult.fail(SystemEnv.getHtmlLabelName(97510L, user.getLanguageId(),user.getTenantKey(), "添加失败"));
    }

    /**
     * 修改监控设置
     * @param requestMonitorSettingParamEntity
     * @return
     */
    @PostMapping(value = "/updateMonitorRecord")
    @ApiOperation(value = "更新审批监控设置")
    public WeaResult<Boolean> updateMonitorRecord(@RequestBody RequestMonitorSettingParamEntity requestMonitorSettingParamEntity){
        // Taken outside the try for the same reason as in addMonitorRecord: the fallback message
        // below reads its language and tenant.
        WeaUser user = OrgUtil.getCurrentUser();
        try {
            // Editing a record needs the WORKFLOW_MONITOR_SET_EDIT code pair rather than the add
            // pair.
            if(!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getCode(),WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getSubCode(),user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            // The Boolean from the service is wrapped as-is, so a false result still comes back as
            // a success response.
            return WeaResult.success(requestMonitorService.updateMonitorRecord(requestMonitorSettingParamEntity));
        } catch (Exception e) {
            logger.error("err",e);
        }
        // Only reached on an exception, with label 102221 localized for this user.
        return WeaResult.fail(SystemEnv.getHtmlLabelName(102221L, user.getLanguageId(),user.getTenantKey(), "修改失败"));
    }

    /**
     * 获取监控设置
     * @param monitorSearchAdParam
     * @return
     */
    @PostMapping(value = "/getMonitorRecord")
    @ApiOperation(value = "获取审批监控设置")
    @WeaSensitiveScan(scan = false)
    public WeaResult<WeaTable> getMonitorRecord(@RequestBody RequestMonitorSearchAdParamEntity monitorSearchAdParam){
        try {
            // Inside the try here, so the fallback after the catch cannot use the user and returns
            // an unlocalized empty message instead.
            WeaUser user = OrgUtil.getCurrentUser();
            // Read-only endpoints are gated on the MONITOR_SET menu permission rather than on an
            // operation permission code.
            if(!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.MONITOR_SET,user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            // The service builds the whole WeaResult itself, so this handler passes it through
            // unchanged instead of wrapping it.
            return requestMonitorService.getMonitorRecord(monitorSearchAdParam);
        } catch (Exception e) {
            logger.error("err",e);
        }
        // Reached only after an exception; the failure carries an empty message.
        return WeaResult.fail("");
    }

    /**
     * 删除监控设置
     * @param params
     * @return
     */
    @PostMapping(value = "/deleteMonitorRecord")
    @ApiOperation(value = "删除审批监控设置")
    public WeaResult deleteMonitorRecord(@RequestBody Map<String,Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // Deleting one record uses the WORKFLOW_MONITOR_SET_DELETE pair, the same pair used by
            // batchDeleteMonitorRecord and deleteMonitorDetail.
            if(!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_DELETE.getCode(),WorkflowPermissionCode.WORKFLOW_MONITOR_SET_DELETE.getSubCode(),user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            // The record id is read from the body map under the key "monitorId" and converted with
            // DataTransUtil.getLongValue before the service call.
            Boolean result = requestMonitorService.deleteMonitorRecord(DataTransUtil.getLongValue(params.get("monitorId")));
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    /**
     * 批量删除监控记录
     * @param monitorIdList
     * @return
     */
    @PostMapping(value = "/batchDeleteMonitorRecord")
    @ApiOperation(value = "批量删除监控设置记录")
    public WeaResult<Boolean> batchDeleteMonitorRecord(@RequestBody List<String> monitorIdList){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            if(!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_DELETE.getCode(),WorkflowPermissionCode.WORKFLOW_MONITOR_SET_DELETE.getSubCode(),user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            // Each string id is converted to a Long in list order, e.g. ["5","7"] becomes [5L,
            // 7L]; duplicates are kept and passed on as they are.
            Boolean result = requestMonitorService.batchDeleteMonitorRecord(monitorIdList.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()));
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    /**
     * 获取监控设置左侧树
     * @param monitorLeftTreeParam
     * @return
     */
    @PostMapping(value = "/getLeftTree")
    @ApiOperation(value = "获取监控设置左侧树---监控类型")
    public WeaResult<WeaTree> getLeftTree(@RequestBody RequestMonitorLeftTreeParamEntity monitorLeftTreeParam){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            if(!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.MONITOR_SET,user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            // The tree of monitor types is built entirely by the service from the given parameters
            // and wrapped in a success result.
            WeaTree result = requestMonitorService.getLeftTree(monitorLeftTreeParam);
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    /**
     * 列表操作列
     * @param monitorCheckData
     * @return
     */
    @PostMapping(value = "/getMonitorCheck")
    @ApiOperation(value = "获取审批监控设置 操作列")
    @WeaSensitiveScan(scan = false)
    public WeaResult<WeaTableAsyncPermission> getMonitorCheck(@RequestBody RequestListCheckParamVoEntity<RequestMonitorSettingParamEntity> monitorCheckData){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            if(!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.MONITOR_SET,user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            // Only the data payload carried inside the check wrapper is handed to the service,
            // which returns the per-row operation permissions for the list.
            WeaTableAsyncPermission result = requestMonitorService.getMonitorCheck(monitorCheckData.getData());
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // Takes no request body; it returns the configuration the monitor settings list uses, after
    // the same menu check as the other reads.
    @PostMapping(value = "/getMonitorListConfig")
    @ApiOperation(value = "获取审批监控设置列表的 配置信息")
    public WeaResult<RequestMonitorSetConfigEntity> getMonitorListConfig(){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            if(!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.MONITOR_SET,user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            RequestMonitorSetConfigEntity result = requestMonitorService.getRequestMonitorSetConfig();
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    /**
     * 获取监控设置中 编辑路径 权限以及添加路径的列表
     * @param editParamEntity
     * @return
     */
    @PostMapping(value = "/getEditWorkflowList")
    @ApiOperation(value = "获取监控设置中 编辑路径权限以及添加路径的列表")
    public WeaResult<EditTableEntity> getEditWorkflowList(@RequestBody RequestMonitorWorkflowEditParamEntity editParamEntity){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            if(!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.MONITOR_SET,user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            // The service returns an editable table of workflow path rows, which this handler
            // wraps in a success result.
            EditTableEntity<RequestMonitorWorkflowEditEntity> result = requestMonitorService.getEditWorkflowList(editParamEntity);
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // The monitor id comes from the URL path and the workflow ids from the body, both as strings
    // converted to Long, e.g. POST /addMonitorDetail/10 with ["3","4"] calls addMonitorDetail(10L,
    // [3L, 4L]).
    @PostMapping(value = "/addMonitorDetail/{monitorId}")
    @ApiOperation(value = "增加监控路径")
    public WeaResult<Boolean> addMonitorDetail(@ApiParam(name = "monitorId",value = "监控id") @PathVariable(required = true) String monitorId,
                                               @ApiParam(name = "workflowIdList",value = "工作流id集合") @RequestBody List<String> workflowIdList){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // Adding paths to an existing record is checked against the edit permission pair, not
            // the add pair.
            if(!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getCode(),WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getSubCode(),user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            Boolean result = requestMonitorService.addMonitorDetail(DataTransUtil.getLongValue(monitorId),workflowIdList.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()));
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // Removing paths uses the delete permission pair; the whole settings entity is passed to the
    // service, which returns a map that is wrapped as the success data.
    @PostMapping(value = "/deleteMonitorDetail")
    @ApiOperation(value = "删除监控路径")
    public WeaResult<Map<String, Object>> deleteMonitorDetail(@RequestBody RequestMonitorSettingParamEntity monitorSettingParam){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            if(!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_DELETE.getCode(),WorkflowPermissionCode.WORKFLOW_MONITOR_SET_DELETE.getSubCode(),user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            return WeaResult.success(requestMonitorService.deleteMonitorDetail(monitorSettingParam));
        } catch (Exception e) {
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // The monitor id is again taken from the path and converted to Long, while the edited path
    // rows in the body are passed on without conversion.
    @PostMapping(value = "/updateMonitorDetail/{monitorId}")
    @ApiOperation(value = "更新监控路径中的设置")
    public WeaResult<Boolean> updateMonitorDetail(@PathVariable(required = true) String monitorId,
                                                  @RequestBody List<RequestMonitorWorkflowEditEntity> monitorDetailWfList){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            if(!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getCode(),WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getSubCode(),user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(),user.getTenantKey(), "暂无权限！"));
            }
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            // The service's Boolean is wrapped directly, so as in the other update endpoints a
            // false value still comes back as a success response.
            Boolean result = requestMonitorService.updateMonitorDetail(DataTransUtil.getLongValue(monitorId),monitorDetailWfList);
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err",e);
        }
        return WeaResult.fail("");
    }

    // A GET endpoint whose requestId is bound from the query string by name. It returns a bare
    // list rather than a WeaResult, and no permission check precedes the service call.
    @GetMapping(value = "/findMonitorPermission")
    @ApiOperation(value = "获取监控权限信息")
    public List<RequestMonitorPermissionTypeEnum> findMonitorPermission(long requestId){
        try {
            // The request id is set as the sharding key in string form, e.g. 42 becomes "42",
            // before the user and service are resolved, so the service call runs with this key in
            // place.
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestId));
            WeaUser user = OrgUtil.getCurrentUser();
            RequestMonitorService requestMonitorService = getRequestMonitorService(user);
            return requestMonitorService.findMonitorPermission(requestId);
        } catch (Exception e) {
            logger.error("err",e);
        } finally {
            // The finally block clears the sharding variable on success and on failure alike, so
            // the key set above does not outlast this call.
            ShardingTableUtil.removeShardingTableVarible();
        }
        // On any exception the caller gets an empty list, which looks the same as a request that
        // grants no monitor permissions.
        return new ArrayList<>();
    }

    // Every handler calls this after its permission check. It asks ServiceUtil for the
    // implementation class bound to the given user and casts the result to the service interface.
    private RequestMonitorService getRequestMonitorService(WeaUser user){
        return ((RequestMonitorService) ServiceUtil.getService(RequestMonitorServiceImpl.class, user));
    }


}
