/*
 * Serves the endpoints for a workflow's other function settings: insert, fetch, delete and save,
 * plus the form that displays them. Each handler runs a PathAuthUtil check first, then resolves
 * the service for the current user through getService and wraps its result in WeaResult. The
 * checks differ by operation. Insert uses the menu-level judgeMenuAuth, both reads use
 * judgeMenuViewAuth, and delete and save use the per-workflow judgeAuth.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.BaseExtService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseExtServiceImpl;

import io.swagger.annotations.Api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 基础设置-功能设置-其他设置
 */
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/baseExtSet", "/api/bs/{module}/workflow/pathdef/baseExtSet", "/api/bs/{module}/{childmodule}/workflow/pathdef/baseExtSet"})
@Api(tags = "基础设置-功能设置-其他设置")
public class BaseExtAction {

    // Source of every permission check here and of the refusal message for the current user.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 新增一个基础设置-功能设置-其他设置配置信息
     * @param wfpBaseExtEntity
     * @return
     */
    @PostMapping(value = "/addConfig")
    WeaResult<Boolean> addConfig(@RequestBody WfpBaseExtEntity wfpBaseExtEntity) {
        // Only menu rights are checked, because no workflow id is passed in; the entity goes to
        // the service's insert unchanged.
        if (!pathAuthUtil.judgeMenuAuth()) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().insert(wfpBaseExtEntity));
    }

    /**
     * 返回基础设置-功能设置-其他设置数据
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/getConfig")
    WeaResult<WfpBaseExtEntity> getConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // A read needs only view rights; refusal yields ACCESS_DENIED with a localized label that
        // falls back to the Chinese text.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                    SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        return WeaResult.success(getService().selectByWorkflowId(workflowId));
    }

    /**
     * 删除基础设置-功能设置-其他设置
     * @param workflowId
     * @return
     */
    @DeleteMapping(value = "/deleteConfig")
    WeaResult<Boolean> deleteConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Deleting needs the stronger per-workflow check, unlike the two read endpoints, which
        // accept view rights.
        if (!pathAuthUtil.judgeAuth(workflowId)) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().deleteByWorkflowid(workflowId));
    }

    /**
     * 返回基础设置-功能设置-其他设置表单数据
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/getConfigForm")
    WeaResult<WeaForm> getConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Uses the same view check as getConfig, so any user who may read the data may also fetch
        // its form.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                    SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        return WeaResult.success(getService().selectFormByWorkflowId(workflowId));
    }

    /**
     * 保存基础设置-功能设置-其他设置配置信息
     * @param wfpBaseExtEntity
     * @return
     */
    @PostMapping(value = "/saveConfig")
    WeaResult<Boolean> savConfig(@RequestBody WfpBaseExtEntity wfpBaseExtEntity) {
        // Takes the workflow id from the entity itself and converts it with
        // DataTransUtil.getLongValue, so an id carried in any form the util accepts reaches
        // judgeAuth as a long.
        if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(wfpBaseExtEntity.getWorkflowId()))) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().saveConfig(wfpBaseExtEntity));
    }

    // Resolves the service through ServiceUtil with the current user on each call.
    public BaseExtService getService() {
        return ServiceUtil.getService(BaseExtServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
