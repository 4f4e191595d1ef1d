/*
 * Adapts form-engine operations to workflow callers: creating forms, reading and building layouts
 * and components, saving, listing and logically deleting fields, and deleting forms. Most methods
 * turn the caller's user id into a SimpleEmployee or WeaUser through OrgUtil and delegate to a
 * single form service. When a form id is null or not positive, getFormIdByWfId finds it from the
 * workflow's first related form through the workflow engine RPC. Those methods therefore depend on
 * a valid workflow id whenever the form id is absent. On request, getFieldListByRelateKey adds
 * each option-type field's option list to that field.
 */
package com.zalmevel.workflow.core.api.rest.impl.excelImport;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.impl.WfFormLayoutServiceImpl;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.excelImport.WfcExcelImportRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcFormServiceRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcExcelImportRest")
public class WfcExcelImportRestImp implements WfcExcelImportRest {

    @Autowired
    private FormAPIService formAPIService;
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;
    @Resource(name = "formFieldManageService")
    private FormFieldManageService formFieldManageService;
    @Resource(name = "workflow_WfcFormServiceRestEngineImpl")
    private WfcFormServiceRest wfcFormServiceRest;
    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;
    @Autowired
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;
    /**
     * This is an RPC client in the workflow_engine group, so each use of it is a remote call.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private FieldOptionService fieldOptionService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private WfFormLayoutServiceImpl wfFormLayoutService;
    /**
     * 保存表单，未指定组织时按分权设置补充组织id
     *
     * @param formInitDto
     * @return
     */
    @Override
    public Form createFormByInitDto(Long workflowId, FormInitDto formInitDto, Long userId, Map<String, Object> otherParam) {
        //根据userId获取userObj
        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(userId);
        // A null init DTO or a null form skips the org defaulting and is passed on to the form API
        // unchanged.
        if (null != formInitDto && null != formInitDto.getForm()) {
            // An org id that is missing or not positive is replaced only when the tenant is
            // detachable. For example, orgId 0 in a detachable tenant becomes
            // OrgUtil.getDetachableId for that tenant.
            if (DataTransUtil.getLongValue(formInitDto.getForm().getOrgId()) <= 0 &&
                    OrgUtil.isDetachable(employee.getTenantKey())) {
                formInitDto.getForm().setOrgId(OrgUtil.getDetachableId(employee.getTenantKey()));
            }
        }
       return this.formAPIService.createFormByInitDto(formInitDto, employee);
    }

    /**
     * 查询该表单关联的最新默认布局
     *
     * @param formId 表单ID
     * @return
     */
    @Override
    public FormLayoutMultiple getDefaultByFormId(Long workflowId, Long formId, Long userId, Map<String, Object> otherParam) {
        // If no related form is found, formId is still null when it is passed to the layout
        // service.
        if (null == formId || formId <= 0) {
            formId = getFormIdByWfId(workflowId, userId);
        }

        return this.formLayoutMultipleAPIService.getDefaultByFormId(formId, OrgUtil.getSimpleEmployeeById(userId));
    }

    /**
     * 删除与该表单相关联的表、字段、布局、组件及组件配置信息
     *
     * @param formId 表单ID
     * @return
     */
    @Override
    public boolean deleteForm(Long workflowId, Long formId, Integer deleteType, Long userId, Map<String, Object> otherParam) {
        // When no delete type is given, it defaults to 1.
        if (null == deleteType) {
            deleteType = 1;
        }
        if (null == formId || formId <= 0L) {
            formId = getFormIdByWfId(workflowId, userId);
        }
        // Unlike the layout methods, deletion is given a WeaUser rather than a SimpleEmployee.
        return wfWeaFormUtil.deleteForm(formId, deleteType, OrgUtil.getUser(userId));
    }

    /**
     * 组件按设计格式封装
     *
     * @param components 组件;{@link Component}
     * @param layoutType 工作流表单页面布局{@link LayoutType}
     * @return
     */
    @Override
    public List<LayoutComponentEntity> initComponent(Long workflowId, List<Component> components, LayoutType layoutType,  Long userId, Map<String, Object> otherParam) {
        // The workflow id and otherParam are not used, and the components are passed through with
        // the caller's employee.
        return this.formLayoutMultipleAPIService.initComponent(components, layoutType,
                OrgUtil.getSimpleEmployeeById(userId)
        );
    }

