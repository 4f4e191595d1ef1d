/*
 * Endpoints that load and save a workflow's document sharing settings. Loading returns a WeaForm
 * and requires judgeMenuViewAuth. Saving writes the posted WfpDocShareConfigEntity and requires
 * judgeAuth on the workflow id inside it. Both pass the current user to a WfpDocShareConfigService
 * fetched per call through ServiceUtil.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WfpDocShareConfigService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpDocShareConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * WfpDocShareConfigController
 */
@RestController
@Api(value = "功能设置-文档赋权设置")
@RequestMapping({"/api/bs/workflow/pathdef/pathSet/docshareConfig","/api/bs/{module}/workflow/pathdef/pathSet/docshareConfig", "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/docshareConfig"})
@WeaPermission(publicPermission = true)
public class WfpDocShareConfigController {

    // Permission helper checked before either service call.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation(value = "获取文档共享设置form")
    @GetMapping(value = "/getDocShareConfigForm")
    WeaResult<WeaForm> getDocShareConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            // Refusal here uses the ACCESS_DENIED code and a fixed label message, while the save
            // refusal below uses getNoRightInfo, so clients see different failure content for the
            // two endpoints.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"), true);
        }
        return WeaResult.success(getService().getDocShareConfigForm(workflowId, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "保存文档共享设置")
    @PostMapping(value = "/saveDocShareConfig")
    WeaResult<Boolean> saveDocShareConfig(@RequestBody WfpDocShareConfigEntity wfpDocShareConfigEntity) {
        // The workflow whose rights are checked is the one named in the entity being saved.
        if (!pathAuthUtil.judgeAuth(wfpDocShareConfigEntity.getWorkflowId(), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The service's Boolean is wrapped as a success even when it is false, so the client has
        // to read the value itself to know whether the save took effect.
        return WeaResult.success(getService().saveDocShareConfig(wfpDocShareConfigEntity, OrgUtil.getCurrentUser()));
    }

    // Obtained per call with the current user rather than injected.
    public WfpDocShareConfigService getService() {
        return ServiceUtil.getService(WfpDocShareConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
