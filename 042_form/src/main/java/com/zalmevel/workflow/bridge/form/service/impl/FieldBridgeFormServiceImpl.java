/*
 * Spring service that gives workflow code one bean for reaching form-module services for fields,
 * field permissions and field options. Every method forwards its arguments unchanged to one
 * injected form service, except three. The writable-field layout query is reduced to a yes/no
 * answer, and the two permission copies are reduced to the new permission's id or -1. The class
 * holds no state besides the injected services, and its methods need no particular call order.
 */
package com.zalmevel.workflow.bridge.form.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.field.permission.FieldPermissionConvertDto;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionCopyEntity;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.fieldpermission.convert.FieldPermissionConvertService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertParam;
import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.service.FieldBridgeFormService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so callers can inject this implementation by that name
 * instead of relying on the FieldBridgeFormService type alone.
 */
@Service("workflowLocal_fieldBridgeFormService")
public class FieldBridgeFormServiceImpl implements FieldBridgeFormService {

    /**
     * Form API facade behind the layout-filtered field lists, both single permission copies,
     * layout options, single and multiple field lookups and permission details.
     */
    @Autowired
    private FormAPIService formAPIService;

    /**
     * Permission service behind the batch copy, the load with detail rows, the save and the
     * parameter-based init.
     */
    @Autowired
    private FieldPermissionService fieldPermissionService;

    /**
     * Field service used only for the paged field query and the unfiltered field query by form id.
     */
    @Autowired
    private FormFieldService formFieldService;

    /**
     * Option service used for the catalogue id lookup and the option DTO list of a field.
     */
    @Autowired
    private FieldOptionService fieldOptionService;

    /**
     * Used only by queryOptionsByFieldId.
     */
    @Autowired
    private FormDataOptionService formDataOptionService;

    @Autowired
    private FormFieldAPIService formFieldAPIService;

    /**
     * The qualifier binds the bean named freeFormService, so injection stays unambiguous if
     * several FreeFormService beans exist; only queryFieldAndSubFieldByFormId uses it.
     */
    @Autowired
    @Qualifier("freeFormService")
    private FreeFormService freeFormService;

    /**
     * Conversion service behind both check and convertData.
     */
    @Autowired
    private FieldPermissionConvertService fieldPermissionConvertService;

    /**
     * The matching field list is thrown away and only its presence is reported. A null result and
     * an empty list both give false, while a list of three fields gives true.
     */
    @Override
    public boolean listWriteFormFieldFilterByLayoutMultiple(FormFieldSearchEntity searchEntity, SimpleEmployee simpleEmployee){
        List<FormField> fields = formAPIService.listWriteFormFieldFilterByLayoutMultiple(searchEntity,simpleEmployee);
        return fields != null && fields.size() > 0;
    }

    /**
     * Returns the id of the copy made by the form API. When the API returns no copy the result is
     * -1, so callers must test for -1 rather than null.
     */
    @Override
    public long copyFieldPermission(Long fieldPermissionId, SimpleEmployee employee){
        FieldPermission fieldPermission = formAPIService.copyFieldPermission(fieldPermissionId, employee);
        return fieldPermission != null ? fieldPermission.getId() : -1l;
    }

    /**
     * Follows the same -1 convention as copyFieldPermission; idsMap reaches the form API exactly
     * as given.
     */
    @Override
    public long copyFieldPermissionAndUpdateFieldId(Long fieldPermissionId, Map<String, String> idsMap, SimpleEmployee employee){
        FieldPermission fieldPermission = formAPIService.copyFieldPermissionAndUpdateFieldId(fieldPermissionId,idsMap, employee);
        return fieldPermission != null ? fieldPermission.getId() : -1l;
    }