    /**
     * 根据视图（tab,section等容器）及组件封装默认布局
     *
     * @param params 参数，{@link FormViewAttrParam}
     * @return
     */
    @Override
    public FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam params, Long userId) {
        return this.formLayoutVersionService.initLayoutByViewAttr(params,
                OrgUtil.getSimpleEmployeeById(userId));
    }

    /**
     * 保存表单字段
     *
     * @param jsonObj
     * @return
     */
    @Override
    public FormTableField saveFormFieldNew(String jsonObj, Long userId) {
        // The field definition arrives as a raw JSON string and is handed on unparsed.
        return this.formFieldManageService.saveFormFieldNew(jsonObj, OrgUtil.getSimpleEmployeeById(userId));
    }

    /**
     * 查询CountByNameAndFormId
     *
     * @param form
     * @return
     */
    @Override
    public int getFormNameCount(Form form) {
        // This delegates to the form service bean named workflow_WfcFormServiceRestEngineImpl,
        // without any user context.
        return this.wfcFormServiceRest.getFormNameCount(form);
    }

    /**
     * 获取当前表单所有字段
     *
     * @param relateKey
     * @param isDelete
     * @param userId
     * @return
     */
    @Override
    public List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer isDelete, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);
        // As in the export path, a "needOptions" value other than a Boolean would make the cast
        // throw.
        boolean needOptions = Objects.isNull(otherParam) ? false : (boolean) otherParam.getOrDefault("needOptions", false);
        List<WfFormFieldEntity> fields = wfWeaFormUtil.getFieldListByRelateKey(relateKey, isDelete, user);
        if (needOptions && Objects.nonNull(fields)) {
            // The employee object is built only when options are requested and fields exist.
            SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(user);
            fields.forEach(field -> {
                if (ComponentConfig.isOptionComponent(field.getFieldType())) {
                    Map<String, Object> fieldOtherParams = field.getOtherParams();
                    // A missing otherParams map is created first, so the options have somewhere to
                    // be stored.
                    if (Objects.isNull(fieldOtherParams)) {
                        fieldOtherParams = new HashMap<>();
                        field.setOtherParams(fieldOtherParams);
                    }

                    // This runs one option query per option-type field, and a null result leaves
                    // "options" unset.
                    List<FieldOption> options = fieldOptionService.getByFieldId(field.getId(), simpleEmployee);
                    if (Objects.nonNull(options)) {
                        fieldOtherParams.put("options", options);
                    }
                }
            });
        }
        return fields;
    }

    /**
     * 根据idList 获取formList
     *
     * @param ids
     * @return
     */
    @Override
    public List<Form> queryFormByIds(List<Long> ids) {
        return this.wfcFormServiceRest.queryFormByIds(ids);
    }

    /**
     * 根据查询条件获取表单字段
     *
     * @param entity
     * @param employee
     * @return
     */
    @Override
    public List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        // The caller supplies the employee directly, so no lookup by user id happens here.
        return this.formAPIService.listFormFieldBySearchEntity(entity, employee);
    }

    /**
     * 逻辑删除[批量]
     *
     * @param formId
     * @param ids
     */
    @Override
    public void batchDeleteByFieldId(Long formId, List<Long> ids) {
        // The ids are marked as deleted through batchUpdateIsDelete rather than removed, and no
        // user is passed.
        this.formFieldService.batchUpdateIsDelete(formId, ids);
    }

    /**
     * 工作流中获取布局信息
     *
     * @param layoutId
     * @param layoutType
     * @param employee
     * @return
     */
    @Override
    public FormLayoutVersion getFormLayoutByLayoutIdAndType(Long layoutId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee employee) {
        // The layoutType here is the form-layout enum, which is a different type from the page
        // LayoutType used by initComponent.
        return this.wfFormLayoutService.getByLayoutIdAndType(layoutId, layoutType, employee);
    }

    /**
     * 根据流程id获取formId
     *
     * @param workflowId
     * @param userId
     * @return
     */
    private Long getFormIdByWfId(Long workflowId, Long userId) {
        // A lookup is made only with a positive workflow id and a non-null user id. Otherwise the
        // method returns null without calling the RPC.
        if (null != workflowId && workflowId > 0 && null != userId) {
            WfpRelateFormEntity form = this.wfpRelateFormRest.getFirstRelateForm(
                    workflowId, userId);

            if (null != form) {
                // The related form's relate key is used as the form id.
                return form.getRelateKey();
            }
        }

        return null;
    }
}
