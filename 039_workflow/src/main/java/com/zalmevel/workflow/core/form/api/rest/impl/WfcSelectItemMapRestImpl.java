/*
 * Supplies select-item data drawn from workflow forms. It can return a page of enabled forms in
 * the workflow module, a page of choice-type fields on one form, or the options of one field. Each
 * paged method builds a search entity from the keyword and queries a form service using that
 * library's own Page type. It then copies id and name strings into maps inside a MyBatis-Plus page
 * built from the same pageNo and pageSize. The option method maps each field option to a
 * SelectEntity key, value and sort number.
 */
package com.zalmevel.workflow.core.form.api.rest.impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.formmanage.service.FormManageService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.teams.datamodelclient.customselect.entity.SelectEntity;
import com.zalmevel.teams.datamodelclient.dataset.sqlView.SelectItemMapService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflow_SelectItemMapService")
public class WfcSelectItemMapRestImpl implements SelectItemMapService {

    private static Logger logger = LoggerFactory.getLogger(WfcSelectItemMapRestImpl.class);

    /**
     * 表单模板的service，用于获取表单
     */
    @Resource(name = "formManageService")
    private FormManageService formManageService;

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FieldOptionService fieldOptionService;

    @Override
    public IPage<Map<String, Object>> getList(String keyword, Integer pageNo, Integer pageSize, SimpleEmployee employee) {
        return null;
    }

    @Override
    public IPage<Map<String, Object>> getFormList(Long appTemplateId, String keyword, Integer pageNo, Integer pageSize, SimpleEmployee simpEmp) {
        // simpEmp must be non-null, because its employee id and tenant key are read for this log
        // before any other work.
        logger.info("WfcSelectItemMapRestImpl getFormList params:keyword:{}\uff0cpageNo:{},pageSize:{},simpleEmployee:{},tenantKey:{}", keyword, pageNo, pageSize, simpEmp.getEmployeeId(), simpEmp.getTenantKey());
        // The returned page is built from the requested pageNo and pageSize. If the query gives
        // nothing, it goes back with no records or total set.
        IPage<Map<String, Object>> selectPage = new Page<>(pageNo, pageSize);
        FormSearchEntity searchEntity = new FormSearchEntity();

        // The name filter is applied only when the converted keyword is not the empty string.
        // Otherwise all matching forms are listed.
        String formName = DataTransUtil.null2String(keyword);
        if (!"".equals(formName)) {
            searchEntity.setFormName(formName);
        }

        // Only forms with enabled status and module "workflow" are listed.
        searchEntity.setStatus(FormStatus.enable);
        searchEntity.setModule("workflow");

        // The form service needs its own Page type, so a second page object carries the same
        // numbers. Its total count is later copied into selectPage.
        com.zalmevel.teams.core.orm.mybatis.Page<Form> page = new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, pageSize);
        com.zalmevel.teams.core.orm.mybatis.Page<Form> formPage = formManageService.getManageFormPage(searchEntity, simpEmp, page);
        // A null page or a null result list leaves selectPage without records and only logs the
        // empty case.
        if (formPage != null && formPage.getResult() != null) {
            List<Form> formList = formPage.getResult();
            List<Map<String, Object>> formInfoList = new ArrayList<>();
            for (Form form : formList) {
                Map<String, Object> formInfo = new HashMap<>();
                // Ids and names are stored as the strings that null2String produces, so the map
                // holds no raw Long for the id.
                formInfo.put("id", DataTransUtil.null2String(form.getId()));
                formInfo.put("formName", DataTransUtil.null2String(form.getName()));
                formInfoList.add(formInfo);
            }
            selectPage.setRecords(formInfoList);
            // The total comes from the service's count, not from the size of this page, so callers
            // can page past the first one.
            selectPage.setTotal(formPage.getTotalCount());
        } else {
            logger.info("WfcSelectItemMapRestImpl getFormList empty");
        }

