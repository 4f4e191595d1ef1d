/*
 * REST endpoints that read and save the authority-responsibility table settings of a workflow,
 * reachable under three path prefixes with optional module and child-module segments. Each
 * endpoint checks permission through PathAuthUtil before it reaches the service. Reading the form
 * needs menu view permission, while saving needs the stronger judgeAuth check. A denied call
 * returns a failure result and never calls the service.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.entity.authresp.AuthRespSetEntity;
import com.zalmevel.workflow.engine.pathset.service.AuthRespSetService;
import com.zalmevel.workflow.engine.pathset.service.impl.AuthRespSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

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
 * 【权责表】-设置
 */
@RestController
@Api(value = "功能设置-权责表设置")
@RequestMapping({"/api/bs/workflow/pathdef/pathSet/authresp",
		"/api/bs/{module}/workflow/pathdef/pathSet/authresp",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/authresp"
})
@WeaPermission(publicPermission = true)
public class AuthRespSetController {

    @Autowired
    private PathAuthUtil pathAuthUtil;

	/**
	 * 权责表配置表单
	 */
	@GetMapping("/getAuthRespSetForm")
	WeaResult<Map<String, WeaForm>> getAuthRespSetForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // A denied view returns the ACCESS_DENIED code with a localized message, while a denied
        // save uses getNoRightInfo instead.
        boolean bl = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
        if(!bl){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }
		return WeaResult.success(getService().getAuthRespSetForm(workflowId, OrgUtil.getCurrentUser()));
	}

    /**
     * 权责表 保存
     */
    @PostMapping("/saveAuthRespSet")
    WeaResult<Map<String, Object>> saveAuthRespSet(@RequestBody AuthRespSetEntity authRespSetEntity) {
        // The workflow id checked here comes from the request body, so the save is authorized
        // against the workflow named in the submitted entity.
        boolean bl = pathAuthUtil.judgeAuth(authRespSetEntity.getWorkflowId(), OrgUtil.getCurrentUser());
        if(!bl){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().saveAuthRespSet(authRespSetEntity, OrgUtil.getCurrentUser()));
    }

	/**
	 * 获取功能设置权责表详情 Service
	 */
	private AuthRespSetService getService() {
		// The service is looked up on every call, bound to the current user.
		return ServiceUtil.getService(AuthRespSetServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
