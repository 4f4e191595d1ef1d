/*
 * Adapts the workflow module's users, entities and conditions to the shared form API and back
 * again, as the FormManager bean named baseFormManager. Condition-based methods pass straight to
 * FormTool, FormDataTool or FormFieldTool. The deprecated methods do the work themselves: they
 * turn the WeaUser into a SimpleEmployee through OrgUtil, call FormAPIService, and wrap the
 * results with ObjConvertUtil. Each method signals failure in its own way, by returning -1, null,
 * an empty collection or false, or by throwing IllegalArgumentException. Apart from the injected
 * collaborators and a static logger, no state is shared between calls.
 */
package com.zalmevel.workflow.application.formmanager.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.DeleteType;
import com.zalmevel.workflow.common.constant.formdef.FormDataStatusEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.CopyFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.CreateFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.ObjConvertUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.form.tools.FormDataTool;
import com.zalmevel.workflow.form.tools.FormFieldTool;
import com.zalmevel.workflow.form.tools.FormTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name baseFormManager, so a FormManager injected by that name resolves
 * to this class.
 */
@Component(value = "baseFormManager")
public class BaseFormManager extends FormManager {

    private static Logger log = LoggerFactory.getLogger(BaseFormManager.class);
    /**
     * Form API used directly by the deprecated methods and by the condition-based createForm and
     * updateFormDelType.
     */
    @Autowired
    private FormAPIService formApiService;
    /**
     * Decides per tenant whether createForm writes the full form and user JSON to the log.
     */
    @Autowired
    private LogTenantUtil logTenantUtil;
    /**
     * Used only by batchGetFormDataByCondition, which reads field values for many data rows in one
     * query.
     */
    @Autowired
    private FormDataDetailService formDataDetailService;
    /**
     * The three tools below carry the condition-based operations; methods here only forward to
     * them.
     */
    @Autowired
    private FormTool formTool;
    @Autowired
    private FormDataTool formDataTool;
    @Autowired
    private FormFieldTool formFieldTool;

    /**
     * Loads one field by id and converts it; the API result goes to ObjConvertUtil with no null
     * check of its own.
     */
    @Deprecated
    public WfFormFieldEntity getFormFieldByFieldId(Long fieldId, WeaUser user){
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        FormField formField = formApiService.getFormFieldById(fieldId, employee);
        return ObjConvertUtil.encapsulatedFields(formField);
    }

