/*
 * Turns lists of form or form field ids into entity lists for the form tree browser.
 * conversionForm reads forms through wfWeaFormUtil and copies id, status description, name and
 * description into WfFormEntity; convertFormFields does the same for fields, then appends complex
 * fields that complexFieldService finds for the same ids. The three-argument convertIdsToEntity
 * dispatches to those two methods. The overloads that take a WfpRelateFormType instead pick a
 * FormManager by the relate type code and hand it a condition. Results are copied into
 * List<Object> so one signature serves both kinds.
 */
package com.zalmevel.workflow.application.form.browser.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.formmanager.FormManagerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BrowserConverter {

    private static final Logger log = LoggerFactory.getLogger(BrowserConverter.class);
    /**
     * Injected by bean name and used for both the form lookup and the field lookup in the direct
     * conversion path.
     */
    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;
    /**
     * Only convertFormFields uses this, to append complex fields for the same id list.
     */
    @Resource
    private ComplexFieldService complexFieldService;

    /**
     * 表单实体类转化
     *
     * @param formIds 表单ids
     * @return java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFormEntity>
     */
    public List<WfFormEntity> conversionForm(List<Long> formIds, WeaUser user) {
        // A null or empty id list skips the lookup and returns a new empty list, so callers never
        // get null from this method.
        if (formIds != null && formIds.size() > 0) {
            FormSearchEntity formSearchEntity = new FormSearchEntity();
            formSearchEntity.setFormIdList(formIds);
            List<Form> forms = wfWeaFormUtil.listFormBySearchEntity(formSearchEntity, user);

            List<WfFormEntity> wfFormEntities = new ArrayList<>();
            for (Form form : forms) {
                WfFormEntity formEntity = new WfFormEntity();
                formEntity.setId(form.getId());
                // A form without a status gets a null state instead of failing on getDescription.
                formEntity.setState(form.getStatus() == null ? null : form.getStatus().getDescription());
                formEntity.setName(form.getName());
                formEntity.setDescription(form.getDescribe());
                wfFormEntities.add(formEntity);
            }
            return wfFormEntities;
        }
        return new ArrayList<>();
    }

    /**
     * 表单字段实体类转化
     *
     * @param fieldIds 表单字段ids
     * @return java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity>
     */
    public List<WfFormFieldEntity> convertFormFields(List<Long> fieldIds, WeaUser user) {
        if (fieldIds != null && fieldIds.size() > 0) {
            List<FormField> formFields = wfWeaFormUtil.listFormFieldByIds(fieldIds, user);
            List<WfFormFieldEntity> formFieldEntities = new ArrayList<>();
            for (FormField formField : formFields) {
                WfFormFieldEntity fieldEntity = new WfFormFieldEntity();
                fieldEntity.setId(formField.getId());
                fieldEntity.setName(formField.getTitle());
                // A field is flagged as detail when it belongs to a sub form; the complex field
                // entities built below never set this flag.
                fieldEntity.setDetail(formField.getSubForm() != null);
                fieldEntity.setFieldType(formField.getComponentKey());
                fieldEntity.setDelete(formField.isDelete());
                formFieldEntities.add(fieldEntity);
            }
            // Complex fields are queried with the full id list and appended after the ordinary
            // fields, so ordinary fields always come first in the result; a null or empty result
            // adds nothing.
            List<ComplexField> complexFields = complexFieldService.queryByIds(fieldIds);
            if (complexFields != null && complexFields.size() > 0) {
                for (ComplexField complexField : complexFields) {
                    WfFormFieldEntity fieldEntity = new WfFormFieldEntity();
                    fieldEntity.setId(complexField.getId());
                    fieldEntity.setName(complexField.getTitle());
                    fieldEntity.setFieldType(complexField.getComponentKey());
                    fieldEntity.setDelete(complexField.isDelete());
                    formFieldEntities.add(fieldEntity);
                }
            }
            return formFieldEntities;
        }
        return new ArrayList<>();
    }

    /**
     * 根据配置把id转为实体(新的表单树)
     *
     * @param ids
     * @param type
     * @param user
     * @return java.util.List<java.lang.Object>
     */
    public List<Object> convertIdsToEntity(List<Long> ids, FormBrowserTypeEnum type, WeaUser user) {
        // Switching on a null type throws NullPointerException before any lookup.
        switch (type) {
            /*** 表单树节点类型*/
            case FORM:
                // 表单
                return new ArrayList<>(this.conversionForm(ids, user));
            case FORM_FIELD:
                // 表单字段
                return new ArrayList<>(this.convertFormFields(ids, user));
            // Any type other than FORM and FORM_FIELD returns null here, whereas the other
            // overloads return an empty list for such types.
            default:
                return null;
        }
    }

    /**
     * 根据配置把id转为实体(新的表单树)
     * 废弃的表单树配置类,相关方法保留兼容之前的老代码
     *
     * @param ids
     * @param type
     * @param relateType
     * @param user
     * @return java.util.List<java.lang.Object>
     */
    @Deprecated
    public List<Object> convertIdsToEntity(List<Long> ids, FormBrowserTypeEnum type, WfpRelateFormType relateType, WeaUser user) {
        // Null or empty ids or a null user short-circuit to an empty list; relateType is
        // dereferenced next, so it must be non-null.
        if (ids == null || ids.isEmpty() || user == null) {
            return new ArrayList<>();
        }

        FormManager formManager = FormManagerConfig.getFormManager(relateType.getCode());
        if (FormBrowserTypeEnum.FORM_FIELD.equals(type)) {
            //表单字段
            WfFormFieldCondition condition = new WfFormFieldCondition();
            condition.setRelateType(relateType);
            condition.setFieldIdList(ids);

            HashMap<String, Object> otherparams = new HashMap<>();
            // additionComplexField and BROWSER_DATA_REVIEW go to the form manager only on the
            // field condition; that condition also carries the caller's relate type, while the
            // form condition below carries only the ids.
            otherparams.put("additionComplexField", true);
            condition.setSpecialConfig(ConditionSpecialConfig.BROWSER_DATA_REVIEW);
            condition.setOtherParams(otherparams);

            return new ArrayList<>(formManager.getFormFieldByCondition(condition, user));
        } else if (FormBrowserTypeEnum.FORM.equals(type)) {
            //表单
            WfFormCondition condition = new WfFormCondition();
            condition.setFormIdList(ids);
            return new ArrayList<>(formManager.getFormListByCondition(condition, user));
        }
        return new ArrayList<>();
    }


    /**
     * @param ids
     * @param type
     * @param relateType
     * @param otherParams {@link String}-{@link Object} workflowId,formId
     * @param user
     * @return java.util.List<java.lang.Object>
     */
    public List<Object> convertIdsToEntity(List<Long> ids, FormBrowserTypeEnum type, WfpRelateFormType relateType, Map<String, Object> otherParams, WeaUser user) {
        if (ids == null || ids.isEmpty() || user == null) {
            return new ArrayList<>();
        }

        // A null map is replaced so that the get calls below need no null check.
        if (otherParams == null) {
            otherParams = new HashMap<>();
        }

        FormManager formManager = FormManagerConfig.getFormManager(relateType.getCode());

        // -1 means no id; only values above zero are copied onto the conditions later.
        long workflowId = -1L;
        long formId = -1L;
        // Only the WEA_EBUILDER relate type reads workflowId and formId from otherParams; for
        // other types both stay -1 and neither condition receives them.
        if (relateType == WfpRelateFormType.WEA_EBUILDER) {
            //logic form
            workflowId = DataTransUtil.getLongValue(otherParams.get("workflowId"));
            formId = DataTransUtil.getLongValue(otherParams.get("formId"));
            // This throws only when both ids are negative. For example, workflowId 12 with formId
            // -1 passes and only setWorkflowId(12) is applied, while 0 and 0 also pass but apply
            // neither. The message includes otherParams as JSON.
            if (workflowId < 0 && formId < 0) {
                throw new IllegalArgumentException("method:convertIdsToEntity otherParams:" + JSON.toJSONString(otherParams));
            }
        }

        if (FormBrowserTypeEnum.FORM_FIELD.equals(type)) {
            //表单字段
            WfFormFieldCondition condition = new WfFormFieldCondition();
            condition.setRelateType(relateType);
            condition.setFieldIdList(ids);

            HashMap<String, Object> otherparams = new HashMap<>();
            otherparams.put("additionComplexField", true);
            condition.setSpecialConfig(ConditionSpecialConfig.BROWSER_DATA_REVIEW);
            condition.setOtherParams(otherparams);
            if (workflowId > 0) {
                condition.setWorkflowId(workflowId);
            }
            if (formId > 0) {
                // The form id is passed as the relate key of the condition, not as a filter on
                // field ids.
                condition.setRelateKey(formId);
            }
            return new ArrayList<>(formManager.getFormFieldByCondition(condition, user));
        } else if (FormBrowserTypeEnum.FORM.equals(type)) {
            //表单
            WfFormCondition condition = new WfFormCondition();
            condition.setFormIdList(ids);
            if (workflowId > 0) {
                condition.setWorkflowId(workflowId);
            }
            if (formId > 0) {
                condition.setRelateKey(formId);
            }
            return new ArrayList<>(formManager.getFormListByCondition(condition, user));
        }
        // A type other than FORM or FORM_FIELD yields an empty list, but only after the
        // WEA_EBUILDER check above has already run and possibly thrown.
        return new ArrayList<>();
    }
}
