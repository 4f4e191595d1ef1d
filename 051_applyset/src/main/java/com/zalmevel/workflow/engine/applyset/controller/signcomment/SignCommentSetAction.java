/*
 * Exposes HTTP endpoints for reading and saving approval-comment settings: the comment form,
 * comment composition, handwritten signature, electronic signature, organisation-field display
 * format and per-client display templates with their apply scopes. Every handler first checks the
 * caller's menu permission, using APPLYSET for reads and APPLYSET_EDIT for changes, and returns a
 * no-permission result without touching a service when the check fails. Otherwise it resolves a
 * service for the current user, calls it once, and wraps the return value in WeaResult.success. No
 * request state is kept between calls.
 */
package com.zalmevel.workflow.engine.applyset.controller.signcomment;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignStyleTemplateDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpApplySignCommentSetDTO;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpSignStyleApplyScopeDTO;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpSignStyleTConfigDTO;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;
import com.zalmevel.workflow.engine.applyset.service.ElecSignatureService;
import com.zalmevel.workflow.engine.applyset.service.HandSignatureSetService;
import com.zalmevel.workflow.engine.applyset.service.OrgFormatSetService;
import com.zalmevel.workflow.engine.applyset.service.SignCommentSetService;
import com.zalmevel.workflow.engine.applyset.service.impl.ElecSignatureSetServiceImpl;
import com.zalmevel.workflow.engine.applyset.service.impl.HandSignatureSetServiceImpl;
import com.zalmevel.workflow.engine.applyset.service.impl.OrgFormSetServiceImpl;
import com.zalmevel.workflow.engine.applyset.service.impl.SignCommentSetServiceImpl;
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

