/*
 * Serves the save-approval-as-document settings of a workflow path: the settings form, an outer
 * form, saving the settings, reading and saving a form field's folder options, and setting a
 * cache. Read handlers check judgeMenuViewAuth with the workflow id and the current user. Write
 * handlers check judgeAuth with only the workflow id taken from the request body. A failed check
 * returns a fail result before the service is reached. The permission helper is injected, while
 * the service is looked up on each call through getService. The cache endpoint checks the caller's
 * id against a fixed list instead of any workflow permission.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.todoc.WfpWorkflowToDocDto;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.WfpWorkflowToDocService;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpWorkflowToDocServiceImpl;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(value = "审批存为文档")
@RequestMapping({"/api/bs/workflow/pathdef/pathSet/workflowtodoc",
        "/api/bs/{module}/workflow/pathdef/pathSet/workflowtodoc",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/workflowtodoc"
})
@WeaPermission(publicPermission = true)
public class WfpWorkflowToDocController {
    // Provides the view and edit checks and the denial results for every handler except
    // setTodocCache.
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    @GetMapping("/getWorkflowToDocForm")
    public WeaResult<WeaForm> getAfterSubmitDisplayFormData(@RequestParam(name = "workflowId", required = true)
                                                                         Long workflowId) {
        // On failure, pathAuthUtil builds the denial result from the path-manage permission code,
        // unlike getOuterForm and getFormFieldFolder, which build an ACCESS_DENIED fail directly.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        }
        return WeaResult.success(this.getService().getForm(workflowId, OrgUtil.getCurrentUser()));
    }

    @PostMapping("/insertOrUpdate")
    public WeaResult<Integer> update(@RequestBody WfpWorkflowToDocDto wfpWorkflowToDoc) {
        // Editing is checked with judgeAuth on the workflow id carried inside the DTO, and the
        // no-right message is built for the current user.
        if (!pathAuthUtil.judgeAuth(wfpWorkflowToDoc.getWorkflowId())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // The save runs only after the check passes, and the Integer returned by the service is
        // sent back unchanged.
        return WeaResult.success(this.getService().insertOrUpdate(wfpWorkflowToDoc, OrgUtil.getCurrentUser()));
    }



    @GetMapping(value = "/getOuterForm")
    public WeaResult<WeaForm> getOuterForm(@RequestParam(name = "workflowId", required = true) Long workflowId) {
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())) {
            // The denial carries the ACCESS_DENIED code and a localized label, with a built-in
            // default message saying the user lacks workflow view permission.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),  SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"));
        }
        return WeaResult.success(this.getService().getOuterForm(workflowId, OrgUtil.getCurrentUser()));
    }

    // only the listed users may set the cache
    @GetMapping(value = "/setTodocCache")
    WeaResult<Boolean> setTodocCache(@RequestParam(name = "cache") String cache) {
        // Only the caller's user id decides access here; no workflow id is involved.
        Long userId = OrgUtil.getCurrentUser().getUserId();
        // The list is rebuilt on every request, and contains performs an exact Long match, so only
        // a caller whose id equals one of these entries reaches the service.
        List<Long> userList = new ArrayList<>(Arrays.asList(
                3571957715520023669L, 
                8852156772134448488L, 
                1554739496266691641L, 
                8852184564032431119L, 
                6262936383255541978L, 
                4981909642629004360L));
        if (userList.contains(userId)){
            this.getService().setTodocCache(cache, OrgUtil.getCurrentUser());
            return WeaResult.success(true);
        }
        // A caller outside the list still gets a success result, with payload false, so clients
        // must read the payload to learn whether the cache was set.
        return WeaResult.success(false);
    }
    @GetMapping("/getFormFieldFolder")
    WeaResult<List<FieldOptionDto>> getFormFieldFolder(@RequestParam(name = "workflowId", required = true) Long workflowId,@RequestParam(name ="fieldId",required = true) Long fieldId) {
        // Uses the same view check and ACCESS_DENIED denial as getOuterForm.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"));
        }
        // Both the workflow id and the field id go to the service, which returns the folder
        // options for that field.
        return WeaResult.success(this.getService().getFormFieldFolder(workflowId, fieldId,OrgUtil.getCurrentUser()));
    }
    @PostMapping("/saveFormFieldFolder")
    WeaResult<Integer> saveFormFieldFolder(@RequestBody WfpTodocDocPropEntity wfpTodocDocPropEntity) {
        // As in insertOrUpdate, the workflow id comes from the posted entity and is checked with
        // the edit check before the folder is saved.
        if (!pathAuthUtil.judgeAuth(wfpTodocDocPropEntity.getWorkflowId())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(this.getService().saveFormFieldFolder(wfpTodocDocPropEntity,OrgUtil.getCurrentUser()));
    }

    public WfpWorkflowToDocService getService() {
        // Resolved on each call through ServiceUtil with the current user, so every handler
        // reaches the service only through this method and only after its own check has passed.
        return ServiceUtil.getService(WfpWorkflowToDocServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
