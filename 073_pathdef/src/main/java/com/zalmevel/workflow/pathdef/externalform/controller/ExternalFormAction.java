/*
 * Serves the REST endpoints for external form settings under three URL prefixes. Most handlers
 * first check the current user's rights. Form and type checks go through WfpExternalFormUtil, and
 * workflow checks go through PathAuthUtil. On success the handler forwards the request to an
 * ExternalFormService fetched for that user and wraps the result in WeaResult.success. On denial
 * it returns the shared ACCESS_DENIED failure instead.
 */
package com.zalmevel.workflow.pathdef.externalform.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormConfigDTO;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormDTO;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormDisplayDTO;
import com.zalmevel.workflow.pathdef.externalform.services.ExternalFormService;
import com.zalmevel.workflow.pathdef.externalform.services.impl.ExternalFormServiceImpl;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 外部表单设置接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "外部表单设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/externalForm", "/api/bs/{module}/workflow/pathdef/externalForm", "/api/bs/{module}/{childmodule}/workflow/pathdef/externalForm"})
public class ExternalFormAction {

    // Checks rights at the workflow level. judgeAuth covers editing, judgeMenuAuth covers a menu
    // permission code, and judgeMenuViewAuth covers viewing.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    // Checks rights at the external form and type level, and lists the external systems a user is
    // allowed to work with.
    @Autowired
    private WfpExternalFormUtil externalFormUtil;

    /**
     * 获取外部表单列表
     *
     * @param params
     * @return
     */
    @ApiOperation(value = "外部表单列表接口")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getFormList")
    WeaResult<WeaTable> getFormList(@RequestBody Map<String, Object> params) {
        return WeaResult.success(getService().getFormList(params));
    }

    /**
     * 新建外部表单，Form接口
     * @param typeId
     * @return
     */
    @ApiOperation(value = "新建外部表单，Form接口")
    @GetMapping("/getAddForm")
    WeaResult<WeaForm> getAddForm(@RequestParam(name = "typeId", required = false, defaultValue = "-1") long typeId) {
        // typeId defaults to -1 when the request leaves it out, and that value is passed to the
        // service as is.
        return WeaResult.success(getService().getAddForm(typeId));
    }

