/*
 * Spring service that answers the workflow form REST interface by passing each call on to the form
 * platform's services, mostly unchanged. Several methods first hand the caller's user id or tenant
 * key to checkTenantUtil, so tenant validation runs before any form data is touched. The overloads
 * that take a workflow id or a RelateFormTypeCondition ask bridgeFormServiceDispatchFactory for
 * the form service that fits that condition and user, then call it. copyFormAndWorkflow and
 * queryRequestByAgendaDate hold the real logic: one rejects duplicate names and can create a
 * workflow path for the copy; the other joins agenda-range form data with request ids and titles.
 * The class keeps no mutable state of its own beyond the injected collaborators.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormParameter;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.catagory.FormCategoryService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.FormFolderRefService;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcFormServiceRest;
import com.zalmevel.workflow.core.util.checktenant.WfcCheckTenantUtil;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Registered under an explicit bean name, so anything that looks this implementation up by name
 * must use exactly this string.
 */
@Service("workflow_WfcFormServiceRestEngineImpl")
public class WfcFormServiceImpl implements WfcFormServiceRest {
	/**
	 * One static logger shared by every instance and method; all the trace lines below go through
	 * it.
	 */
	private static Logger log = LoggerFactory.getLogger(WfcFormServiceImpl.class);
	@Autowired
	FormService formService;
	@Autowired
	@Qualifier("freeFormService")
	private FreeFormService freeFormService;
	@Autowired
	private FormCategoryService formCategoryService;
	@Autowired
	private FormLayoutVersionService formLayoutService;
	@Autowired
	private FormDataLogService formDataLogService;

	@Autowired
	private WfWeaFormService wfcWeaFormService;

	/**
	 * Unlike the Autowired fields, this and the other RpcReference fields are resolved by the RPC
	 * framework in the workflow_engine group, so each call on them is remote.
	 */
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;

	@Autowired
	private FormAPIService formApiService;

	@RpcReference(group = "workflow_engine")
	WfpRelateFormRest wfpRelateFormRest;

	@RpcReference(group = "workflow_engine")
	WflRequestListCommonRest wflRequestListRest;
	@Autowired
	WfcCheckTenantUtil checkTenantUtil;

	@Autowired
	private FormDataService formDataService;
	@Autowired
	private DataRelateDao dataRelateDao;

	@Autowired
	private FormLayoutMultipleService formLayoutMultipleService;

	@Autowired
	private FormDataAPIService formDataAPIService;

	/**
	 * Selects which form service to use from a RelateFormTypeCondition and a user; only the
	 * workflow-scoped overloads below go through it.
	 */
	@Autowired
	BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

	@Autowired
	FormFolderRefService formFolderRefService;

	/**
	 * The tenant check takes the user's id before the max sort value is read, so the delegate only
	 * runs once validation has passed.
	 */
	public int queryMaxSort(ModuleSource module, FormType formType, SimpleEmployee currentUser) {
		checkTenantUtil.tenantValidProcess(currentUser.getId());
		return formService.queryMaxSort(module, formType, currentUser);
	}

	/**
	 * Here the tenant key is validated directly, because the caller supplies it and no user object
	 * is involved.
	 */
	public int getFormCount(Form formParam, String tenantKey) {
		checkTenantUtil.tenantValidProcess(tenantKey);
		return formService.getFormCount(formParam, tenantKey);
	}

	public void sortFormSelf(Long id, int newSort) {
		formService.sortSelf(id, newSort);
	}

	public List<FormCategory> findAllFormCategory(FormCategory formCategory) {
		checkTenantUtil.tenantValidProcess(formCategory.getTenantKey());
		return formCategoryService.findAll(formCategory);
	}

	public List<Form> getCompanyFixedForms(Form form, Page<Form> page) {
		checkTenantUtil.tenantValidProcess(form.getTenantKey());
		return formService.getCompanyFixedForms(form, page);
	}

