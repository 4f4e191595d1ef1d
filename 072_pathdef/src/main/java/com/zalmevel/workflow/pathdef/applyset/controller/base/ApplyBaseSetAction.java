/*
 * Serves the desktop REST endpoints for the base settings of the workflow apply setup. The same
 * handlers answer under three URL prefixes, with or without module and child-module path segments.
 * Each handler looks up a BaseSetService for the current user and wraps the service result in
 * WeaResult.success. getBaseSetForm checks the APPLYSET menu right, and the save and update
 * handlers check APPLYSET_EDIT. When the check fails, the handler returns early with the refusal
 * result.
 */
package com.zalmevel.workflow.pathdef.applyset.controller.base;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.applyset.service.BaseSetService;
import com.zalmevel.workflow.pathdef.applyset.service.impl.base.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "流程应用设置-基础设置接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/bs/workflow/pathdef/applyset", "/api/bs/{module}/workflow/pathdef/applyset", "/api/bs/{module}/{childmodule}/workflow/pathdef/applyset"})
public class ApplyBaseSetAction {

    // Shared by every request; it judges the menu right of whoever is calling and builds the
    // matching no-right result.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    // Returns the bare list rather than a WeaResult and makes no menu check; the type-set service
    // and the tenant key both come from the current user.
    @GetMapping("/getTypeInfoList")
    List<WfpTypeInfoEntity> getTypeInfoList() {
        TypeSetServiceImpl service = ServiceUtil.getService(
                TypeSetServiceImpl.class, OrgUtil.getCurrentUser());
        return service.getTypeInfoList(OrgUtil.getCurrentUser().getTenantKey());
    }

    @GetMapping("/getBaseSetForm")
    WeaResult<Map<String, WeaForm>> getBaseSetForm() {
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET);
        // Returning here skips the service lookup entirely, and the refusal names the same
        // permission code that was checked.
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getBaseSetForm());
    }

    @GetMapping("/getBaseSetInfo")
    WeaResult<WfpApplyBaseSetEntity> getBaseSetInfo() {
        // Makes no menu check; it passes the current user and a literal true to the service.
        return WeaResult.success(getService().getBaseSetInfo(OrgUtil.getCurrentUser(), true));
    }

    // Builds the settings from the form DTO through addBaseSetInfo and needs the edit right,
    // whereas updateBaseSetInfo below takes a full entity instead.
    @PostMapping("/saveBaseSetInfo")
    @WeaPermission
    WeaResult<WfpApplyBaseSetEntity> saveBaseSetInfo(@RequestBody WfpApplyBaseSetFormDTO wfApplyBaseSetFormDTO) {
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().addBaseSetInfo(wfApplyBaseSetFormDTO));
    }

    @PostMapping("/updateBaseSetInfo")
    WeaResult<WfpApplyBaseSetEntity> updateBaseSetInfo(@RequestBody WfpApplyBaseSetEntity wfpApplyBaseSetEntity) {
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(
                WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(
                    WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().updateBaseSetInfo(wfpApplyBaseSetEntity));
    }

    // The answer depends only on the current user passed to the service.
    @ApiOperation("允许使用”所有人“类型")
    @GetMapping("/getAllowAllPersonRight")
    WeaResult<Boolean> getAllowAllPersonRight() {
        return WeaResult.success(getService().hasAllowAllPersonRight(OrgUtil.getCurrentUser()));
    }

    @GetMapping("/getViewUnderTodoConfig")
    WeaResult<Map<String, Object>> getViewUnderTodoConfig() {
        return WeaResult.success(getService().getViewUnderTodoConfig(OrgUtil.getCurrentUser()));
    }

    // Resolved again on every call with the current user rather than injected once, so each
    // handler works with the service for the user making that request.
    public BaseSetService getService() {
        return ServiceUtil.getService(
                BaseSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
