/*
 * Maintains the links between a workflow and its print templates. Every handler first checks the
 * caller's rights on the workflow through PathAuthUtil. Read endpoints use judgeMenuViewAuth and,
 * on refusal, answer with ACCESS_DENIED and a localized message. Write endpoints use judgeAuth and
 * answer with the text from getNoRightInfo. Only once the check passes is WfPrintTemplateService
 * resolved and called with the current user.
 */
package com.zalmevel.workflow.pathdef.form.action;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.form.service.WfPrintTemplateService;
import com.zalmevel.workflow.pathdef.form.service.impl.WfPrintTemplateServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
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
@Api("审批-打印模板关联关系维护接口")
@RequestMapping({"/api/bs/workflow/pathdef/print/template", "/api/app/workflow/pathdef/print/template",
        "/api/bs/{module}/workflow/pathdef/print/template",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/print/template"})
public class WfPrintTemplateAction {

    // Injected; it supplies the view check used by reads and the judgeAuth check used by writes,
    // both keyed on a workflow id.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    private WfPrintTemplateService getService() {
        // getService is called only after the permission check passes, so a refused request never
        // resolves or touches the service.
        return (WfPrintTemplateService) ServiceUtil.getService(WfPrintTemplateServiceImpl.class);
    }


    @ApiOperation(value = "获取打印模板关联关系列表")
    @GetMapping("/getTemplateRelateList")
    public WeaResult<List<WfpPrintTemplate>> getTemplateRelateList(@RequestBody WfpPrintTemplate wfpPrintTemplate) {
        // The workflow id for the check is read from the same bound entity that is then passed to
        // the service as the query.
        if (!this.pathAuthUtil.judgeMenuViewAuth(wfpPrintTemplate.getWorkflowId(), OrgUtil.getCurrentUser())) {
            // Refused reads carry the ACCESS_DENIED code explicitly, whereas the write endpoints
            // below call fail without a code.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"), true);
        }
        // The whole entity is handed over as the query condition, and the list comes back
        // unchanged.
        List<WfpPrintTemplate> res = getService().getTemplateRelateList(wfpPrintTemplate, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }


    @ApiOperation(value = "获取打印模板关联关系列表")
    @PostMapping("/addOrUpdatePrintRelate")
    public WeaResult<Long> addOrUpdatePrintRelate(@RequestBody WfpPrintTemplate entity) {
        // Writes require judgeAuth instead of the view check used by the read endpoints.
        if (!this.pathAuthUtil.judgeAuth(entity.getWorkflowId(), OrgUtil.getCurrentUser()))
        {
            return WeaResult.fail(this.pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The Long returned by the service is sent back to the caller as is.
        Long res = getService().addOrUpdatePrintRelate(entity, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    @ApiOperation(value = "更新流程-打印模板关联关系删除状态")
    @PostMapping("/updateDelType")
    public WeaResult<Boolean> updateDelType(@RequestBody WfpPrintTemplate condition) {
        if (!this.pathAuthUtil.judgeAuth(condition.getWorkflowId(), OrgUtil.getCurrentUser()))
        {
            return WeaResult.fail(this.pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The requested delete state is read and then cleared on the entity, so the object passed
        // on no longer carries it. The state therefore reaches the service only as the separate
        // deleteType argument.
        Integer deleteType = condition.getDeleteType();
        condition.setDeleteType(null);
        Boolean res = getService().updateDelType(condition, deleteType, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    @ApiOperation(value = "获取打印模板与节点间映射关系")
    @GetMapping("/getPrintNodeMapping")
    public WeaResult<Map<String, Object>> getPrintNodeMapping(
            @RequestParam("workflowId") Long workflowId
    ) {
        // Same view check as the list endpoint, but here the workflow id comes from a request
        // parameter instead of a body.
        if (!this.pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"), true);
        }
        // The map from the service is returned as is; its keys are decided by the service.
        Map<String, Object> mapping = getService().getPrintNodeMapping(workflowId, OrgUtil.getCurrentUser());
        return WeaResult.success(mapping);
    }

    @ApiOperation(value = "获取打印模板列表更多设置项Form结构")
    @GetMapping("/getPrintMoreSetForm")
    public WeaResult<WeaForm> getPrintMoreSetForm(
            @RequestParam("workflowId") Long workflowId,
            @RequestParam("templateId") Long templateId
    ) {
        // The view check is keyed on workflowId alone.
        if (!this.pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"), true);
        }
        // Both ids are required request parameters and go to the service together with the current
        // user.
        WeaForm form = getService().getPrintMoreSetForm(workflowId, templateId, OrgUtil.getCurrentUser());
        return WeaResult.success(form);
    }
}
