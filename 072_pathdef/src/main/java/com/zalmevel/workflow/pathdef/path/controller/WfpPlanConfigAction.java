/*
 * Handles a workflow's plan settings under the wfpPlanConfig paths: editing fields, switching the
 * plan on or off, adding, deleting and fetching the settings form. The write handlers check the
 * current user's rights on the workflow id through PathAuthUtil and return a failed WeaResult with
 * the no-right message when refused. Otherwise they pass the entity or id, together with the
 * current user, to the service and wrap its result. The service is resolved per call by class.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpPlanConfigServiceImpl;

import io.swagger.annotations.Api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "路径设置-高级设置-流程计划设置")
@RequestMapping({"/api/bs/workflow/pathdef/wfpPlanConfig", "/api/bs/{module}/workflow/pathdef/wfpPlanConfig",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/wfpPlanConfig"})
public class WfpPlanConfigAction {

    // Rights checker shared by the four write handlers.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 修改计划设置中的字段
     *
     * @param wfpPlanConfigEntity
     * @return
     */
    @PostMapping(value = "/updateWorkflowPlanConfig")
    WeaResult<WfpPlanConfigEntity> updateWorkflowPlanConfig(@RequestBody WfpPlanConfigEntity wfpPlanConfigEntity) {
        // Only the body's workflow id is checked, and the controller passes the rest of the entity
        // to the service without touching it.
        if(!pathAuthUtil.judgeAuth(wfpPlanConfigEntity.getWorkflowId(),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().updateWorkflowPlanConfig(wfpPlanConfigEntity,OrgUtil.getCurrentUser()));
    }

    /**
     * 开启或关闭计划设置
     *
     * @param wfpPlanConfigEntity
     * @return
     */
    @PostMapping(value = "/updateWorkflowPlanSwitch")
    WeaResult<WfpPlanConfigEntity> updateWorkflowPlanSwitch(@RequestBody WfpPlanConfigEntity wfpPlanConfigEntity) {
        // Takes the same entity and check as the field update but calls updateWorkflowPlanSwitch,
        // so turning the plan on or off is a separate request from editing its fields.
        if(!pathAuthUtil.judgeAuth(wfpPlanConfigEntity.getWorkflowId(),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().updateWorkflowPlanSwitch(wfpPlanConfigEntity,OrgUtil.getCurrentUser()));
    }

    /**
     * 插入计划设置参数
     *
     * @param wfpPlanConfigEntity
     * @return
     */
    @PostMapping(value = "/addWorkflowPlanConfig")
    WeaResult<WfpPlanConfigEntity> addWorkflowPlanConfig( @RequestBody WfpPlanConfigEntity wfpPlanConfigEntity) {
        if(!pathAuthUtil.judgeAuth(wfpPlanConfigEntity.getWorkflowId(),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().addWfpPlanConfig(wfpPlanConfigEntity,OrgUtil.getCurrentUser()));
    }

    /**
     * 删除计划设置参数
     *
     * @param workflowId
     * @return
     */
    @PostMapping(value = "/deleteWorkflowPlanConfig")
    WeaResult<Long> deleteWorkflowPlanConfig(@RequestParam(name = "workflowId", required = true)  long workflowId) {
        if(!pathAuthUtil.judgeAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().deleteWfpPlanConfig(workflowId,OrgUtil.getCurrentUser()));
    }


    @GetMapping(value = "/getWfpPlanConfigForm")
    WeaResult<WeaForm> getWfpPlanConfigForm(@RequestParam(name = "workflowId", required = true)  long workflowId) {
        // Hands the workflow id and the current user to the service and returns the resulting
        // WeaForm wrapped in a successful result.
        return WeaResult.success(getService().getWfpPlanConfigForm(workflowId,OrgUtil.getCurrentUser()));
    }


    // Returns the concrete WfpPlanConfigServiceImpl type, looked up by class with no user bound.
    // Every service call in this controller passes the current user explicitly.
    public WfpPlanConfigServiceImpl getService() {
        return ServiceUtil.getService(WfpPlanConfigServiceImpl.class);
    }
}