    /**
     * The JSON array comes straight from the form API; this method neither inspects it nor
     * rebuilds it.
     */
    @Override
    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId,SimpleEmployee user){
        return formAPIService.getFieldLayoutOptionsByFiledId(fieldId,user);
    }

    /**
     * Returns the entity that the permission service hands back, which need not be the instance
     * passed in.
     */
    @Override
    public FieldPermissionCopyEntity batchCopyFieldPermission(FieldPermissionCopyEntity copyEntity, SimpleEmployee employee) {
        return fieldPermissionService.batchCopyFieldPermission(copyEntity,employee);
    }

    @Override
    public FieldPermission getFieldPermissionContainsDetailsById(Long id,SimpleEmployee employee){
        return fieldPermissionService.getFieldPermissionContainsDetailsById(id,employee);
    }

    @Override
    public FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee employee){
        return fieldPermissionService.saveFieldPermission(fieldPermission,employee);
    }

    @Override
    public FieldPermission initByParam(FieldPermissionInitParam param, SimpleEmployee employee) {
        return fieldPermissionService.initByParam(param, employee);
    }

    /**
     * removeInValid is a boxed Boolean, so a null value reaches the field service unchanged.
     */
    @Override
    public List<FormField> getFieldPageByFormId(Long formId, Boolean removeInValid, SimpleEmployee employee) {
        return formFieldService.getFieldPageByFormId(formId, removeInValid, employee);

    }

    /**
     * 不过滤权限，查询表单字段
     * @param formId
     * @param status
     * @param employee
     * @return
     */
    @Override
    public List<FormField> queryFormFieldByFormIdNoFilter(Long formId, List<Integer> status, SimpleEmployee employee){
        return formFieldService.queryFormFieldByFormIdNoFilter(formId, status, employee);
    }

    /**
     * Unlike listWriteFormFieldFilterByLayoutMultiple, this returns the matched fields themselves
     * rather than a yes/no.
     */
    @Override
    public List<FormField> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity searchEntity, SimpleEmployee employee) {
        return formAPIService.listFormFieldFilterByLayoutMultiple(searchEntity, employee);
    }

    /**
     * 根据字段id和字段值查询OPTION详情中目录分类的id
     * @param fieldId
     * @param desValue
     * @param employee
     * @param ext
     * @return
     */
    @Override
    public String getCatalogueIdByFieldIdAndValueKey(Long fieldId, String desValue, SimpleEmployee employee, Map<String, Object> ext) {
        // All four arguments, including the ext map, reach the option service unchanged.
        return fieldOptionService.getCatalogueIdByFieldIdAndValueKey(fieldId, desValue, employee, ext);
    }

    /**
     * 获取表单模型字段
     * @param id
     * @param employee
     * @return
     */
    @Override
    public FormField getFormFieldById(Long id, SimpleEmployee employee) {
        return formAPIService.getFormFieldById(id, employee);
    }

    /**
     * 根据字段id和数据id查询逻辑选项
     * @param fieldIds
     * @param formdataId
     * @param employee
     * @return
     */
    @Override
    public List<FormDataOption> queryOptionsByFieldId(List<Long> fieldIds, Long formdataId, SimpleEmployee employee) {
        return formDataOptionService.queryOptionsByFieldId(fieldIds, formdataId, employee);
    }

    /**
     * 根据id查询表单字段基本信息
     * @param fieldIdList
     * @param employee
     * @return
     */
    @Override
    public List<FormField> listFormFieldByIds(List<Long> fieldIdList, SimpleEmployee employee) {
        return formAPIService.listFormFieldByIds(fieldIdList, employee);
    }


    /**
     * 根基字段id列表查询单行文本信息
     * @param fieldIdList
     * @param employee
     * @return
     */
    @Override
    public List<FormFieldDto> listSingleLineField(List<Long> fieldIdList, SimpleEmployee employee) {
        return formFieldAPIService.listSingleLineField(fieldIdList, employee);
    }

    /**
     * 查询field下的OPTION集合
     * @param fieldId
     * @param employee
     * @return
     */
    @Override
    public List<FieldOptionDto> listFieldOptionDto(Long fieldId, SimpleEmployee employee) {
        return fieldOptionService.listFieldOptionDto(fieldId, employee);
    }


    /**
     * Unlike the other methods here, this is scoped by a tenant key instead of an employee; the
     * search entity goes to the free-form service together with the form id.
     */
    @Override
    public List<FormField> queryFieldAndSubFieldByFormId(Long finalFormId, FormFieldSearchEntity formFieldSearchEntity,
        String tenantKey
    ) {
       return  freeFormService.queryFieldAndSubFieldByFormId(finalFormId, formFieldSearchEntity, tenantKey);
    }

    /**
     * The detail passed in serves only as the query input; callers must use the returned detail.
     */
    @Override
    public FieldPermissionDetail getFieldPermissionDetail(FieldPermissionDetail fieldPermissionDetail, SimpleEmployee employee) {
        return formAPIService.getFieldPermissionDetail(fieldPermissionDetail,employee);
    }

    /**
     * check returns the conversion service's DTO list and convertData returns its boolean. This
     * class does not link the two calls, so running check before convertData is left to callers.
     */
    @Override
    public List<FieldPermissionConvertDto> check(String module, List<FieldPermissionConvertParam> params,
        SimpleEmployee employee) {
        return fieldPermissionConvertService.check(module, params, employee);
    }

    @Override
    public boolean convertData(List<FieldPermissionConvertParam> params, SimpleEmployee employee) {
        return fieldPermissionConvertService.convertData(params, employee);
    }
}
