/*
 * Serves the HTTP endpoints that read, add, update, delete and save a workflow path's
 * auto-approval settings and build its settings form. Each handler is mapped under three URL
 * prefixes, so the plain, module and child-module routes all reach the same method. Every handler
 * first runs a PathAuthUtil check and returns a failed WeaResult without touching the service when
 * the check refuses. Otherwise it resolves the service for the current user through getService and
 * wraps the service's return value in WeaResult.success.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.AutoApproveService;
import com.zalmevel.workflow.pathdef.path.services.impl.AutoApproveServiceImpl;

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
 * 路径自动审批设置接口
 *
 **/
@Api("路径自动审批设置接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/autoApprove", "/api/bs/{module}/workflow/pathdef/autoApprove", "/api/bs/{module}/{childmodule}/workflow/pathdef/autoApprove"})
public class AutoAppoveAction {

    // Supplies every permission check in this controller, plus the refusal message built for the
    // current user.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @GetMapping(value = "/getAutoInfo")
    WeaResult<WfpAutoApproveEntity> getAutoInfo(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Per-workflow check: on refusal the service is never looked up, and the failure text
        // comes from getNoRightInfo for the current user.
        if (!pathAuthUtil.judgeAuth(workflowId)) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().getAutoInfo(workflowId));
    }

    @PostMapping(value = "/addAutoInfo")
    WeaResult<Boolean> addAutoInfo(@RequestBody WfpAutoApproveEntity wfpAutoApproveEntity) {
        // Add and update call judgeMenuAuth, which takes no workflow id, so the entity's own
        // workflow plays no part in the check.
        if (!pathAuthUtil.judgeMenuAuth()) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().addAutoInfo(wfpAutoApproveEntity));
    }

    @PostMapping(value = "/updateAutoInfo")
    WeaResult<Map<String, Object>> updateAutoInfo(@RequestBody WfpAutoApproveEntity wfpAutoApproveEntity) {
        if (!pathAuthUtil.judgeMenuAuth()) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().updateAutoInfo(wfpAutoApproveEntity));
    }

    /**
     * 删除路径自动审批设置信息
     *
     * @param workflowId
     * @return
     */
    @PostMapping(value = "/deleteAutoInfo")
    WeaResult<Map<String, Object>> deleteAutoInfo(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Uses the same per-workflow check as getAutoInfo, so whoever may read a workflow's
        // settings here may also delete them.
        if (!pathAuthUtil.judgeAuth(workflowId)) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().deleteAutoInfo(workflowId));
    }

    @GetMapping(value = "/getAutoInfoForm")
    WeaResult<WeaForm> getAutoInfoForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                           @RequestParam(name = "src") String src) {
        // The form uses the view check instead; on refusal it returns the ACCESS_DENIED code with
        // a localized label whose fallback is the given Chinese text.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                    SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        return WeaResult.success(getService().getAutoInfoForm(workflowId,src));
    }

    @PostMapping(value = "/saveConfig")
    WeaResult<Boolean> savConfig(@RequestBody Map<String, Object> objectMap) {
        // The body is a loose map, so the id is read from its workflowId key and converted with
        // DataTransUtil.getLongValue before the check; the whole map is then handed to the
        // service.
        if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(objectMap.get("workflowId")))) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().saveConfig(objectMap));
    }

    // Resolves the implementation through ServiceUtil with the current user on every call rather
    // than keeping it in a field.
    public AutoApproveService getService() {
        return ServiceUtil.getService(AutoApproveServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
