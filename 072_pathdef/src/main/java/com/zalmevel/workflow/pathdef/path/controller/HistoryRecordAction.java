/*
 * Exposes REST endpoints for a workflow's history-request settings: one config record per workflow
 * id (add, fetch, delete, save), its form definition, and the list of displayed fields. Each
 * handler first runs a permission check through the injected PathAuthUtil. If the check refuses,
 * it returns a failed WeaResult without touching the service; otherwise it delegates to the
 * service from getService and wraps the answer in WeaResult.success. The write endpoints and the
 * config fetch use judgeAuth, while the form and field-list reads use judgeMenuViewAuth with the
 * current user.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.HistoryRecordService;
import com.zalmevel.workflow.pathdef.path.services.impl.HistoryRecordServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "功能设置-历史申请设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/historyRecord","/api/bs/{module}/workflow/pathdef/historyRecord","/api/bs/{module}/{childmodule}/workflow/pathdef/historyRecord"})
public class HistoryRecordAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation(value = "新增历史申请设置")
    @PostMapping("/addConfig")
    WeaResult<Boolean> addConfig(@RequestBody WfpHistoryRecordEntity wfpHistoryRecordEntity){
        // The workflow id is taken from the request body; on refusal the insert is skipped and the
        // no-right message built for the current user is returned.
        if(!pathAuthUtil.judgeAuth(wfpHistoryRecordEntity.getWorkflowId())){
            // 当前用户暂无该流程权限
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().insert(wfpHistoryRecordEntity));
    }


    @ApiOperation(value = "获取历史申请设置设置")
    @GetMapping("/getConfig")
    WeaResult<WfpHistoryRecordEntity> getConfig(@RequestParam(name = "workflowId",required = true) long workflowId){
        if(!pathAuthUtil.judgeAuth(workflowId)){
            // 当前用户暂无该流程权限
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().selectByWorkflowId(workflowId));
    }

    @ApiOperation(value = "删除历史申请设置")
    @DeleteMapping("/deleteConfig")
    WeaResult<Boolean> deleteConfig(@RequestParam(name = "workflowId",required = true) long workflowId){
        if(!pathAuthUtil.judgeAuth(workflowId)){
            // 当前用户暂无该流程权限
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().deleteByWorkflowid(workflowId));
    }

    @ApiOperation(value = "获取历史申请设置Form组件JSON")
    @GetMapping("/getForm")
    WeaResult<WeaForm> getForm(@RequestParam(name = "workflowId",required = true) long workflowId){
        // Read endpoints use the menu-view check and reply through getNoRightResult with the
        // path-manage permission code, not with the plain fail message used by the write
        // endpoints.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        }
        return WeaResult.success(getService().selectFormByWorkflowId(workflowId));
    }

    @ApiOperation(value = "获取历史申请显示字段列表")
    @GetMapping("/getHistoryApplyContexts")
    WeaResult<List<Map<String, Object>>> getHistoryApplyContexts(@RequestParam(name = "workflowId",required = true) long workflowId){
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        }
        return WeaResult.success(getService().getHistoryApplyContexts(workflowId));
    }

    @ApiOperation(value = "查询流程显示名称")
    @GetMapping("/getRequestNameContext")
    WeaResult<Map<String, Object>> getRequestNameContext(@RequestParam(name = "workflowId",required = true) long workflowId){
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        }
        // Here workflowId serves only the permission check; the service call itself is given no
        // id.
        return WeaResult.success(getService().getRequestNameContext());
    }

    @ApiOperation(value = "保存显示字段列表")
    @PostMapping("/saveHistoryApplyContexts")
    WeaResult<Boolean> saveHistoryApplyContexts(@RequestBody Map<String,Object> objectMap){
        // The map entry "workflowId" must arrive as a string of digits, such as "123". A JSON
        // number fails the String cast, and a missing key makes parseLong throw. Either way the
        // request errors before any permission check or save.
        if(!pathAuthUtil.judgeAuth(Long.parseLong((String)objectMap.get("workflowId")))){
            // 当前用户暂无该流程权限
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().saveHistoryApplyContexts(objectMap));
    }

    @ApiOperation(value = "保存历史申请设置")
    @PostMapping("/saveConfig")
    WeaResult<Boolean> savConfig(@RequestBody WfpHistoryRecordEntity record){
        if(!pathAuthUtil.judgeAuth(record.getWorkflowId())){
            // 当前用户暂无该流程权限
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().saveConfig(record));
    }

    // Resolves the service through ServiceUtil on each call, keyed by the implementation class and
    // the current user; every endpoint calls it only after its permission check passes.
    public HistoryRecordService getService() {
        return (HistoryRecordService) ServiceUtil.getService(HistoryRecordServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
