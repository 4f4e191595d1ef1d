/*
 * Serves reject-reason settings over HTTP in two groups. The per-workflow endpoints read and save
 * one workflow's reject-reason setting, guarded by workflow-level checks on the id from the query
 * or the body. The option endpoints manage a list of reason options that involve no workflow id.
 * Reading their form or list needs the APPLYSET menu permission, while saving and deleting need
 * APPLYSET_EDIT. Every handler checks first and returns before the service is resolved, so a
 * denied call never reaches WfpRejectReasonService.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpDeleteRejectReasonOptionDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionListDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.rejectreason.WfpRejectReasonSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WfpRejectReasonService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpRejectReasonServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handlers answer under three URL prefixes. The {module} and {childmodule} segments are matched
 * but never bound to a parameter.
 */
@RestController
@Api(value = "功能设置-退回原因设置")
@RequestMapping(value = {
        "/api/bs/workflow/pathdef/pathSet/rejectreason",
        "/api/bs/{module}/workflow/pathdef/pathSet/rejectreason",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/rejectreason"})
@WeaPermission(publicPermission = true)
public class WfpRejectReasonController {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation(value = "获取审批流退回原因设置form")
    @GetMapping("/getRejectReasonSetForm")
    WeaResult<WeaForm> getRejectReasonSetForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Reading one workflow's setting uses judgeMenuViewAuth with the required workflowId.
        // Because that parameter is required and primitive, Spring rejects a request without it
        // before this method runs.
        boolean flag = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if (!flag) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"), true);
        }
        return WeaResult.success(getService().getRejectReasonForm(workflowId, OrgUtil.getCurrentUser()));
    }


    @ApiOperation(value = "保存审批流退回原因设置form")
    @PostMapping("/saveRejectReasonSet")
    WeaResult<Map<String, Object>> saveRejectReasonSet(@RequestBody WfpRejectReasonSetEntity wfpRejectReasonSetEntity){
        // Saving uses judgeAuth, a separate check from the view check, against the workflow id
        // carried in the body.
        boolean flag = pathAuthUtil.judgeAuth(wfpRejectReasonSetEntity.getWorkflowId(), OrgUtil.getCurrentUser());
        if(!flag){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().saveRejectReasonSet(wfpRejectReasonSetEntity, OrgUtil.getCurrentUser()));
    }


    @ApiOperation(value = "获取退回原因选项维护form")
    @GetMapping("/getRejectReasonOptionForm")
    WeaResult<Map<String, WeaForm>> getRejectReasonOptionForm(){
        // No workflow id takes part here, so access is decided by the menu permission code alone.
        boolean flag = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        if(!flag){
            // The failure result is built from the same code that was checked. Keep the two codes
            // in step when changing either one.
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // The form call passes no user, unlike the list call below.
        return WeaResult.success(getService().getRejectReasonOptionForm());
    }


    @ApiOperation(value = "获取退回原因选项list")
    @GetMapping("/getRejectReasonOptionList")
    WeaResult<WfpRejectReasonOptionListDTO> getRejectReasonOptionList(){
        boolean flag = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        if(!flag){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getRejectReasonOptionList(OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "保存退回原因选项")
    @PostMapping("/saveRejectReasonOptionList")
    WeaResult<Map<String, Object>> saveRejectReasonOptionList(@RequestBody List<WfpRejectReasonOptionDTO> reasonOptionDTOList){
        // Writes to the option list need APPLYSET_EDIT, not the read code APPLYSET used by the two
        // endpoints above.
        boolean flag = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if(!flag){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The whole submitted list goes to the service in one call with the current user. Its
        // result map is returned unchanged inside the success wrapper.
        return WeaResult.success(getService().saveRejectReasonOptionList(reasonOptionDTOList, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "删除选中的选项")
    @PostMapping("/deleteSelectedOption")
    WeaResult<Map<String, Object>> deleteSelectedOption(@RequestBody WfpDeleteRejectReasonOptionDTO wfpDeleteRejectReasonOptionDTO){
        boolean flag = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if(!flag){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // Only the ids from the DTO reach the service; any other fields it carries are not used
        // here.
        return WeaResult.success(getService().deleteSelectedOption(wfpDeleteRejectReasonOptionDTO.getIds(), OrgUtil.getCurrentUser()));
    }

    // Resolves the service afresh through ServiceUtil for the current user at each call, and only
    // after a handler's check has passed.
    private WfpRejectReasonService getService() {
        return ServiceUtil.getService(WfpRejectReasonServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