        return selectPage;
    }

    @Override
    public IPage<Map<String, Object>> getFormSelectItem(Long appTemplateId, Long formId, String keyword, Integer pageNo, Integer pageSize, SimpleEmployee simpleEmployee) {
        // simpleEmployee is read for the log here, so it must be non-null.
        logger.info("WfcSelectItemMapRestImpl getFormSelectItem params:formId:{}, keyword:{}\uff0cpageNo:{},pageSize:{},simpleEmployee:{},tenantKey:{}", formId, keyword, pageNo, pageSize, simpleEmployee.getEmployeeId(), simpleEmployee.getTenantKey());
        IPage<Map<String, Object>> selectPage = new Page<>(pageNo, pageSize);

        FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
        searchEntity.setFormId(formId);
        // Only fields whose component key is one of the five choice components listed here are
        // searched, and only those with isDelete 0.
        searchEntity.setComponentKeyList(new ArrayList<>(Arrays.asList("Select", "SelectMultiple", "RadioBox", "CheckBox", "ComboSelect")));
        searchEntity.setIsDelete(0);

        String fieldName = DataTransUtil.null2String(keyword);
        // As with form names, a field name filter is set only when the keyword converts to a
        // non-empty string.
        if (!"".equals(fieldName)) {
            searchEntity.setFieldName(fieldName);
        }

        com.zalmevel.teams.core.orm.mybatis.Page<FormTableField> page = new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, pageSize);
        com.zalmevel.teams.core.orm.mybatis.Page<FormTableField> formTableFieldPage = formTableFieldService.pageBySearchEntity(searchEntity, page, simpleEmployee);

        if (formTableFieldPage != null && formTableFieldPage.getResult() != null) {
            List<FormTableField> fieldList = formTableFieldPage.getResult();
            List<Map<String, Object>> fieldInfoList = new ArrayList<>();
            for (FormTableField formTableField : fieldList) {
                // The id and title come from the FormField nested in each table-field row, not
                // from the row itself.
                FormField formField = formTableField.getFormField();
                Map<String, Object> fieldInfo = new HashMap<>();
                fieldInfo.put("id", DataTransUtil.null2String(formField.getId()));
                // The field title is exposed under the key fieldName.
                fieldInfo.put("fieldName", DataTransUtil.null2String(formField.getTitle()));
                fieldInfoList.add(fieldInfo);
            }
            selectPage.setRecords(fieldInfoList);
            // The total is taken from the field page's count, so it can exceed the number of
            // records on this page.
            selectPage.setTotal(formTableFieldPage.getTotalCount());

        } else {
            logger.info("WfcSelectItemMapRestImpl getFormSelectItem empty");
        }

        return selectPage;
    }

    @Override
    public List<SelectEntity> getSelectEntityByFieldId(Long fieldId, SimpleEmployee simpleEmployee) {
        // The list starts empty, so a null or empty option list yields an empty list rather than
        // null.
        List<SelectEntity> result = new ArrayList<>();
        List<FieldOption> fieldOptions = fieldOptionService.listFieldOptionByFieldId(fieldId, 0, true, simpleEmployee);

        if (fieldOptions != null && fieldOptions.size() > 0) {
            //把字段选项转换为选择项
            for (FieldOption fieldOption : fieldOptions) {
                SelectEntity selectEntity = new SelectEntity();
                // valueKey becomes the entity key and the option name becomes its display value,
                // both as strings.
                selectEntity.setEntityKey(DataTransUtil.null2String(fieldOption.getValueKey()));
                selectEntity.setEntityValue(DataTransUtil.null2String(fieldOption.getName()));
                try {
                    // toIntExact throws when the order falls outside the int range, for example
                    // 3000000000. The error is logged, and the entity is still added below with no
                    // sort number set.
                    selectEntity.setSortNumber(Math.toIntExact(fieldOption.getOrder()));
                } catch (Exception e) {
                    logger.error("WfcSelectItemMapRestImpl getSelectEntityByFieldId orderId error", e);
                }

                result.add(selectEntity);
            }
        }
        return result;
    }


}
