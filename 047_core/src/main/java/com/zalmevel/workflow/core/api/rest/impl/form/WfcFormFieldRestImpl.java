/*
 * Serves as the workflow-side entry for reading form field metadata and form data. Given a
 * workflow id or request id, it resolves the related form through wfpRelateFormRest and
 * relateFormDataUtil. It then either calls a form service directly or asks
 * bridgeFormServiceDispatchFactory for an EsbAndSubBridgeFormService chosen by relate type or
 * workflow id. Request-based reads bracket their data access with
 * RequestShardingTableUtil.addSharingKey and removeSharingKey. Several entry points first run a
 * tenant check, either through checkTenantUtil or through this class's own tenantValidProcess,
 * which only records mismatches. getFormDataByRequestId4Esb loads only the fields an ESB event
 * reads and falls back to the full getFormDataByRequestId load in some cases, while most other
 * methods forward their arguments to one form service call.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.esb.api.rpc.EsbApi;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.bridge.form.service.EsbAndSubBridgeFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.esb.EsbFormFieldEntity;
import com.zalmevel.workflow.common.dto.esb.GetFormFieldParamsDto;
import com.zalmevel.workflow.common.dto.esb.GetFormFieldResultDto;
import com.zalmevel.workflow.common.entity.checktenant.TenantInvalidEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcFormFieldRest;
import com.zalmevel.workflow.core.cmd.CreateRequestAssignmentCmd;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.util.checktenant.WfcCheckTenantUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.pathdef.api.rest.checktenant.SaveInvalidTenantRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring bean named "workflow_WfcFormFieldRest"; apart from injected collaborators and one static
 * flag it holds no fields, so call context travels only through arguments and the sharding key.
 */
@Service("workflow_WfcFormFieldRest")
public class WfcFormFieldRestImpl implements WfcFormFieldRest {

	private static Logger log = LoggerFactory.getLogger(WfcFormFieldRestImpl.class);

	public static boolean useNewEsbMethod = true;

	@Autowired
	private FormFieldService formFieldService;
	@Autowired
	private FormService formService;
	@Autowired
	private I18nService i18n;
	@Autowired
	private FormLayoutVersionService formLayoutService;
	@Autowired
	private WfcFormUtil wfcFormUtil;
	@Autowired
	private LogTenantUtil logTenantUtil;
	/**
	 * Remote form-relation service from the "workflow_engine" RPC group. Each WfpRelateFormEntity
	 * it returns carries a relate type, used to pick a bridge service, and a relateKey, which the
	 * methods below use as the form id.
	 */
	@RpcReference(group = "workflow_engine")
	WfpRelateFormRest wfpRelateFormRest;
	/**
	 * Turns a request id into its relate-form id and then, with that id, into the id of the form
	 * data row holding the request's values; callers look them up in that order.
	 */
	@Autowired
	WfcRelateFormDataUtil relateFormDataUtil;
	@Resource(name = "freeFormService")
	FreeFormService freeFormService;
	@Autowired
	WfcWeaFormUtil wfcWeaFormUtil;

	@Autowired
	private FormAPIService formAPIService;
	@Autowired
	private FieldOptionService fieldOptionService;
	@Autowired
	private FormDataOptionService formDataOptionService;
	@Autowired
	FormFieldAPIService formFieldAPIService;
	@Autowired
	WfcCheckTenantUtil checkTenantUtil;
	
	@Autowired
	FormDataService formDataService;
	
	/**
	 * Receives the TenantInvalidEntity records written by tenantValidProcess when a user's tenant
	 * cannot be confirmed.
	 */
	@RpcReference
	SaveInvalidTenantRest saveInvalidTenantRest;

	/**
	 * ESB service that getFormDataByRequestId4Esb asks which field ids a given event reads, scoped
	 * by tenant key.
	 */
	@RpcReference
	EsbApi esbApi;
	
	@Autowired
	WfcGlobalConfigUtil wfcGlobalConfigUtil;
	@Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;
	@Resource(name = "wfWeaFormUtil")
	private WfWeaFormUtil wfWeaFormUtil;
	
	/**
	 * Picks the EsbAndSubBridgeFormService for a RelateFormTypeCondition; callers fill the
	 * condition with either a relate type or a workflow id before asking.
	 */
	@Autowired
	BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;
	
	@Resource(name = "workflow_FormRestImpl")
    WfcFormRest wfcFormRest;
	
	@Autowired
	FormDataAPIService formDataAPIService;
	
	
	@Autowired
	RequestBaseInfoDao requestBaseInfoDao;
	@Autowired
	DataRelateUtil dataRelateUtil;
	
	@Autowired
	private FormDataDetailService formDataDetailService;

	/**
	 * Keeps only FileComponent fields from every form bound to the workflow, in form order and
	 * then field order. A null form list gives an empty result, and forms without an id are
	 * skipped.
	 */
	@Override
	public List<FormField> queryContractLockFields(Long workflowId, SimpleEmployee currentUser) {
		List<FormField> formFields = new ArrayList<FormField>();
		//获取表单
		List<WfFormEntity> formEntities = wfcFormUtil.getFormListByWorkflowId(workflowId, OrgUtil.getCurrentUser());
		if(formEntities == null) {
			return formFields;
		}else {
			//循环获取字段
			for (WfFormEntity wfFormEntity : formEntities) {
				Long formId = wfFormEntity.getId();
				if (formId!=null) {
					List<FormField> allFormFields = formFieldService.getFieldPageByFormId(formId, false, currentUser);
					for (FormField formField : allFormFields) {
						//只返回附件控件的字段
						if ("FileComponent".equals(formField.getComponentKey())) {
							formFields.add(formField);
						}
					}
				}
			}
		}
		
		return formFields;
	}

	
	/**
	 * 合同主体信息获取
	 */
	@Override
	public List<FormField> querySignContractDetailFields(Long workflowId, SimpleEmployee currentUser) {
		List<FormField> formFields = new ArrayList<FormField>();
		//获取表单
		List<WfFormEntity> formEntities = wfcFormUtil.getFormListByWorkflowId(workflowId, OrgUtil.getCurrentUser());
		if(formEntities == null) {
			return formFields;
		}else {
			//循环获取字段
			for (WfFormEntity wfFormEntity : formEntities) {
				Long formId = wfFormEntity.getId();
				if (formId!=null) {
					List<FormField> allFormFields = formFieldService.queryFormFieldByFormIdNoFilter(formId, Arrays.asList(0), currentUser);
					
					for (FormField formField : allFormFields) {
						//只返回人员、文本、数字、手机控件的字段
						if ("Employee".equals(formField.getComponentKey()) || "Text".equals(formField.getComponentKey())
								|| "NumberComponent".equals(formField.getComponentKey()) || "Mobile".equals(formField.getComponentKey())) {
							formFields.add(formField);
						}
					}
				}
			}
		}
		
		return formFields;
	}

