/*
 * Looks up form field metadata for workflow callers by turning a WfFormFieldCondition and a
 * WeaUser into a FormFieldSearchEntity and a SimpleEmployee, then querying the form services. For
 * field lists, getFormFieldByCondition builds the search entity, computingUsageScenarios picks a
 * query from the condition's special config and converts FormField results to WfFormFieldEntity,
 * and replenishComplexField can then append complex fields. Option lookup first resolves the field
 * to learn its form id. The editable-field check queries the writable fields for one form,
 * permission and layout, and reports the names of at most five of them. The class keeps no state
 * of its own besides its injected services.
 */
package com.zalmevel.workflow.form.tools;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ObjConvertUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormFieldTool {

	
	private static final Logger log = LoggerFactory.getLogger(FormFieldTool.class);
	
	@Autowired
	private FormAPIService formApiService;
	@Resource
	private ComplexFieldService complexFieldService;
	@Autowired
	private FormFieldService formFieldService;
	/**
	 * Decides per tenant whether computingUsageScenarios writes its detailed info log.
	 */
	@Autowired
	private LogTenantUtil logTenantUtil;

	/**
	 * Bad input gives an empty list rather than an exception: a null condition, a null user, or a
	 * condition that fails its own securityCheck.
	 */
	public List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition,WeaUser user){
		if(condition == null || user == null || !condition.securityCheck()){
			return new ArrayList<>();
		}
		FormFieldSearchEntity searchEntity = buildFieldSearchEntity(condition);
		SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
		// Complex fields are appended after this step, so they always follow the regular fields
		// and any parent field in the result.
		List<WfFormFieldEntity> res = computingUsageScenarios(condition, searchEntity, user, employee);
		res = replenishComplexField(condition,res);
		return res;
	}

	

	/**
	 * Unlike the field lookup, this method throws on missing input. The form id is not taken from
	 * the condition but read from the resolved field, so one field lookup happens before the
	 * options are listed.
	 */
	public List<WfFieldOptionEntity> getFieldOptionByCondition(WfFormFieldCondition condition,WeaUser user){
		if(condition == null || user == null){
			throw new IllegalArgumentException("condition and user must be not null");
		}
		
		Long fieldId = condition.getFieldId();
		if(fieldId == null){
			throw new IllegalArgumentException("if you want to get field options, fieldId must pass");
		}
		
		SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
		FormField formField = formApiService.getFormFieldById(fieldId, employee);
		if(formField == null){
			throw new WeaException("this fieldId hos no data selected, fieldId:"+fieldId);
		}
		
		Long formId = formField.getFormId();
		// A missing delete type defaults to 0.
		Integer deleteType = (null == condition.getDeleteType() ? 0:condition.getDeleteType());
		List<FieldOption> fieldOptions = formApiService.listFieldOptionByFieldIdAndFormId(fieldId, formId,deleteType, employee);
		// Null or empty options are logged with the whole condition and user as JSON, and this
		// path returns an empty list rather than null.
		if(fieldOptions == null || fieldOptions.isEmpty()){
			log.error("res maybe has exception, condition:{},user:{}",JSON.toJSONString(condition),JSON.toJSONString(user));
			return new ArrayList<>();
		}
		
		return ObjConvertUtil.encapsulatedFieldOption(fieldOptions);
	}
	
	/**
	 * The result flag is true when at least one writable field comes back for the form in
	 * relateKey. In that case the message holds the names of the first five fields at most, and
	 * otherParams holds the same fields under editFieldInfo.
	 */
	public PermissionCheckResEntity hasEditableField(WfFormPermissionCondition condition, WeaUser user){
		if(user == null || user.getTenantKey() == null|| user.getUserId() == null){
			throw new IllegalArgumentException("user must be not null, user:"+JSON.toJSONString(user));
		}
		if(condition == null){
			throw new IllegalArgumentException("condition must be not null, condition:"+JSON.toJSONString(condition));
		}

		List<WfFormFieldEntity> writeFields = new ArrayList<>();

		FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
		searchEntity.setFormId(condition.getRelateKey());
		// A negative permission id sends an empty permission list instead of a list holding that
		// id.
		if(condition.getPermissionId() < 0){
			searchEntity.setPermissionIds(new ArrayList<>());
		}else{
			searchEntity.setPermissionIds(Arrays.asList(condition.getPermissionId()));
		}
		searchEntity.setIsDelete(0);
		// A null or non-positive layout id leaves the layout filter unset: layoutId 0 becomes
		// null, while 12 stays 12.
		searchEntity.setMultipleLayoutId(condition.getLayoutId() == null || condition.getLayoutId() <= 0 ? null:condition.getLayoutId());
		// Complex fields are requested, but the combined complex-and-panel option is switched off.
		searchEntity.setContainsComplexAndPanel(false);
		searchEntity.setContainsComplex(true);

		List<FormField> formFields = formApiService.listWriteFormFieldFilterByLayoutMultiple(searchEntity, OrgUtil.transWeaUser2Employee(user));
		writeFields = ObjConvertUtil.encapsulatedFieldList(formFields);
		
		boolean hasEditableField = (writeFields != null && !writeFields.isEmpty());
		PermissionCheckResEntity permissionCheckRes = new PermissionCheckResEntity(hasEditableField);
		// Failures while filling in the details are only logged, so the returned entity keeps its
		// flag even if the message or otherParams were never set.
		try {
			if(hasEditableField){
				// subList gives a view of the first five converted fields. That trimmed list is
				// both stored in otherParams and used to build the name message.
				if(writeFields.size() > 5){
					writeFields = writeFields.subList(0, 5);
				}

				Map<String,Object> otherParams = new HashMap<>();
				otherParams.put("editFieldInfo", writeFields);
				permissionCheckRes.setOtherParams(otherParams);
				
				StringBuilder fieldNameStr = new StringBuilder();
				for(WfFormFieldEntity writeField:writeFields){
					fieldNameStr.append(writeField.getName()).append(",");
				}
				// Removes the trailing comma, so the names A and B give "A,B". The builder cannot
				// be empty here, because this branch runs only when at least one field was found.
				fieldNameStr.deleteCharAt(fieldNameStr.length()-1);
				permissionCheckRes.setMsg(fieldNameStr.toString());
			}
		}catch(Exception e){
			log.error("set writeFields Info error",e);
		}

		return permissionCheckRes;
	}




	
	/**
	 * With a special config, each listed constant runs its own query, and any other constant
	 * leaves fields empty. CONDITION_PARENT_ID fills no fields; it only yields one parent entity,
	 * which is appended after conversion. Without a config, the plain search-entity query runs.
	 */
	private List<WfFormFieldEntity> computingUsageScenarios(WfFormFieldCondition condition,FormFieldSearchEntity searchEntity,WeaUser user,SimpleEmployee employee ){
		List<FormField> fields = new ArrayList<>();
		WfFormFieldEntity parentField = null;
		ConditionSpecialConfig specialConfig = condition.getSpecialConfig();
		if(specialConfig != null){
			switch (specialConfig){
				case CONDITION_FIELD_LAYOUT_DETAIL:
					fields = selectRuleField(searchEntity,employee);
					break;
				case CONDITION_SELECT_UN_SPLIT:
					fields = listRuleConfigField(condition,employee);
					break;
				case CONDITION_PARENT_ID:
					parentField = getParentField(condition,user);
					break;
				case CONDITION_COMPLEX_ID:
					fields = listFormFieldByComplexId(condition,employee);
					break;
				case BROWSER_DATA_REVIEW:
					// Uses only the field id list from the search entity and ignores its other
					// filters.
					fields = formApiService.listFormFieldByIds(searchEntity.getFieldIdList(),employee);
					break;
				case CALCULATE_COMPLEX_FIELD_RANGE:
					fields = listFieldByIdsAndComplexIds(searchEntity,employee);
					break;
				default:
					break;
			}
		}
		else{
			fields = formApiService.listFormFieldBySearchEntity(searchEntity, employee);
		}
		List<WfFormFieldEntity> res = ObjConvertUtil.encapsulatedFieldList(fields);
		try {
			// The log call is wrapped in try so that a JSON serialization error cannot break the
			// lookup.
			if(logTenantUtil.needPrint(user.getTenantKey())){
				log.info("FormFieldTool==computingUsageScenarios,condition:{},searchEntity:{},userId:{},tenantKey:{},fields:{},res:{}",JSONObject.toJSONString(condition),JSONObject.toJSONString(searchEntity),user.getUserId(),user.getTenantKey(),JSONObject.toJSONString(fields),JSONObject.toJSONString(res));}
		}catch (Exception e){
			log.error("FormFieldTool==computingUsageScenarios,record log error",e);
		}
		
		// The parent is added after logging, so it does not appear in the logged res.
		if(parentField != null){
			res.add(parentField);
		}
		
		return res;
	}

	/**
	 * Copies the condition's values into a new entity, then lets the otherParams map add or
	 * override options. isDelete and fieldName from the map replace the values taken from the
	 * condition; for example, deleteType 0 with isDelete "1" ends as 1. containsPanel,
	 * panelComponentKeyList and isDelete go through hutool Convert, which accepts looser types.
	 * The other keys use plain casts, which throw ClassCastException on a value of the wrong type.
	 */
	private FormFieldSearchEntity buildFieldSearchEntity(WfFormFieldCondition condition) {
		if(condition == null){
			throw new IllegalArgumentException("condition must be not null");
		}
		
		FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
		searchEntity.setIsDelete(condition.getDeleteType());
		searchEntity.setFormId(condition.getRelateKey());
		searchEntity.setFieldIdList(condition.getFieldIdList());
		searchEntity.setFieldName(condition.getFieldName());
		searchEntity.setComponentKeyList(condition.getFieldTypes());
		Map<String, Object> otherParams = condition.getOtherParams();
		if(otherParams.containsKey("containsComplexAndPanel")){
			searchEntity.setContainsComplexAndPanel((Boolean)otherParams.get("containsComplexAndPanel"));
		}
		if(otherParams.containsKey("browserType")){
			searchEntity.setBrowserType((String) otherParams.get("browserType"));
		}
		if(otherParams.containsKey("browserModule")){
			searchEntity.setBrowserModule((String) otherParams.get("browserModule"));
		}
		if(otherParams.containsKey("subFormId")){
			searchEntity.setSubFormId((Long)otherParams.get("subFormId"));
		}
		if(otherParams.containsKey("containsPanel")){
			searchEntity.setContainsPanel(Convert.toBool(otherParams.get("containsPanel"),null));
		}
		if(otherParams.containsKey("panelComponentKeyList")){
			searchEntity.setPanelComponentKeyList(Convert.toList(String.class,otherParams.get("panelComponentKeyList")));
		}
		if(otherParams.containsKey("isDelete")){
			searchEntity.setIsDelete(Convert.toInt(otherParams.get("isDelete"),null));
		}
		if(otherParams.containsKey("fieldName")){
			searchEntity.setFieldName((String)otherParams.get("fieldName"));
		}
		
		return searchEntity;
	}



	/**
	 * Runs only when otherParams holds additionComplexField set to true. It treats the condition's
	 * fieldIdList as complex field ids and appends the converted complex fields, creating the list
	 * if res is null. A missing or empty id list is only logged, and res comes back unchanged.
	 */
	private List<WfFormFieldEntity> replenishComplexField(WfFormFieldCondition condition, List<WfFormFieldEntity> res) {
		if(condition == null){
			throw new IllegalArgumentException("condition must be not null");
		}
		
		Map<String, Object> otherParams = condition.getOtherParams();
		if(otherParams != null && otherParams.containsKey("additionComplexField") && (Boolean)otherParams.get("additionComplexField")){
			List<Long> fieldIdList = condition.getFieldIdList();
			if(fieldIdList == null || fieldIdList.isEmpty()){
				log.info("if you want to replenish complex field, this WfFormFieldCondition#fieldIdList should not be null or size equals zero");
			}else{
				List<ComplexField> complexFields = complexFieldService.queryByIds(fieldIdList);
				if(res == null){
					res = new ArrayList<>();
				}
				
				res.addAll(ObjConvertUtil.encapsulatedComplexFieldList(complexFields));
			}
		}
		
		
		return res;
	}

	


	/**
	 * The form id comes from relateKey; if it is null, IllegalArgumentException is thrown before
	 * any service call.
	 */
	private List<FormField> listRuleConfigField(WfFormFieldCondition condition, SimpleEmployee employee) {
		Long formId = condition.getRelateKey();
		if(formId == null){
			throw new IllegalArgumentException("if you want to call FormAPIService.listRuleConfigField, formId must bu not null");
		}
		
		return formApiService.listRuleConfigField(condition.getRelateKey(),employee);
	}

	/**
	 * Only formId is required; subFormId may be null and is passed on as is.
	 */
	private List<FormField> selectRuleField(FormFieldSearchEntity searchEntity, SimpleEmployee employee) {
		Long formId = searchEntity.getFormId();
		Long subFormId = searchEntity.getSubFormId();
		if(formId == null){
			throw new IllegalArgumentException("if you want to call FormAPIService#selectRuleField, formId must bu not null");
		}

		return formFieldService.selectFormFieldContainsLayoutDetail(formId,subFormId,employee);
	}
	
	/**
	 * The condition's fieldId is passed as the complex id to query by.
	 */
	private List<FormField> listFormFieldByComplexId(WfFormFieldCondition condition, SimpleEmployee employee) {
		if(condition.getFieldId() == null){
			throw new IllegalArgumentException("if you want to call FormAPIService#listFormFieldByComplexId, fieldId must bu not null");
		}
		
		return formApiService.listFormFieldByComplexId(condition.getFieldId(),employee);
	}
	
	/**
	 * Only a null id list is rejected; an empty list is passed through to the service.
	 */
	private List<FormField> listFieldByIdsAndComplexIds(FormFieldSearchEntity searchEntity, SimpleEmployee employee) {
		if(searchEntity.getFieldIdList() == null){
			throw new IllegalArgumentException("if you want to call FormFieldService.listFieldByIdsAndComplexIds, fieldIdList must bu not null");
		}

		return formFieldService.listFieldByIdsAndComplexIds(searchEntity,employee);
	}
	
	/**
	 * Returns the converted complex field as the parent only when the resolved field has a
	 * positive complexId. Any other outcome throws WeaException, whether the field could not be
	 * converted or its complexId is 0 or less.
	 */
	private WfFormFieldEntity getParentField(WfFormFieldCondition condition,WeaUser user) {
		if(condition.getFieldId() == null){
			throw new IllegalArgumentException("if you want to call ComplexFieldService#getById, fieldId must bu not null");
		}

		FormField formField = formApiService.getFormFieldById(condition.getFieldId(), OrgUtil.transWeaUser2Employee(user));
		WfFormFieldEntity field = ObjConvertUtil.encapsulatedFields(formField);
		if(field != null){
			long complexId = field.getComplexId();
			if(complexId > 0){
				ComplexField complexField = complexFieldService.getById(complexId);
				return ObjConvertUtil.encapsulatedComplexField(complexField);
			}
		}
		
		throw new WeaException("this field has no parent field. fieldId:"+condition.getFieldId());
	}

	
	/**
	 * Merges params into the given entity, changing it in place, or into a new one if null is
	 * passed. browserType and browserModule go through DataTransUtil.null2String, while the other
	 * keys use plain casts.
	 */
	private FormFieldSearchEntity buildFieldSearchEntity(FormFieldSearchEntity searchEntity, Map<String, Object> params) {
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










}