    @Override
    public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user){
        return formFieldTool.getFormFieldByCondition(condition, user);
    }

    @Override
    @Deprecated
    public List<WfFormFieldEntity> getFormFieldByFormId(Long formId, Map<String, Object> otherParams, WeaUser user){
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
        searchEntity.setFormId(formId);
        searchEntity = buildFieldSearchEntity(searchEntity, otherParams);
        List<FormField> fields = formApiService.listFormFieldBySearchEntity(searchEntity, employee);
        log.info("dev==getFormFieldByFormId,fields:"+fields.size());
        List<WfFormFieldEntity> res = new ArrayList<>();
        for(FormField field: fields){
            WfFormFieldEntity fieldEntity = ObjConvertUtil.encapsulatedFields(field);
            if(fieldEntity != null){
                res.add(fieldEntity);
            }
        }
        log.info("dev==getFormFieldByFormId,res:"+res.size());
        return res;

    }

    /*
        更新 FormFieldSearchEntity，返回更新后的FormFieldSearchEntity
     */
    private FormFieldSearchEntity buildFieldSearchEntity(FormFieldSearchEntity searchEntity, Map<String, Object> params){
        FormFieldSearchEntity res = searchEntity;
        if(res == null){
            res = new FormFieldSearchEntity();
        }
        if(params != null){
            if(params.containsKey("containsComplexAndPanel")){
                Boolean containsComplexAndPanel = (Boolean) params.get("containsComplexAndPanel");
                res.setContainsComplexAndPanel(containsComplexAndPanel);
            }
            if(params.containsKey("isDelete")){
                Integer isDelete = (Integer) params.get("isDelete");
                res.setIsDelete(isDelete);
            }
            if(params.containsKey("fieldName")){
                String fieldName = (String) params.get("fieldName");
                res.setFieldName(fieldName);
            }
            if(params.containsKey("browserType")){
                String browserType = DataTransUtil.null2String(params.get("browserType"));
                res.setBrowserType(browserType);
            }
            if(params.containsKey("browserModule")){
                String browserModule = DataTransUtil.null2String(params.get("browserModule"));
                res.setBrowserModule(browserModule);
            }
        }
        return res;
    }

    @Deprecated
    public List<WfFieldValueEntity> getFieldValueByFields(List<Long> fields, WeaUser user, Map<String, Object> params){
        throw new UnsupportedOperationException("接口已废弃");
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, WeaUser user){
        return formDataTool.getFieldValueByCondition(condition, user);
    }

    @Override
    public List<WfFieldOptionEntity> getFieldOptionByCondition(WfFormFieldCondition condition, WeaUser user){
        return formFieldTool.getFieldOptionByCondition(condition, user);
    }

    @Override
    @Deprecated
    public WfFormEntity getFormByFormId(Long formId,WeaUser user){
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        Form form = formApiService.getFormById(formId, employee);
        if(form == null){
            return null;
        }
        return ObjConvertUtil.encapsulatedForm(form);
    }

    @Override
    public List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser user){
        return formTool.getFormListByCondition(condition, user);
    }

    @Override
    @Deprecated
    public List<WfFormEntity> getFormListByCurrentUser(WeaUser user){
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        FormSearchEntity searchEntity = new FormSearchEntity();
        searchEntity.setTenantKey(employee.getTenantKey());
        List<Form> forms = formApiService.listFormBySearchEntity(searchEntity, employee);
        if(forms == null){
            return null;
        }
        List<WfFormEntity> res = new ArrayList<>();
        for(Form form: forms){
            WfFormEntity formEntity = ObjConvertUtil.encapsulatedForm(form);
            if(formEntity != null){
                res.add(formEntity);
            }
        }
        return res;
    }

    @Override
    @Deprecated
    public List<WfFormFieldEntity> getReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> permissionIds, Integer isDelete, WeaUser user){
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        List<FormField> formFields = formApiService.listReadFormFieldByFormIdAndPermissionIds(formId, permissionIds, 0, employee);
        List<WfFormFieldEntity> res = new ArrayList<>();
        if(formFields != null && formFields.size() > 0){
            for(FormField field: formFields){
                WfFormFieldEntity fieldEntity = ObjConvertUtil.encapsulatedFields(field);
                if(fieldEntity != null){
                    res.add(fieldEntity);
                }
            }
            return res;
        }
        return null;
    }

    @Override
    public long createFormDataByFormId(long formId, Object formData, WeaUser user){
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        FormData weaFormData = null;
        // A null formData is passed through as null. An object that is neither a FormData nor
        // its JSON text fails and returns -1 without calling the form API.
        if(formData != null){
           try{
               // Text input is parsed into FormData with fastjson; any other object is cast, which
               // throws ClassCastException when the type is wrong.
               weaFormData = formData instanceof String ? JSON.parseObject((String) formData, FormData.class) : (FormData) formData;
           }catch (Exception e){
               System.err.println("强制类型转换失败，请检查传入参数的数据类型");
               log.error("err", e);
               return -1;
           }
        }
        FormData resData = formApiService.createFormDataByFormId(formId, weaFormData, employee);
        return resData != null?resData.getId():-1;
    }

    @Override
    @Deprecated
    public Long copyForm(long formId,String formName,String formType,Object toModule,Object fromModule,WeaUser user){
        long res = -1;
        if(formId > 0){
            FormType formTypeEt = FormType.personal;
            // Matching is exact and case-sensitive: only "company" and "cloud" are mapped, so
            // "Company", null or "" all give personal.
            if(formType != null && !"".equals(formType)){
                if("company".equals(formType)){
                    formTypeEt = FormType.company;
                }else if("cloud".equals(formType)){
                    formTypeEt = FormType.cloud;
                }
            }
            // A module argument that is not a ModuleSource, for example the string "workflow",
            // falls back to ModuleSource.workflow just as null does.
            ModuleSource targetModule = toModule == null? ModuleSource.workflow:(toModule instanceof ModuleSource?(ModuleSource)toModule :ModuleSource.workflow);
            ModuleSource sourceModule = fromModule == null? ModuleSource.workflow:(fromModule instanceof ModuleSource?(ModuleSource)fromModule :ModuleSource.workflow);
            OrgUtil.transWeaUser2Employee(user);
            try{
                log.info("copyForm 复制表单参数：formId："+formId+",formName:"+formName+",formType:"+formType+",toModule:"+toModule+",fromModule:"+fromModule);
                // The user is passed on as given. The explicit ModuleSource arguments and the null
                // argument are fixed by this legacy signature.
                Form form = formTool.physicsCopyForm(formId,formName,formTypeEt,targetModule,sourceModule,null,user);
                if(form != null){
                    res = form.getId();
                }
            }catch (Exception e){
                log.info("copyForm 复制表单异常，参数：formId："+formId+",formName:"+formName+",formType:"+formType+",toModule:"+toModule+",fromModule:"+fromModule);
                log.error("err",e);
            }
        }
        return res;
    }

    @Override
    public WfFormEntity copyForm(CopyFormCondition condition, WeaUser user){
        return formTool.copyForm(condition, user);

    }

    @Deprecated
    public Long createForm(WfFormEntity formEntity,WeaUser user){
        if(formEntity == null){
            return -1L;
        }
        String name = formEntity.getName();
        if(name == null || "".equals(name)){
            throw new IllegalArgumentException("create form, name must be not null or null characters");
        }
        ModuleSource moduleSource = ModuleSource.workflow;
        String module = DataTransUtil.null2String(formEntity.getModule());
        if(!"".equals(module)){
            // valueOf needs the exact enum constant name, so an unknown or miscased module throws
            // IllegalArgumentException.
            moduleSource = ModuleSource.valueOf(module);
        }
        FormType formType = FormType.company;
        String tempType = DataTransUtil.null2String(formEntity.getFormType());
        if(!"".equals(tempType)){
            formType = FormType.valueOf(formEntity.getFormType());
        }
        Boolean advance = formEntity.getAdvance() != null?formEntity.getAdvance():false;
        Long orgId = null;
        Map<String,Object> otherParams = formEntity.getOtherParams();
        if(otherParams != null && otherParams.containsKey("orgId")){
            // The value must be a Long; an Integer stored under orgId throws ClassCastException.
            orgId = (Long) otherParams.get("orgId");
        }
        Form form = new Form();
        form.setName(name);
        form.setModule(moduleSource);
        form.setOwnership(formType);
        form.setIsAdvance(advance);
        form.setOrgId(orgId);
        form.setDescribe(formEntity.getDescription());
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        Form res = formApiService.createFormAndInitFormLayout(form, employee);
        return res != null?res.getId():-1L;
    }

    @Deprecated
    public List<?> getTargetFieldsValue(long dataId,List<Long> fieldIds,WeaUser user){
        List<Object> res = new ArrayList<>();
        if(fieldIds != null && fieldIds.size() > 0){
            return formApiService.listFormDataDetailByFormDataIdAndFieldIds(dataId, fieldIds, OrgUtil.getSimpleEmployeeById(user.getUserId()));
        }
        return res;
    }

    @Deprecated
    public boolean checkRequired(Map<String,Object> params,WeaUser user){
        return true;
    }

    @Override
    @Deprecated
    public boolean updateFormDataState(List<Long> ids,Object state,WeaUser user){
        boolean res = true;
        if(ids != null && ids.size() > 0 && state != null){
            FormDataStatus dataState = (FormDataStatus) state;
            try {
                formApiService.batchUpdateStatusByDataIds(ids, dataState, OrgUtil.transWeaUser2Employee(user));
            }catch (Exception e){
                res = false;
            }
        }
        return res;
    }

    @Override
    @Deprecated
    public Map<String,Object> copyFormFieldMapping(long formId,String formName,Map<String,Object> otherParams,WeaUser user){
        log.info("dev==copyFormFieldMapping,formId:"+formId+",formName:"+formName+",otherParams:"+otherParams+",userid:"+user.getUserId());
        Map<String,Object> res = new HashMap<>();
        if(otherParams == null || formId <= 0){
            return res;
        }
        // Must hold a FormType when present, or the cast throws; a missing key passes null as the
        // ownership.
        FormType formType = (FormType) otherParams.get("ownerShip");

        OrgUtil.transWeaUser2Employee(user);
        Form form = null;
        try{
            form = formTool.physicsCopyForm(formId,formName,formType,ModuleSource.workflow,ModuleSource.workflow,null,user);
            if(form != null){
                res.put("formId",form.getId());
                res.put("fieldMapping",form.getReplaceIds());
                res.put("layoutMapping",form.getLayoutMultipleIdMap());
                res.put("optionRelateIds",form.getOptionRelateIds());
                res.put("formName",form.getName());
                // allMapping repeats the same replace-id map stored under fieldMapping.
                res.put("allMapping",form.getReplaceIds());

                res.put("state",true);
            }else{
                res.put("state",false);
            }
        }catch (Exception e){
            log.info("dev==copyFormFieldMapping===复制表单失败");
            res.put("state",false);
            log.error("err",e);
        }
        return res;
    }

    @Override
    public void syncFormDataStatus(Set<Long> dataIds, FormDataStatusEnum formDataStatusEnum, WeaUser user){
        formDataTool.syncFormDataStatus(dataIds, formDataStatusEnum, user);
    }

    @Deprecated
    public long copyPermissionByFieldMapping(long oldPermissionId,Map<String,String> fieldMapping,WeaUser user){
        long res = -1;
        if(oldPermissionId > 0 && fieldMapping != null){
            FieldPermission fieldPermission = formApiService.copyFieldPermissionAndUpdateFieldId(oldPermissionId, fieldMapping, OrgUtil.transWeaUser2Employee(user));
            res = fieldPermission != null?fieldPermission.getId():-1;
        }
        return res;
    }

    @Override
    public Long createFormData(WfFormDataDto formDataDto, WeaUser user){
        return formDataTool.createFormData(formDataDto, user);
    }

    @Override
    public List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user){
        return formTool.getSubFormByCondition(condition, user);
    }

    @Override
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user){
        return formDataTool.changeFormData(formDataDto, user);
    }

    @Deprecated
    public long getDetailTableDataMaxIndex(Long dataId, Long subFormId, WeaUser user){
        return 0L;
    }

    @Override
    public long getDetailTableDataMaxIndex(Long dataId, Long subFormId, Map<String, Object> otherParams, WeaUser user){
        return formDataTool.getDetailTableDataMaxIndex(dataId, subFormId, user);
    }

    @Override
    public long createForm(CreateFormCondition condition, WeaUser user){
        if(condition == null || user == null){
            return -1;
        }
        Form form = new Form();
        form.setName(condition.getFormName());
        form.setTableName(condition.getTableName());
        form.setDescribe(condition.getDesc());
        if(condition.getModule() == null){
            // 默认设置为当前产品的module类型
            condition.setModule(ModuleUtil.getModuleType().getFormModuleSource());
        }
        form.setModule(condition.getModule());
        String formType = DataTransUtil.null2String(condition.getFormType());
        // A blank type becomes company. Anything else is lowercased before valueOf, so "Cloud"
        // maps to cloud, and an unknown name throws IllegalArgumentException.
        formType = "".equals(formType)?"company":formType.toLowerCase();
        form.setOwnership(FormType.valueOf(formType));
        form.setTenantKey(user.getTenantKey());
        // A non-empty table name marks the form as backed by its own physical table.
        if(condition.getTableName() != null && !"".equals(condition.getTableName())){
            form.setPhysicalTable(true);
        }
        Map<String, Object> otherParams = condition.getOtherParams();
        if(otherParams != null){
            if(otherParams.containsKey("orgId")){
                long orgId = DataTransUtil.getLongValue(otherParams.get("orgId"));
                // Negative ids are stored as null. Example: -1 gives null, while 0 is kept as 0.
                form.setOrgId(orgId < 0?null:orgId);
            }
            if(otherParams.containsKey("advance")){
                // A null value counts as false; a non-Boolean value throws ClassCastException.
                boolean isAdvance = otherParams.get("advance") == null?false:(boolean)otherParams.get("advance");
                form.setIsAdvance(isAdvance);
            }
        }

        if(logTenantUtil.needPrint(user.getTenantKey())){
            log.warn("createForm params was form:{},user:{}", JSON.toJSONString(form), JSON.toJSONString(user));
        }
        Form newForm = formApiService.createFormAndInitFormLayout(form, OrgUtil.transWeaUser2Employee(user));
        return newForm != null?newForm.getId():-1;
    }

    @Override
    @Deprecated
    public List<WfFormEntity> getElectSignFieldForm(WeaUser user){
        if(user == null || "".equals(user.getTenantKey())){
            log.error("getElectSignFieldForm params error, tenantKey:{}", JSON.toJSONString(user));
            return new ArrayList<>();
        }
        String tenantKey = user.getTenantKey();
        List<Long> formIdList = formApiService.listFormByEinvoice(tenantKey);
        FormSearchEntity condition = new FormSearchEntity();
        condition.setFormIdList(formIdList);
        condition.setIsDelete(0);
        condition.setTenantKey(tenantKey);
        List<Form> forms = formApiService.listFormBySearchEntity(condition, OrgUtil.transWeaUser2Employee(user));
        List<WfFormEntity> res = new ArrayList<>();
        if(!forms.isEmpty()){
            for(Form form : forms){
                // Unlike the other list methods, converted entities are added without a null
                // filter.
                res.add(ObjConvertUtil.encapsulatedForm(form));
            }
        }
        return res;
    }

    @Override
    public boolean updateFormDelType(WfFormCondition condition, WeaUser user){
        if(condition == null || user == null){
            throw new IllegalArgumentException("condition and user must be not null");
        }
        List<Long> formIdList = condition.getFormIdList();
        if(formIdList.isEmpty()){
            throw new IllegalArgumentException("formId must be not null");
        }
        // 逻辑删除标记;逻辑删除传入非0的大小;物理删除,删除已经逻辑删除的数据
        Integer deleteType = condition.getDeleteType();
        if(deleteType == null){
            throw new IllegalArgumentException("update form delete state,deleteType must be not null,should pass 0, 1 or 2");
        }

        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        // 这里是物理删除,要判断是否已经进行了逻辑删除的表单
        if(deleteType.equals(DeleteType.PHYSICAL_DELETION.getValue())){
            FormSearchEntity formSearch = new FormSearchEntity();
            formSearch.setFormIdList(formIdList);
            formSearch.setTenantKey(user.getTenantKey());
            List<Form> sourceData = formApiService.listFormBySearchEntity(formSearch, employee);
            // Only forms already flagged as deleted survive the filter. Example: for ids [5, 6]
            // where only 6 is flagged, only 6 is removed for good and 5 is skipped without an
            // error.
            List<Long> delFormIdList = sourceData.stream().filter(Form::isDelete).map(IdEntity::getId).filter(Objects::nonNull).collect(Collectors.toList());

            for(Long formId : delFormIdList){
                formApiService.completelyDeleteForm(formId, employee);
            }
        }else{
            Form weaForm = new Form();
            // Any positive deleteType sets the delete flag, and 0 or a negative value clears it,
            // which restores the form.
            weaForm.setDelete(deleteType > 0);
            weaForm.setTenantKey(user.getTenantKey());
            for(Long formId : formIdList){
                // One Form instance is reused, and only its id changes between update calls.
                weaForm.setId(formId);
                formApiService.updateForm(weaForm, employee);
            }
        }
        return true;
    }

    @Override
    public Map<Long, List<WfFieldValueEntity>> batchGetFormDataByCondition(WfFieldValueCondition condition, WeaUser user){
        if(condition == null || user == null){
            throw new IllegalArgumentException("condition and user must be not null,params:" + JSON.toJSONString(condition) + "user:" + JSON.toJSONString(user));
        }

        List<Long> dataIdList = condition.getDataIdList();
        if(dataIdList == null || dataIdList.isEmpty()){
            throw new IllegalArgumentException("batch query form data, dataIdList must be not null and size must bigger than 0,params:" + JSON.toJSONString(condition) + "user:" + JSON.toJSONString(user));
        }
        Long formId = condition.getRelateKey();
        if(formId == null || formId <= 0){
            throw new IllegalArgumentException("formId must be pass,params:" + JSON.toJSONString(condition)+"user:" + JSON.toJSONString(user));
        }
        List<Long> fieldIdList = condition.getFieldIdList();

        // fieldIdList must be non-null, because the HashSet copy throws on null. The sets also
        // collapse duplicate ids.
        List<FormDataDetail> formDataDetails = formDataDetailService.getByFormDataIdsAndField(new HashSet<>(dataIdList), new HashSet<>(fieldIdList), OrgUtil.transWeaUser2Employee(user));
        Map<Long, List<WfFieldValueEntity>> res = new HashMap<>();
        if(formDataDetails == null || formDataDetails.isEmpty()){
            return res;
        }
        // Rows are grouped by their form data id. A single row without form data throws
        // IllegalStateException and aborts the whole call.
        Map<Long, List<FormDataDetail>> detailGroupList = formDataDetails.stream().collect(Collectors.groupingBy(i -> {
            if(i.getFormData() != null){
                return i.getFormData().getId();
            }else{
                throw new IllegalStateException("data detail has no form data and dataId,formDetail:" + JSON.toJSONString(i) + ",condition:" + JSON.toJSONString(condition));
            }
        }));

        // Data ids with no stored values do not appear in the map. Example: two values for data 10
        // and one for data 11 give {10: [2 values], 11: [1 value]}.
        for(Map.Entry<Long, List<FormDataDetail>> entry : detailGroupList.entrySet()){
            res.put(entry.getKey(), ObjConvertUtil.encapsulatedFieldValueList(entry.getValue()));
        }
        return res;
    }

    @Override
    public PermissionCheckResEntity requiredVerify(WfFormPermissionCondition condition, WeaUser user){
        return formDataTool.requiredVerify(condition, user);
    }

    @Override
    public PermissionCheckResEntity hasEditableField(WfFormPermissionCondition condition, WeaUser user){
        return formFieldTool.hasEditableField(condition, user);
    }

    @Override
    public List<WfFieldValueEntity> getFieldValueTotal(WfFieldValueCondition condition, WeaUser user){
        return formDataTool.getFieldValueTotal(condition, user);
    }
}