	/**
	 * Returns every field of the form. For each field whose component key is one of the keys
	 * listed below, it attaches that field's layout detail in place, costing one extra service
	 * call per matching field; other fields keep whatever layout detail they came with.
	 */
	public List<FormField> findFieldForAttend(Long formId, SimpleEmployee currentUser) {
		List<FormField> formFields = formFieldService.findFieldByFormId(formId, currentUser);
		for (FormField formField : formFields) {
			if ("DateComponent".equals(formField.getComponentKey()) || "DataSource".equals(formField.getComponentKey())
					|| "ClueComponent".equals(formField.getComponentKey())
					|| "PositionComponent".equals(formField.getComponentKey())
					|| "ChanceComponent".equals(formField.getComponentKey())
					|| "Workflow".equals(formField.getComponentKey())
					|| "AgendaComponent".equals(formField.getComponentKey()) || "Task".equals(formField.getComponentKey())
					|| "CustomerComponent".equals(formField.getComponentKey())
					|| "Mainline".equals(formField.getComponentKey())) {
				String layoutDetail = formFieldService.getFieldLayoutDetail(formField.getId());
				formField.setLayoutDetail(layoutDetail);
			}
		}
		return formFields;
	}

	public String getFieldLayoutDetail(Long fieldId) {
		return formFieldService.getFieldLayoutDetail(fieldId);
	}

	/**
	 * Collects the fields of every WEA_FORM and WEA_EBUILDER form related to the workflow, after
	 * the tenant check on the employee. Other relate types contribute nothing, so a workflow with
	 * only such relations returns an empty list.
	 */
	@Override
	public List<FormField> findFieldByWorkflowId(Long workflowId, SimpleEmployee employee) {
		checkTenantUtil.tenantValidProcess(employee.getId());
		List<FormField> formFieldList = new ArrayList<>();
		List<WfpRelateFormEntity> wfpRelateFormEntities = wfpRelateFormRest.getRelateFormList(workflowId, employee.getId());
		
		for (WfpRelateFormEntity entity: wfpRelateFormEntities) {
			if(entity.getRelateType()!=WfpRelateFormType.WEA_FORM && entity.getRelateType()!=WfpRelateFormType.WEA_EBUILDER) {
				continue;
			}
			RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
			relateFormTypeCondition.setRelateFormType(entity.getRelateType());
			WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
			// The bridge service is chosen per relation from its relate type, so each form's
			// fields come from the service for its kind and are appended in relation order.
			formFieldList.addAll(bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, weaUser).findFieldByFormId(Long.valueOf(entity.getRelateKey()), employee));
		}
		