	public List<FormCategory> assembleCateAndForm(List<FormCategory> formCategories, Form form) {
		checkTenantUtil.tenantValidProcess(form.getTenantKey());
		return formService.assembleCateAndForm(formCategories, form);
	}

	@Override
	public int getFormNameCount(Form form) {
		checkTenantUtil.tenantValidProcess(form.getTenantKey());
		return formService.getFormNameCount(form);
	}

	public FormLayoutVersion getNewestLayoutByFormId(Long formId, LayoutType layoutType) {
		return formLayoutService.getNewestLayoutByFormId(formId, layoutType);
	}

	public void updateFormAllCount(Long id, String type) {
		formService.updateAllCount(id, type);
	}

	/**
	 * Copies a form under a new name and, for workflow-module copies with iscopyflowsequence set,
	 * also creates a workflow path bound to the copy. The duplicate-name check runs before
	 * anything is copied, so a clash leaves no partial copy behind.
	 */
	public Form copyFormAndWorkflow(Long formId, String formName, FormType formType, ModuleSource module, Form formNew,
			boolean iscopyflowsequence, SimpleEmployee currentUser, ModuleSource sourceModule) {
		checkTenantUtil.tenantValidProcess(currentUser.getId());
		WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(currentUser);

		// Condition for the uniqueness count: the same id, name, ownership type and tenant as the
		// copy being requested.
		Form conditionForm = new Form();
		conditionForm.setId(formId);
		conditionForm.setName(formName);
		conditionForm.setOwnership(formType);
		conditionForm.setTenantKey(weaUser.getTenantKey());
		// Personal forms are scoped to their operator, so two users can each own a personal form
		// with the same name; other ownership types are checked across the whole tenant.
		if (FormType.personal.equals(formType)) {
			conditionForm.setOperator(currentUser);
		}
		int formCount = formApiService.countByForm(conditionForm);
		// Any existing match, even a single one, stops the copy with a "form name duplicated"
		// exception.
		if (formCount >= 1) {
			throw new WeaException("表单名称重复");
		}

		Form form = null;
		// Both branches copy through freeFormService with identical arguments; the module only
		// decides whether a path may also be created.
		if (ModuleSource.workflow.equals(module)) {
			form = freeFormService.copyForm(formId, formName, formType, module, null, currentUser, sourceModule);
			if (iscopyflowsequence) {
				// Maps form ownership to path ownership: personal becomes PERSONAL, cloud becomes
				// CLOUD, and every other type falls back to COMPANY. For example, copying a cloud
				// form with iscopyflowsequence true creates a CLOUD path.
				WfpBelongType wfpBelongType = WfpBelongType.COMPANY;
				switch (formType) {
				case personal:
					wfpBelongType = WfpBelongType.PERSONAL;
					break;
				case cloud:
					wfpBelongType = WfpBelongType.CLOUD;
					break;
				default:
					break;
				}
				// The path is created for the newly copied form's id, not the source formId; the
				// returned path id is only logged and is not stored on the form.
				long newWfId = wfpPathRest.createPath(currentUser.getId(), formName, form.getId(), wfpBelongType, -1L);
				log.info("cxb========newWFiD = " + newWfId);
			}
		} else {
			form = freeFormService.copyForm(formId, formName, formType, module, null, currentUser, sourceModule);
		}

		log.info("cxb========copyForm id= " + form.getId() + " name = " + form.getName());
		return form;
	}

	/**
	 * Unlike copyFormAndWorkflow, this goes through formService, passes formNew along and performs
	 * no name-uniqueness check.
	 */
	public Form copyForm(Long formId, String formName, FormType formType, ModuleSource module, Form formNew,
			SimpleEmployee user, ModuleSource sourceModule) {
		checkTenantUtil.tenantValidProcess(user.getId());
		return formService.copyForm(formId, formName, formType, module, formNew, user, sourceModule);
	}

	@Override
	public List<Form> queryFormByIds(List<Long> ids) {
		return formService.queryFormByIds(ids);
	}