    /**
     * 新建外部表单保存接口
     *
     * @param formDTO
     * @return
     */
    @ApiOperation(value = "新建外部表单，Form保存接口")
    @PostMapping("/addForm")
    WeaResult<Map<String, Object>> saveAddForm(@RequestBody WfpExternalFormDTO formDTO) {
        // A new form has no id yet, so the check uses the type chosen in the submitted DTO.
        if (!judgeAuthByDto(formDTO)) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().addForm(formDTO));
    }

    /**
     * 编辑外部表单，Form接口
     *
     * @param formId
     * @return
     */
    @ApiOperation(value = "编辑外部表单，Form接口")
    @GetMapping("/getEditForm")
    WeaResult<WeaForm> getEditForm(@RequestParam(name = "formId", required = true) long formId) {
        if (!judgeAuthByFormId(formId)) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getEditForm(formId));
    }

    /**
     * 编辑外部表单，Form保存接口
     * @param formDTO
     * @return
     */
    @ApiOperation(value = "编辑外部表单，Form保存接口")
    @PostMapping("/editForm")
    WeaResult<Boolean> editForm(@RequestBody WfpExternalFormDTO formDTO) {
        // Both checks must pass: the type being saved and the form already stored under formId.
        // Because || short-circuits, the form id is only looked up once the type check has passed.
        if (!judgeAuthByDto(formDTO) || !judgeAuthByFormId(formDTO.getFormId())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().editForm(formDTO));
    }

    /**
     * 外部表单，单条启用不启用接口
     * @param formId
     * @param enable
     * @return
     */
    @ApiOperation(value = "外部表单，单条启用不启用接口")
    @PostMapping("/enable")
    WeaResult<Map<String, Object>> enable(@RequestParam(name = "formId", required = true) long formId,
                                          @RequestParam(name = "enable", required = true) boolean enable) {
        if (!judgeAuthByFormId(formId)) {
            return getNoRightInfo();
        }
        // The flag is forwarded unchanged, so this one endpoint both enables and disables a form.
        return WeaResult.success(getService().enable(formId, enable));
    }

    /**
     * 单个删除表单接口
     * @param formId
     * @return
     */
    @ApiOperation(value = "单个删除表单接口")
    @PostMapping("/deleteForm")
    WeaResult<Map<String, Object>> deleteForm(@RequestParam(name = "formId", required = true) long formId) {
        if (!judgeAuthByFormId(formId)) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().deleteForm(formId));
    }

    /**
     * 外部表单，批量删除列表接口
     * @param params
     * @return
     */
    @ApiOperation(value = "外部表单，批量删除列表接口")
    @PostMapping("/getBatchDeleteList")
    WeaResult<WeaTable<Map<String, Object>>> getBatchDeleteList(@RequestBody Map<String, Object> params) {
        return WeaResult.success(getService().getBatchDeleteList(params));
    }

    /**
     * 外部表单，批量删除列表，高级搜索Form接口
     * @return
     */
    @ApiOperation(value = "外部表单，批量删除列表，高级搜索Form接口")
    @GetMapping("/getBatchDeleteSearch")
    WeaResult<WeaSearchCondition> getBatchDeleteSearch() {
        return WeaResult.success(getService().getBatchDeleteSearch());
    }

    /**
     * 批量删除外部表单接口
     * @param deleteIds
     * @return
     */
    @ApiOperation(value = "编辑外部表单自定义显示设置接口")
    @PostMapping("/batchDeleteForm")
    WeaResult<Map<String, Object>> batchDeleteForm(@RequestParam(name = "deleteIds", required = true) String deleteIds) {
        // Users with the PATH_MANAGE_EDIT menu permission skip the per-form checks below. Anyone
        // else must have at least one authorized external system. They also need rights on every
        // listed form, and a single failure rejects the whole batch before anything is deleted.
        if (!judgeMenuAuth()) {
            if (externalFormUtil.getHasAuthExternalSystemIds(OrgUtil.getCurrentUser()).size() == 0) {
                return getNoRightInfo();
            }
            // Splits on commas and trims each id, skipping blank entries. For example, "12, ,34"
            // checks forms 12 and 34 only. The original untrimmed string is still what reaches the
            // service.
            for (String deleteId : deleteIds.split(",")) {
                if (deleteId.trim().isEmpty()) {
                    continue;
                }
                if (!judgeAuthByFormId(DataTransUtil.getLongValue(deleteId.trim()))) {
                    return getNoRightInfo();
                }
            }
        }
        return WeaResult.success(getService().batchDeleteForm(deleteIds));
    }

    /**
     * 外部表单，查看引用列表接口
     * @param params
     * @return
     */
    @ApiOperation(value = "外部表单，查看引用列表接口")
    @PostMapping("/getReferences")
    WeaResult<WeaTable<Map<String, Object>>> getReferences(@RequestBody Map<String, Object> params) {
        // Unlike the other form checks, this one takes the form id from the request body map under
        // the key "formId", not from a request parameter.
        if (!judgeAuthByFormId(DataTransUtil.getLongValue(params.get("formId")))) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getReferences(params));
    }

    /**
     * 获取工作流外部表单显示设置列表接口
     * @param workflowId
     * @param nodeId
     * @return
     */
    @ApiOperation(value = "获取工作流外部表单显示设置列表接口")
    @GetMapping("/getDisplayList")
    WeaResult<Map<String, Object>> getDisplayList(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                  @RequestParam(name = "nodeId", required = false, defaultValue = "-1") long nodeId) {
        // Display settings belong to a workflow, so the check is edit rights on the workflow
        // rather than rights on the form. nodeId defaults to -1 when left out.
        if (!judgeEditAuth(workflowId)) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getDisplayList(workflowId, nodeId));
    }

    /**
     * 工作流维度 - 添加表单自定义显示设置接口
     * @param displayDTO
     * @return
     */
    @ApiOperation(value = "工作流维度-添加外部表单自定义显示设置接口")
    @PostMapping("/addDisplay")
    WeaResult<Map<String, Object>> addDisplay(@RequestBody WfpExternalFormDisplayDTO displayDTO) {
        // The workflow to check is read from the DTO, so the client's workflowId decides which
        // workflow's edit rights apply.
        if (!judgeEditAuth(displayDTO.getWorkflowId())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().addDisplay(displayDTO));
    }

    /**
     * 节点维度 - 添加表单自定义显示设置接口
     * @param displayDTO
     * @return
     */
    @ApiOperation(value = "节点维度-添加外部表单自定义显示设置接口")
    @PostMapping("/addNodeDisplay")
    WeaResult<Map<String, Object>> addNodeDisplay(@RequestBody WfpExternalFormDisplayDTO displayDTO) {
        // Uses the same workflow edit check as addDisplay. Only the service call differs, with
        // this one storing the setting at node level.
        if (!judgeEditAuth(displayDTO.getWorkflowId())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().addNodeDisplay(displayDTO));
    }

    /**
     * 编辑外部表单自定义显示设置接口
     * @param displayDTO
     * @return
     */
    @ApiOperation(value = "编辑外部表单自定义显示设置接口")
    @PostMapping("/editDisplay")
    WeaResult<Map<String, Object>> editDisplay(@RequestBody WfpExternalFormDisplayDTO displayDTO) {
        // Editing uses the same workflow edit check as adding. The display record itself is not
        // checked separately here.
        if (!judgeEditAuth(displayDTO.getWorkflowId())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().editDisplay(displayDTO));
    }

    /**
     * 页面显示设置删除
     * @param workflowId
     * @param deleteId
     * @return
     */
    @ApiOperation(value = "编辑外部表单自定义显示设置接口")
    @PostMapping("/deleteDisplay")
    WeaResult<Boolean> deleteDisplay(@RequestParam(name = "workflowId", required = true) long workflowId,
                                           @RequestParam(name = "deleteId", required = true) long deleteId) {
        // Rights are checked on workflowId, and workflowId is also passed to the service along
        // with the record to delete.
        if (!judgeEditAuth(workflowId)) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().deleteDisplay(workflowId, deleteId));
    }

    /**
     * 页面显示设置批量删除
     * @param workflowId
     * @param deleteIds
     * @return
     */
    @ApiOperation(value = "编辑外部表单自定义显示设置接口")
    @PostMapping("/batchDeleteDisplay")
    WeaResult<Boolean> batchDeleteDisplay(@RequestParam(name = "workflowId", required = true) long workflowId,
                                          @RequestParam(name = "deleteIds", required = true) String deleteIds) {
        if (!judgeEditAuth(workflowId)) {
            return getNoRightInfo();
        }
        // deleteIds is passed to the service as the raw string. Only the workflow is checked here.
        return WeaResult.success(getService().batchDeleteDisplay(workflowId, deleteIds));
    }

    /**
     * 判断外部表单是否被引用接口
     * @param externalFormId
     * @return
     */
    @ApiOperation(value = "判断外部表单是否被引用接口")
    @GetMapping("/hasRef")
    WeaResult<Boolean> hasRef(@RequestParam(name = "externalFormId", required = true) long externalFormId) {
        // Reading whether a form is referenced needs the same form-level rights as changing it.
        if (!judgeAuthByFormId(externalFormId)) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().hasRef(externalFormId));
    }

    /**
     * 工作流维度，外部表单配置保存接口
     * @param configDTO
     * @return
     */
    @ApiOperation(value = "工作流维度，外部表单配置保存接口")
    @PostMapping("/saveConfig")
    WeaResult<Boolean> saveConfig(@RequestBody WfpExternalFormConfigDTO configDTO) {
        if (!judgeEditAuth(configDTO.getWorkflowId())) {
            return getNoRightInfo();
        }
        // The config's own workflowId decides which workflow's edit rights apply.
        return WeaResult.success(getService().saveConfig(configDTO));
    }

    /**
     * 工作流维度，启用流程详情页地址设置，开关保存接口
     * @param workflowId
     * @param enable
     * @return
     */
    @ApiOperation(value = "工作流维度，启用流程详情页地址设置，开关保存接口")
    @PostMapping("/enableCustomUrl")
    WeaResult<Boolean> enableCustomUrl(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "enable", required = true) boolean enable) {
        if (!judgeEditAuth(workflowId)) {
            return getNoRightInfo();
        }
        // The flag is forwarded unchanged, so this call both turns the custom detail URL on and
        // turns it off.
        return WeaResult.success(getService().enableCustomUrl(workflowId, enable));
    }

    /**
     * 外部表单显示同步接口
     * @param workflowId
     * @param id
     * @param nodeIds
     * @param syncType
     * @return
     */
    @ApiOperation(value = "外部表单显示设置-同步接口")
    @PostMapping("/syncDisplay")
    WeaResult<Map<String, Object>> syncDisplay(@RequestParam(name = "workflowId", required = true) long workflowId,
                                               @RequestParam(name = "id", required = true) long id,
                                               @RequestParam(name = "nodeIds", required = true) String nodeIds,
                                               @RequestParam(name = "syncType", required = true) int syncType) {
        if (!judgeEditAuth(workflowId)) {
            return getNoRightInfo();
        }
        // nodeIds and syncType are forwarded to the service unparsed. Only workflow edit rights
        // are checked here.
        return WeaResult.success(getService().syncDisplay(workflowId, id, nodeIds, syncType));
    }

    /**
     * 初始化连接器接口
     * @param connectorId
     * @param typeId
     * @return
     */
    @ApiOperation(value = "初始化连接器接口")
    @PostMapping("/initConnector")
    WeaResult<Map<String, Object>> initConnector(@RequestParam(name = "connectorId", required = true) long connectorId, @RequestParam(name = "typeId", required = true) long typeId) {
        // typeId is used only for the permission check. The service receives just connectorId.
        if (!externalFormUtil.judgeAuthByTypeId(typeId, OrgUtil.getCurrentUser())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().initConnector(connectorId));
    }

    /**
     * 外部表单，高级搜索接口
     * @return
     */
    @ApiOperation(value = "外部表单，高级搜索接口")
    @GetMapping("/getSearchCondition")
    WeaResult<WeaSearchCondition> getSearchCondition() {
        return WeaResult.success(getService().getSearchCondition());
    }

    /**
     * 判断外部系统集成设置，是否设置过数据
     * @param workflowId
     * @return
     */
    @ApiOperation(value = "判断外部系统集成设置，是否设置过数据")
    @GetMapping("/hasData")
    WeaResult<Boolean> hasData(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // This endpoint only reads whether data exists, so it checks view rights on the workflow
        // rather than edit rights.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().hasData(workflowId));
    }
    
    // Fetches the service on each call through ServiceUtil, bound to the current user, instead of
    // injecting it. The cast assumes ServiceUtil returns an ExternalFormService implementation.
    public ExternalFormService getService() {
        return (ExternalFormService) ServiceUtil.getService(ExternalFormServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Edit rights on one workflow for the current user. All display, config, custom URL and sync
    // endpoints rely on this check.
    private boolean judgeEditAuth(long workflowId) {
        return this.pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser());
    }

    // Checks the PATH_MANAGE_EDIT menu permission for the current user. batchDeleteForm uses it to
    // skip its per-form checks.
    private boolean judgeMenuAuth() {
        return this.pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT, OrgUtil.getCurrentUser());
    }

    private <T> WeaResult<T> getNoRightInfo() {
        // Generic in T so every handler can return it whatever its result type. The message comes
        // from label 103414, with the given Chinese text as the default.
        return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(103414L, "无权限！"), true);
    }

    /**
     * 根据接口数据的typeId，判断是否有权限操作
     * @param formDTO
     * @return
     */
    private boolean judgeAuthByDto(WfpExternalFormDTO formDTO) {
        // Denies when the DTO is null or its typeId list is null or empty. Otherwise only the "id"
        // of the first entry is checked, and any further entries are ignored.
        if (formDTO == null || formDTO.getTypeId() == null || formDTO.getTypeId().size() == 0) {
            return false;
        }
        long typeId = DataTransUtil.getLongValue(formDTO.getTypeId().get(0).get("id"));
        return externalFormUtil.judgeAuthByTypeId(typeId, OrgUtil.getCurrentUser());
    }

    /**
     * 根据formId，判断是否有权限操作
     * @param formId
     * @return
     */
    private boolean judgeAuthByFormId(long formId) {
        // Ids of zero or below are denied without a lookup. For example, formId -1 returns false
        // at once.
        if (formId <= 0) {
            return false;
        }
        return externalFormUtil.judgeAuthByFormId(formId, OrgUtil.getCurrentUser());
    }
}
