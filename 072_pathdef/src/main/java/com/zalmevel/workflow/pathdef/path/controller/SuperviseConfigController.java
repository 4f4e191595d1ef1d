/*
 * Serves the approval supervision settings form for a workflow under the superviseConfig paths,
 * with or without module segments. The single handler passes the workflow id and the current user
 * to a service obtained from ServiceUtil, then wraps the returned form in a successful WeaResult.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.services.SuperviseConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.SuperviseConfigServiceImpl;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/superviseConfig","/api/bs/{module}/workflow/pathdef/superviseConfig", "/api/bs/{module}/{childmodule}/workflow/pathdef/superviseConfig"})
@Api(tags = "路径设置-高级设置-审批督办")
public class SuperviseConfigController {
    /**
     * 获取审批督办表单
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/getSuperviseConfigForm")
    WeaResult<WeaForm> getSuperviseConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId)
    {
        return  WeaResult.success(getService().getSuperviseConfigForm(workflowId, OrgUtil.getCurrentUser()));
    }



    // The service is looked up by class alone, with no user bound. The current user reaches it
    // only as the argument passed in getSuperviseConfigForm.
    public SuperviseConfigService getService() {
        return ServiceUtil.getService(SuperviseConfigServiceImpl.class);
    }
}
