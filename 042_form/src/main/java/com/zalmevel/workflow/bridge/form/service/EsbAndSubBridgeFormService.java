/*
 * Declares form-data and form-metadata operations for bridge callers. Most methods are defaults
 * that return empty results: a new empty ArrayList, null, or -1. An implementation therefore only
 * has to supply the four abstract methods near the end and can override the rest one by one.
 * Callers must allow for the defaults: list methods give empty lists, several object and map
 * methods give null, and the layout lookup gives -1.
 */
package com.zalmevel.workflow.bridge.form.service;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * 被动流程相关
 */
public interface EsbAndSubBridgeFormService {

    /**
     * Each call returns a new mutable empty list, so callers can add to it without touching shared
     * state.
     */
    default List<FormField> findFieldByFormId(Long formId, SimpleEmployee user) {
        return new ArrayList<>();
    }

    /**
     * 查询全量表单数据
     * @param formDataId
     * @param employee
     * @return
     */
    default FormData getFullFormData(Long formDataId, SimpleEmployee employee) {
        // The default gives null, not an empty FormData. Callers must null-check before reading
        // fields or details.
        return null;
    }

    default List<FormFieldDto> listSingleLineField(List<Long> fieldIds, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    /**
     * Null by default, like the other single-object lookups here.
     */
    default SubForm getSubFormById(Long subFormId, SimpleEmployee currentUser) {
        return null;
    }

    default List<Form> queryFormByIds(List<Long> formIds) {
        return new ArrayList<>();
    }

    /**
     * Null by default, so a caller cannot tell whether anything was created unless the method is
     * overridden.
     */
    default FormDataDto createFormData(FormDataDto formDataDto,SimpleEmployee employee) {
        return null;
    }

    default List<FormField> getFieldByStatus(Long formId, Integer status, SimpleEmployee employee){
        return new ArrayList<>();
    };

    /**
     *批量查询字段配置
     * @param employee 集成token mcm_5bca868f100042bc9728118d539efd75
     * @param formId 表单id mcm_5bca868f100042bc9728118d539efd75
     * @param fieldIds 字段id集合 mcm_5bca868f100042bc9728118d539efd75
     * @return Map<Long,String> Map<字段id, 字段配置> mcm_5bca868f100042bc9728118d539efd75
     */
    default Map<Long,String> listFieldConfigs(@NotNull Long formId,List<Long> fieldIds,SimpleEmployee employee) {
        // This map-returning default gives null rather than an empty map, unlike the list
        // defaults. Callers that iterate the result need a null check.
        return null;
    }

    /**
     * 保存表单数据
     * @param formDataDto 数据
     * @param employee 当前标识
     * @return FormDataDto mcm_5bca868f100042bc9728118d539efd75
     */
    default FormDataDto saveFieldData(FormDataDto formDataDto, SimpleEmployee employee) {
        // Null by default, which matches createFormData. Callers should not rely on getting their
        // input back.
        return null;
    }

    /**
     *批量查询使用该集成标识的人
     * @param formDataOptions 查询参数 mcm_5bca868f100042bc9728118d539efd75
     * @return 员工id List<Long> mcm_5bca868f100042bc9728118d539efd75
     * */
    default List<Long> getEmployeeIdsByFormData(List<FormDataOption> formDataOptions, SimpleEmployee user){
        // An empty list by default means no employees were matched.
        return new ArrayList<>();
    }

    /**
     * 批量查询详情数据
     *
     * @param formDataId
     * @param fieldIds
     * @return
     */
    default List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        return new ArrayList<>();
    }
    /**
     * 根据授权关系 替换表单数据
     *
     * @param datas
     * @return
     */
    default List<FormDataOption> replaceEmployeeShareData(List<FormDataOption> datas, SimpleEmployee employee){
        // The default returns a new empty list rather than the passed options, so without an
        // override the input data is dropped instead of passed through.
        return new ArrayList<>();
    };

    /**
     * 批量查询数据
     * @param entity 条件
     * @param user 集成标识
     * @return 数据 mcm_5bca868f100042bc9728118d539efd75
     */
    default List<FormDataDetail> listFormDataDetailsByRowIds(FormDataSearchEntity entity, SimpleEmployee user) {
        return new ArrayList<>();
    }

    /**
     * 传入表单ID  返回默认布局ID
     * @param formId 表单ID
     * @param user 人员
     * @return long
     */
    default long getLayoutIdByFormId(long formId, WeaUser user) {
        // Unlike the other defaults, this returns a primitive value, -1, so callers must test for
        // -1 instead of null to detect that no layout id was produced.
        return -1L;
    }

    /**
     * Null by default, in line with the other create methods.
     */
    default Form createFormByInitDto(FormInitDto formInitDto, SimpleEmployee employee){
        return null;
    };

    /**
     * This is the first of four abstract methods (listSubFormByFormId, getFullFormDatasByIds,
     * listBySearchEntity, batchUpdateDeleteTypeByDataIds). Every implementation must provide them.
     */
    List<SubForm> listSubFormByFormId(Long formId, Integer relateType, SimpleEmployee employee);

    /**
     * Takes both data ids and field ids, so one call can limit both which rows and which fields
     * are loaded.
     */
    List<FormData> getFullFormDatasByIds(List<Long> dataIds, List<Long> fieldIds, SimpleEmployee employee);

    List<FormData> listBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee);

    /**
     * Returns nothing, so callers cannot learn from this signature how many rows were changed.
     */
    void batchUpdateDeleteTypeByDataIds(List<Long> dataIds, Integer deleteType, SimpleEmployee employee);

    /**
     * 子流程请求 - 批量保存 / 更新表单数据
     * @param formDataDtoParam 表单数据基础信息
     * @return java.util.List<com.zalmevel.common.form.dto.data.FormDataDto>
     */
    default List<FormDataDto> saveFormDatasByCondition(FormDataDtoParam formDataDtoParam, SimpleEmployee currentUser) {
        // The default saves nothing and returns a new empty list.
        return new ArrayList<>();
    }
}
