/*
 * Declares the remote contract for form data: reading field values by form or by workflow and
 * request, building form objects from init data, and creating, copying, fetching and saving form
 * data. It also covers recomputing the values of linked controls. Most calls take a
 * SimpleEmployee, and the rest take a vid or no caller argument.
 */
package com.zalmevel.workflow.core.api.rest.publicapi;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Set;

/**
 *@Description 表单数据增删改查
 *
 */
public interface WfcFormDataRest {

    @ApiOperation("根据字段和表单id查询表单的值,com.zalmevel.common.form.data.detail.FormDataDetailService.queryFieldValueAndDeleteTypes中方法")
    List<FormDataDetail> queryFieldValue(Long formId, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * Keys the lookup on the workflow and request ids instead of a form id, and takes no employee.
     */
    @ApiOperation("根据字段和流程id查询表单的值,com.zalmevel.common.form.data.detail.FormDataDetailService.queryFieldValueAndDeleteTypes中方法")
    List<FormDataDetail> getFormFieldValue(Long workflowId, List<Long> FieldIds, Long requestId);

    /**
     * Older overload without a RelateFormTypeCondition; the next method is the same call with the
     * condition as its first argument.
     */
    @Deprecated
    @ApiOperation("创建前台数据对象， 接口废弃，使用带RelateFormTypeCondition参数的方法")
    Form createFormByInitDto(FormInitDto formInitDto, long vid);

    @ApiOperation("创建前台数据对象")
    Form createFormByInitDto(RelateFormTypeCondition condition, FormInitDto formInitDto, long vid);

    /**
     * Takes a WfFormDataDto and a vid and reports the outcome as a Boolean.
     */
    @ApiOperation("改变表单值")
    Boolean changeFormData(WfFormDataDto wfFormDataDto, long vid);

    @ApiOperation("创建前台表单对象,com.zalmevel.common.form.data.FormDataService中方法")
    FormData createFormData(FormLayoutVersion formLayoutVersion, SimpleEmployee user, boolean isTemplate);

    /**
     * Copies the data with the given id within the given tenantKey and returns a Long id.
     */
    @ApiOperation("复制前台表单对象,com.zalmevel.common.form.data.FormDataService中方法")
    Long copyFormData(Long formDataId, String tenantKey, SimpleEmployee user);

    @ApiOperation("获取表单上所有数据根据dataId,com.zalmevel.common.form.data.FormDataService中方法")
    FormData getFullFormData(Long dataId, SimpleEmployee user);

    /**
     * Takes one layoutVersion for the whole list of data ids.
     */
    @ApiOperation("批量获取表单数据,com.zalmevel.common.form.data.FormDataService中方法")
    List<FormData> getFullFormDatasByIds(List<Long> dataIds, Long layoutVersion, SimpleEmployee user);


    @ApiOperation("保存表单数据，com.zalmevel.common.form.data.FormDataService中方法")
    FormData saveFieldData(FormData formData, SimpleEmployee employee);

    /**
     * Takes a single data id and a list of field ids, and returns one FormData.
     */
    @ApiOperation("根据字段id查找数据,com.zalmevel.common.form.data.FormDataService中方法")
    FormData findAllFormDataFields(Long dataId, List<Long> fieldids, SimpleEmployee employee);

    @ApiOperation("获取表单数据对象,包含字段信息。com.zalmevel.common.form.data.FormDataService中方法")
    List<FormData> listBySearchEntity(FormDataSearchEntity searchEntity, SimpleEmployee user);

    @ApiOperation("获取表单数据实体对象,com.zalmevel.common.form.data.FormDataService中方法")
    FormData getById(Long dataId,SimpleEmployee user);

    /**
     * Takes a list of details held by the caller and returns the recalculated list.
     */
    @ApiOperation("计算控件的关联关系, com.zalmevel.common.form.data.detail.FormDataDetailService中方法")
    List<FormDataDetail> resetFormDataDetails(List<FormDataDetail> formDataDetailsLocal, SimpleEmployee user);

    @ApiOperation("批量获取表单数据对象，根据字段id和数据id com.zalmevel.common.form.data.detail.FormDataDetailService中方法")
    List<FormDataDetail> getByFormDataIdsAndField(Set<Long> fieldIds, Set<Long> dataIds, SimpleEmployee employee);

}
