/*
 * Full implementation of the workflow bridge to form metadata and form data: each method forwards
 * to one of the injected form platform services. The few methods with logic of their own set the
 * delete types used when searching data rows, pass a fixed delete type for sub-form lookup, or
 * turn a missing layout into -1. The searches that take an entity write into the caller's entity
 * before querying.
 */
package com.zalmevel.workflow.bridge.form.service.impl;

import com.google.common.collect.Lists;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.service.EsbAndSubBridgeFormService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowLocal_EsbAndSubBridgeFormService")
public class EsbAndSubBridgeFormServiceImpl implements EsbAndSubBridgeFormService {

	/**
	 * These delete-type values are written into the search entity by listFormDataDetailsByRowIds
	 * and listBySearchEntity, replacing whatever the caller set; this one list instance is shared
	 * by every call on the bean.
	 */
	List<Integer> deleteTypeList = Lists.newArrayList(0,1,-1,-2);

    @Autowired
    private FormFieldService formFieldService;

	@Resource(name="freeFormService")
	private FreeFormService freeFormService;

	@Autowired
	FormFieldAPIService formFieldAPIService;

	/**
	 * formApiService and formAPIService are both FormAPIService fields; getSubFormById uses
	 * formApiService, and the other form API calls use formAPIService.
	 */
	@Autowired
	private FormAPIService formApiService;
	
	@Autowired
	private FormDataAPIService formDataAPIService;
	
	@Autowired
	private FormService formService;
	
	@Autowired
	private EmployeeShareService employeeshareservice;

	@Autowired
	private FormAPIService formAPIService;
	
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;
    
    @Autowired
    private FormDataService formDataService;

	@Autowired
	private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

	@Override
	public List<FormField> findFieldByFormId(Long formId, SimpleEmployee user) {
		return formFieldService.findFieldByFormId(formId,user);
	}

	@Override
	public FormData getFullFormData(Long dataId, SimpleEmployee user) {
		// Full form data for one id is read through the free-form service, while the batch variant
		// below uses FormDataService.
		return this.freeFormService.getFullFormData(dataId, user);
	}

	@Override
	public List<FormFieldDto> listSingleLineField(List<Long> idLists,SimpleEmployee user) {
		return this.formFieldAPIService.listSingleLineField(idLists,user);
	}

	@Override
	public SubForm getSubFormById(Long subFormId, SimpleEmployee user){
		return this.formApiService.getSubFormById(subFormId,user);
	}

	@Override
	public List<Form> queryFormByIds(List<Long> ids) {
		return formService.queryFormByIds(ids);
	}

	@Override
	public FormDataDto createFormData(FormDataDto formDataDto, SimpleEmployee user) {
		return formDataAPIService.createFormData(formDataDto, user);
	}

	@Override
	public List<FormField> getFieldByStatus(Long dataId, Integer status, SimpleEmployee user) {
		return formFieldService.getFieldByStatus(dataId, status, user);
	}

	@Override
	public Map<Long, String> listFieldConfigs(Long dataId, List<Long> idLists, SimpleEmployee user) {
		return formFieldAPIService.listFieldConfigs(dataId,idLists,user);
	}

	@Override
	public FormDataDto saveFieldData(FormDataDto formDataDto, SimpleEmployee user) {
		return formDataAPIService.saveFieldData(formDataDto, user);
	}

	@Override
	public List<Long> getEmployeeIdsByFormData(List<FormDataOption> datas, SimpleEmployee user) {
		// Unlike the default implementation, exceptions from the share service reach the caller.
		return employeeshareservice.getEmployeeIdsByFormData(datas, user);
	}

	@Override
	public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long formDataId ,List<Long> fieldIds, SimpleEmployee employee){
		// Passes null for the delete types, unlike listFormDataDetailsByRowIds, which sets the
		// four-value list.
		return this.formAPIService.listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(formDataId,fieldIds,null,employee);
	}

	@Override
	public List<FormDataOption> replaceEmployeeShareData(List<FormDataOption> datas, SimpleEmployee user){
		return employeeshareservice.replaceEmployeeShareData(datas, user);
	}

	@Override
	public List<FormDataDetail> listFormDataDetailsByRowIds(FormDataSearchEntity entity, SimpleEmployee user){
		// Overwrites the caller's entity with delete types 0, 1, -1 and -2 before querying by row
		// ids.
		entity.setDeleteTypes(deleteTypeList);
		return formDataAPIService.listFormDataDetailsByRowIdsAndDeleteTypes(entity,user);
	}

	@Override
	public long getLayoutIdByFormId(long formId, WeaUser user) {
		// Looks up the latest layout version; a form with no layout gives -1 rather than an id.
		FormLayoutVersion layout = formAPIService.getLatestFormLayoutByFormId(formId, OrgUtil.transWeaUser2Employee(user));
		return layout != null ? layout.getId() : -1;
	}

	@Override
	public Form createFormByInitDto(FormInitDto formDto, SimpleEmployee employee) {
		return formAPIService.createFormByInitDto(formDto, employee);
	}
	@Override
	public List<SubForm> listSubFormByFormId(Long mainFormId,Integer deleteType, SimpleEmployee user){
		// The query always uses delete type 0.
		return formAPIService.listSubFormByFormId(mainFormId,0,user);
	}

	@Override
	public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, List<Long> fieldIds, SimpleEmployee user){
		return formDataService.getFullFormDatasByIds(formDataIds,fieldIds,user);
	}

	@Override
	public List<FormData> listBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee){
		// Applies the same delete-type overwrite as listFormDataDetailsByRowIds before the search.
		entity.setDeleteTypes(deleteTypeList);
		return formDataService.listBySearchEntity(entity,employee);
	}

	@Override
	public void batchUpdateDeleteTypeByDataIds(List<Long> ids,Integer deletType, SimpleEmployee employee){
		formAPIService.batchUpdateDeleteTypeByDataIds(ids,deletType,employee);
	}

	@Override
	public List<FormDataDto> saveFormDatasByCondition(FormDataDtoParam formDataDtoParam, SimpleEmployee user) {
		return formDataAPIService.saveFormDatasByCondition(formDataDtoParam, user);
	}
}
