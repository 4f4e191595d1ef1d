/*
 * Exposes HTTP endpoints to add, read, update and delete a workflow's submit-confirmation entity,
 * and to read and save the node submit settings form. Each handler first checks the current user's
 * rights on the workflow id taken from the request, using the injected PathAuthUtil. When the
 * check fails, it returns a failed WeaResult carrying the no-right message. Otherwise it wraps the
 * service's return value in a successful WeaResult. The service is looked up on each call through
 * getService, bound to the current user.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpSubmitConfigDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.SubmitConfirmService;
import com.zalmevel.workflow.pathdef.path.services.impl.SubmitConfirmServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "流程提交确认配置接口")
@RequestMapping({"/api/bs/workflow/pathdef/baseSet", "/api/bs/{module}/workflow/pathdef/baseSet", "/api/bs/{module}/{childmodule}/workflow/pathdef/baseSet"})
public class SubmitConfirmAction {

    // Rights checker used by every handler in this class. judgeAuth guards the entity and save
    // endpoints, and judgeMenuViewAuth guards the form read.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @PostMapping(value = "/addSubmitConfirm")
    WeaResult<Map<String, Object>> add(@RequestBody WfpSubmitConfirmEntity wfpSubmitConfirmEntity) {
        // The rights check runs on the body's workflow id before getService is called, so a
        // refused request never reaches the service.
        if(!pathAuthUtil.judgeAuth(wfpSubmitConfirmEntity.getWorkflowId(),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().add(wfpSubmitConfirmEntity));
    }

    @GetMapping(value = "/getSubmitConfirm")
    WeaResult<WfpSubmitConfirmEntity> getByWorkflowId(@RequestParam(name = "workflowId", required = true) long workflowId) {
        if(!pathAuthUtil.judgeAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().getByWorkflowId(workflowId));
    }

    @PostMapping(value = "/updateSubmitConfirm")
    WeaResult<Map<String, Object>> updateByWorkflowId(@RequestBody WfpSubmitConfirmEntity wfpSubmitConfirmEntity) {
        if(!pathAuthUtil.judgeAuth(wfpSubmitConfirmEntity.getWorkflowId(),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().updateByWorkflowId(wfpSubmitConfirmEntity));
    }

    // Deletion is exposed as a GET with a required workflowId, so a request without that parameter
    // is rejected by Spring before this method runs.
    @GetMapping(value = "/deleteSubmitConfirm")
    WeaResult<Boolean> deleteByWorkflowId(@RequestParam(name = "workflowId", required = true) long workflowId) {
        if(!pathAuthUtil.judgeAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().deleteByWorkflowId(workflowId));
    }

    /**
     * 获取节点提交设置表单
     *
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/getSubmitSetForm")
    WeaResult<WeaForm> getSubmitSetForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Reading the form uses the menu-view check instead of judgeAuth. On refusal it returns a
        // localized label text through SystemEnv rather than the getNoRightInfo message.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(117893L,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getSubmitSetForm(workflowId));
    }

    /**
     * 保存节点提交设置
     *
     * @param wfpSubmitConfigDTO
     * @return
     */
    @PostMapping(value = "/saveSubmitSetForm")
    WeaResult<Boolean> saveSubmitSetForm(@RequestBody WfpSubmitConfigDTO wfpSubmitConfigDTO) {
        if(!pathAuthUtil.judgeAuth(wfpSubmitConfigDTO.getWorkflowId(),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().saveSubmitSetForm(wfpSubmitConfigDTO));
    }


    // Looks up the service through ServiceUtil for the current user on every call, instead of
    // holding it in an injected field.
    public SubmitConfirmService getService() {
        return ServiceUtil.getService(SubmitConfirmServiceImpl.class,OrgUtil.getCurrentUser());
    }
}
