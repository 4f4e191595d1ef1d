/*
 * REST endpoints for plans that enable or disable workflows on a schedule: listing, adding,
 * editing, deleting one or many, batch editing, building the add, edit and batch-edit forms, the
 * advanced search condition, and a permission query. Every endpoint passes the request, together
 * with the current user where the service takes one, to a service that is resolved per call. Of
 * all these endpoints, single delete is the only one that checks workflow permission in the
 * controller; the rest call the service directly.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.dto.basetask.WfpBaseTimerTaskDto;
import com.zalmevel.workflow.engine.pathset.service.BaseTimerTaskService;
import com.zalmevel.workflow.engine.pathset.service.impl.BaseTimerTaskServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "工作流定时启用/停用")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/pathset/timer","/api/bs/{module}/workflow/pathdef/pathset/timer",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathset/timer"})
public class BaseTimerTaskController {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    // The list endpoint takes its filters as a free-form map in the body, and its annotation turns
    // off sensitive-content scanning for this endpoint.
    @ApiOperation(value="获取工作流状态变更计划列表")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getTaskList")
    WeaResult<WeaTable<Map<String, Object>>> getBaseTimerTaskList(@RequestBody Map<String, Object> params) {
        return WeaResult.success(getService().getTaskList(params, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value="添加工作流状态变更计划信息")
    @PostMapping("/addForm")
    public WeaResult<Boolean> addBaseTimerTask(@RequestBody WfpBaseTimerTaskDto wfpBaseTimerTaskDto) {
        return WeaResult.success(getService().addBaseTimerTask(wfpBaseTimerTaskDto, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value="修改工作流状态变更计划信息")
    @PostMapping("/editForm")
    public WeaResult<Boolean> editBaseTimerTask(@RequestBody WfpBaseTimerTaskDto wfpBaseTimerTaskDto) {
        return WeaResult.success(getService().updateBaseTimerTask(wfpBaseTimerTaskDto, OrgUtil.getCurrentUser()));
    }


    @ApiOperation(value="删除工作流状态变更计划信息")
    @PostMapping("/delete")
    public WeaResult<Boolean> discardBaseTimerTask(@RequestBody WfpBaseTimerTaskDto wfpBaseTimerTaskDto) {

        // Permission is checked against the workflow id carried in the body; when it is denied,
        // the failure carries getNoRightInfo's message and the plan is not deleted.
        boolean bl = pathAuthUtil.judgeAuth(wfpBaseTimerTaskDto.getWorkflowId(),OrgUtil.getCurrentUser());
        if(!bl){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }

        return WeaResult.success(getService().discardBaseTimerTask(wfpBaseTimerTaskDto, OrgUtil.getCurrentUser()));
    }
    @ApiOperation(value="批量删除工作流状态变更计划信息")
    @PostMapping("/batchDelete")
    public WeaResult<Boolean> batchDiscardBaseTimerTask(@RequestBody WfpBaseTimerTaskDto wfpBaseTimerTaskDto) {
      // No permission check is made here, unlike the single delete above; the whole DTO goes to
      // the service.
      return WeaResult.success(getService().batchDiscardBaseTimerTask(wfpBaseTimerTaskDto, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value="批量修改工作流状态变更计划信息")
    @PostMapping("/batchEdit")
    public WeaResult<Boolean> batchEditBaseTimerTask(@RequestBody WfpBaseTimerTaskDto wfpBaseTimerTaskDto) {
        // Batch edit also skips the controller-side check and hands the DTO straight to the
        // service.
        return WeaResult.success(getService().batchUpdateBaseTimerTask(wfpBaseTimerTaskDto, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value="获取添加工作流状态变更计划form")
    @GetMapping("/getAddForm")
    WeaResult<WeaForm> getAddTaskForm() {
        return WeaResult.success(getService().getAddTaskForm(OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value="获取修改工作流状态变更计划form")
    @GetMapping("/getEditForm")
    WeaResult<WeaForm> getEditTaskForm(@RequestParam(name = "id", required = true) long id) {
        // id is required, so a request without it is rejected before this method runs.
        return WeaResult.success(getService().getEditTaskForm(id, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value="获取批量修改工作流状态变更计划form")
    @GetMapping("/getBatchEditForm")
    WeaResult<WeaForm> getBatchEditForm() {
        return WeaResult.success(getService().getBatchEditTaskForm(OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value="高级搜索接口")
    @GetMapping("/getSearchCondition")
    public WeaResult<WeaSearchCondition> getSearchCondition( @RequestParam(name = "belongType", required = true)int belongType) {
        // belongType is required and is the only input to the search condition; the current user
        // is not passed.
        return WeaResult.success(getService().getSearchCondition(belongType));
    }

    @ApiOperation(value="判断当前用户是否有某个工作流或任一工作流的维护权限")
    @GetMapping("/hasAnyPathAuth")
    WeaResult<Boolean> hasAnyPathAuth(@RequestParam(name = "id", required = false) Long id) {
        // id is optional; when it is absent it is passed as 0, which the operation description
        // treats as asking about any workflow rather than one.
        return WeaResult.success(getService().hasAnyPathAuth(id==null?0:id, OrgUtil.getCurrentUser()));
    }

    // Public, unlike the private lookups in the other controllers; the service is resolved again
    // on each call for the current user.
    public BaseTimerTaskService getService() {
        return ServiceUtil.getService(BaseTimerTaskServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
