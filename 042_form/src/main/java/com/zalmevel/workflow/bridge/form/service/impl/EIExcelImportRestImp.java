/*
 * Adapts form-platform services for workflow callers that identify the user by a numeric id. Most
 * methods resolve that id to an employee or workflow user through OrgUtil and pass the call to an
 * injected form service. Form creation first fills in a missing organisation id for detachable
 * tenants. Deletion turns an integer delete type into a soft delete, a restore or a permanent
 * removal, and it reports failure as false rather than throwing. Field listing builds a search
 * entity from optional parameters, converts the platform fields into workflow field entities, and
 * can attach each option field's list of options.
 */
package com.zalmevel.workflow.bridge.form.service.impl;

import com.alibaba.fastjson.JSON;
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
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.service.EIExcelImportRest;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ObjConvertUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflow_EIExcelImportRest")
public class EIExcelImportRestImp implements EIExcelImportRest {
    private static Logger log = LoggerFactory.getLogger(EIExcelImportRestImp.class);

    /**
     * formAPIService and formApiService are both FormAPIService fields; deleteForm and
     * getFormFieldByFormId go through formApiService, and the remaining delegates go through
     * formAPIService.
     */
    @Autowired
    private FormAPIService formAPIService;
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;
    @Resource(name = "formFieldManageService")
    private FormFieldManageService formFieldManageService;
    @Autowired
    private FormAPIService formApiService;
    @Autowired
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;
    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    FormService formService;
    /**
     * This field has the same type as formLayoutVersionService; only
     * getFormLayoutByLayoutIdAndType reads through this one, while initLayoutByViewAttr uses the
     * other.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Override
    public Form createFormByInitDto(FormInitDto formInitDto, Long userId, Map<String, Object> otherParam) {
        // The employee is resolved before the null checks because its tenant key drives the
        // detachable-organisation test below.
        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(userId);
        if (null != formInitDto && null != formInitDto.getForm()) {
            // A non-positive org id counts as unset; for a detachable tenant, an orgId of 0 is
            // replaced with the id OrgUtil returns for that tenant, while other tenants keep the
            // value as given.
            if (DataTransUtil.getLongValue(formInitDto.getForm().getOrgId()) <= 0 && OrgUtil.isDetachable(employee.getTenantKey())) {
                formInitDto.getForm().setOrgId(OrgUtil.getDetachableId(employee.getTenantKey()));
            }
        }
        // The dto is passed on even when it or its form is null; the checks above only guard the
        // org id fill-in.
        return this.formAPIService.createFormByInitDto(formInitDto, employee);
    }

    @Override
    public FormLayoutMultiple getDefaultByFormId(Long formId, Long userId, Map<String, Object> otherParam) {
        // Like the other one-line delegates in this class, this only turns the user id into a
        // SimpleEmployee before forwarding.
        return this.formLayoutMultipleAPIService.getDefaultByFormId(formId, OrgUtil.getSimpleEmployeeById(userId));
    }

    @Override
    public boolean deleteForm(Long formId, Integer deleteType, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);
        // A null delete type defaults to 1, which the branch below treats as a soft delete.
        if(null == deleteType){
            deleteType=1;
        }
        log.info("WeaFormManager.deleteForm入参formId:"+formId+",deleteType:"+deleteType+",userId:"+user.getUserId()+",tenantKey:"+user.getTenantKey());
        // This stays true unless an exception is caught, so a formId of 0 or less returns true
        // without touching any form.
        boolean res=true;
        try {
            if(formId>0){
                SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
                Form conditionForm = new Form();
                conditionForm.setTenantKey(user.getTenantKey());
                conditionForm.setId(formId);
                // Type 2 is permanent removal: the forms found for this id and tenant are filtered
                // down to those already flagged deleted, so a form must first be soft-deleted with
                // type 1; otherwise the loop runs zero times.
                if(deleteType==2){
                    FormSearchEntity formSearch = new FormSearchEntity();
                    formSearch.setFormId(formId);
                    formSearch.setTenantKey(user.getTenantKey());
                    List<Form> sourceData = formApiService.listFormBySearchEntity(formSearch, employee);
                    List<Long> delFormIdList = sourceData.stream().filter(Form::isDelete).map(IdEntity::getId).filter(Objects::nonNull).collect(Collectors.toList());
                    log.info("彻底删除--start" +JSON.toJSONString(conditionForm));
                    for (Long delFormId : delFormIdList) {
                        formApiService.completelyDeleteForm(delFormId,employee);
                    }
                    log.info("彻底删除--end" );
                }else{
                    // Any other type sets the flag from its sign: 1 marks the form deleted, while
                    // 0 or a negative value clears the flag and restores the form. Only tenant, id
                    // and the flag are set on the form handed to updateForm.
                    boolean isDelete=deleteType>0?true:false;
                    conditionForm.setDelete(isDelete);
                    log.info("普通删除及恢复start" +JSON.toJSONString(conditionForm));
                    formApiService.updateForm(conditionForm, employee);
                    log.info("普通删除及恢复end" );
                }
            }
        }catch (Exception e){
            // Errors are logged and turned into a false result instead of being thrown.
            log.info("WeaFormManager.deleteForm异常，参数："+formId);
            log.error("err",e);
            res=false;
        }
        return res;
    }

    @Override
    public List<LayoutComponentEntity> initComponent(List<Component> components, LayoutType layoutType, Long userId, Map<String, Object> otherParam) {
        return this.formLayoutMultipleAPIService.initComponent(components, layoutType, OrgUtil.getSimpleEmployeeById(userId));
    }

    @Override
    public FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam params, Long userId) {
        return this.formLayoutVersionService.initLayoutByViewAttr(params, OrgUtil.getSimpleEmployeeById(userId));
    }

    @Override
    public FormTableField saveFormFieldNew(String jsonObj, Long userId) {
        return this.formFieldManageService.saveFormFieldNew(jsonObj, OrgUtil.getSimpleEmployeeById(userId));
    }

    @Override
    public int getFormNameCount(Form form) {
        return formService.getFormNameCount(form);
    }

    @Override
    public List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer isDelete, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);

        // When present, needOptions must hold a Boolean; a null map or a missing key means false.
        boolean needOptions = Objects.isNull(otherParam) ? false : ((Boolean)otherParam.getOrDefault("needOptions", false)).booleanValue();
        // Only isDelete is forwarded to the field query; no other entry of otherParam is copied
        // into it.
        Map<String,Object> otherParams = new HashMap<String,Object>();
        otherParams.put("isDelete",isDelete);
        //查询字段信息
        List<WfFormFieldEntity> fields = this.getFormFieldByFormId(relateKey,otherParams,user);
        //判断是否需要把选项字段的选项填充到返回数据中
        if(needOptions && Objects.nonNull(fields)){

            SimpleEmployee simpleEmployee=OrgUtil.transWeaUser2Employee(user);
            fields.forEach((field) -> {
                // Only option-type components get options, fetched with one query per such field.
                if (ComponentConfig.isOptionComponent(field.getFieldType())) {
                    Map<String, Object> fieldOtherParams = field.getOtherParams();
                    // The field's parameter map is created and attached when absent, so the
                    // options have somewhere to be stored.
                    if (Objects.isNull(fieldOtherParams)) {
                        fieldOtherParams = new HashMap();
                        field.setOtherParams(fieldOtherParams);
                    }

                    List<FieldOption> options = this.fieldOptionService.getByFieldId(field.getId(), simpleEmployee);
                    // A null option list leaves the field without an options key.
                    if (Objects.nonNull(options)) {
                        fieldOtherParams.put("options", options);
                    }
                }

            });
        }
        return fields;
    }

    @Override
    public List<Form> queryFormByIds(List<Long> ids) {
        return formService.queryFormByIds(ids);
    }

    @Override
    public List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return formAPIService.listFormFieldBySearchEntity(entity,employee);
    }

    @Override
    public void batchDeleteByFieldId(Long formId, List<Long> ids) {
        formFieldService.batchUpdateIsDelete(formId,ids);
    }

    @Override
    public FormLayoutVersion getFormLayoutByLayoutIdAndType(Long layoutId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee employee) {
        // This uses the LayoutType from the form layout package, not the ebuilder LayoutType
        // imported for initComponent.
        return formLayoutService.getByLayoutIdAndType(layoutId,layoutType,employee);
    }

    /**
     * Builds a field search for the form from recognised keys in otherParams, queries the platform
     * and converts each result into a workflow field entity.
     */
    public List<WfFormFieldEntity> getFormFieldByFormId(Long formId, Map<String, Object> otherParams, WeaUser user) {
        log.info("twl==getFormFieldByFormId,formId:"+formId+",otherParams:"+JSON.toJSONString(otherParams)+",user:"+user.getUserId());
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
        searchEntity.setFormId(formId);
        // A key absent from the map leaves its search property unset, and a null map searches on
        // formId alone.
        if(otherParams!=null){
            if(otherParams.containsKey("containsComplexAndPanel")){
                // containsComplexAndPanel, isDelete and fieldName are cast directly, so their
                // values must be Boolean, Integer and String respectively.
                Boolean containsComplexAndPanel = (Boolean)otherParams.get("containsComplexAndPanel");
                searchEntity.setContainsComplexAndPanel(containsComplexAndPanel);
            }
            if(otherParams.containsKey("isDelete")){
                Integer isDelete = (Integer)otherParams.get("isDelete");
                searchEntity.setIsDelete(isDelete);
            }
            if(otherParams.containsKey("fieldName")){
                String fieldName = (String)otherParams.get("fieldName");
                searchEntity.setFieldName(fieldName);
            }
            if(otherParams.containsKey("browserType")){
                // The browser keys are converted through DataTransUtil.null2String rather than
                // cast.
                String browserType = DataTransUtil.null2String(otherParams.get("browserType"));
                searchEntity.setBrowserType(browserType);
            }
            if(otherParams.containsKey("browserModule")){
                String browserModule = DataTransUtil.null2String(otherParams.get("browserModule"));
                searchEntity.setBrowserModule(browserModule);
            }
        }
        log.info("twl==getFormFieldByFormId,searchEntity:"+JSON.toJSONString(searchEntity));
        List<FormField> fields = formApiService.listFormFieldBySearchEntity(searchEntity, employee);
        log.info("twl==getFormFieldByFormId,fields:"+fields.size());
        ArrayList res = new ArrayList();
        Iterator iterator = fields.iterator();

        while(iterator.hasNext()) {
            FormField field = (FormField)iterator.next();
            // Fields the converter maps to null are dropped, so the result can be shorter than the
            // query result; both sizes are logged for comparison.
            WfFormFieldEntity fieldEntity = ObjConvertUtil.encapsulatedFields(field);
            if (fieldEntity != null) {
                res.add(fieldEntity);
            }
        }
        log.info("twl==getFormFieldByFormId,res:"+res.size());
        return res;
    }
}