	/**
	 * Wraps the single id in a list for the batch query and returns the first hit, or null when
	 * nothing matches.
	 */
	public Form queryFormById(Long id) {
		List<Long> ids = new ArrayList<>();
		ids.add(id);
		List<Form> list = formService.queryFormByIds(ids);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Workflow-scoped lookup: the condition carries only the workflow id, and the bridge picks the
	 * form service for that workflow and the user resolved from userId.
	 */
	public Form queryFormById(long workflowId, Long id, long userId) {
		List<Long> ids = new ArrayList<>();
		ids.add(id);
		RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
		relateFormTypeCondition.setWorkflowId(workflowId);
		List<Form> list = bridgeFormServiceDispatchFactory
				.getEsbAndSubBridgeFormService(relateFormTypeCondition, OrgUtil.getUser(userId)).queryFormByIds(ids);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Same as the workflow-id overload, but the caller builds the condition, so it can carry more
	 * than a workflow id.
	 */
	public Form queryFormById(RelateFormTypeCondition relateFormTypeCondition, Long id, long userId) {
		List<Long> ids = new ArrayList<>();
		ids.add(id);
		List<Form> list = bridgeFormServiceDispatchFactory
				.getEsbAndSubBridgeFormService(relateFormTypeCondition, OrgUtil.getUser(userId)).queryFormByIds(ids);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Returns form data whose date fields fall in the given range, limited to forms reached
	 * through requests the user can see. It returns null, never an empty list, when any required
	 * argument is missing, the form is missing or deleted, or nothing matches.
	 */
	public List<FormData> queryRequestByAgendaDate(Long formId, Long startFieldId, Long endFieldId, String startDate,
			String endDate, Long employeeId, Long textId, List<Long> userIds, SimpleEmployee user) {
		checkTenantUtil.tenantValidProcess(user.getId());

		List<FormData> formDatas = new ArrayList<>();
		log.info("cxb==========queryRequestByAgendaDate== formId = " + formId + " startFieldId = " + startFieldId
				+ " endFieldId = " + endFieldId + " startDate = " + startDate + " endDate = " + endDate
				+ " employeeId = " + employeeId + " textId = " + textId + " userIds = " + userIds + " user = "
				+ user.getId());
		// A null or empty date string counts as missing; both range ends are required.
		if (formId == null || startDate == null || "".equals(startDate) || endDate == null || "".equals(endDate)) {
			return null;
		}
		if (employeeId == null || textId == null) {
			return null;
		}
		Form form = formService.getById(formId);
		log.info("cxb==========queryRequestByAgendaDate== form is null ? " + (form == null));
		if (form != null) {
			log.info("cxb==========queryRequestByAgendaDate== form.isDelete() ? " + form.isDelete());
		}
		// A form flagged as deleted is treated the same as a missing one.
		if (form == null || form.isDelete()) {
			return null;
		}
		// Only the start field is mandatory; endFieldId may be null and is passed on as is.
		if (startFieldId == null) {
			return null;
		}

		// With no explicit people to look up, the search defaults to the calling user alone.
		if (userIds == null || userIds.size() == 0) {
			userIds = new ArrayList<>();
			userIds.add(user.getId());
		}

		// Collects workflows related to this form, then every request id under them that the user
		// can list; the form data query needs this to be non-empty.
		List<Long> workflowIds = wfpRelateFormRest.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM,
				user.getId());
		log.info("cxb==========queryRequestByAgendaDate== workflowIds " + workflowIds);

		List<Long> requestIds = wflRequestListRest.getAllRequestIdList(workflowIds, user.getId());
		log.info("cxb==========queryRequestByAgendaDate== requestIds " + requestIds);
		// If the user has no requests, formDatas stays as the empty list made above, and the final
		// check turns that into null.
		if (!CollectionUtils.isEmpty(requestIds)) {
			if (employeeId == 1) {
				// employeeId == 1,代表创建人组件,此时组件 userIds为工作流创建者
				formDatas = formDataService.queryAllSubmitorDatasNew(formId, textId, userIds, startFieldId, endFieldId,
						startDate, endDate, user);
			} else {
				// 通过自定义人员组件查到对应人的日程
				formDatas = formDataService.queryEmployeeComponentDatasNew(formId, employeeId, textId, userIds,
						startFieldId, endFieldId, startDate, endDate, user);

			}
		}
		// Attaches request details to each result. For example, data id 10 mapped to a row with
		// requestId 55 gets targetId 55, and with textId 1 its name becomes that row's request
		// title. Data with no matching row keeps its original target and name.
		if (formDatas.size() > 0) {
			List<Long> dataIds = new ArrayList<>();
			for (FormData formData : formDatas) {
				dataIds.add(formData.getId());
			}
			List<Map<String, Object>> requestInfos = dataRelateDao.getReuqestIdNameByDataIds(dataIds,
					user.getTenantKey());
			Map<Long, Map<String, Object>> requestInfoMap = new HashMap<>();
			for (Map<String, Object> requestInfo : requestInfos) {
				// Rows are keyed by their "dataid" converted to Long; if two rows share a dataid,
				// the later one wins.
				requestInfoMap.put(DataTransUtil.getLongValue(requestInfo.get("dataid")), requestInfo);
			}
			log.info("cxb==================requestInfoMap =============" + requestInfoMap);
			for (FormData formData : formDatas) {
				Map<String, Object> requestInfo = requestInfoMap.get(formData.getId());
				if (requestInfo != null) {
					formData.setTargetId(DataTransUtil.getLongValue(requestInfo.get("requestId")));
					if (textId != null && textId == 1) {
						// textId为1代表显示标题 从查出来的数据中获取标题
						formData.setName(DataTransUtil.null2String(requestInfo.get("requestName")));
					}
				}
			}
		}
		// Serializing the list only feeds a log line, so failures are caught and logged here
		// rather than breaking the query.
		try {
			log.info("cxb==========queryRequestByAgendaDate== formDatas " + JSONArray.toJSONString(formDatas));
		} catch (Exception e) {
			log.error("err", e);
		}
		if (formDatas != null) {
			log.info("cxb==========queryRequestByAgendaDate== formDatas.size() " + formDatas.size());
		}
		// An empty result is reported as null to match the early exits above.
		if (formDatas == null || formDatas.size() == 0) {
			return null;
		}
		return formDatas;
	}

	/**
	 * The log service fills the caller's page in place, and that same page object is returned.
	 */
	public Page<FormDataLog> getFormDataLogByIds(List<Long> formDataIds, Page<FormDataLog> page, List<Long> fieldIds,
			SimpleEmployee simpleEmployee) {
		checkTenantUtil.tenantValidProcess(simpleEmployee.getId());
		formDataLogService.getByFormDataIds(formDataIds, page, fieldIds, simpleEmployee);
		return page;
	}

	/**
	 * Convenience overload that resolves the current employee through OrgUtil instead of taking
	 * one as an argument.
	 */
	public Page<FormDataLog> getFormDataLogByIds(List<Long> formDataIds, Page<FormDataLog> page, List<Long> fieldIds) {
		return getFormDataLogByIds(formDataIds, page, fieldIds, OrgUtil.getCurrentSimpleEmployee());
	}

	public String queryFormAuthByFormId(Long formId, SimpleEmployee currentUser) {
		checkTenantUtil.tenantValidProcess(currentUser.getId());
		return formService.queryFormAuthByFormId(formId, currentUser);
	}

	/**
	 * Results are written into formPage by the delegate; the method hands back that same page
	 * object.
	 */
	public Page<Form> queryKeywords(FormParameter formParam, Page<Form> formPage) {
		checkTenantUtil.tenantValidProcess(formParam.getTenantKey());
		formService.queryKeywords(formParam, formPage);
		return formPage;
	}

	/**
	 * As with queryKeywords, the delegate fills the passed page and the same instance is returned.
	 */
	public Page<Form> getPersonalForms(Form form, Page<Form> page) {
		checkTenantUtil.tenantValidProcess(form.getTenantKey());
		formService.getPersonalForms(form, page);
		return page;
	}

	public Form getDelFormById(Long id) {
		return formService.getDelById(id);
	}

	/**
	 * Reads the subform through formApiService after validating the employee's tenant, without
	 * going through the bridge.
	 */
	public SubForm getSubFormById(Long subFormId, SimpleEmployee employee) {
		checkTenantUtil.tenantValidProcess(employee.getId());
		return formApiService.getSubFormById(subFormId, employee);
	}

	/**
	 * Builds a condition from the workflow id alone and lets the bridge choose the form service
	 * that resolves the subform; the employee is converted to a WeaUser only for that choice.
	 */
	public SubForm getSubFormById(long workflowId, Long subFormId, SimpleEmployee employee) {
		RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
		relateFormTypeCondition.setWorkflowId(workflowId);
		return bridgeFormServiceDispatchFactory
				.getEsbAndSubBridgeFormService(relateFormTypeCondition, OrgUtil.transSimpleEmployee2WeaUser(employee))
				.getSubFormById(subFormId, employee);
	}

	/**
	 * Same as the workflow-id overload, but with a condition the caller has already built.
	 */
	public SubForm getSubFormById(RelateFormTypeCondition relateFormTypeCondition, Long subFormId,
			SimpleEmployee employee) {
		return bridgeFormServiceDispatchFactory
				.getEsbAndSubBridgeFormService(relateFormTypeCondition, OrgUtil.transSimpleEmployee2WeaUser(employee))
				.getSubFormById(subFormId, employee);
	}

	public FormCopySourceDataEntity getSourceData(RelateFormTypeCondition relateFormTypeCondition,
			FormCopyEntity formCopyEntity, SimpleEmployee employee) {
		return formApiService.getSourceData(formCopyEntity, employee);
	}

	public List<FormDataDto> saveFieldDatas(RelateFormTypeCondition relateFormTypeCondition, FormDataDtoParam param,
			SimpleEmployee employee) {
		return formDataAPIService.saveFieldDatas(param, employee);
	}

	public FormLayoutMultiple getDefaultByFormId(RelateFormTypeCondition relateFormTypeCondition, Long formId,
			SimpleEmployee employee) {
		return formLayoutMultipleService.getDefaultByFormId(formId, employee);
	}

	public FormLayoutVersion getByFormId(RelateFormTypeCondition relateFormTypeCondition, Long formId,
			SimpleEmployee employee) {
		return formLayoutService.getByFormId(formId);
	}

	public FormData createFormData(RelateFormTypeCondition relateFormTypeCondition, FormLayoutVersion layout,
			SimpleEmployee employee, boolean isSave) {
		return formDataService.createFormData(layout, employee, isSave);
	}

	public Form getFormById(RelateFormTypeCondition relateFormTypeCondition, long id, SimpleEmployee employee) {
		return formApiService.getFormById(id, employee);
	}

	public FormData getFormDataById(RelateFormTypeCondition relateFormTypeCondition, Long dataId, SimpleEmployee user) {
		return formDataService.getById(dataId, user);
	}

	public FormLayoutVersion getLatestFormLayoutByMultipleLayoutId(RelateFormTypeCondition relateFormTypeCondition,
			Long formId, Long multipleLayoutId, SimpleEmployee employee) {
		return formApiService.getLatestFormLayoutByMultipleLayoutId(formId, multipleLayoutId, employee);
	}

	public List<SubForm> getSubFormListbyStatus(RelateFormTypeCondition relateFormTypeCondition, Long formId,
			Integer isDel, SimpleEmployee user) {
		return freeFormService.getSubFormListbyStatus(formId, isDel, user);
	}

	public Form getFormById(RelateFormTypeCondition relateFormTypeCondition, Long formId, SimpleEmployee employee) {
		return formApiService.getFormById(formId, employee);
	}

	/**
	 * The methods from here on call formApiService directly, passing the employee through as the
	 * caller context.
	 */
	public List<FormDataDetail> listFormDataDetailBySearchEntity(FormDataDeatilSearchEntity entity,
			SimpleEmployee employee) {
		return formApiService.listFormDataDetailBySearchEntity(entity, employee);
	}

	public FormField getFormFieldById(Long fieldId, SimpleEmployee employee) {
		return formApiService.getFormFieldById(fieldId, employee);
	}

	public Form createFormAndInitFormLayout(Form form, SimpleEmployee employee) {
		return formApiService.createFormAndInitFormLayout(form, employee);
	}

	public List<FormField> listFormFieldByFormIdAndSubFormId(Long formId, Long subFormId, Integer isDelete,
			SimpleEmployee employee) {
		return formApiService.listFormFieldByFormIdAndSubFormId(formId, subFormId, isDelete, employee);
	}

	public Form getFormById(Long formId, SimpleEmployee employee) {
		return formApiService.getFormById(formId, employee);
	}

	public Form saveForm(Form form, SimpleEmployee employee) {
		return formApiService.saveForm(form, employee);
	}

	public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long dataId, List<Long> fieldIds,
			SimpleEmployee employee) {
		return formApiService.listFormDataDetailByFormDataIdAndFieldIds(dataId, fieldIds, employee);
	}

	public FormData getFormDataContainsDataDetailsById(Long dataId, SimpleEmployee employee) {
		return formApiService.getFormDataContainsDataDetailsById(dataId, employee);
	}

	public FormData saveFieldData(FormData formData, SimpleEmployee employee) {
		return formApiService.saveFieldData(formData, employee);
	}

	public List<Form> listFormByNameAndTenantKey(String formName, SimpleEmployee employee) {
		return formApiService.listFormByNameAndTenantKey(formName, employee);
	}

	public Form copyFormUnSave(Long formId, String formName, SimpleEmployee simpleEmployee) {
		return formApiService.copyFormUnSave(formId, formName, simpleEmployee);
	}

	public List<FormField> listFormFieldByIds(List<Long> fieldIds, SimpleEmployee employee) {
		return formApiService.listFormFieldByIds(fieldIds, employee);
	}

	public Form createFormByInitDto(FormInitDto formInitDto, SimpleEmployee employee) {
		return formApiService.createFormByInitDto(formInitDto, employee);
	}

	public List<FormField> listAllFormFieldByFormId(Long formId, Integer isDelete, SimpleEmployee employee) {
		return formApiService.listAllFormFieldByFormId(formId, isDelete, employee);
	}

	public FormData saveFormData(FormData formData, SimpleEmployee employee) {
		return formApiService.saveFormData(formData, employee);
	}

	/**
	 * The status change applies to every data id in the list in one delegate call.
	 */
	public void batchUpdateStatusByDataIds(List<Long> ids, FormDataStatus dataStatus, SimpleEmployee employee) {
		formApiService.batchUpdateStatusByDataIds(ids, dataStatus, employee);
	}

	public List<FieldOption> listFieldOptionByFieldIdAndFormId(Long fieldId, Long formId, SimpleEmployee employee) {
		return formApiService.listFieldOptionByFieldIdAndFormId(fieldId, formId, employee);
	}

	public List<Form> listFormBySearchEntity(FormSearchEntity entity, SimpleEmployee employee) {
		return formApiService.listFormBySearchEntity(entity, employee);
	}

	/**
	 * Unlike the methods above, folder references are paged with a FormUser rather than a
	 * SimpleEmployee, and the delegate receives the caller's page.
	 */
	public Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam param, FormUser formUser, Page<FormFolderRef> page) {
		return formFolderRefService.pageFormFolderRefByParam(param,formUser,page);
	}
}
