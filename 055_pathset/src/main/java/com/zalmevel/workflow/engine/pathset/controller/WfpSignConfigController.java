/*
 * Provides the read and save endpoints for one workflow's sign-config settings. The read endpoint
 * returns a map of forms keyed by string, and the save endpoint returns a result map from the
 * service. Both guard on the workflow id, using the view check for reading and judgeAuth for
 * saving. The current user is handed to the service only after the check passes.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WfpSignConfigService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpSignConfigServiceImpl;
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

/**
 * Handlers answer under three URL prefixes; {module} and {childmodule} are matched but never bound
 * to a parameter.
 */
@RestController
@Api(value = "基础设置-签字意见设置")
@RequestMapping(value = {
        "/api/bs/workflow/pathdef/pathSet/signconfig",
        "/api/bs/{module}/workflow/pathdef/pathSet/signconfig",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/signconfig"})
@WeaPermission(publicPermission = true)
public class WfpSignConfigController {

    // This injected helper supplies the authority checks for both handlers.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation(value = "获取签字意见设置form")
    @GetMapping("/getPathSignConfigForm")
    WeaResult<Map<String, WeaForm>> getPathSignConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // The required primitive workflowId makes Spring reject a request that lacks it before
        // this check runs.
        boolean flag = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if (!flag) {
            // Denial returns the ACCESS_DENIED code and a message looked up by label id, with a
            // literal default.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"), true);
        }
        return WeaResult.success(getService().getPathSignConfigForm(workflowId, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "保存签字意见设置")
    @PostMapping("/savePathSignConfig")
    WeaResult<Map<String, Object>> savePathSignConfig(@RequestBody WfpSignConfigEntity wfpSignConfigEntity){
        // The workflow id checked is the one inside the submitted entity, so the check covers
        // whichever workflow the body names.
        boolean flag = pathAuthUtil.judgeAuth(wfpSignConfigEntity.getWorkflowId(), OrgUtil.getCurrentUser());
        if(!flag){
            // The failure text comes from getNoRightInfo for the current user, not from a fixed
            // label as on the read path.
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().savePathSignConfig(wfpSignConfigEntity, OrgUtil.getCurrentUser()));
    }

    // Looks the service up through ServiceUtil with the current user at each call, after a
    // handler's check has passed.
    public WfpSignConfigService getService() {
        return ServiceUtil.getService(WfpSignConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
