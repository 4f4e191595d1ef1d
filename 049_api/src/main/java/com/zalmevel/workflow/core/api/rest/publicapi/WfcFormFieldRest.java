/*
 * Declares the remote contract other modules use to reach workflow form metadata and data. It
 * covers field definitions looked up by id, name, layout version, form or workflow; form data that
 * is read, converted and saved, often keyed by request id; option lists and field configs; and the
 * assignment step run before a request is created. Most calls take a SimpleEmployee, and a few
 * take a WeaUser, a vid or no caller argument. Many lookups exist as overloads, and the later ones
 * take a RelateFormTypeCondition as their first argument.
 */
package com.zalmevel.workflow.core.api.rest.publicapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.esb.GetFormFieldParamsDto;
import com.zalmevel.workflow.common.dto.esb.GetFormFieldResultDto;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 流程表单字段对外接口
 *
 */
@Api("流程表单字段对外接口")
public interface WfcFormFieldRest{

    /**
     * 通过 fieldId 查询字段对象
     * @param fieldId 字段ID
     * @return FormField
     */
    public FormField getById(Long fieldId);

    /**
     * All field names arrive in one String, and the result maps String keys to Long field ids.
     */
    public Map<String, Long> getFormFieldId(String fieldNames, SimpleEmployee user);

    public List<FormField> queryContractLockFields(Long layoutVersionId, SimpleEmployee simpleEmployee);

    public List<FormField> querySignContractDetailFields(Long layoutVersionId, SimpleEmployee simpleEmployee);

    public List<FormField> findFieldForAttend(Long attendLayoutVersionId, SimpleEmployee simpleEmployee);

    /**
     * Needs only the layout version, takes no caller argument and returns the layout detail as a
     * String.
     */
    String getFieldLayoutDetail(Long layoutVersionId);
    /**
     * 通过流程ID 查询所有字段
     * @param workflowId 流程ID
     * @return 前台字段列表
     */
    public List<FormField> findFieldByWorkflowId(Long workflowId, SimpleEmployee simpleEmployee);

    /**
     * Filters by layout version plus an Integer layoutType and returns the fields as a plain list.
     */
    public List<FormField> getFormFieldByStates(Long layoutVersionId, Integer layoutType, SimpleEmployee user);

    /**
     * Same lookup packed into one parameter object, returning a result object instead of a list;
     * both DTO types come from the esb package.
     */
    @ApiOperation("获取表单字段定义信息")
    GetFormFieldResultDto getFormFieldByStates(GetFormFieldParamsDto getFormFieldParamsDto);

    /**
     * 根据 Requestid 查询表单数据实体对象，包含元信息和值信息
     * @param requestId 流程request的id
     */
    public FormData getFormDataByRequestId(Long requestId, SimpleEmployee user);

