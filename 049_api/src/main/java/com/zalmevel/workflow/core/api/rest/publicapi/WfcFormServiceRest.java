/*
 * Declares the form operations the workflow side calls: form and category lookup, form copying,
 * layout retrieval, form-data creation and saving, field and option metadata, and folder
 * references. Every operation is a plain method signature with no shared state. Callers pass
 * context such as the employee, tenant key or condition object as arguments on each call. Several
 * lookups come in deprecated overloads next to versions that take a RelateFormTypeCondition first,
 * and the deprecation text asks callers to switch to the condition-taking forms. Paged queries
 * receive a Page object from the caller and return a Page or a List.
 */
package com.zalmevel.workflow.core.api.rest.publicapi;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormParameter;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * Form模块相关服务
 */
@Api(value = "流程表单对外接口")
public interface WfcFormServiceRest {

	/**
	 * Returns a primitive int, so the result can never be null. Callers cannot tell "no forms"
	 * apart from a real value through the type alone.
	 */
	int queryMaxSort(ModuleSource moduleSource, FormType formType, SimpleEmployee emp);

	/**
	 * Takes a Form plus a free String argument named sql and returns a primitive int count.
	 */
	int getFormCount(Form form, String sql);

	/**
	 * The id is a boxed Long but sort is a primitive int, so only the id may be null at the type
	 * level.
	 */
	void sortFormSelf(Long id, int sort);

	/**
	 * The filter argument has the same type as the listed results, so one FormCategory instance
	 * serves as the search template.
	 */
	List<FormCategory> findAllFormCategory(FormCategory formCate);

	/**
	 * Takes a Page<Form> but returns a plain List, unlike queryKeywords and getPersonalForms,
	 * which return the Page type.
	 */
	List<Form> getCompanyFixedForms(Form form, Page<Form> page);

	/**
	 * Receives a category list and a Form and returns a list of the same element type. Whether the
	 * input list is changed or copied is not fixed by this signature.
	 */
	List<FormCategory> assembleCateAndForm(List<FormCategory> arrayList, Form form);

	/**
	 * Pairs with getFormCount: both take a Form and return a primitive int.
	 */
	int getFormNameCount(Form form);

    /**
     * 根据formId查询主版本
     * @param fromId
     * @param layoutType 布局类型
     */
	FormLayoutVersion getNewestLayoutByFormId(Long fromId, LayoutType layoutType);

	/**
	 * Like getFormCount, this takes an id plus a String named sql, but it returns nothing.
	 */
	void updateFormAllCount(Long myFormId, String sql);

	/**
	 * Takes two ModuleSource parameters, moduleSource and from, so swapping them still compiles.
	 * Callers must keep their order by hand, as copyForm also requires.
	 */
	Form copyFormAndWorkflow(Long id, String name, FormType formType, ModuleSource moduleSource, Form form,
			boolean flag, SimpleEmployee loginEmp, ModuleSource from);

    /**
     * 根据表单id复制表单
     * @param id
     * @param code
     * @param formType
     * @param moduleSource
     * @param form
     * @param loginEmp
     * @param from
     */
    @ApiOperation("com.zalmevel.common.form.formapi.FormAPIService中方法")
    public Form copyForm(Long id, String code, FormType formType, ModuleSource moduleSource,
                         Form form, SimpleEmployee loginEmp, ModuleSource from);

    /**
     * 根据ids查询表单
     * 
     * @param valueOf
     */
	List<Form> queryFormByIds(List<Long> valueOf);
    /**
     * 根据id获取表单
     *
     * @param id
     */
    @Deprecated
    @ApiOperation(value = "请勿使用,会逐步强制替换,必须传递RelateFormTypeCondition的方法")
	Form queryFormById(Long id);

    /**
     * 根据id获取表单
     *
     * @param fromId
     * @param id
     * @param tenantKeyId
     */
    @Deprecated
    @ApiOperation(value = "请勿使用,会逐步强制替换,必须传递RelateFormTypeCondition的方法")
    Form queryFormById(long fromId, Long id, long tenantKeyId);

    /**
     * @param condition 条件对象
     * @param fromId
     * @param tenantKeyId
     */
	Form queryFormById(RelateFormTypeCondition condition, Long fromId, long tenantKeyId);

	/**
	 * The parameter names id, id2, id3, sql, sql2 and valueOf do not state their roles, so match
	 * arguments strictly by position. startIndex and valueOf are boxed Long, and the signature
	 * sets no rule for null.
	 */
	List<FormData> queryRequestByAgendaDate(Long id,Long id2, Long id3, String sql, String sql2, Long startIndex,
			Long valueOf, List<Long> fieldIds, SimpleEmployee employee);

