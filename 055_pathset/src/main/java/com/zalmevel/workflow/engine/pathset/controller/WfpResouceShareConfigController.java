/*
 * Provides the read and save endpoints for one workflow's resource-share settings. The form
 * endpoint checks judgeMenuViewAuth with the workflow id from the query. The save endpoint checks
 * judgeAuth with the id inside the submitted DTO. Either one returns a failure result on denial,
 * and only after its check passes is the service looked up through getService and called with the
 * current user.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.dto.resourceshare.WfpResourceShareConfigDTO;
import com.zalmevel.workflow.engine.pathset.service.WfpResouceShareConfigService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpResouceShareConfigServiceImpl;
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
 * Three URL prefixes map to the same handlers; the {module} and {childmodule} segments are matched
 * but not bound.
 */
@RestController
@Api(value = "功能设置-资源赋权设置")
@RequestMapping(value = {
        "/api/bs/workflow/pathdef/pathSet/resourceshare",
        "/api/bs/{module}/workflow/pathdef/pathSet/resourceshare",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/resourceshare"})
@WeaPermission(publicPermission = true)
public class WfpResouceShareConfigController {


    // Both handlers share this injected helper, but they call different checks on it for reading
    // and for saving.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation(value = "获取资源赋权设置form")
    @GetMapping("/getResourceShareConfigForm")
    WeaResult<WeaForm> getResourceShareConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        boolean flag = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if (!flag) {
            // A denied read answers with the ACCESS_DENIED code and a label-based message with a
            // literal default, not with getNoRightInfo.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"), true);
        }
        return WeaResult.success(getService().getResourceShareConfigForm(workflowId, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "保存资源赋权设置form")
    @PostMapping("/saveResourceShareConfig")
    WeaResult<Boolean> saveResourceShareConfig(@RequestBody WfpResourceShareConfigDTO wfpResourceShareConfigDTO){
        // Authority is judged for the workflow id the DTO carries. Since @RequestBody is required,
        // a missing body is rejected by Spring first.
        boolean flag = pathAuthUtil.judgeAuth(wfpResourceShareConfigDTO.getWorkflowId(), OrgUtil.getCurrentUser());
        if (!flag) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The service's Boolean is returned inside the success wrapper, so a false result still
        // arrives wrapped as success.
        return WeaResult.success(getService().saveResourceShareConfig(wfpResourceShareConfigDTO, OrgUtil.getCurrentUser()));
    }

    // Resolves the implementation through ServiceUtil for the current user on each call rather
    // than by injection.
    public WfpResouceShareConfigService getService() {
        return ServiceUtil.getService(WfpResouceShareConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
