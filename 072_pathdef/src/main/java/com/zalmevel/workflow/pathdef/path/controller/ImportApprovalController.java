/*
 * Serves a workflow's import-approval settings through two endpoints: one saves the settings
 * entity sent in the body, and the other returns the form used to edit them. Both check the
 * current user's rights on the workflow before delegating to the service from getService. When the
 * check refuses, they return a failed WeaResult and do not call the service.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.ImportApprovalService;
import com.zalmevel.workflow.pathdef.path.services.impl.ImportApprovalServiceImpl;

import io.swagger.annotations.Api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(value = "功能设置-导入审批设置")
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/importApprovalset","/api/bs/{module}/workflow/pathdef/importApprovalset",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/importApprovalset"})
public class ImportApprovalController {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @PostMapping("/updateImportApprovalSetConfig")
    WeaResult<Boolean> updateImportApprovalSetConfig(@RequestBody WfpImportApprovalSetEntity wfpImportApprovalSetEntity){
        // Uses the two-argument judgeAuth, which passes the current user explicitly. On refusal
        // the save is skipped and the no-right message is returned.
        if(!pathAuthUtil.judgeAuth(wfpImportApprovalSetEntity.getWorkflowId(), OrgUtil.getCurrentUser())){
            // 当前用户暂无该流程权限
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().saveImportConfig(wfpImportApprovalSetEntity));
    }

    @GetMapping("/getImportApprovalSetForm")
    WeaResult<WeaForm> getRemindConfigForm(@RequestParam(name = "workflowId",required = true) long workflowId){

        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            // Unlike the save path, the denial builds its own failed result: it carries the
            // ACCESS_DENIED code and a message from SystemEnv.getHtmlLabelName rather than
            // PathAuthUtil's no-right info.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L ,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getImportConfigForm(workflowId));
    }

    // Looked up on each call with the current user, so every request resolves its service only
    // after the check has passed.
    public ImportApprovalService getService() {
        return (ImportApprovalService) ServiceUtil.getService(ImportApprovalServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