		return formFieldList;
	}

	/**
	 * Reads the fields of the workflow's first related form, filtered by isDel, through the bridge
	 * service for that form's relate type. A missing or non-positive workflowId, or a missing
	 * employee or employee id, throws IllegalArgumentException before any lookup. A workflow with
	 * no related form throws IllegalStateException.
	 */
	public List<FormField> getFormFieldByStates(Long workflowId, Integer isDel, SimpleEmployee employee) {
		if( workflowId == null || workflowId<=0L || employee == null || employee.getId() == null) {
			throw new IllegalArgumentException("workflowId must be pass and value should bigger than zero, workflow:" + workflowId + ". employee must be not null: employee:" + JSON.toJSONString(employee));
		}
		checkTenantUtil.tenantValidProcess(employee.getId());
		WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, employee.getId());
		if(relateForm == null) {
			throw new IllegalStateException("this workflow has no relate with form; workflowId:"+workflowId+", user:" + JSON.toJSONString(employee));
		}
		long formId = relateForm.getRelateKey();
		
		RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
		relateFormTypeCondition.setRelateFormType(relateForm.getRelateType());

		WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
		return bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, weaUser).getFieldByStatus(formId, isDel, employee);
	}

	/**
	 * ESB-facing form of the call above: it unpacks the DTO, copies each field into an
	 * EsbFormFieldEntity and tags it with customParam {"workflowId": id}. An empty or null field
	 * list yields an empty fields list, not null. Exceptions from the lookup propagate unchanged.
	 */
	public GetFormFieldResultDto getFormFieldByStates(GetFormFieldParamsDto getFormFieldParamsDto) {
		List<FormField> formFieldByStates = getFormFieldByStates(getFormFieldParamsDto.getWorkflowId(), getFormFieldParamsDto.getIsDel(), getFormFieldParamsDto.getEmployee());
		
		List<EsbFormFieldEntity> fields = new ArrayList<>();
		if(!CollectionUtils.isEmpty(formFieldByStates)) {
			fields = formFieldByStates.stream().map(value -> {
				EsbFormFieldEntity esbFormFieldEntity = new EsbFormFieldEntity();
				// Spring's copyProperties copies only the properties whose names and types match
				// between the two classes; anything EsbFormFieldEntity lacks is dropped.
				BeanUtils.copyProperties(value, esbFormFieldEntity);
				// A fresh map per field, so changing one entity's customParam does not touch the
				// others.
				Map<String, Object> customParam = new HashMap<>();
				customParam.put("workflowId", getFormFieldParamsDto.getWorkflowId());
				esbFormFieldEntity.setCustomParam(customParam);
				return esbFormFieldEntity;
			}).collect(Collectors.toList());
		}
		
		GetFormFieldResultDto getFormFieldResultDto = new GetFormFieldResultDto();
		getFormFieldResultDto.setFields(fields);
		
		return getFormFieldResultDto;
	}
	
	/**
	 * Loads the request's complete form data. It runs the tenant check, resolves the relate-form
	 * id and the form data id for the request, then calls getFullFormData through the bridge
	 * service chosen by the request's workflow id.
	 */
	@Override
	public FormData getFormDataByRequestId(Long requestId, SimpleEmployee employee) {
		checkTenantUtil.tenantValidProcess(employee.getId());
		log.info("getFormDataByRequestId ==requestId= " + requestId + " employeeid = " + employee.getId());
		long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(requestId, OrgUtil.transSimpleEmployee2WeaUser(employee));
        log.info("getFormDataByRequestId ==relateFormId= " + relateFormId);
		long formDataId = relateFormDataUtil.getFormDataId(requestId, relateFormId, OrgUtil.transSimpleEmployee2WeaUser(employee));
		log.info("getFormDataByRequestId ==formDataId= " + formDataId);
		// The sharding key is set only around the base-info and form-data reads. The finally
		// clears it even when the request lookup or the bridge call throws, and the exception then
		// reaches the caller.
		RequestShardingTableUtil.addSharingKey(requestId);
		FormData formData;
		try {
		RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
		RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requestId, OrgUtil.transSimpleEmployee2WeaUser(employee));
		// The dispatch condition carries the workflow id rather than a relate type, so the factory
		// decides the form kind from the workflow.
		relateFormTypeCondition.setWorkflowId(requestBaseInfo.getWorkflowId());	
		formData = bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, OrgUtil.transSimpleEmployee2WeaUser(employee)).getFullFormData(formDataId, employee);
		} finally {
			RequestShardingTableUtil.removeSharingKey();
		}
		
		// If serialising the result for the log fails, the error is only logged and the form data
		// is still returned.
		try {
			log.info("getFormDataByRequestId ==formData= " + JSONObject.toJSONString(formData));
		}catch (Exception e) {
			log.error("err",e);
		}
		
		RequestShardingTableUtil.removeSharingKey();
		return formData;
	}

	/**
	 * Loads just the fields an ESB event reads. The full getFormDataByRequestId load, which clears
	 * the sharding key itself, is returned instead when ESB_TRIGGER_LOADMODULE is on, or when the
	 * event needs a row id or a whole subform. When the event id string is empty, nothing is read
	 * and an empty FormData is returned.
	 */
	public FormData getFormDataByRequestId4Esb(Long requestId, Long eventId, SimpleEmployee employee) {
		
		RequestShardingTableUtil.addSharingKey(requestId);
		
		boolean useLoadAllModule = useLoadAllModule();
		log.error("HookGetFormData<<>>useLoadAllModule:"+useLoadAllModule);
		if(useLoadAllModule) {
			return getFormDataByRequestId(requestId, employee);
		}
		WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
		
		FormData result = new FormData();
		long startmill=System.currentTimeMillis();
		String esb_eventId = DataTransUtil.null2String(eventId);
		log.error("HookGetFormData<<>>esb_eventId:"+esb_eventId);
		if(esb_eventId !=null && !esb_eventId.isEmpty()) {
			try {
				// Uses this class's tenantValidProcess, which records a mismatch but does not
				// block the load.
				tenantValidProcess(employee.getId());
				
				// The ESB lookup needs a tenant key; when the employee carries none, it is taken
				// from the user loaded by id.
				String tenantKey = employee.getTenantKey();
				if(tenantKey == null || "".equalsIgnoreCase(tenantKey)) {
					tenantKey = OrgUtil.getUser(employee.getId()).getTenantKey();
				}
				
				log.error("getFormDataByRequestId ==requestId= " + requestId + " employeeid = " + employee.getId());
				long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(requestId, OrgUtil.transSimpleEmployee2WeaUser(employee));
				log.error("getFormDataByRequestId ==relateFormId= " + relateFormId);
				WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormRest.getRelateForm(relateFormId, OrgUtil.transSimpleEmployee2WeaUser(employee));
				long formId = wfpRelateFormEntity.getRelateKey();
				WfpRelateFormType relateType = wfpRelateFormEntity.getRelateType();
				log.error("getFormDataByRequestId ==formId= " + formId+"~relateType:"+relateType);
				RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition(relateType);
				EsbAndSubBridgeFormService esbAndSubBridgeFormService = bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, weaUser);
				// Subform ids of the main form are gathered so that an ESB field id naming a
				// subform can be recognised below and sent to the full load.
				List<SubForm> subFormList = esbAndSubBridgeFormService.listSubFormByFormId(formId, 0, employee);
				List<Long> subFormIds = new ArrayList<>();
				for(SubForm subForm:subFormList) {
					subFormIds.add(subForm.getId());
				}
				log.error("getFormDataByRequestId ==subFormIds= " + subFormIds);
				
				long formDataId = relateFormDataUtil.getFormDataId(requestId, relateFormId, OrgUtil.transSimpleEmployee2WeaUser(employee));

				long esbSecondDevServicestartmill=System.currentTimeMillis();
				// The event id is parsed back from its string form. A null result or data list
				// makes the loop below throw, which lands in the catch and leaves the empty
				// FormData.
				WeaResult<List<String>> fieldresult =  esbApi.getFormFieldIdByEventId(Long.parseLong(esb_eventId), tenantKey);
				long esbSecondDevServiceendmill=System.currentTimeMillis();
				log.error("getFormDataByRequestId==:"+(esbSecondDevServiceendmill-esbSecondDevServicestartmill));
				log.error("getFormDataByRequestId==fieldresult:"+JSON.toJSONString(fieldresult));
				List<String> fieldList = fieldresult.getData();
				
				List<Long> realfieldList = new ArrayList<>();
				List<Long> namefieldList = new ArrayList<>();
				// Entries are handled in list order. "rowId" ends the partial path at once, an
				// empty string is skipped, and an entry with an underscore adds the number before
				// its first underscore to namefieldList. A plain number goes to realfieldList
				// unless it is a subform id. For example, ["101", "205_3", ""] gives realfieldList
				// [101] and namefieldList [205], while a non-numeric entry throws
				// NumberFormatException and ends in the catch.
				for(String field:fieldList) {
					//rowid特殊处理
					if("rowId".equals(field)) {
						return getFormDataByRequestId(requestId, employee);
					}else {
						if(!"".equals(field)) {
							if(field.indexOf("_")>-1) {
								namefieldList.add(Long.parseLong(field.substring(0,field.indexOf("_"))));
							}else {
								Long fieldId = Long.parseLong(field);
								if(subFormIds.contains(fieldId)) {
									return getFormDataByRequestId(requestId, employee);
								}
								realfieldList.add(fieldId);
							}
						}
					}
				}
				log.error("getFormDataByRequestId ==formDataId= " + formDataId);
				
				// Underscore-derived ids are read with getFullFormDatasByIds for this single data
				// row; a null answer counts as no data.
				List<FormData> nameformDatalist = new ArrayList<>();
				if(namefieldList.size()>0) {
					List<Long> formDataIds = new ArrayList<>();
					formDataIds.add(formDataId);
					long getFullFormDatasByIdsstartmill=System.currentTimeMillis();
					nameformDatalist = esbAndSubBridgeFormService.getFullFormDatasByIds(formDataIds, namefieldList, employee);
					if(nameformDatalist ==null) {
						nameformDatalist = new ArrayList<>();
					}
					long getFullFormDatasByIdsendmill=System.currentTimeMillis();
					log.error("getFormDataByRequestId==getFullFormDatasByIdstime:"+(getFullFormDatasByIdsendmill-getFullFormDatasByIdsstartmill));
					log.error("getFormDataByRequestId==namefieldList:"+JSON.toJSONString(namefieldList));
					log.error("getFormDataByRequestId==nameformDatalist:"+JSON.toJSONString(nameformDatalist));
				}
				
				// Plain ids are read with a search limited to this form, this data row and these
				// fields, with details but without option content; a null answer counts as no
				// data.
				List<FormData> realformDatalist = new ArrayList<>();
				if(realfieldList.size()>0) {
					FormDataSearchEntity formDatalist = new FormDataSearchEntity();
					List<Long> longs = new ArrayList<>();
					longs.add(formDataId);
					formDatalist.setDataIds(longs);
					formDatalist.setDataId(formDataId);
					formDatalist.setFormId(formId);
					formDatalist.setContainsDataDetails(true);
					formDatalist.setFieldIds(realfieldList);
					formDatalist.setContainsOptionContent(false);
					long listBySearchstartmill=System.currentTimeMillis();
					realformDatalist = esbAndSubBridgeFormService.listBySearchEntity(formDatalist, employee);
					if(realformDatalist ==null) {
						realformDatalist = new ArrayList<>();
					}
					long listBySearchendmill=System.currentTimeMillis();
					log.error("getFormDataByRequestId==listBySearchtime:"+(listBySearchendmill-listBySearchstartmill));
					log.error("getFormDataByRequestId==realfieldList:"+JSON.toJSONString(realfieldList));
					log.error("getFormDataByRequestId==realformDatalist:"+JSON.toJSONString(realformDatalist));
				}
				
				// Merging uses the first FormData of each list. When the plain-field read has
				// data, its FormData is the result and the underscore-field details are appended
				// after its own, so 3 plain details plus 2 underscore details give 5, in that
				// order. When only the underscore read has data, its FormData is returned; with
				// neither, an empty FormData is returned.
				if(realformDatalist.size()==0 && nameformDatalist.size()==0) {
					log.error("getFormDataByRequestId==way1");
					result = new FormData();
				}else if(realformDatalist.size()>0) {
					log.error("getFormDataByRequestId==way2");
					FormData formData = realformDatalist.get(0);
					// A null detail list is replaced first so the append below has a list to add
					// to.
					if(formData.getDataDetails()==null) {
						formData.setDataDetails(new ArrayList<>());
					}
					List<FormDataDetail> dataDetails = formData.getDataDetails();
					
					if(nameformDatalist.size()>0 && nameformDatalist.get(0).getDataDetails()!=null) {
						dataDetails.addAll(nameformDatalist.get(0).getDataDetails());
						formData.setDataDetails(dataDetails);
					}
					log.error("getFormDataByRequestId==way2<<>>FormData:"+JSON.toJSONString(formData));
					
					result = formData;
					
				}else if(nameformDatalist.size()>0){
					log.error("getFormDataByRequestId==way3");
					
					FormData formData = nameformDatalist.get(0);
					List<FormDataDetail> dataDetails = formData.getDataDetails();

					if(realformDatalist.size()>0) {
						dataDetails.addAll(realformDatalist.get(0).getDataDetails());
						formData.setDataDetails(dataDetails);
					}
					log.error("getFormDataByRequestId==way3<<>>FormData:"+JSON.toJSONString(formData));
					
					result = formData;
				}
				long endmill=System.currentTimeMillis();
				log.error("getFormDataByRequestId==totaltime:"+(endmill-startmill));
				
				log.error("getFormDataByRequestId ==Holder<FormData>= " + JSON.toJSONString(result));
			} catch (Exception e) {
				log.error("HookGetFormData", e);
			}
		}
		
		// Clears the sharding key on the partial path and when no event id was given; the early
		// returns above rely on getFormDataByRequestId to clear it.
		RequestShardingTableUtil.removeSharingKey();
		
		return result;
		
	}

	/**
	 * True only when the ESB_TRIGGER_LOADMODULE config exists and its value is exactly "1". A
	 * missing config, a blank or other value, or an exception while reading it all give false,
	 * which keeps the partial ESB load.
	 */
	private boolean useLoadAllModule() {
		try {
			GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.ESB_TRIGGER_LOADMODULE);
			if(config == null) {
				return false;
			}
			String configValue = config.getConfigValue();
			if(StringUtils.isBlank(configValue)) {
				return false;
			}
			
			return "1".equals(configValue);
			
		} catch (Exception e) {
			log.error("err",e);
			return false;
		}
	}

	public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long dataId, List<Long> fieldIds, SimpleEmployee employee) {
		return wfWeaFormUtil.listFormDataDetailByFormDataIdAndFieldIds(dataId, fieldIds, OrgUtil.transSimpleEmployee2WeaUser(employee));
	}

	@Override
	public FormField getFormFieldById(Long fieldId, SimpleEmployee employee) {
		return formAPIService.getFormFieldById(fieldId,employee);
	}
	
	@Override
    public FormField getById(Long fieldId) {
        return formFieldService.getById(fieldId);
    }

	/**
	 * Finds a company-owned workflow form by name in the user's tenant and returns the ids of its
	 * time-range fields under the keys formId, startTimeFieldId, endTimeFieldId and typeFieldId.
	 * With no match, the probe object still has a null id and null is returned. Null is also
	 * returned unless both time fields are found, while typeFieldId may be null in the map.
	 */
	public Map<String, Long> getFormFieldId(String formName, SimpleEmployee currentUser) {
		List<Form> forms = new ArrayList<>();
		Form form = new Form();
		form.setModule(ModuleSource.workflow);
		form.setTenantKey(currentUser.getTenantKey());
		form.setName(formName);
		form.setOwnership(FormType.company);
		forms = formService.queryForm(form);
		// Only the first match is used when several forms share the name.
		if(forms!=null && forms.size()>0) {
			form = forms.get(0);
		}
		if(form.getId()==null ) {
			return null;
		}
		
		FormLayoutVersion formLayout = formLayoutService.getByFormId(form.getId());
		// A form with no layout version but with a source id is copied from its source. The copy
		// replaces the found form, so its id is the one read and returned below.
		if(formLayout == null && form.getSourceId()!=null) {
			form = formService.copyForm(form.getSourceId(), form.getName(), form.getOwnership(), ModuleSource.workflow, form, currentUser, ModuleSource.cloud);
		}
		Long formId = form.getId(), typeFieldId = null, startTimeFieldId = null, endTimeFieldId = null;
		List<FormField> fields = formFieldService.getByFormAll(form.getId(), currentUser);
		for(FormField formField :fields) {
			String fieldTitle = formField.getTitle();
			// Checks run in this order per field: a DataSource component becomes the type field
			// before its title is looked at, and a title holding both labels counts as a start
			// time. A later match overwrites an earlier one, so with two DataSource fields the
			// last one wins.
			if(formField.getComponentKey().equals("DataSource")) {
				typeFieldId = formField.getId();
			} else if(fieldTitle.indexOf(i18n.getLan("开始时间"))>-1) {
					startTimeFieldId = formField.getId();
			} else if(fieldTitle.indexOf(i18n.getLan("结束时间"))>-1) {
					endTimeFieldId = formField.getId();
			}
		}
		if(startTimeFieldId==null || endTimeFieldId==null){
			return null;
		}
		Map<String, Long> attentField = new HashMap<>();
		attentField.put("formId", formId);
		attentField.put("startTimeFieldId", startTimeFieldId);
		attentField.put("endTimeFieldId", endTimeFieldId);
		attentField.put("typeFieldId", typeFieldId);
		return attentField;
	}

	@Override
	public FormData saveFieldData(FormData formData, SimpleEmployee employee) {
		return formAPIService.saveFieldData(formData,employee);
	}

	@Override
	public List<FieldOption> getByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee employee) {
		return fieldOptionService.getByFieldIdAndFormId(fieldId, formId, employee);
	}

	@Override
	public FormDataOption bulidFormDataOption(List<Option> options, String content, String parent) {
		return formDataOptionService.bulidFormDataOption(options, content, parent);
	}

	public List<FormDataOption> getUsedOption(Long optionId, SimpleEmployee user) {
		return formDataOptionService.getUsedOption(optionId, user);
	}

	/**
	 * Splits formIds on commas and concatenates each form's field page in that order. The employee
	 * is looked up again for every id, so "12,34" makes two employee lookups and two field reads.
	 */
	public List<FormField> getFormFields(String formIds, Long employeeId) {
		List<FormField> allFormFields = new ArrayList<FormField>();
		String[] formIdArr = formIds.split(",");
		for (String formId : formIdArr) {
			allFormFields.addAll(formFieldService.getFieldPageByFormId(DataTransUtil.getLongValue(formId), false, OrgUtil.getSimpleEmployeeById(employeeId)));
		}
		return allFormFields;
	}

	/**
	 * Unlike findFieldByWorkflowId, only WEA_FORM relations count here, and formAPIService is
	 * called directly rather than through a bridge service. isSplit becomes the
	 * containsComplexAndPanel flag of each per-form search.
	 */
	public List<FormField> listFormFieldBySearchEntity(Long workflowId, Boolean isSplit, SimpleEmployee employee) {
		List<FormField> formFieldList = new ArrayList<>();
		List<WfpRelateFormEntity> wfpRelateFormEntities = wfpRelateFormRest.getRelateFormList(workflowId, employee.getId());
		for (WfpRelateFormEntity entity: wfpRelateFormEntities) {
			if (entity.getRelateType() != WfpRelateFormType.WEA_FORM) {
				continue;
			}
			FormFieldSearchEntity condition = new FormFieldSearchEntity();
			condition.setFormId(entity.getRelateKey());
			condition.setContainsComplexAndPanel(isSplit);
			formFieldList.addAll(formAPIService.listFormFieldBySearchEntity(condition, employee));
		}
		// An empty result is logged with its inputs only for tenants that logTenantUtil selects
		// for printing.
		if (CollectionUtil.isEmpty(formFieldList) && logTenantUtil.needPrint(employee.getTenantKey())) {
			log.info("kdw listFormFieldBySearchEntity res was empty，the params are workflowId:{},wfpRelateFormEntities:{},isSplit:{},employee:{}", workflowId, JSON.toJSONString(wfpRelateFormEntities), isSplit, JSON.toJSONString(employee));
		}
		return formFieldList;
	}

	/**
	 * Returns configs for the given fields of the workflow's first related form, fetched through
	 * the bridge service for its relate type. The tenant check runs first. A workflowId of zero or
	 * below, or a workflow with no related form, gives an empty map.
	 */
	public Map<Long, String> listFieldConfigs(long workflowId,List<Long> fieldIds,
			long userId) {
		checkTenantUtil.tenantValidProcess(userId);
		Map<Long, String> res = new HashMap<>();
		if(workflowId<=0){
			return res;
		}
		WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, userId);
		if(relateForm!=null) {
			long formId = relateForm.getRelateKey();
			log.info("kdw===listFieldConfigs workflowId:{},fieldIds:{},userId:{}", workflowId, JSON.toJSONString(fieldIds), userId);
			RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
			relateFormTypeCondition.setRelateFormType(relateForm.getRelateType());
			res = bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition,OrgUtil.getUser(userId)).listFieldConfigs(formId,fieldIds,OrgUtil.getSimpleEmployeeById(userId));
		}
		return res;
	}
	
	/**
	 * Same lookup keyed by form id, going straight to formFieldAPIService with no tenant check and
	 * no dispatch by relate type.
	 */
	public Map<Long, String> listFieldConfigsByFormId(long formId, List<Long> fieldIds, long userId) {
		return formFieldAPIService.listFieldConfigs(formId,fieldIds,OrgUtil.getSimpleEmployeeById(userId));
	}

	public Boolean isSingleLineField(Long fieldId, long userId){
		return  formFieldAPIService.isSingleLineField(fieldId,OrgUtil.getSimpleEmployeeById(userId));
	}

	/**
	 * Of the three listSingleLineField overloads, only this one runs the tenant check, and it
	 * calls formFieldAPIService directly. The other two pick a bridge service, by workflow id or
	 * by the caller's condition.
	 */
	public List<FormFieldDto> listSingleLineField(List<Long> fieldIdList, long userId) {
		checkTenantUtil.tenantValidProcess(userId);
		return formFieldAPIService.listSingleLineField(fieldIdList,OrgUtil.getSimpleEmployeeById(userId));
	}
	
	public List<FormFieldDto> listSingleLineField(long workflowId, List<Long> fieldIdList, long userId){
		RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
		relateFormTypeCondition.setWorkflowId(workflowId);
		return bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition,OrgUtil.getUser(userId)).listSingleLineField(fieldIdList,OrgUtil.getSimpleEmployeeById(userId));
	}

	public List<FormFieldDto> listSingleLineField(RelateFormTypeCondition relateFormTypeCondition, List<Long> fieldIdList, long userId){
		return bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition,OrgUtil.getUser(userId)).listSingleLineField(fieldIdList,OrgUtil.getSimpleEmployeeById(userId));
	}

	/**
	 * Groups the request's form data details by field column name, keeping only the columns named
	 * in columnNames. One search on the request's form and data row, with option content, supplies
	 * the details. One batch read of field metadata then maps each field id to its column name.
	 * For example, columnNames ["amount"] with two details of the field whose column is amount
	 * gives {"amount": [d1, d2]}, and no data gives an empty map.
	 */
	public Map<String, List<FormDataDetail>> getFormDatasMapByRequestId(long requestId, List<String> columnNames, SimpleEmployee employee) {
		Map<String, List<FormDataDetail>> fieldDataMap = new HashMap<>();
		log.info("mjr========getFormDatasByRequestId requestid = {}, userid = {}, tenantkey = {}", requestId, employee.getId(), employee.getTenantKey());
		WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
		// Here the sharding key is set before the relate-form and data-row lookups, so those reads
		// also run with it set.
		RequestShardingTableUtil.addSharingKey(requestId);
		long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(requestId, weaUser);
		WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormRest.getRelateForm(relateFormId, weaUser);
		long formId = wfpRelateFormEntity.getRelateKey();
		long formDataId = relateFormDataUtil.getFormDataId(requestId, relateFormId, weaUser);
		log.info("mjr========getFormDatasByRequestId relateFormId = {}, formId= {}, formDataId = {}", relateFormId, formId, formDataId);
		FormDataSearchEntity formDataSearchEntity = new FormDataSearchEntity();
		formDataSearchEntity.setFormId(formId);
		formDataSearchEntity.setDataId(formDataId);
		formDataSearchEntity.setContainsDataDetails(true);
		formDataSearchEntity.setContainsOptionContent(true);
		List<FormData> formDataList = formAPIService.listFormDataBySearchEntity(formDataSearchEntity, employee);
		FormData formData = null;
		if (formDataList != null && formDataList.size() > 0) {
			formData = formDataList.get(0);
			log.info("mjr========getFormDatasByRequestId detailDatas = {}", JSONArray.toJSONString(formData.getDataDetails()));
			List<Long> fieldIds = new ArrayList<>();
			for (FormDataDetail formDataDetail : formData.getDataDetails()) {
				fieldIds.add(formDataDetail.getFormField().getId());
			}
			List<FormFieldDto> formFieldDtos = formFieldAPIService.listFieldsByFieldIds(formId, fieldIds, false, employee);
			log.info("mjr========getFormDatasByRequestId formFieldDtos = {}", JSONArray.toJSONString(formFieldDtos));
			Map<Long, String> idNameMap = new HashMap<>();
			for (FormFieldDto formFieldDto : formFieldDtos) {
				idNameMap.put(formFieldDto.getFieldId(), formFieldDto.getColumnName());
			}
			// A detail whose field id has no metadata entry gets a null column name and is kept
			// only if columnNames contains null.
			for (FormDataDetail formDataDetail : formData.getDataDetails()) {
				String fieldColumnName = idNameMap.get(formDataDetail.getFormField().getId());
				if (columnNames.contains(fieldColumnName)) {
					// Each column's list keeps its details in their order within the form data.
					List<FormDataDetail> fieldDataList = fieldDataMap.get(fieldColumnName);
					if (fieldDataList == null) {
						fieldDataList = new ArrayList<>();
					}
					fieldDataList.add(formDataDetail);
					fieldDataMap.put(fieldColumnName, fieldDataList);
				}
			}
			log.info("mjr========getFormDatasByRequestId result = {}", JSONArray.toJSONString(fieldDataMap));
			RequestShardingTableUtil.removeSharingKey();
			return fieldDataMap;
		}
		RequestShardingTableUtil.removeSharingKey();
		return fieldDataMap;
	}

	/**
	 * Writes formId, dataId and containsOptionContent = true into the caller's entity, overwriting
	 * what it held, then runs it through formDataService. The entity passed in stays modified
	 * after the call.
	 */
	@Override
	public List<FormData> getFormDataListBySearchEntity(long requestId, FormDataSearchEntity entity, SimpleEmployee employee) {
		WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
		RequestShardingTableUtil.addSharingKey(requestId);
		long relateFormId = relateFormDataUtil.getRelateFormIdByRequestId(requestId, weaUser);
		WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormRest.getRelateForm(relateFormId, weaUser);
		long formId = wfpRelateFormEntity.getRelateKey();
		long formDataId = relateFormDataUtil.getFormDataId(requestId, relateFormId, weaUser);
		entity.setFormId(formId);
		entity.setDataId(formDataId);
		entity.setContainsOptionContent(true);
		log.info("mjr========getFormDataListBySearchEntity entity = {}", JSONArray.toJSONString(entity));
		List<FormData> formData = formDataService.listBySearchEntity(entity, employee);
		RequestShardingTableUtil.removeSharingKey();
		return formData;
	}

	/**
	 * Logs the params as JSON, then runs a CreateRequestAssignmentCmd built from them through
	 * CommandExecutorUtil and returns its result as the detail list.
	 */
	@SuppressWarnings("unchecked")
	public List<FormDataDetail> createRequestAssignmentExecute(FormParam params, WeaUser user) {
		log.info("create~add~params:{}",JSON.toJSONString(params));
        return CommandExecutorUtil.execute(new CreateRequestAssignmentCmd(params, user));
	}

	public FormData convertFormDataDto(FormDataDto formDataDto, SimpleEmployee employee) {
		return formDataAPIService.convertFormDataDto(formDataDto, employee);
	}

	public List<FormDataDetail> getByFormDataIdsAndField(Set<Long> dataIds, Set<Long> fieldIds, SimpleEmployee employee) {
		return formDataDetailService.getByFormDataIdsAndField(dataIds, fieldIds, employee);
	}

	public List<FormField> getByForm(Long formId, SimpleEmployee employee) {
		return formFieldService.getByForm(formId, employee);
	}

	@Resource
	private ComplexFieldService complexFieldService;

	/**
	 * The lookup is by id alone; simpleEmployee is not passed on.
	 */
	public List<ComplexField> queryByIds(List<Long> ids, SimpleEmployee simpleEmployee) {
		return complexFieldService.queryByIds(ids);
	}

	/**
	 * This method and each one after it that takes a RelateFormTypeCondition ignore the condition
	 * and call formAPIService or formFieldService directly, whatever relate type the condition
	 * names.
	 */
	public List<FormField> listFormFieldByIds(RelateFormTypeCondition relateFormTypeCondition, List<Long> fieldIds, SimpleEmployee employee) {
		return formAPIService.listFormFieldByIds(fieldIds, employee);
	}

	public FormData saveFormData(RelateFormTypeCondition relateFormTypeCondition, FormData formData, SimpleEmployee employee) {
		return formAPIService.saveFormData(formData,employee);
	}

	public List<FormField> listAllFormFieldByFormId(RelateFormTypeCondition relateFormTypeCondition, Long formId, Integer isDelete, SimpleEmployee employee) {
		return formAPIService.listAllFormFieldByFormId(formId, isDelete, employee);
	}

	public List<FormField> listFormFieldFilterByLayoutMultiple(RelateFormTypeCondition relateFormTypeCondition, FormFieldSearchEntity entity, SimpleEmployee employee) {
		return formAPIService.listFormFieldFilterByLayoutMultiple(entity, employee);
	}

	public FormField getFormFieldById(RelateFormTypeCondition relateFormTypeCondition, Long fieldId, SimpleEmployee employee) {
		return formAPIService.getFormFieldById(fieldId,employee);
	}

	public FormData getFormDataContainsDataDetailsById(RelateFormTypeCondition relateFormTypeCondition, Long dataId, SimpleEmployee employee) {
		return  formAPIService.getFormDataContainsDataDetailsById(dataId,employee);
	}

	public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(RelateFormTypeCondition relateFormTypeCondition, Long dataId, List<Long> fieldIds, SimpleEmployee employee) {
		return formAPIService.listFormDataDetailByFormDataIdAndFieldIds(dataId, fieldIds, employee);
	}

	public List<FormField> getFieldByIds(RelateFormTypeCondition relateFormTypeCondition, List<Long> ids, Integer delType, SimpleEmployee employee) {
		return formFieldService.getFieldByIds(ids, delType, employee);
	}

	public List<FormField> listFieldAllTypeByIds(RelateFormTypeCondition relateFormTypeCondition, List<Long> ids, SimpleEmployee employee) {
		return formFieldService.listFieldAllTypeByIds(ids, employee);
	}

	public List<FormField> getFieldByStatus(RelateFormTypeCondition relateFormTypeCondition, long formId, Integer isDel, SimpleEmployee employee) {
		return formFieldService.getFieldByStatus(formId, isDel, employee);
	}

	public List<FormField> listFieldAndComplexByIds(RelateFormTypeCondition relateFormTypeCondition, List<Long> ids, SimpleEmployee employee) {
		return formAPIService.listFieldAndComplexByIds(ids, employee);
	}

	public List<FieldOptionDto> listFieldOptionDto(RelateFormTypeCondition relateFormTypeCondition, Long fieldId, SimpleEmployee employee) {
		return formFieldAPIService.listFieldOptionDto(fieldId, employee);
	}


	/**
	 * Records a user id that cannot be matched to its tenant, without failing the call, and runs
	 * only when the database id is mysql, compared ignoring case. A reason is set when no user
	 * with a user id is found, or when the user's and the context's tenant keys are both non-empty
	 * and differ ignoring case. A TenantInvalidEntity with a new id, the current time and the
	 * caller's stack trace is then sent to saveInvalidTenantRest.
	 */
	public void tenantValidProcess(Long userId) {
		try {
			String dbType = DatabaseUtil.getDatabaseId();
			if (!"mysql".equalsIgnoreCase(dbType)) {
				return;
			}

			String invalidReason = null;
			String userTenantKey = null;
			String contextTenantKey = null;

			WeaUser user = OrgUtil.getUser(userId);
			//根据userId找user,判断是否拿到了实际的人
			if (Objects.nonNull(user) && Objects.nonNull(user.getUserId())) {
				// 比较用户的tenantKey与上下文的tenantKey
				userTenantKey = user.getTenantKey();
				contextTenantKey = TenantUtil.getCurrentTenantKey();
				// Keys that differ only in case, such as t1 and T1, produce no record, and neither
				// does a key that is empty on either side.
				if (!com.zalmevel.mc.util.StringUtils.isEmpty(userTenantKey) && !com.zalmevel.mc.util.StringUtils.isEmpty(contextTenantKey) && !userTenantKey.equalsIgnoreCase(contextTenantKey)) {
					invalidReason = "租户key不相同";
				}
			} else {
				//根据userId找不到User，代表使用错误的租户id，接口没有被正确调用
				invalidReason = "入参userid找不到实际人";
			}
			if (com.zalmevel.mc.util.StringUtils.isNotEmpty(invalidReason)) {
				TenantInvalidEntity tenantInvalidEntity = new TenantInvalidEntity();
				tenantInvalidEntity.setUserId(userId);
				tenantInvalidEntity.setUserTenantKey(userTenantKey);
				tenantInvalidEntity.setTenantKey(contextTenantKey);
				tenantInvalidEntity.setInvalidReason(invalidReason);
				tenantInvalidEntity.setId(IdGenerator.generate());
				tenantInvalidEntity.setCreateTime(DateTimeUtil.getCurrentDate());
				// The stack trace is stored as JSON so the record shows which caller passed the
				// mismatched user.
				tenantInvalidEntity.setCodeStack(JSON.toJSONString(Thread.currentThread().getStackTrace()));
				saveInvalidTenantRest.saveTenantInvalidEntity(tenantInvalidEntity);
			}
		}catch (Exception e){
			log.error("判断租户报错userId:"+userId,e);
		}
	}

	/**
	 * The request's form data (as getFormDataByRequestId(Long, SimpleEmployee)) cut down to the
	 * details of the given fields (all fields when none are given), leaving out the details of the
	 * rows in delIds.
	 */
	@Override
	public FormData getFormDataByRequestId(long requestId, SimpleEmployee simpleEmployee, List<Long> fieldIdList, List<Long> delIds) {
		// The full load runs first, so its tenant check, logging and sharding-key handling all
		// apply before any filtering.
		FormData formData = getFormDataByRequestId(Long.valueOf(requestId), simpleEmployee);
		if (formData == null || formData.getDataDetails() == null) {
			return formData;
		}
		// With fieldIdList [5] and delIds [9], a detail of field 5 in row 9 is dropped, one of
		// field 5 in row 3 is kept, and one of field 6 is dropped. A detail with no form field is
		// dropped whenever fieldIdList is given, and a detail with no row id is kept whatever
		// delIds holds.
		List<FormDataDetail> details = formData.getDataDetails().stream()
				.filter(detail -> CollectionUtils.isEmpty(fieldIdList)
						|| (detail.getFormField() != null && fieldIdList.contains(detail.getFormField().getId())))
				.filter(detail -> CollectionUtils.isEmpty(delIds) || detail.getRowId() == null || !delIds.contains(detail.getRowId()))
				.collect(Collectors.toList());
		formData.setDataDetails(details);
		return formData;
	}

	@Override
	public WeaResult<List<FormField>> getFormFieldByWorkflowId(Long workflowId, Long vid) {
		return WeaResult.success(findFieldByWorkflowId(workflowId, OrgUtil.getSimpleEmployeeById(vid)));
	}

	/**
	 * Lists the fields of one form by a search condition given as a map. Each key is a property of
	 * FormFieldSearchEntity and its value must already have that property's type; an unknown key,
	 * or a value of another type, gives an empty list (as the interface promises). formId always
	 * wins over a "formId" entry in the map.
	 */
	@Override
	public List<FormField> listFormFieldBySearchEntity(Long formId, Map<String, Object> fieldMap, SimpleEmployee user) {
		FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
		if (fieldMap != null) {
			// The first bad entry aborts the whole query, even when earlier entries were valid and
			// already written.
			for (Map.Entry<String, Object> entry : fieldMap.entrySet()) {
				// Spring resolves the JavaBean property by name, and a property with no setter is
				// rejected the same way as an unknown key.
				java.beans.PropertyDescriptor pd = org.springframework.beans.BeanUtils.getPropertyDescriptor(FormFieldSearchEntity.class, entry.getKey());
				if (pd == null || pd.getWriteMethod() == null) {
					log.info("listFormFieldBySearchEntity unknown key:{}", entry.getKey());
					return new ArrayList<>();
				}
				Object value = entry.getValue();
				// ClassUtils accepts a wrapper value for its primitive property. A String "true"
				// for a boolean or Boolean property, or an Integer for a Long property, fails and
				// returns an empty list. Null values skip this check and are written as they are.
				if (value != null && !org.springframework.util.ClassUtils.isAssignableValue(pd.getPropertyType(), value)) {
					log.info("listFormFieldBySearchEntity key:{} has type {} but {} is wanted", entry.getKey(), value.getClass().getName(), pd.getPropertyType().getName());
					return new ArrayList<>();
				}
				try {
					pd.getWriteMethod().invoke(searchEntity, value);
				} catch (ReflectiveOperationException e) {
					log.error("listFormFieldBySearchEntity set {} failed", entry.getKey(), e);
					return new ArrayList<>();
				}
			}
		}
		searchEntity.setFormId(formId);
		List<FormField> fields = formAPIService.listFormFieldBySearchEntity(searchEntity, user);
		// A null answer from formAPIService is returned as an empty list.
		return fields == null ? new ArrayList<>() : fields;
	}
}
