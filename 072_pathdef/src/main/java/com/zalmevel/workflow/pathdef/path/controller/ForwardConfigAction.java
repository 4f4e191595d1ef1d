/*
 * Exposes endpoints to load and save a workflow's forward settings under three URL prefixes.
 * Loading checks judgeMenuViewAuth and returns a WeaForm built by ForwardConfigService. Saving
 * takes an untyped parameter map, checks judgeAuth on its workflowId entry and passes the whole
 * map to the service. Denials return a failed WeaResult and do not reach the service.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.ForwardConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.ForwardConfigServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 转发设置接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("功能设置-转发设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/forward","/api/bs/{module}/workflow/pathdef/forward","/api/bs/{module}/{childmodule}/workflow/pathdef/forward"})
public class ForwardConfigAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @GetMapping("/getForwardForm")
    WeaResult<WeaForm> getForwardForm(@RequestParam(name = "workflowId", required = true) long workflowId){
        // A denial returns the access-denied code with a localized label and its fallback text.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        return WeaResult.success(getService().getForwardForm(workflowId));
    }

    @PostMapping("/saveForwardForm")
    WeaResult<Boolean> saveForwardForm(@RequestBody Map<String, Object> params){
        // workflowId must arrive in the map as a string. A JSON number makes the cast throw
        // ClassCastException, and a missing or non-numeric value makes Long.parseLong throw
        // NumberFormatException. This call uses the one-argument judgeAuth, while the failure
        // message is still built for the current user.
        if (!pathAuthUtil.judgeAuth(Long.parseLong((String) params.get("workflowId")))) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().saveForwardForm(params));
    }

    // Looks up the service by implementation class and the current user on each call and casts it
    // to the interface.
    public ForwardConfigService getService() {
        return (ForwardConfigService) ServiceUtil.getService(ForwardConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
