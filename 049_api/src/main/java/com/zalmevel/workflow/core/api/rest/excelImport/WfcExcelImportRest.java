package com.zalmevel.workflow.core.api.rest.excelImport;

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

import java.util.List;
import java.util.Map;

/**
 * Form operations used by the Excel import of workflows.
 */
public interface WfcExcelImportRest {

    /**
     * 根据初始化数据新建表单
     */
    Form createFormByInitDto(Long fromId, FormInitDto formInitDto, Long userId, Map<String, Object> otherParam);

    /**
     * 根据表单ID获取默认布局
     */
    FormLayoutMultiple getDefaultByFormId(Long workflowId, Long formId, Long userId, Map<String, Object> otherParam);

    /**
     * 删除表单
     */
    boolean deleteForm(Long workflowId, Long formId, Integer cmdSource, Long userId, Map<String, Object> otherParam);

    /**
     * 初始化组件，获取组件配置中的字段信息
     */
    List<LayoutComponentEntity> initComponent(Long workflowId, List<Component> comptList, LayoutType layoutType, Long uid, Map<String, Object> otherParamMap);

    /**
     * 根据样式初始化布局数据
     */
    FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam layoutMultiple, Long user);

    /**
     * 根据字段参数 转为字段
     */
    FormTableField saveFormFieldNew(String obj, Long user);

    int getFormNameCount(Form wfForm);

    /**
     * 查询表单字段列表（包括删除的字段）
     */
    List<WfFormFieldEntity> getFieldListByRelateKey(long formId, Integer type, Long user, Map<String, Object> other);

    List<Form> queryFormByIds(List<Long> formIdList);

    List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity searchEntity, SimpleEmployee simpleEmployee);

    void batchDeleteByFieldId(Long formId, List<Long> ids);

    FormLayoutVersion getFormLayoutByLayoutIdAndType(Long layoutId, com.zalmevel.common.form.layout.LayoutType type, SimpleEmployee user);
}