/**
 * The class-level publicPermission flag lets requests reach the handlers, so the judgeMenuAuth
 * check at the top of each method is the only permission gate here. The three mappings let the
 * same handlers serve requests with zero, one or two module path segments before the workflow
 * path.
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "意见及评论相关设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/signcommentset", "/api/bs/{module}/workflow/pathdef/signcommentset", "/api/bs/{module}/{childmodule}/workflow/pathdef/signcommentset"})
public class SignCommentSetAction {
    // This is the only injected dependency. Services are not injected; they are looked up per call
    // through the helpers at the end of the class.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation("获取意见及评论相关设置")
    @GetMapping("/getSignCommentSetForm")
    WeaResult<Map<String, WeaForm>> getSignCommentSetForm() {
        // A failed check returns early with the result built by getNoRightResult, so the service
        // is never created for unauthorised callers.
        if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getSignCommentSetForm());
    }
    @ApiOperation("保存意见及评论相关设置")
    @PostMapping("/saveSignCommentSet")
    WeaResult<WfpApplySignCommentSetEntity> saveSignCommentSet(@RequestBody WfpApplySignCommentSetDTO wfpSignCommentSetDTO) {
        // Saving needs the edit code APPLYSET_EDIT rather than the view code APPLYSET. A user who
        // can open the form may still be refused here.
        if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT)){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return  WeaResult.success(getService().SaveSignCommentSet(wfpSignCommentSetDTO));
    }

    @ApiOperation("获取审批意见/评论组成设置form")
    @GetMapping("/getComposeSetForm")
    WeaResult<Map<String, WeaForm>> getSignCommentComposeSetForm() {
        if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)){
            return  pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // The current user is passed explicitly in addition to being used to resolve the service,
        // so the composition form can depend on who is asking.
        return WeaResult.success(getService().getSignCommentComposeSetForm(OrgUtil.getCurrentUser()));
    }
    @ApiOperation("保存审批意见/评论组成设置")
    @PostMapping("/saveComposeSet")
    WeaResult<Map<String, Object>> saveSignCommentComposeSet(@RequestBody WfpSignCommentComposeSetEntity wfpSignCommentComposeSetEntity) {
        // Same edit-permission guard as the other save endpoints. The entity body is handed to the
        // service unchanged.
        if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT)){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().saveSignCommentComposeSet(wfpSignCommentComposeSetEntity));
    }
    @ApiOperation("获取手写签批设置form")
    @GetMapping("/getHandSignatureForm")
    WeaResult<Map<String, WeaForm>> getHandSignatureForm() {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // Hand-signature settings go through a separate service obtained from getHandService, not
        // the main comment service.
        return WeaResult.success(getHandService().getHandSignatureSetForm());
    }
    @ApiOperation("保存手写签批设置")
    @PostMapping("/saveHandSignatureForm")
    WeaResult<Map<String, Object>> saveHandSignatureSet(@RequestBody WfpHandSignatureSetEntity wfpHandSignatureSetEntity) {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // Whatever map the hand-signature service returns is passed through as the success payload
        // without inspection.
        return WeaResult.success(getHandService().saveHandSignatureSet(wfpHandSignatureSetEntity));
    }
    @ApiOperation("获取电子签名设置form")
    @GetMapping("/getElecSignatureForm")
    WeaResult<Map<String, WeaForm>> getElecSignatureForm() {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // Electronic-signature settings use a third service from getElecService. The guard is the
        // same view check as the other form getters.
        return WeaResult.success(getElecService().getElecSignatureSetForm());
    }
    @ApiOperation("保存电子签名设置")
    @PostMapping("/saveElecSignatureForm")
    WeaResult<Map<String, Object>> saveElecSignatureSet(@RequestBody WfpElecSignatureSetEntity wfpElecSignatureSetEntity) {
        if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT)){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The service result is not checked here, so any failure inside the service is not turned
        // into a fail result by this method.
        return WeaResult.success(getElecService().saveElecSignatureSet(wfpElecSignatureSetEntity));
    }

    @ApiOperation("获取应用设置-组织字段显示设置form")
    @GetMapping("/getOrgFormatSetForm")
    WeaResult<Map<String, WeaForm>> getOrgFormatSetForm() {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // Organisation-field display settings come from the service returned by
        // getOrgFormatSetService.
        return WeaResult.success(getOrgFormatSetService().getOrgFormatSetForm());
    }
    @ApiOperation("保存应用设置-组织字段显示设置")
    @PostMapping("/saveOrgFormatSet")
    WeaResult<Map<String, Object>> saveOrgFormatSet(@RequestBody WfpOrgFormatSetEntity wfpOrgFormatSetEntity) {
        if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT)){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // Saving the display format requires the edit permission, like every other write in this
        // controller.
        return WeaResult.success(getOrgFormatSetService().saveOrgFormatSet(wfpOrgFormatSetEntity));
    }

    @ApiOperation("获取显示设置form")
    @GetMapping("/getSignStyleTConfigForm")
    WeaResult<Map<String, WeaForm>> getSignStyleTConfigForm(@RequestParam(name = "scopeId", required = true) long scopeId,
                                                            @RequestParam(name = "isCustom", required = true) int isCustom,
                                                            @RequestParam(name = "clientType", required = true)int clientType) {
        // All three query parameters are required primitives, so a request missing any of them is
        // rejected by Spring before this check runs.
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // scopeId, isCustom and clientType are passed through together with the current user. The
        // service picks which template configuration form to build from them.
        return WeaResult.success(getService().getSignStyleTConfigForm(scopeId, isCustom,clientType,OrgUtil.getCurrentUser()));
    }
    @ApiOperation("保存显示设置")
    @PostMapping("/saveSignStyleTConfig")
    WeaResult<Map<String, Object>> saveSignStyleTConfig(@RequestBody WfpSignStyleTConfigDTO wfpSignStyleTConfigDTO) {
        // This guard uses the three-argument judgeMenuAuth with the code, sub-code and current
        // user spelled out. On failure it builds its own ACCESS_DENIED result instead of calling
        // getNoRightResult.
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT.getCode(), WorkflowPermissionCode.APPLYSET_EDIT.getSubCode(), OrgUtil.getCurrentUser())) {
            // The label lookup uses the literal no-permission text as its fallback when the label
            // id has no translation.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(103414L, "无权限！"), true);
        }
        // The DTO and the current user go to the service. The map it returns becomes the response
        // body.
        return WeaResult.success(getService().saveSignStyleTConfig(wfpSignStyleTConfigDTO,OrgUtil.getCurrentUser()));
    }

    @ApiOperation("获取显示设置和实体关系对应列表")
    @GetMapping("/getSignStyleScopeList")
    WeaResult<Map<String, Object>> getSignStyleScopeList(@RequestParam(name = "clientType", required = true)int clientType) {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // The scope list is filtered only by clientType at this level. Any further narrowing by
        // user happens inside the service.
        return WeaResult.success(getService().getSignStyleScopeList(clientType,OrgUtil.getCurrentUser()));
    }

    @ApiOperation("获取适用范围form")
    @GetMapping("/getApplyScopeBrowser")
    WeaResult<List<BrowserEntity>> GetApplyScopeBrowser(@RequestParam(name = "scopeId",required = true) long scopeId) {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // scopeId selects which apply scope's browser entries are returned as a list of
        // BrowserEntity.
        return WeaResult.success(getService().GetApplyScopeBrowser(scopeId,OrgUtil.getCurrentUser()));
    }

    @ApiOperation("检验审批流是否关联了显示设置")
    @PostMapping("/checkHasSignStyleTconfig")
    WeaResult<Map<String, Object>> checkHasSignStyleTconfig(@RequestBody WfpSignStyleTConfigDTO wfpSignStyleTConfigDTO) {
        // This endpoint is a POST but is guarded by the view code APPLYSET rather than
        // APPLYSET_EDIT. Callers with read-only access can therefore run the check.
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET.getCode(), WorkflowPermissionCode.APPLYSET.getSubCode(), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(103414L, "无权限！"), true);
        }
        // Only five values are read from the DTO: the scope workflow ids, the workflow's own ids,
        // clientType and the isAddNew flag. They are passed to the service together with the
        // current user.
        return WeaResult.success(getService().checkHasSignStyleTconfig(wfpSignStyleTConfigDTO.getScopeWorkflowIds(),wfpSignStyleTConfigDTO.getSelfWorkflowIds(),wfpSignStyleTConfigDTO.getClientType(),wfpSignStyleTConfigDTO.isAddNew(), OrgUtil.getCurrentUser()));
    }

    @ApiOperation("保存适用范围")
    @PostMapping("/saveApplyScope")
    WeaResult<Map<String, Object>> saveApplyScope(@RequestBody WfpSignStyleApplyScopeDTO wfpSignStyleApplyScopeDTO) {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT.getCode(), WorkflowPermissionCode.APPLYSET_EDIT.getSubCode(), OrgUtil.getCurrentUser())) {
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(103414L,"无权限！"), true);
        }
        // The whole apply-scope DTO is forwarded. Validation of its contents, if any, is left to
        // the service.
        return WeaResult.success(getService().saveApplyScope(wfpSignStyleApplyScopeDTO,OrgUtil.getCurrentUser()));
    }

    @ApiOperation("删除显示设置")
    @PostMapping("/deleteSignStyleTConfig")
    WeaResult<Map<String, Object>> deleteSignStyleTConfig(@RequestBody WfpSignStyleApplyScopeDTO wfpSignStyleApplyScopeDTO) {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT.getCode(), WorkflowPermissionCode.APPLYSET_EDIT.getSubCode(), OrgUtil.getCurrentUser())) {
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(103414L,"无权限！"), true);
        }
        // Deletion reads only scopeIds and clientType from the request body, so other fields in
        // WfpSignStyleApplyScopeDTO are ignored here.
        return WeaResult.success(getService().deleteSignStyleTConfig(wfpSignStyleApplyScopeDTO.getScopeIds(),wfpSignStyleApplyScopeDTO.getClientType(),OrgUtil.getCurrentUser()));
    }
    @ApiOperation("获取模板List")
    @GetMapping("/getSignStyleTemplateList")
    WeaResult<List<WfpSignStyleTemplateDTO>> getSignStyleTemplateList(@RequestParam(name = "clientType", required = true)int clientType) {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // Templates are listed per clientType. The DTO list from the service is returned as is.
        return WeaResult.success(getService().getSignStyleTemplateList(clientType,OrgUtil.getCurrentUser()));
    }

    @ApiOperation("审批流设置获取意见多模板设置form")
    @GetMapping("/getSignStyleTConfigFormByWfId")
    WeaResult<Map<String, WeaForm>> getSignStyleTConfigFormByWfId(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                            @RequestParam(name = "clientType", required = true) int clientType) {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // This variant looks the template form up by workflowId instead of scopeId, for use from a
        // single workflow's settings.
        return WeaResult.success(getService().getSignStyleTConfigFormByWfId(workflowId, clientType, OrgUtil.getCurrentUser()));
    }

    // The current user is read at call time and passed to ServiceUtil, so the service is resolved
    // per request rather than held in a field. This is the only public service accessor.
    public SignCommentSetService getService() {
        return ServiceUtil.getService(SignCommentSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Resolves the handwritten-signature service the same way as getService, bound to the current
    // user.
    private HandSignatureSetService getHandService() {
        return ServiceUtil.getService(HandSignatureSetServiceImpl.class,OrgUtil.getCurrentUser());
    }

    // Resolves the electronic-signature service through ServiceUtil with the current user.
    private ElecSignatureService getElecService() {
        return ServiceUtil.getService(ElecSignatureSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Resolves the organisation-field format service for the current user, using
    // OrgFormSetServiceImpl as the lookup class.
    private OrgFormatSetService getOrgFormatSetService() {
        return ServiceUtil.getService(OrgFormSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
