/*
 * Implements WfcExcelImportRest, whose methods create and delete forms, read layouts, forms and
 * fields, initialise components and layouts, and save fields. Every method here ignores its
 * arguments. Methods that return objects or lists return null, deleteForm returns false,
 * getFormNameCount returns 0, and batchDeleteByFieldId does nothing. There is no state, so calls
 * may come in any order.
 */
package com.zalmevel.workflow.core.api.defimpl.excelImport;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.core.api.rest.excelImport.WfcExcelImportRest;

import java.util.List;
import java.util.Map;

public class WfcExcelImportDefImplRest implements WfcExcelImportRest {
    /**
     * 根据初始化数据新建表单
     *
     * @param formInitDto
     * @param userId
     * @return com.zalmevel.common.form.metadata.Form
     */
    @Override
    public Form createFormByInitDto(Long fromId, FormInitDto formInitDto, Long userId, Map<String, Object> otherParam) {
        // Returns null without reading fromId, formInitDto, userId or otherParam, so a caller gets
        // no created Form and must check for null before using it.
        return null;
    }

    /**
     * 根据表单ID获取默认布局
     *
     * @param workflowId
     * @param formId
     * @param userId
     * @param otherParam
     */
    @Override
    public FormLayoutMultiple getDefaultByFormId(Long workflowId, Long formId, Long userId, Map<String, Object> otherParam ){
        // Returns null for any workflow and form id, so callers receive no default layout.
        return null;
    }


    /**
     * 删除表单
     *
     * @param workflowId
     * @param formId
     * @param userId
     * @param otherParam
     */
    @Override
    public boolean deleteForm(Long workflowId, Long formId, Integer cmdSource, Long userId, Map<String, Object> otherParam ){
        // Returns false for every form and cmdSource, so a caller that treats the result as
        // success sees every deletion as failed.
        return false;
    }

    /**
     * 初始化组件，获取组件配置中的字段信息
     */
    @Override
    public List<LayoutComponentEntity> initComponent(Long workflowId, List<Component> comptList, LayoutType layoutType, Long uid, Map<String, Object> otherParamMap) {
        // Returns null rather than an empty list, even when comptList has components.
        return null;
    }
        /**
         * 根据样式初始化布局数据
         *
         * @param layoutMultiple
         * @param user
         * @return com.zalmevel.common.form.layout.FormLayoutVersion
         */
        @Override
        public FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam layoutMultiple, Long user) {
            // The parameter named layoutMultiple is a FormViewAttrParam and user is a Long id;
            // neither is read, and no layout version is built.
            return null;
        }
    /**
     * 根据字段参数 转为字段
     * @param obj
     * @param user
     * @return com.zalmevel.common.form.physical.entity.FormTableField
     */
    @Override
    public FormTableField saveFormFieldNew(String obj, Long user) {
        // The obj string is not parsed, and null is returned instead of a FormTableField.
        return null;
    }


    /**
     * Returns 0 for every Form, so a caller that compares the count against zero always sees zero.
     */
    @Override
    public int getFormNameCount(Form wfForm) {
        return 0;
    }

    /**
     * 查询表单字段列表（包括删除的字段）
     *
     * @param formId
     * @param type
     * @param user
     * @param other
     */
    @Override
    public List<WfFormFieldEntity> getFieldListByRelateKey(long formId, Integer type, Long user, Map<String, Object> other) {
        // Returns null, including for deleted fields, whatever the formId and type.
        return null;
    }

    @Override
    public List<Form> queryFormByIds(List<Long> formIdList) {
        return null;
    }

    @Override
    public List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity searchEntity, SimpleEmployee simpleEmployee) {
        return null;
    }

    /**
     * Does nothing and returns normally, so no field ids are removed and the caller gets no sign
     * of it.
     */
    @Override
    public void batchDeleteByFieldId (Long formId, List<Long> ids) {
    }

    /**
     * The type parameter uses the fully qualified common.form.layout.LayoutType because the simple
     * name LayoutType is already imported as the ebuilder page enum, which initComponent uses.
     */
    @Override
    public FormLayoutVersion getFormLayoutByLayoutIdAndType(Long layoutId, com.zalmevel.common.form.layout.LayoutType type, SimpleEmployee user) {
        return null;
    }
}
