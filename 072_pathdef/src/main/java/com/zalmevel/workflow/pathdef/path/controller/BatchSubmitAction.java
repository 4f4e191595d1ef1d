/*
 * Serves the endpoints for a workflow's batch-submit settings: insert, fetch, delete and save,
 * plus the display form. Each handler runs a PathAuthUtil check, returns a failed WeaResult on
 * refusal, and otherwise resolves the service for the current user through getService and wraps
 * its result in WeaResult.success. Unlike its sibling controllers, this one applies the
 * per-workflow judgeAuth to insert and to the plain fetch. Only the form endpoint accepts view
 * rights.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.BatchSubmitService;
import com.zalmevel.workflow.pathdef.path.services.impl.BatchSubmitServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 基础设置-功能设置-批量提交
 */
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/batchSubmitSet", "/api/bs/{module}/workflow/pathdef/batchSubmitSet", "/api/bs/{module}/{childmodule}/workflow/pathdef/batchSubmitSet"})
@Api(tags = "基础设置-功能设置-批量提交")
public class BatchSubmitAction {

    //权限工具
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 新增一个基础设置-功能设置-批量提交设置配置信息
     * @param wfpBatchSubmitEntity
     * @return
     */
    @PostMapping(value = "/addConfig")
    WeaResult<Boolean> addConfig(@RequestBody WfpBatchSubmitEntity wfpBatchSubmitEntity) {
        // Insert is checked against the entity's own workflow id, passed straight to judgeAuth
        // without conversion.
        if(!pathAuthUtil.judgeAuth(wfpBatchSubmitEntity.getWorkflowId())) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().insert(wfpBatchSubmitEntity));
    }

    /**
     * 返回基础设置-功能设置-批量提交设置数据
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/getConfig")
    WeaResult<WfpBatchSubmitEntity> getConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Even a read needs the per-workflow right here, while getConfigForm below accepts the
        // weaker view check.
        if(!pathAuthUtil.judgeAuth(workflowId)) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().selectByWorkflowId(workflowId));
    }

    /**
     * 删除基础设置-功能设置-批量提交
     * @param workflowId
     * @return
     */
    @DeleteMapping(value = "/deleteConfig")
    WeaResult<Boolean> deleteConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Delete uses the same per-workflow check before removing the workflow's settings.
        if(!pathAuthUtil.judgeAuth(workflowId)) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().deleteByWorkflowid(workflowId));
    }

    /**
     * 返回基础设置-功能设置-批量提交表单数据
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/getConfigForm")
    WeaResult<WeaForm> getConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Refusal returns ACCESS_DENIED with a localized label whose fallback is the Chinese text.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                    SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        return WeaResult.success(getService().selectFormByWorkflowId(workflowId));
    }

    /**
     * 保存基础设置-功能设置-批量提交配置信息
     * @param objectMap
     * @return
     */
    @PostMapping(value = "/saveConfig")
    WeaResult<Boolean> savConfig(@RequestBody Map<String, Object> objectMap) {
        // Precondition: workflowId in the map must be a string holding a decimal long, such as
        // "123". Any other type fails the cast, and non-numeric text fails parseLong; either way
        // an exception is thrown before the check runs.
        if(!pathAuthUtil.judgeAuth(Long.parseLong((String)objectMap.get("workflowId")))) return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().saveConfig(objectMap));
    }

    // Resolves the service through ServiceUtil with the current user on each call.
    public BatchSubmitService getService()  {
        return ServiceUtil.getService(BatchSubmitServiceImpl.class,OrgUtil.getCurrentUser());
    }
}