	/**
	 * Overload of the next method that adds a trailing SimpleEmployee. Both receive and return a
	 * Page<FormDataLog>.
	 */
	Page<FormDataLog> getFormDataLogByIds(List<Long> formDatasID, Page<FormDataLog> page, List<Long> fieldIds, SimpleEmployee employee);

	/**
	 * Same ids, page and fieldIds as the overload above, but without an employee argument.
	 */
	Page<FormDataLog> getFormDataLogByIds(List<Long> formDatasID, Page<FormDataLog> page, List<Long> fieldIds);

	/**
	 * Returns the result as a String rather than a typed object.
	 */
	String queryFormAuthByFormId(Long id, SimpleEmployee employee);

	/**
	 * Takes a FormParameter search entity rather than a Form, unlike the other paged form queries.
	 */
	Page<Form> queryKeywords(FormParameter entity,Page<Form> page);

    /**
     * Receives and returns a Page<Form>, like queryKeywords.
     */
    Page<Form> getPersonalForms(Form form, Page<Form> page);

    /**
     * Separate from the getFormById overloads; only an id is passed, with no employee or
     * condition.
     */
    Form getDelFormById(Long id);

    /**
     * 根据明细表id获取明细表对象
     * 
     * @param id
     *            明细表ID
     */
    @Deprecated
    @ApiOperation(value = "请勿使用,会逐步强制替换,必须传递RelateFormTypeCondition的方法")
    SubForm getSubFormById(Long id, SimpleEmployee employee);

    /**
     * The id here is a primitive long, so passing a null Long fails with a NullPointerException
     * during unboxing at the call site, before this method runs. layoutId stays a boxed Long.
     */
    @Deprecated
    @ApiOperation(value = "请勿使用,会逐步强制替换,必须传递RelateFormTypeCondition的方法")
    SubForm getSubFormById(long id, Long layoutId, SimpleEmployee employee);

	/**
	 * This is the condition-taking replacement that the deprecated getSubFormById overloads point
	 * callers to. The employee argument is still required.
	 */
	SubForm getSubFormById(RelateFormTypeCondition condition, Long subFormIdFromValue, SimpleEmployee employee);

	/**
	 * Combines a RelateFormTypeCondition with a FormCopyEntity and returns the matching
	 * FormCopySourceDataEntity.
	 */
	FormCopySourceDataEntity getSourceData(RelateFormTypeCondition condition, FormCopyEntity entity, SimpleEmployee employee);
	/**
	 * 保存字段值
	 * 
	 * @param param
	 */
	@ApiOperation(value = "保存表单值")
	List<FormDataDto> saveFieldDatas(RelateFormTypeCondition condition, FormDataDtoParam param, SimpleEmployee employee);

	/**
	 * 获取表单布局信息
	 * 
	 * @param formId
	 *            表单id
	 * @return FormLayoutMultiple 表单布局对象
	 */
	@ApiOperation(value = "获取表单布局")
	FormLayoutMultiple getDefaultByFormId(RelateFormTypeCondition condition, Long formId, SimpleEmployee simpleEmployee);

	/**
	 * 获取表单布局信息
	 * 
	 * @param formId
	 *            表单id
	 * @return FormLayoutVersion 表单布局对象
	 */
	@ApiOperation(value = "获取表单布局")
	FormLayoutVersion getByFormId(RelateFormTypeCondition condition, Long formId, SimpleEmployee simpleEmployee);

	/**
	 * 创建表单数据
	 * 
	 * @param layout
	 *            表单布局
	 * @param initFieldValue
	 *            是否初始化表单默认值
	 * @return FormData 表单数据实体
	 */
	@ApiOperation(value = "创建表单数据")
	FormData createFormData(RelateFormTypeCondition condition, FormLayoutVersion layout, SimpleEmployee simpleEmployee,
			boolean initFieldValue);

	/**
	 * 根据表单id获取表单实体
	 * 
	 * @param formId
	 */
	@ApiOperation(value = "获取表单实体")
	Form getFormById(RelateFormTypeCondition condition, long formId, SimpleEmployee simpleEmployee);

	/**
	 * 根据ID获取表单数据
	 * 
	 * @param id
	 *            表单数据id
	 * @return FormData 表单数据实体
	 */
	@ApiOperation(value = "获取表单数据")
	FormData getFormDataById(RelateFormTypeCondition condition, Long id, SimpleEmployee simpleEmployee);