    /**
     * Same lookup as getFormDataByRequestId, with the workflow id passed as well.
     */
    FormData getFormDataByRequestId4Esb(Long requestId, Long workFlowId, SimpleEmployee user);
    /**
     * 放入删除属性
     * @param formDataId 表单数据formdataid
     * @param fields 字段
     */
    List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long formDataId, List<Long> fields, SimpleEmployee user);

    public FormField getFormFieldById(Long fieldId, SimpleEmployee user);

    /**
     * 保存表单数据
     * @param formData 表单数据
     * @param user 用户
     */
    FormData saveFieldData(FormData formData, SimpleEmployee user);

    /**
     * Returns the options of one field, narrowed by a layout version id.
     */
    public List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long layoutVersionId, SimpleEmployee user);

    /**
     *
     * @param lists 静态参数的 list
     * @param fieldName 字段名称
     * @param fieldValue 字段值
     */
    public FormDataOption bulidFormDataOption(List<Option> lists, String fieldName, String fieldValue);

    /**
     * Returns FormDataOption objects for a whole layout version rather than for one field.
     */
    public List<FormDataOption> getUsedOption(Long layoutVersionId, SimpleEmployee user);

    /**
     * 获取表单字段列表
     * @param formIds 多个表单id逗号分隔
     * @return 表单字段组成的List
     */
    public List<FormField> getFormFields(String formIds, Long formType);

    /**
     * Overload keyed by layout version with a Boolean singleRow flag; the next overload is keyed
     * by form id and a property map instead.
     */
    public List<FormField> listFormFieldBySearchEntity(Long layoutVersionId, Boolean singleRow, SimpleEmployee user);

    @ApiOperation("调用方需保证map中传入的数据的类型和表单入参对象同名属性的类型一致，否则将返回空list")
    public List<FormField> listFormFieldBySearchEntity(Long formId, Map<String, Object> fieldMap, SimpleEmployee user);

    /**
     * Returns a map from field id to a String config for the given fields of one form.
     */
    Map<Long, String> listFieldConfigs(long formId, List<Long> fieldIds, long vid);

    /**
     * Unlike listFieldConfigs, this has a default body that returns null, so an implementation
     * that does not override it gives callers null.
     */
    @ApiOperation("根据表单id来查询， com.zalmevel.common.form.formapi.FormFieldAPIService.listFieldConfigs")
    default Map<Long, String> listFieldConfigsByFormId(long formId, List<Long> fieldIds, long userId){
        return null;
    }

    /**
     * This and the next two deprecated calls omit the RelateFormTypeCondition; the
     * listSingleLineField overload further down takes it.
     */
    @Deprecated
    @ApiOperation("请勿使用,会逐步强制替换,必须传递RelateFormTypeCondition的方法")
    Boolean isSingleLineField(Long layoutVersionId, long vid);

    @Deprecated
    @ApiOperation("请勿使用,会逐步强制替换,必须传递RelateFormTypeCondition的方法")
    List<FormFieldDto> listSingleLineField(List<Long> layoutVersionIds, long vid);

    /**
     * The parameter named layoutVersionIds is a single long here, paired with a list of field ids.
     */
    @Deprecated
    @ApiOperation("请勿使用,会逐步强制替换,必须传递RelateFormTypeCondition的方法")
    List<FormFieldDto> listSingleLineField(long layoutVersionIds, List<Long> fieldids, long vid);

    /**
     * Same single-line field lookup as the deprecated overloads, with the condition as its first
     * argument.
     */
    List<FormFieldDto> listSingleLineField(RelateFormTypeCondition condition, List<Long> fieldids, long vid);

    /**
     * Returns form data details grouped under String keys for the requested field names of one
     * request.
     */
    @ApiOperation("根据requestid获取表单字段数据")
    Map<String, List<FormDataDetail>> getFormDatasMapByRequestId(long requestId, List<String> fieldNames, SimpleEmployee simpleEmployee);

    @ApiOperation("根据requestid及FormDataSearchEntity条件，获取流程表单字段数据")
    List<FormData> getFormDataListBySearchEntity(long requestId, FormDataSearchEntity searchEntity, SimpleEmployee simpleEmployee);

    /**
     * Overload taking a primitive request id plus lists of field ids and delIds, along with the
     * employee.
     */
    FormData getFormDataByRequestId(long requestId, SimpleEmployee simpleEmployee, List<Long> fieldIdList, List<Long> delIds);

    /**
     * Takes a FormParam and a WeaUser rather than a SimpleEmployee, and returns the resulting form
     * data details.
     */
    @ApiOperation("创建节点前附加操作执行")
    List<FormDataDetail> createRequestAssignmentExecute(FormParam formParam, WeaUser user);

    FormData convertFormDataDto(FormDataDto formDataDto, SimpleEmployee simpleEmployee);

    /**
     * Same parameter types as getByFormDataIdsAndField in WfcFormDataRest.
     */
    List<FormDataDetail> getByFormDataIdsAndField(Set<Long> fields, Set<Long> dataIds, SimpleEmployee user);

    @ApiOperation("com.zalmevel.common.form.metadata.field.FormFieldService中方法")
    public List<FormField> getByForm(Long formVersion, SimpleEmployee user);

    @ApiOperation("com.zalmevel.common.form.metadata.complex.ComplexFieldBaseService中方法")
    List<ComplexField> queryByIds(List<Long> ids, SimpleEmployee user);


    /**
     * This call and every call after it through listFieldOptionDto take a RelateFormTypeCondition
     * first.
     */
    @ApiOperation("通过字段id获取字段实体")
    public  List<FormField>  listFormFieldByIds(RelateFormTypeCondition condition,List<Long> fieldids,SimpleEmployee user);

    @ApiOperation("保存表单字段")
    FormData saveFormData(RelateFormTypeCondition condition,FormData formData,SimpleEmployee user);

    @ApiOperation("通过表单id获取字段")
    List<FormField>  listAllFormFieldByFormId(RelateFormTypeCondition condition,Long formId,Integer formMode,SimpleEmployee user);

    @ApiOperation("获取表单字段")
    List<FormField> listFormFieldFilterByLayoutMultiple(RelateFormTypeCondition condition,FormFieldSearchEntity formFieldSearchEntity,SimpleEmployee user);

    /**
     * Condition-taking overload of the earlier getFormFieldById(fieldId, user).
     */
    @ApiOperation("根据字段id获取字段实体")
    FormField getFormFieldById(RelateFormTypeCondition condition,Long fieldId,SimpleEmployee user);

    @ApiOperation("获取表单数据")
    FormData getFormDataContainsDataDetailsById(RelateFormTypeCondition condition,Long dataId,SimpleEmployee user);

    /**
     * Condition-taking overload of the earlier listFormDataDetailByFormDataIdAndFieldIds.
     */
    @ApiOperation("获取表单数据")
    List<FormDataDetail>  listFormDataDetailByFormDataIdAndFieldIds(RelateFormTypeCondition condition,Long formDataId,List<Long> fieldIds,SimpleEmployee user);

    @ApiOperation("获取表单字段定义信息")
    List<FormField> getFieldByIds(RelateFormTypeCondition condition, List<Long> ids, Integer fieldScope, SimpleEmployee user);

    @ApiOperation("获取表单字段定义信息")
    List<FormField>  listFieldAllTypeByIds(RelateFormTypeCondition condition,List<Long> fieldids,SimpleEmployee user);

    List<FormField>  getFieldByStatus(RelateFormTypeCondition condition, long formId, Integer formMode, SimpleEmployee user);

    List<FormField>  listFieldAndComplexByIds(RelateFormTypeCondition condition,List<Long> fieldids,SimpleEmployee user);

    List<FieldOptionDto>  listFieldOptionDto(RelateFormTypeCondition condition,Long layoutVersionId,SimpleEmployee user);

    /**
     * Takes a vid instead of an employee and wraps the field list in WeaResult.
     */
    @ApiOperation("根据路径id，查询表单字段信息")
    WeaResult<List<FormField>> getFormFieldByWorkflowId(Long workflowId, Long vid);

}