	/**
	 * 查询表单指定id的最新布局
	 * @param formId
	 * @param layoutId
	 * @param simpleEmployee
	 */
	FormLayoutVersion getLatestFormLayoutByMultipleLayoutId(RelateFormTypeCondition condition, Long formId, Long layoutId, SimpleEmployee simpleEmployee);

	/**
	 * 获取表单明细表
	 * 
	 * @param formId
	 *            表单id
	 * @return List<SubForm> 明细表实体集合
	 */
	@ApiOperation(value = "获取明细表信息")
	List<SubForm> getSubFormListbyStatus(RelateFormTypeCondition condition, Long formId, Integer status, SimpleEmployee simpleEmployee);

    /**
     * 根据表单id获取表单实体
     * @param formId
     */
    @ApiOperation("获取表单实体")
    Form getFormById(RelateFormTypeCondition condition,Long formId,SimpleEmployee employee);

    /**
     * Several operations below take a SimpleEmployee named access instead of employee. Their
     * operation text names a class path instead of describing the call.
     */
    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    List<FormDataDetail> listFormDataDetailBySearchEntity(FormDataDeatilSearchEntity entity, SimpleEmployee access);

    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    FormField getFormFieldById(Long id, SimpleEmployee access);

    /**
     * Unlike saveForm, the name adds initializing a layout, but the signature matches: a Form in,
     * a Form out.
     */
    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    Form createFormAndInitFormLayout(Form form, SimpleEmployee access);

    /**
     * includeDeleted is an Integer rather than a boolean, so null is a legal argument.
     */
    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    List<FormField> listFormFieldByFormIdAndSubFormId(Long fromId, Long subFromId, Integer includeDeleted, SimpleEmployee access);

    /**
     * This is the third getFormById. The two condition-taking overloads differ only by long versus
     * Long for the id. A call such as getFormById(cond, 5L, emp) binds to the long version,
     * because Java picks overloads that need no boxing first. Passing a Long variable binds to the
     * Long version.
     */
    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    Form getFormById(Long id, SimpleEmployee access);

    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    Form saveForm(Form form, SimpleEmployee access);

    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long id, List<Long> entityFieldIds, SimpleEmployee access);

    /**
     * Returns a single FormData for one id, unlike listFormDataDetailByFormDataIdAndFieldIds,
     * which returns detail rows.
     */
    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    FormData getFormDataContainsDataDetailsById(Long id, SimpleEmployee access);

    /**
     * saveFieldData and saveFormData take the same argument types and return FormData, so the
     * method name alone selects which one runs.
     */
    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    FormData saveFieldData(FormData loadEntity, SimpleEmployee access);

    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    List<Form> listFormByNameAndTenantKey(String valueStr, SimpleEmployee access);

    /**
     * Takes the same id and code as copyForm, but no form type, module source or target form.
     */
    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    Form copyFormUnSave(Long id, String code, SimpleEmployee employee);

    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    List<FormField> listFormFieldByIds(List<Long> entityFieldIds, SimpleEmployee access);

    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    Form createFormByInitDto(FormInitDto formInitDto, SimpleEmployee simpleEmployee);

    /**
     * Takes the same Integer includeDeleted as listFormFieldByFormIdAndSubFormId, but without a
     * subform id.
     */
    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    List<FormField> listAllFormFieldByFormId(Long formId, Integer includeDeleted, SimpleEmployee access);

    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    FormData saveFormData(FormData loadEntity, SimpleEmployee access);

    /**
     * The status parameter is named saved, yet its type accepts any FormDataStatus value. The
     * returned void gives no per-id outcome.
     */
    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    void batchUpdateStatusByDataIds(List<Long> ids, FormDataStatus saved, SimpleEmployee access);

    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    List<FieldOption> listFieldOptionByFieldIdAndFormId(Long id, Long formId, SimpleEmployee access);

    @ApiOperation(value = "com.zalmevel.common.form.formapi.FormAPIService中方法")
    List<Form> listFormBySearchEntity(FormSearchEntity entity, SimpleEmployee access);

    /**
     * This is the only operation that takes a FormUser instead of a SimpleEmployee. It pages
     * FormFolderRef results through the caller's Page.
     */
    @ApiOperation(value = "com.zalmevel.common.form.setting.folder.FormFolderRefService中方法")
    Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam param, FormUser formUser, Page<FormFolderRef> page);
}
