/*
 * Builds the basic-settings form for a workflow path: its items, its initial data and its layout
 * rows, returned as a WeaForm by the command's execute method. execute picks a builder from the
 * belong type. Personal and company paths get editable forms, a company request with src
 * "baseInfo" gets a read-only summary, and the cloud path gets an empty form. The constructor
 * fixes the create/edit mode, ids, device flag, user and the module and form-engine flags, and
 * every builder and helper reads these fields instead of taking them as arguments. Editable forms
 * pass through the layout filter last, so filtered items or rows are dropped after everything else
 * is set.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowDetachScene;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpCreateClientTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfDetachePermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathTypeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.external.ExternalFormUtil;
import com.zalmevel.workflow.common.util.pathdef.WfFormRangeCacheUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.authresp.service.impl.AuthRespTableServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.CheckChartStatusUtil;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.constant.WfpCreateTypeEnum;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.formrange.FormRangeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.AppendNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取基础设置表单
 */
public class GetBaseInfoFormCmd extends AbstractCommonCommand<WeaForm>{

	private final Logger logger = LoggerFactory.getLogger(GetBaseInfoFormCmd.class);
	private static final String SEPARATOR = "\n";
	/**
	 * Lower and upper bounds handed to the display-order number input as its "min" and "max"
	 * options, so the entered order stays within -999999 to 999999.
	 */
	private final int MIN_ORDER_ID = -999999;
	private final int Max_ORDER_ID = 999999;
	// 是否新建
	private boolean isCreate;
	// 工作流ID
	private long workflowId;
	// 所属类型
	private WfpBelongType belongType;
	// 工作流类型
	private long workflowType;
	// 所属机构
	private long subCompanyId;
	// 扩展参数
	private Map<String, Object> otherParams;

	@Autowired
	private BaseInfoDao baseInfoDao;

	@Autowired
	private WfpRelateFormUtil wfpRelateFormUtil;

	@Autowired
	private WorkflowChartUtil workflowChartUtil;

	@Autowired
	private AppendNodeUtil appendNodeUtil;

	@Autowired
	private CheckChartStatusUtil checkChartStatusUtil;

	/**
	 * Device flag: the value 1 selects mobile item types and layouts, and any other value is
	 * treated as PC.
	 */
	private int isMobile;

	@Autowired
	private LayoutFiterUtil layoutFiterUtil;

	@Autowired
	private WfDetachableUtil wfDetachableUtil;

	@Autowired
	private WfBrowserDataUtil wfBrowserDataUtil;

	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;

	@RpcReference(group = "workflow_engine")
	private WfcFormRest wfcFormRest;

	// 是否是工作流的模块
	private boolean isWorkflowModule = false;
	// 是否启用表单引擎
	private boolean formEngineEnable = false;
	@Autowired
	private WorkflowPathUtil workflowPathUtil;
	@Autowired
	private WfpFormUtil wfpFormUtil;
	@Autowired
	private WfpPublicFlowUtil publicFlowUtil;
	@Autowired
	private ExternalFormUtil externalFormUtil;
	@Autowired
	private PathAuthUtil pathAuthUtil;
	@Autowired
	private WfDeployUtil wfDeployUtil;
	@Autowired
	private FormRangeDao formRangeDao;
	@Autowired
	private ModulePurchasedUtil modulePurchasedUtil;
	@Autowired
	private WorkflowNewVersionUtil workflowNewVersionUtil;
	/**
	 * Stores the request context for one form build. The module and form-engine flags are read
	 * once here rather than per method, so one command instance shows a single consistent view
	 * even if those settings change while it runs.
	 */
	public GetBaseInfoFormCmd(boolean isCreate, long workflowId, WfpBelongType belongType, long workflowType, int isMobile, long subCompanyId, WeaUser user, Map<String, Object> otherParams){
		this.isCreate = isCreate;
		this.workflowId = workflowId;
		this.belongType = belongType;
		this.workflowType = workflowType;
		this.isMobile = isMobile;
		this.user = user;
		this.subCompanyId = subCompanyId;
		this.otherParams = otherParams;
		this.isWorkflowModule = WorkflowPathUtil.isWorkflowModule();
		this.formEngineEnable = WorkflowPathUtil.formEngineEnable();
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		// A null belongType makes this switch throw a NullPointerException before any form is
		// built, and an unlisted value yields an empty form.
		switch (belongType) {
		case PERSONAL:
			return getPersonForm();
		case COMPANY:
			// For company paths otherParams must not be null, since it is read before any other
			// check; a missing or empty "src" value falls through to the full editable company
			// form.
			String src = DataTransUtil.null2String(otherParams.get("src"));
			if ("baseInfo".equals(src)) {
				return getBaseInfoForm();
			}
			return getCompanyForm();
		case CLOUD:
			return getCloudForm();
		default:
			return new WeaForm();
		}
	}

	/**
	 * 个人模式获取表单
	 * @return 表单
	 */
	private WeaForm getPersonForm() {
		// Personal-mode form: a hidden id, name, description and type browser, plus a
		// simple/advanced form-mode radio only on create. On create the data holds defaults; on
		// edit it comes from the stored base record.
		WeaForm weaForm = new WeaForm();

		Map<String, WeaFormItem> items = weaForm.getItems();
		WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
		idItem.setVisible(Boolean.FALSE);
		idItem.setReadOnly(Boolean.TRUE);
		items.put("id", idItem);

		WeaFormItem workflowNameItem;
		WeaFormItem workflowDescItem;
		// Mobile gets plain input and textarea widgets, while PC gets CUSTOM items that the client
		// renders itself; the placeholder and required flags are set the same way for both.
		if (isMobile == 1) {
			workflowNameItem = new WeaFormItem(WeaFormItemType.INPUT);
			workflowDescItem = new WeaFormItem(WeaFormItemType.TEXTAREA);
		} else {
			workflowNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
			workflowDescItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		}
		workflowNameItem.setRequired(true);
		workflowNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
		items.put("workflowName", workflowNameItem);

		workflowDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
		items.put("workflowDesc", workflowDescItem);

		WeaFormItem workflowTypeItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean workflowTypeBrowser = new WeaBrowserBean();
		workflowTypeBrowser.setType("workflowPathTypeBrowser");
		workflowTypeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		Map<String, Object> params = new HashMap<>();
		// This params map serves both as the type browser's request parameters and as the final
		// argument to the layout filter at the end of this method.
		params.put("belongType", WfpBelongType.PERSONAL.getCode());
		params.put("showAddBtn", true);
		Map<String, String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
		workflowTypeBrowser.setBrowserAssociativeProps(associativeProps);
		workflowTypeBrowser.setCommonParams(params);
		workflowTypeBrowser.setHasAdvanceSearch(false);
		workflowTypeItem.setBrowserBean(workflowTypeBrowser);
		workflowTypeItem.setRequired(true);
		items.put("workflowType", workflowTypeItem);

		if (isCreate) {
			WeaFormItem formTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
			List<WeaFormOption> formTypeOptions = new ArrayList<>();
			formTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(55635, "简易版")));
			formTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(55636, "高级版")));
			Map<String, Object> formTypeOtherParams = new HashMap<>();
			// canReversedChoose false keeps a selected radio option from being cleared by clicking
			// it again, so formMode always has a value.
			formTypeOtherParams.put("canReversedChoose", false);
			formTypeItem.setOtherParams(formTypeOtherParams);
			formTypeItem.setOptions(formTypeOptions);
			items.put("formMode", formTypeItem);
		}

		Map<String, Object> data = weaForm.getData();
		if (isCreate) {
			// New records use "-1" as the id and as the multilingual target id, since no real id
			// exists yet.
			data.put("id", "-1");

			data.put("workflowName", "");
			data.put("workflowNameMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, "-1"));

			List<Object> workflowTypeValue = new ArrayList<>();
			// Type id -1 marks the built-in "other" category, which is the preselected type for a
			// new personal workflow.
			WfPathTypeBrowserEntity otherType = new WfPathTypeBrowserEntity();
			otherType.setId(-1);
			otherType.setName(SystemEnv.getHtmlLabelName(55634, "其它"));
			otherType.setTypeDesc(SystemEnv.getHtmlLabelName(55634, "其它"));
			workflowTypeValue.add(otherType);
			data.put("workflowType", workflowTypeValue);

			data.put("workflowDesc", "");
			data.put("workflowDescMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, "-1"));
			data.put("formMode", "0");
		} else {
			// On edit the record is looked up by workflow id within the current tenant and module;
			// the name and description are converted by the multilingual helper for the current
			// user before display.
			WfpBaseInfoEntity entity = baseInfoDao.getBaseInfo(workflowId, TenantUtil.getCurrentTenantKey(), ModuleUtil.getModule());
			data.put("id", entity.getId() + "");

			data.put("workflowName",
					wfpMultiLangUtil.replaceMutiLangValue4Set(entity.getWorkflowName(),
							WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, user, entity.getId()));
			workflowNameItem
					.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(
							WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, entity.getId(), user));
			data.put("workflowNameMultiLang",
					new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, entity.getId() + ""));

			List<BrowserEntity> workflowTypeValue = new ArrayList<>();
			// A stored type of zero or less is shown as the "other" entry with id -1; a positive
			// type is resolved into browser display data by id.
			if (entity.getWorkflowType() <= 0) {
				BrowserEntity otherType = new BrowserEntity();
				otherType.setId(-1L);
				otherType.setContent(SystemEnv.getHtmlLabelName(55634, "其它"));
				workflowTypeValue.add(otherType);
			} else {
				List<Long> typeIds = new ArrayList<>();
				typeIds.add(entity.getWorkflowType());
				workflowTypeValue = WfBrowserDataUtil.transformToBrowserData(typeIds, WfBrowserTypeEnum.PATH_TYPE, user);
			}
			data.put("workflowType", workflowTypeValue);

			data.put("workflowDesc",
					wfpMultiLangUtil.replaceMutiLangValue4Set(entity.getWorkflowDesc(),
							WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, user, entity.getId()));
			workflowDescItem
					.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(
							WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, entity.getId(), user));
			data.put("workflowDescMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, entity.getId() + ""));
		}

		List<List<WeaFormLayout>> layout = weaForm.getLayout();
		List<WeaFormLayout> workflowNameLayouts = new ArrayList<>();
		WeaFormLayout workflowNameLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(55572, "审批流名称"), new String[] {"workflowName"});
		if (isMobile == 1) {
			workflowNameLayout.setLabelSpan(10);
		}
		workflowNameLayouts.add(workflowNameLayout);
		layout.add(workflowNameLayouts);

		List<WeaFormLayout> workflowDescLayouts = new ArrayList<>();
		WeaFormLayout workflowDescLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(55629, "审批流描述"), new String[] { "workflowDesc" });
		if (isMobile == 1) {
			workflowDescLayout.setLabelSpan(24);
		}
		workflowDescLayouts.add(workflowDescLayout);
		layout.add(workflowDescLayouts);

		List<WeaFormLayout> workflowTypeLayouts = new ArrayList<>();
		WeaFormLayout workflowTypeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(53778, "审批流类型"), new String[] { "workflowType" });
		if (isMobile == 1) {
			workflowTypeLayout.setLabelSpan(10);
		}
		workflowTypeLayouts.add(workflowTypeLayout);
		layout.add(workflowTypeLayouts);

		// The formMode item is created on every create, but its layout row is added only on PC, so
		// mobile create forms carry the item and its "0" default without showing it.
		if (isCreate && isMobile != 1) {
			List<WeaFormLayout> formTypeLayouts = new ArrayList<>();
			WeaFormLayout formTypeLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(55637, "表单版本"), new String[] { "formMode" });
			formTypeLayouts.add(formTypeLayout);
			layout.add(formTypeLayouts);
		}

		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.BASESET_BASEINFO, weaForm, user, params);
	}
	
	/**
	 * 企业模式获取表单
	 * @return 表单
	 */
	private WeaForm getCompanyForm() {
		// Company-mode editable form. It settles the template, batch and auth-responsibility flags
		// first, then adds items, loads the entity from a template, the stored record or defaults,
		// fills data from that entity, and finally picks the PC or mobile layout and adds custom
		// parameters.
		WeaForm weaForm = new WeaForm();
		boolean isTemplate = false;
		boolean isBatchMaintain = false;
		boolean createByAuthResp = false;
		if (isCreate) {
			// On create the template and batch flags come from the request parameters (1 means
			// true); on edit the template flag comes from the stored status and the
			// auth-responsibility flag from the public-flow helper.
			isTemplate = DataTransUtil.getIntValue(otherParams.get("isTemplate")) == 1;
			isBatchMaintain = BoolTransUtil.toBool(DataTransUtil.getIntValue(otherParams.get("isBatchMaintain")));
		} else {
			WfpBaseInfoEntity baseInfo = baseInfoDao.getBaseInfo(workflowId, TenantUtil.getCurrentTenantKey(), ModuleUtil.getModule());
			isTemplate = baseInfo.getStatus() == WfpBaseStatus.TEMPLATE;
			createByAuthResp = publicFlowUtil.workflowIsCreateByAuthResp(workflowId, user);
		}

		long templateId = DataTransUtil.getLongValue(otherParams.get("templateId"));
		String importSrc = DataTransUtil.null2String(otherParams.get("importSrc"));
		String readOnlyItemStr = DataTransUtil.null2String(otherParams.get("readOnlyItems"));
		// readOnlyItems is a comma-separated list of item keys. An absent value becomes an empty
		// string, which splits to a single empty element, so contains("relateForm") is then false.
		List<String> readOnlyItems = Arrays.asList(readOnlyItemStr.split(","));
		// 设置items
		Map<String, WeaFormItem> items = weaForm.getItems();

		WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
		idItem.setVisible(Boolean.FALSE);
		idItem.setReadOnly(Boolean.TRUE);
		items.put("id", idItem);

		WeaFormItem workflowNameItem;
		WeaFormItem workflowDescItem;
		if (isMobile == 1) {
			workflowNameItem = new WeaFormItem(WeaFormItemType.INPUT);
			workflowDescItem = new WeaFormItem(WeaFormItemType.TEXTAREA);
		} else {
			workflowNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
			workflowDescItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		}
		workflowNameItem.setRequired(true);
		workflowNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
		items.put("workflowName", workflowNameItem);

		// Copying from a template adds a required template browser preselected with the given
		// template id and a "copy form" checkbox checked by default ("1"). A non-empty
		// bridgeService parameter is passed through to the browser.
		if (isCreate && templateId > 0) {
			WeaFormItem templateItem = new WeaFormItem(WeaFormItemType.BROWSER);
			WeaBrowserBean teamplateBrowser = new WeaBrowserBean();
			teamplateBrowser.setType("workflowPathBrowser");
			teamplateBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
			Map<String, Object> params = new HashMap<>();
			params.put("showTemplate", true);
			params.put("belongType", WfpBelongType.COMPANY.getCode());
			String bridgeService = DataTransUtil.null2String(otherParams.get("bridgeService"));
			if (!bridgeService.isEmpty()) {
				params.put("bridgeService", bridgeService);
			}
			teamplateBrowser.setCommonParams(params);
			Map<String, String> associativeProps = new HashMap<>();
			associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
			teamplateBrowser.setBrowserAssociativeProps(associativeProps);
			teamplateBrowser.setHasAdvanceSearch(false);
			templateItem.setBrowserBean(teamplateBrowser);
			templateItem.setRequired(true);
			items.put("templateId", templateItem);

			List<BrowserEntity> templateIdValue = new ArrayList<>();
			List<Long> browserValue = new ArrayList<>();
			browserValue.add(templateId);
			templateIdValue = WfBrowserDataUtil.transformToBrowserData(browserValue, new HashMap(), WfBrowserTypeEnum.PATH, user);
			weaForm.getData().put("templateId", templateIdValue);

			// 复制表单
			WeaFormItem copyFormItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
			List<WeaFormOption> copyFormOptions = new ArrayList<>();
			copyFormOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(153226, "复制表单")));
			copyFormItem.setOptions(copyFormOptions);
			weaForm.getItems().put("copyForm", copyFormItem);
			// 默认选择
			weaForm.getData().put("copyForm", "1");
		}

		workflowDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
		items.put("workflowDesc", workflowDescItem);

		if (isCreate && formEngineEnable) {
			WeaFormItem relateFormItem = workflowPathUtil.getRelateFormItem(user, true, true);
			// When a template is being copied, or the caller lists "relateForm" as read-only, the
			// related-form choice cannot be changed because it is fixed by that source.
			if (templateId > 0 || readOnlyItems.contains("relateForm") ) {
				relateFormItem.setReadOnly(true);
			}
			items.put("relateForm", relateFormItem);

			// The external-form item is added only when external forms are enabled for this user,
			// and it starts with an empty list as its value.
			if (externalFormUtil.enableExternalForm(user)) {
				items.put("externalForm", workflowPathUtil.getExternalFormItem(user));
				weaForm.getData().put("externalForm", new ArrayList<>());
			}
		}

		WeaFormItem formIdItem = workflowPathUtil.getFormIdItem(user);
		// The form browser is locked on edit and on template copy; only a fresh create without a
		// template may pick a form.
		if (!isCreate || templateId > 0) {
			formIdItem.setReadOnly(true);
		}
		items.put("formId", formIdItem);

		if (isWorkflowModule) {
			items.put("moduleCard", workflowPathUtil.getModuleCardItem(user));
		}

		// The build-method radio appears only under the conditions checked in showAuthRespItem.
		// The chart option is always listed, the auth-responsibility option only when that service
		// reports it is started, and chart is the preselected value.
		if (showAuthRespItem(isTemplate, templateId)) {
			WeaFormItem createTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
			List<WeaFormOption> createTypeOptions = new ArrayList<>();
			createTypeOptions.add(new WeaFormOption(WfpCreateTypeEnum.CHART.getType() + "",
					SystemEnv.getHtmlLabelName(200957, "流程图搭建")));
			boolean checkAuthResp = ServiceUtil.getService(AuthRespTableServiceImpl.class, user)
					.checkServiceStart();
			if(checkAuthResp) {
				createTypeOptions.add(new WeaFormOption(WfpCreateTypeEnum.AUTH_RESP.getType() + "",
						SystemEnv.getHtmlLabelName(200958, "权责表搭建")));
			}
			createTypeItem.setOptions(createTypeOptions);
			Map<String, Object> createTypeOtherParams = new HashMap<>();
			createTypeOtherParams.put("canReversedChoose", false);
			createTypeItem.setOtherParams(createTypeOtherParams);
			items.put("createType", createTypeItem);
			weaForm.getData().put("createType", WfpCreateTypeEnum.CHART.getType() + "");
		}

		// statusOptions is created before the status item and handed to it empty; the options are
		// added further down, once the entity's status is known.
		List<WeaFormOption> statusOptions = new ArrayList<>();
		if (!isTemplate) {
			// 流程状态
			WeaFormItem statusItem = new WeaFormItem(WeaFormItemType.SELECT);
			statusItem.setOptions(statusOptions);
			items.put("status", statusItem);
			//审批锁定
			WeaFormItem isLockItem = new WeaFormItem(WeaFormItemType.SELECT);
			List<WeaFormOption> isLockOptions = new ArrayList<>();
			isLockOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(56118, "不锁定")));
			isLockOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56117, "锁定")));
			isLockItem.setOptions(isLockOptions);
			items.put("isLock", isLockItem);
		}

		WeaFormItem addDefaultHideItem = new WeaFormItem(WeaFormItemType.SWITCH);
		items.put("addDefaultHide", addDefaultHideItem);

		// 发起端控制
		WeaFormItem createClientItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> controlOptions = new ArrayList<>();
		controlOptions.add(new WeaFormOption(WfpCreateClientTypeEnum.PC_AND_MOBILE.getType() + "",
				SystemEnv.getHtmlLabelName(WfpCreateClientTypeEnum.PC_AND_MOBILE.getLabelId(),
						WfpCreateClientTypeEnum.PC_AND_MOBILE.getDesc())));
		controlOptions.add(new WeaFormOption(WfpCreateClientTypeEnum.PC.getType() + "",
				SystemEnv.getHtmlLabelName(WfpCreateClientTypeEnum.PC.getLabelId(), WfpCreateClientTypeEnum.PC.getDesc())));
		controlOptions.add(new WeaFormOption(WfpCreateClientTypeEnum.MOBILE.getType() + "",
				SystemEnv.getHtmlLabelName(WfpCreateClientTypeEnum.MOBILE.getLabelId(), WfpCreateClientTypeEnum.MOBILE.getDesc())));
		createClientItem.setOptions(controlOptions);
		items.put("createClient", createClientItem);
		// pc端显示
		WeaFormItem pcShowItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
		WeaFormOption pcShowOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(160703, "PC端正常显示"));
		pcShowItem.setOptions(Arrays.asList(pcShowOption));
		items.put("createPcShow", pcShowItem);
		// 移动端显示
		WeaFormItem mobileShowItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
		WeaFormOption mobileShowOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(160705, "移动端正常显示"));
		mobileShowItem.setOptions(Arrays.asList(mobileShowOption));
		items.put("createMobileShow", mobileShowItem);
		// pc端灰置显示
		WeaFormItem createPcShowCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
		// 移动端灰置显示
		WeaFormItem createMobileShowCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
		items.put("createPcShowCustom", createPcShowCustom);
		items.put("createMobileShowCustom", createMobileShowCustom);

		// The help-document browser and its value exist only when editing and only when the
		// document module is purchased for the tenant.
		ModulePurchasedEnum docMPEnum = modulePurchasedUtil.isPurchasedModule(TenantModuleType.document.name(), user);
		boolean docPurchased = ModulePurchasedEnum.isPurchased(docMPEnum);
		// 帮助文档
		if (!isCreate && docPurchased) {
			WeaFormItem helpDocItem = new WeaFormItem(WeaFormItemType.BROWSER);
			WeaBrowserBean helpDocBrowser = new WeaBrowserBean();
			helpDocBrowser.setType("document");
			helpDocBrowser.setModule("doc");
			helpDocItem.setBrowserBean(helpDocBrowser);
			items.put("helpDoc", helpDocItem);
		}

		// 显示顺序
		WeaFormItem orderIdItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
		Map<String, Object> orderIdOtherParams = new HashMap<>();
		orderIdOtherParams.put("hideOps", true);
		orderIdOtherParams.put("min", MIN_ORDER_ID);
		orderIdOtherParams.put("max", Max_ORDER_ID);
		orderIdItem.setOtherParams(orderIdOtherParams);
		items.put("orderId", orderIdItem);

		// The formMode radio is only for a fresh create without a template; its default "0" is
		// written into data further down under the same condition.
		if (isCreate && templateId <= 0) {
			WeaFormItem formTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
			items.put("formMode", formTypeItem);
			List<WeaFormOption> formTypeOptions = new ArrayList<>();
			formTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(55635, "简易版")));
			formTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(55636, "高级版")));
			Map<String, Object> formTypeOtherParams = new HashMap<>();
			formTypeOtherParams.put("canReversedChoose", false);
			formTypeItem.setOtherParams(formTypeOtherParams);
			formTypeItem.setOptions(formTypeOptions);
		}

		WfpBaseInfoEntity entity = new WfpBaseInfoEntity();
		// This repair call runs before the entity is loaded, on both create and edit, and is given
		// the workflow id as passed in.
		appendNodeUtil.repairFixWorkFlow(workflowId, user);
		// On create the entity starts with the constructor's type and organization. Only when both
		// an import source and a positive template id are given is it replaced by the template's
		// record, with lock cleared (0) and status forced to VALID; a missing template record
		// falls back to an empty entity.
		if (isCreate) {
			entity.setWorkflowType(workflowType);
			entity.setSubCompanyId(subCompanyId);
			if (!"".equals(importSrc) && templateId > 0) {
				entity = baseInfoDao.getBaseInfo(templateId, TenantUtil.getCurrentTenantKey(), ModuleUtil.getModule());
				if (entity == null) {
					entity = new WfpBaseInfoEntity();
				}
				entity.setIsLock(0);
				entity.setStatus(WfpBaseStatus.VALID);
			}
		} else {
			// On edit a missing record becomes an empty entity, so the getters below still return
			// values instead of failing on null.
			entity = baseInfoDao.getBaseInfo(workflowId, TenantUtil.getCurrentTenantKey(), ModuleUtil.getModule());
			if (entity == null) {
				entity = new WfpBaseInfoEntity();
			}
			// A company workflow whose chart type is 0 and data source is 1 is converted to an
			// advanced chart before display. A failure is only logged, and the form is still built
			// from the entity already loaded.
			if (WfpBelongType.COMPANY == entity.getBelongType() && entity.getChartType() == 0 && entity.getDatasrc() == 1) {
				try {
					workflowChartUtil.simpleChartToAdvanceChart(entity, user);
				} catch (Exception e) {
					logger.error(e.toString());
				}
			}
		}

		// 设置data
		Map<String, Object> data = weaForm.getData();
		data.put("id", entity.getId() + "");
		String workflowName = entity.getWorkflowName();
		// 复制流程
		if (templateId > 0) {
			workflowName = "";
		}
		// Multilingual fields are keyed by target id: -1 on create, and the record id on edit.
		long targetId = isCreate ? -1 : entity.getId();
		// On create the name is always empty; on edit it is run through the multilingual
		// replacement, which receives an empty string when a template id is present.
		workflowName = isCreate ? "" : wfpMultiLangUtil.replaceMutiLangValue4Set(workflowName, WfpMultiLangTableFieldConfEnum.wfp_base_workflowname,
				user, entity.getId());
		data.put("workflowName", workflowName);
		Map<String, Object> nameOtherParams = isCreate ? new HashMap<>() : wfpMultiLangUtil.isSetLocale4FormOtherParam(
				WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, entity.getId(), user);
		workflowNameItem.setOtherParams(nameOtherParams);
		data.put("workflowNameMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, targetId + ""));

		// The type browser offers its add button except in batch maintenance, and it is editable
		// and required here, unlike in the read-only summary.
		appendWorkflowType(entity.getWorkflowType(), !isBatchMaintain, weaForm, false, true);
		appendSubCompanyId(entity.getSubCompanyId(), weaForm, false, true);

		String workflowDesc = isCreate ? "" : wfpMultiLangUtil.replaceMutiLangValue4Set(entity.getWorkflowDesc(),
				WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, user, entity.getId());
		data.put("workflowDesc", workflowDesc);
		Map<String, Object> descOtherParams = isCreate ? new HashMap<>() : wfpMultiLangUtil.isSetLocale4FormOtherParam(
				WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, entity.getId(), user);
		workflowDescItem.setOtherParams(descOtherParams);
		WfpMultilangCommonParam workflowDescMultiLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc,
				targetId + "");
		// When importing from a template, the template's multilingual description is copied under
		// a freshly generated id, and that id becomes the description's target. The new workflow
		// thereby gets its own translations instead of pointing at the template's.
		if (!"".equals(importSrc) && templateId > 0) {
			long descTargetId = IdGenerator.generate();
			wfpMultiLangUtil.copyMultilangByTargetId(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, templateId, descTargetId, user);
			workflowDescMultiLang.setTargetId(descTargetId + "");
		}
		data.put("workflowDescMultiLang", workflowDescMultiLang);
		// 关联表单
		String relateFormValue = "0";
		// The first related form comes from the template when copying from one, and otherwise from
		// this workflow id, which on a plain create is the id passed to the constructor.
		WfpRelateFormEntity firstRelateForm = isCreate && templateId > 0 ?
			wfpRelateFormUtil.getFirstRelateForm(templateId, user) : wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
		// relateFormValue stays "0" unless copying from a template or "relateForm" is listed
		// read-only. In those cases it is "1" with no related form, "2" when the form is not a
		// WeaForm, "3" when it is a WeaForm but not external, and "1" when it is both a WeaForm
		// and external.
		if (isCreate && templateId > 0 || readOnlyItems.contains("relateForm")) {
			if ((firstRelateForm != null) && !firstRelateForm.isWeaForm()) {
				relateFormValue = "2";
			} else if ((firstRelateForm != null) && !firstRelateForm.isExternalForm()) {
				relateFormValue = "3";
			} else {
				relateFormValue = "1";
			}
		}
		if (formEngineEnable) {
			data.put("relateForm", relateFormValue);
		}

		List<Object> formIdBrowserValue = new ArrayList<>();
		// The form browser value is filled on edit and on template copy, matching the cases where
		// formIdItem was made read-only.
		if (!isCreate || (isCreate && templateId > 0)) {
			formIdBrowserValue = workflowPathUtil.formatFormBrowser(firstRelateForm, user);
			data.put("formId", formIdBrowserValue);
		}

     	if (!isTemplate) {
			// A null stored status counts as 1. A HISTORY status shows just one disabled option,
			// so it cannot be changed and no stop-data switch is added; any other status offers
			// the enable and disable options.
			int statusValue = 1;
			if (entity.getStatus() != null) {
				statusValue = entity.getStatus().getCode();
			}
			if (statusValue == WfpBaseStatus.HISTORY.getCode()) {
				WeaFormOption history = new WeaFormOption(WfpBaseStatus.HISTORY.getCode() + "", SystemEnv.getHtmlLabelName(56120, "历史版本"));
				history.setDisabled(true);
				statusOptions.add(history);
			} else {
				statusOptions.add(new WeaFormOption(WfpBaseStatus.VALID.getCode() + "", SystemEnv.getHtmlLabelName(107, "启用")));
				statusOptions.add(new WeaFormOption(WfpBaseStatus.INVALID.getCode() + "", SystemEnv.getHtmlLabelName(56121, "停用")));
				//停用开关
				if (!isCreate || isBatchMaintain) {
					WeaFormItem stopFlowDataItem = new WeaFormItem(WeaFormItemType.SWITCH);
					items.put("stopFlowData", stopFlowDataItem);
					data.put("stopFlowData", entity.getStopFlowData());
				}
			}
			data.put("status", statusValue + "");

			String isLockValue = "0";
			// The lock value is converted to a boolean and then sent as "1" or "0" to match the
			// select options.
			if (BoolTransUtil.toBool(entity.getIsLock())) {
				isLockValue = "1";
			}
			data.put("isLock", isLockValue);
		}
		data.put("addDefaultHide", entity.getAddDefaultHide());
		data.put("createClient", entity.getCreateClient() + "");
		// The show checkboxes expect a list of checked values, so the stored single value is
		// wrapped as a one-element string list.
		data.put("createPcShow", Arrays.asList(entity.getCreatePcShow() + ""));
		data.put("createMobileShow", Arrays.asList(entity.getCreateMobileShow() + ""));
		// 灰置显示，不取值
		data.put("createPcShowCustom", "");
		data.put("createMobileShowCustom", "");
		// 帮助文档
		if (!isCreate && docPurchased) {
			List<BrowserEntity> helpDocValue = new ArrayList<>();
			// A help document id of zero or less leaves the value as an empty list; a positive id
			// is resolved remotely into browser display data.
			if (entity.getHelpDoc() > 0) {
				List<Long> ids = new ArrayList<>();
				ids.add(entity.getHelpDoc());
				helpDocValue = wfBrowserDataUtil.formatRemoteBrowser("DOCUMENT", "workflow", "document", ids);
			}
			data.put("helpDoc", helpDocValue);
		}
		data.put("orderId", entity.getOrderId() + "");
		// isFormRange is derived from the entity and controls both the related-form config row and
		// whether the form browser row is hidden on edit.
		boolean isFormRange = WfFormRangeCacheUtil.isChooseFormRangeByEntity(entity);

		// Workflows built from the auth-responsibility table get no flow-mode, related-form-mode
		// or form-range config items; the PC layout omits the same rows under the same flag.
		if (!createByAuthResp) {
			// 流转模式
			WeaFormItem freeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
			List<WeaFormOption> freeOptions = new ArrayList<>();
			freeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(28165, "固定审批")));
			freeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(55640, "自由审批")));
			freeItem.setOptions(freeOptions);
			Map<String, Object> freeItemOtherParams = new HashMap<>();
			freeItemOtherParams.put("canReversedChoose", false);
			freeItem.setOtherParams(freeItemOtherParams);
			// Flow mode and related-form mode are read-only when copying from a template, since
			// the template fixes them.
			if (isCreate && templateId > 0) {
				freeItem.setReadOnly(true);
			}
			items.put("isFree", freeItem);
			data.put("isFree", entity.getIsFree() + "");
			// 关联表单模式
			WeaFormItem relateFormModuleItem = new WeaFormItem(WeaFormItemType.RADIO);
			List<WeaFormOption> relateFormModuleOptions = new ArrayList<>();
			relateFormModuleOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(226180, "固定表单")));
			relateFormModuleOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(226181, "由用户指定表单")));
			relateFormModuleItem.setOptions(relateFormModuleOptions);
			Map<String, Object> relateFormModuleOtherParams = new HashMap<>();
			relateFormModuleOtherParams.put("canReversedChoose", false);
			relateFormModuleItem.setOtherParams(relateFormModuleOtherParams);
			if (isCreate && templateId > 0) {
				relateFormModuleItem.setReadOnly(true);
			}
			if (showRelateFormMode()) {
				items.put("relateFormMode", relateFormModuleItem);
				data.put("relateFormMode", entity.getRelateFormMode() + "");
			}
			// 关联表单设置
			if (!isCreate && isFormRange) {
				WeaFormItem relateFormConfigItem = new WeaFormItem(WeaFormItemType.CUSTOM);
				items.put("relateFormConfig", relateFormConfigItem);
				// The config value is a flag, 1 when at least one form-range row exists for this
				// workflow in the user's tenant and 0 otherwise, not the count itself.
				int count = formRangeDao.countByWfId(workflowId, user.getTenantKey());
				data.put("relateFormConfig", count > 0 ?  1 : 0);
			}
		}



		// 高级表单展示
		boolean openNewForm = wfpFormUtil.checkNewFormByTenantKey(user); // 是否支持高级表单
		// The table-name field needs advanced forms for the tenant. In production it is shown only
		// on a private deployment; in any other environment it is always shown.
		boolean showTableName = false; // 是否显示数据库表名
		if (openNewForm) {
			if (wfDeployUtil.isProductionEnv()) {
				showTableName = wfDeployUtil.isPrivateDeploy();
			} else { // 非生产环境都显示（包含私有化）
				showTableName = true;
			}
		}
		// Fresh-create defaults are form mode "0", an empty module card when in the workflow
		// module, and an empty table name when that field is shown.
		if (isCreate && templateId <= 0) {
			data.put("formMode", "0");
			if (isWorkflowModule) {
				data.put("moduleCard", "");
			}
			if (showTableName) {
				WeaFormItem tableNameItem = new WeaFormItem(WeaFormItemType.INPUT);
				items.put("tableName", tableNameItem);
				data.put("tableName", "");
			}
		}

		// Mobile gets only the name, description, type and optional organization rows, so the
		// other items built above still carry data but are not laid out.
		if (isMobile == 1) {
			weaForm.setLayout(getMobileCompanyFormLayout());
		} else {
			weaForm.setLayout(getPCCompanyFormLayout(isTemplate, templateId, entity.getStatus(), isBatchMaintain, createByAuthResp, showTableName,
					isFormRange, docPurchased));
		}
		// The checkout-status parameters become the base custom parameters; a null result is
		// replaced by an empty map before the keys below are added and the map is set again.
		weaForm.setCustomParameters(checkChartStatusUtil.canCheckOut(workflowId, false, user));

		Map<String, Object> customParameters = weaForm.getCustomParameters();
		if (customParameters == null) {
			customParameters = new HashMap<>();
		}
		if (isCreate) {
			customParameters.put("openNewForm", openNewForm);
		} else {
			// External-form editing is allowed only when the first related form is external and
			// the current user has the path-manage-edit menu permission; otherwise it is false.
			boolean canEditExternalForm = false;
			if ((firstRelateForm != null) && firstRelateForm.isExternalForm()) {
				canEditExternalForm = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT, OrgUtil.getCurrentUser());
			}
			customParameters.put("canEditExternalForm", canEditExternalForm);
			customParameters.put("taskId", workflowPathUtil.getTaskIdByWfId(workflowId, user) + "");
		}
		weaForm.setCustomParameters(customParameters);

		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.BASESET_BASEINFO, weaForm, user, params);
	}

	/**
	 * Builds the PC row order for the company form. Each inner list is one layout row, and rows
	 * are appended only under the same conditions used when the matching items were created in
	 * getCompanyForm. The helpTipProps map is shared by every row that shows a help tip.
	 */
	private List<List<WeaFormLayout>> getPCCompanyFormLayout(boolean isTemplate, long templateId, WfpBaseStatus status, boolean isBatchMaintain,
			boolean createByAuthResp, boolean showTableName, boolean isFormRange, boolean docPurchased) {
		List<List<WeaFormLayout>> layout = new ArrayList<>();
		Map<String, Object> helpTipProps = new HashMap<>();
		helpTipProps.put("placement", "topLeft");
		layout.add(getWorkflowNameLayout(isTemplate));
		// The template picker row holds both the template browser and the copy-form checkbox, so
		// the two appear together.
		if (isCreate && templateId > 0) {
			List<WeaFormLayout> templateLayouts = new ArrayList<>();
			WeaFormLayout templateLayout = new WeaFormLayout("14", SystemEnv.getHtmlLabelName(87719, "选择模板"),
					new String[] { "templateId", "copyForm" });
			templateLayout.setHelpTipProps(helpTipProps);
			templateLayout.setHelpTip(SystemEnv.getHtmlLabelName(153633,
					"勾选则使用新复制的表单；不勾选则使用模板中的表单。"));
			templateLayouts.add(templateLayout);
			layout.add(templateLayouts);
		}
		layout.add(getWorkflowTypeLayout());
		// The organization row is appended in place only when detachable permissions are on for
		// the tenant; the same list comes back.
		layout = getSubCompanyIdLayout(layout);
		layout.add(getWorkflowDescLayout(isTemplate));

		if (!createByAuthResp) {
			// 流转模式
			List<WeaFormLayout> freeLayouts = new ArrayList<>();
			WeaFormLayout freeLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(56124, "流转模式"), new String[] { "isFree" });
			freeLayouts.add(freeLayout);
			layout.add(freeLayouts);
			if (showAuthRespItem(isTemplate, templateId)) {
				// 搭建方式
				List<WeaFormLayout> createTypeLayouts = new ArrayList<>();
				WeaFormLayout createTypeLayout = new WeaFormLayout("createType", SystemEnv.getHtmlLabelName(200959, "搭建方式"),
						new String[] { "createType" });
				createTypeLayouts.add(createTypeLayout);
				layout.add(createTypeLayouts);
			}
			// 关联表单模式
			if (showRelateFormMode()) {
				List<WeaFormLayout> relateFormModuleLayouts = new ArrayList<>();
				WeaFormLayout relateFormModuleLayout = new WeaFormLayout("relateFormMode", SystemEnv.getHtmlLabelName(226183, "关联表单模式"),
						new String[] { "relateFormMode" });
				if (!isCreate) {
					relateFormModuleLayout.setHelpTipProps(helpTipProps);
					relateFormModuleLayout.setHelpTipPostion("afterLabel");
					relateFormModuleLayout.setHelpTip(SystemEnv.getHtmlLabelName(226182, "该工作流的不同版本的关联表单模式需一致。"));
				}
				relateFormModuleLayouts.add(relateFormModuleLayout);
				layout.add(relateFormModuleLayouts);
			}
			// 关联表单设置
			if (!isCreate && isFormRange) {
				List<WeaFormLayout> relateFormConfigLayouts = new ArrayList<>();
				WeaFormLayout relateFormConfigLayout = new WeaFormLayout("relateFormConfig", SystemEnv.getHtmlLabelName(226184, "关联表单设置"),
						new String[] { "relateFormConfig" });
				relateFormConfigLayouts.add(relateFormConfigLayout);
				layout.add(relateFormConfigLayouts);
			}
		}

		// On create with the form engine enabled, rows are appended in order: the related-form
		// row, then form mode and the optional table name for non-template creates, then the
		// module card row, then the external-form row when it is enabled.
		if (isCreate && formEngineEnable) {
			workflowPathUtil.appendRelateFormLayout(user, layout);

			if (templateId <= 0) {
				// 表单版本
				List<WeaFormLayout> formTypeLayouts = new ArrayList<>();
				WeaFormLayout formTypeLayout = new WeaFormLayout("13", SystemEnv.getHtmlLabelName(55637, "表单版本"), new String[] { "formMode" });
				formTypeLayouts.add(formTypeLayout);
				layout.add(formTypeLayouts);

				if (showTableName) {
					// 数据库表名
					List<WeaFormLayout> tableNameLayouts = new ArrayList<>();
					WeaFormLayout tableNameLayout = new WeaFormLayout("tableName", SystemEnv.getHtmlLabelName(228425, "数据库表名"),
							new String[] { "tableName" });
					tableNameLayout.setHelpTipProps(helpTipProps);
					// The help tip joins three localized lines with the newline separator so the
					// client shows them as separate lines.
					StringBuilder stringBuilder = new StringBuilder();
					// 1.为空则生成默认表名称，存在数据则不能再修改；
					stringBuilder.append(SystemEnv.getHtmlLabelName(220963, "1.为空则生成默认表名称，存在数据则不能再修改；"));
					stringBuilder.append(SEPARATOR);
					// 2.名称格式：第一个字符只能为英文字母，可以包含字段、数字、下划线，如：table、table_1；
					stringBuilder.append(SystemEnv.getHtmlLabelName(220964, "2.名称格式：第一个字符只能为英文字母，可以包含字段、数字、下划线，如：table、table_1；"));
					stringBuilder.append(SEPARATOR);
					// 3. 名称不能超过30个字符。
					stringBuilder.append(SystemEnv.getHtmlLabelName(220965, "3.名称不能超过30个字符。"));
					tableNameLayout.setHelpTip(stringBuilder.toString());
			
					tableNameLayouts.add(tableNameLayout);
					layout.add(tableNameLayouts);
				}
			}
			workflowPathUtil.appendModuleCardLayout(user, layout);
			if (externalFormUtil.enableExternalForm(user)) {
				layout.add(workflowPathUtil.getExternalFormLayout(user));
			}
		}

		List<WeaFormLayout> formLayouts = new ArrayList<>();
		// A fresh create without a template labels the row as a form choice, while edit and
		// template copy label it as the matching form.
		String formBrowserLabel = isCreate && templateId <= 0 ? SystemEnv.getHtmlLabelName(13919, "选择审批表单") : SystemEnv.getHtmlLabelName(53779,"对应表单");
		WeaFormLayout formLayout = workflowPathUtil.getFormIdLayout(user, formBrowserLabel);
		formLayout.setHelpTipProps(helpTipProps);
		if (!isCreate || (isCreate && templateId > 0)) {
			formLayout.setHelpTip(SystemEnv.getHtmlLabelName(56123,"该审批流的不同版本都关联同一套表单"));
		}
        // The form row is hidden on a fresh create without a template and also on edit when a form
        // range is chosen. The second check only ever sets it to hidden, so it cannot undo the
        // first.
        formLayout.setHide(isCreate && templateId <= 0);
		if (!isCreate && isFormRange) {
			formLayout.setHide(true);
		}
		formLayouts.add(formLayout);
		layout.add(formLayouts);

		if (!isTemplate) {
			List<WeaFormLayout> statusLayouts = new ArrayList<>();
			WeaFormLayout statusLayout = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(56125,"审批流状态"), new String[] { "status" });
			statusLayout.setHelpTipProps(helpTipProps);
			statusLayout.setHelpTip(SystemEnv.getHtmlLabelName(56126,"此状态设置对审批流所有版本均有效"));
			statusLayouts.add(statusLayout);
			layout.add(statusLayouts);

			//停用布局（设立停用开关类型）
			if(isBatchMaintain || (status != WfpBaseStatus.HISTORY && !isCreate)) {
				List<WeaFormLayout> stopLayouts = new ArrayList<>();
				WeaFormLayout stopLayout = new WeaFormLayout("stopFlowData", SystemEnv.getHtmlLabelName(145871, "同时停用已产生的数据"), new String[] { "stopFlowData" });
				stopLayout.setHelpTipProps(helpTipProps);
				StringBuilder stringBuilder = new StringBuilder();
				// 开启后，工作流停用，则已产生的流程数据、包括历史版本中的数据也同时停用，流程监控中只能操作删除；
				stringBuilder.append(SystemEnv.getHtmlLabelName(173461, "开启后，工作流停用，则已产生的流程数据、包括历史版本中的数据也同时停用，流程监控中只能操作删除；"));
				stringBuilder.append(SEPARATOR);
				// 关闭后，工作流停用，但不影响已产生的数据；若先开启后再关闭，则已停用的数据会启用。
				stringBuilder.append(SystemEnv.getHtmlLabelName(173462, "关闭后，工作流停用，但不影响已产生的数据；若先开启后再关闭，则已停用的数据会启用。"));
				stopLayout.setHelpTip(stringBuilder.toString());

				stopLayouts.add(stopLayout);
				layout.add(stopLayouts);
			}

			List<WeaFormLayout> isLockLayouts = new ArrayList<>();
			WeaFormLayout isLockLayout = new WeaFormLayout("8", SystemEnv.getHtmlLabelName(56128, "审批锁定"), new String[] { "isLock" });
			isLockLayout.setHelpTipProps(helpTipProps);
			isLockLayout.setHelpTip(SystemEnv.getHtmlLabelName(106690,"锁定后将无法新建新的审批，不影响已有审批的正常流转"));
			isLockLayouts.add(isLockLayout);
			layout.add(isLockLayouts);
		}
		
		List<WeaFormLayout> addDefaultHideLayouts = new ArrayList<>();
		WeaFormLayout addDefaultHideLayout = new WeaFormLayout("9", SystemEnv.getHtmlLabelName(56131, "新建审批页面默认隐藏"), new String[] { "addDefaultHide" });
		addDefaultHideLayout.setHelpTipProps(helpTipProps);
		addDefaultHideLayout.setHelpTip(SystemEnv.getHtmlLabelName(233470, "开启后，“提交申请”页面隐藏此流程；其余指定了此流程的地方不影响，例如节点自定义操作菜单“新建流程”中若指定了该工作流，则能正常新建。"));
		addDefaultHideLayouts.add(addDefaultHideLayout);
		layout.add(addDefaultHideLayouts);

		List<WeaFormLayout> createClientLayouts = new ArrayList<>();
		// One row groups the client-control select with both show checkboxes and both greyed
		// placeholders, so they render together under one label.
		WeaFormLayout createClientLayout = new WeaFormLayout("createClient", SystemEnv.getHtmlLabelName(160706, "发起端控制"),
				new String[] { "createClient", "createPcShow", "createMobileShow", "createPcShowCustom", "createMobileShowCustom" });
		createClientLayouts.add(createClientLayout);
		layout.add(createClientLayouts);

		if (!isCreate && docPurchased) {
			List<WeaFormLayout> helpDocLayouts = new ArrayList<>();
			WeaFormLayout helpDocLayout = new WeaFormLayout("10", SystemEnv.getHtmlLabelName(56146,"帮助文档"), new String[] { "helpDoc" });
			helpDocLayouts.add(helpDocLayout);
			layout.add(helpDocLayouts);
		}

		List<WeaFormLayout> orderidLayouts = new ArrayList<>();
		WeaFormLayout orderidLayout = new WeaFormLayout("11", SystemEnv.getHtmlLabelName(55630,"显示顺序"), new String[] { "orderId" });
		orderidLayouts.add(orderidLayout);
		layout.add(orderidLayouts);

		return layout;
	}
	
	/**
	 * Mobile company layout: name, description and type with fixed label spans, and the
	 * organization row only when detachable permissions are on for the user's tenant.
	 */
	private List<List<WeaFormLayout>> getMobileCompanyFormLayout() {
		List<List<WeaFormLayout>> layout = new ArrayList<>();
		
		List<WeaFormLayout> workflowNameLayouts = new ArrayList<>();
		WeaFormLayout workflowNameLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(55572,"审批流名称"), new String[] { "workflowName" });
		workflowNameLayout.setLabelSpan(10);
		workflowNameLayouts.add(workflowNameLayout);
		layout.add(workflowNameLayouts);

		List<WeaFormLayout> workflowDescLayouts = new ArrayList<>();
		WeaFormLayout workflowDescLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(55629,"审批流描述"), new String[] { "workflowDesc" });
		workflowDescLayout.setLabelSpan(24);
		workflowDescLayouts.add(workflowDescLayout);
		layout.add(workflowDescLayouts);

		List<WeaFormLayout> workflowTypeLayouts = new ArrayList<>();
		WeaFormLayout workflowTypeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(53778,"审批流类型"), new String[] { "workflowType" });
		workflowTypeLayout.setLabelSpan(10);
		workflowTypeLayouts.add(workflowTypeLayout);
		layout.add(workflowTypeLayouts);

		if (wfDetachableUtil.isDetachable(user.getTenantKey())) {
			List<WeaFormLayout> subcompanyIdLayouts = new ArrayList<>();
			WeaFormLayout subcompanyIdLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(56122,"所属机构"), new String[] { "subCompanyId" });
			subcompanyIdLayouts.add(subcompanyIdLayout);
			layout.add(subcompanyIdLayouts);
		}

		return layout;
	}
	
	/**
	 * 云市场获取表单
	 * @return 表单
	 */
	private WeaForm getCloudForm() {
		// Cloud-market workflows get a form with no items, data or layout.
		WeaForm weaForm = new WeaForm();
		
		return weaForm;
	}



	/**
	 * 是否展示权责表搭建方式
	 *
	 * @param isTemplate 是否是模板
	 * @param templateId 模板ID
	 */
	private boolean showAuthRespItem(boolean isTemplate, long templateId) {
		// Returns false whenever the public-flow and auth-responsibility function is off;
		// otherwise it is true only for a fresh create that is neither a template nor a template
		// copy.
		boolean functionEnable = ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.PUBLIC_FLOW_AND_AUTH_RESP);
		if (!functionEnable) {
			return false;
		}
		return isCreate && !isTemplate && templateId <= 0;
	}
	
	/**
	 * 是否展示关联表单模式
	 */
	private boolean showRelateFormMode() {
		// The related-form mode is offered only in the workflow module type; every other module
		// gets false.
		if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
			return false;
		}
		return true;
	}
	
	/**
	 * 获取基础信息的相关项
	 */
	private WeaForm getBaseInfoForm() {
		// Read-only summary of name, type, organization, description and, when present, the
		// related form. It returns null instead of a form when no record exists for the workflow
		// in the user's tenant, and unlike the editable forms it skips the layout filter.
		WeaForm weaForm = new WeaForm();
		Map<String, WeaFormItem> items = weaForm.getItems();
		Map<String, Object> data = weaForm.getData();
		
		WfpBaseInfoEntity entity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());
		if (entity == null) {
			return null;
		}
		
		// 审批流名称
		WeaFormItem workflowNameItem = new WeaFormItem(WeaFormItemType.INPUT);
		workflowNameItem.setReadOnly(true);
		items.put("workflowName", workflowNameItem);
		data.put("workflowName", wfpMultiLangUtil.replaceMutiLangValue4Set(entity.getWorkflowName(), WfpMultiLangTableFieldConfEnum.wfp_base_workflowname,
                    user, entity.getId()));
		// 审批流类型
		appendWorkflowType(entity.getWorkflowType(), false, weaForm, true, false);
		appendSubCompanyId(entity.getSubCompanyId(), weaForm, true, false);		
		// 审批流描述
		WeaFormItem workflowDescItem = new WeaFormItem(WeaFormItemType.TEXTAREA);
		workflowDescItem.setReadOnly(true);
		items.put("workflowDesc", workflowDescItem);
		data.put("workflowDesc", wfpMultiLangUtil.replaceMutiLangValue4Set(entity.getWorkflowDesc(), WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc,
                    user, entity.getId()));
		
		// 布局
		List<List<WeaFormLayout>> layout = weaForm.getLayout();
		layout.add(getWorkflowNameLayout(false));
		layout.add(getWorkflowTypeLayout());
		layout = getSubCompanyIdLayout(layout);
		layout.add(getWorkflowDescLayout(false));
		// The form row and its item are added only when the workflow has a related form; otherwise
		// neither appears.
		boolean noFormByWfId = wfpRelateFormUtil.isNoFormByWfId(workflowId);
		if (!noFormByWfId) {
			WeaFormItem formIdItem = workflowPathUtil.getFormIdItem(user);
			formIdItem.setReadOnly(true);
			items.put("formId", formIdItem);
			data.put("formId", workflowPathUtil.formatFormBrowser(wfpRelateFormUtil.getFirstRelateForm(workflowId, user),user));
			List<WeaFormLayout> formLayouts = new ArrayList<>();
			WeaFormLayout formLayout = workflowPathUtil.getFormIdLayout(user, SystemEnv.getHtmlLabelName(53779, "对应表单"));
			formLayouts.add(formLayout);
			layout.add(formLayouts);
		}
		
		return weaForm;
	}
	
	/**
	 * 设置审批流类型
	 * @param workflowType 审批流类型
	 * @param showAddBtn 是否展示创建按钮
	 * @param weaForm 表单对象
	 */
	private void appendWorkflowType(long workflowType, boolean showAddBtn, WeaForm weaForm, boolean readOnly, boolean required) {
		// 审批流类型
		WeaFormItem workflowTypeItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean workflowTypeBrowser = new WeaBrowserBean();
		workflowTypeBrowser.setType("workflowPathTypeBrowser");
		workflowTypeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		Map<String, Object> params = new HashMap<>();
		params.put("belongType", WfpBelongType.COMPANY.getCode());
		if (showAddBtn) {
			params.put("showAddBtn", true);
		}
		workflowTypeBrowser.setCommonParams(params);
		Map<String, String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718,"请选择"));
		workflowTypeBrowser.setBrowserAssociativeProps(associativeProps);
		workflowTypeBrowser.setHasAdvanceSearch(false);
		workflowTypeItem.setBrowserBean(workflowTypeBrowser);
		workflowTypeItem.setRequired(required);
		workflowTypeItem.setReadOnly(readOnly);
		weaForm.getItems().put("workflowType", workflowTypeItem);
		
		List<BrowserEntity> workflowTypeValue = new ArrayList<>();
		// A type of zero or less becomes the single "other" entry with id -1; a positive type is
		// resolved into browser display data by id.
		if (workflowType <= 0) {
			BrowserEntity otherType = new BrowserEntity();
			otherType.setId(-1l);
			otherType.setContent(SystemEnv.getHtmlLabelName(55634, "其它"));
			workflowTypeValue.add(otherType);
		} else {
			workflowTypeValue = WfBrowserDataUtil.transformToBrowserData(Arrays.asList(workflowType), WfBrowserTypeEnum.PATH_TYPE, user); 
		}
		weaForm.getData().put("workflowType", workflowTypeValue);	
	}
	
	/**
	 * 设置所属机构
	 * @param subCompanyId 所属机构ID
	 * @param weaForm 表单对象
	 * @param readOnly 是否只读
	 * @param required 是否必填
	 */
	private void appendSubCompanyId(long subCompanyId, WeaForm weaForm, boolean readOnly, boolean required) {
		// Adds the organization item only when detachable permissions are on for the user's
		// tenant; otherwise the form gets neither the item nor a value. The permission scene is
		// add on create and edit on edit.
		if (wfDetachableUtil.isDetachable(user.getTenantKey())) {
			WorkflowDetachScene detachScene = isCreate ? WorkflowDetachScene.PATH_ADD : WorkflowDetachScene.PATH_EDIT;
			WfDetachePermissionEntity permissionEntity = wfDetachableUtil.getDetachPermissionCode(detachScene, user);
			// 根据是否开启分权，决定是否可以编辑所属机构（开启分权，且有分权权限则可以修改;否则都不可以修改）
			WeaFormItem subcompanyItem = new WeaFormItem(WeaFormItemType.BROWSER);
			WeaBrowserBean subcompanyIdBrowser = new WeaBrowserBean();
			subcompanyIdBrowser.setType("organization");
			subcompanyIdBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
			subcompanyIdBrowser.setMultiple(false);
			Map<String, Object> commonParams = new HashMap<>();
			commonParams.put("moduleType", ModuleUtil.getModuleType());
			commonParams.put("menuCode", permissionEntity.getMenuCode());
			commonParams.put("permissionSetCode", permissionEntity.getSubCode());
			subcompanyIdBrowser.setCommonParams(commonParams);
			subcompanyItem.setBrowserBean(subcompanyIdBrowser);
			subcompanyItem.setRequired(required);
			List<Long> detachDeptIds = new ArrayList<>();
			// In read-only mode the permitted-organization lookup is skipped, so detachDeptIds
			// stays empty and the create-time clearing below leaves the value alone.
			if (readOnly) {
				subcompanyItem.setReadOnly(true);
			} else {
				// 若开启分权，且更新权限列表中没有机构的更新权限，则设置为只读
				detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), permissionEntity.getMenuCode(), permissionEntity.getSubCode(), user);
				logger.info("==GetBaseInfoFormCmd==开启分权时，获取的机构id："+detachDeptIds+"==userid:"+user.getUserId());
				// detachDeptIds包含全部为-1
				if (!isCreate && !detachDeptIds.contains(-1L) && !detachDeptIds.contains(subCompanyId)) {
						subcompanyItem.setReadOnly(true);
				}
			}
			
			List<BrowserDataDto> subCompanyBrowserValue = new ArrayList<>();
			// Organization ids of zero or less give an empty value; a positive id is resolved into
			// HR browser data for the tenant.
			if (subCompanyId > 0) {
				subCompanyBrowserValue = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(subCompanyId), user.getTenantKey());
			}
			// On create, a preset organization the user may not manage is cleared rather than
			// locked. Example: allowed [5, 7] with preset 9 gives an empty value; the same case on
			// edit keeps 9 and makes the item read-only.
			if (isCreate && subCompanyId > 0 && !detachDeptIds.contains(-1L) && !detachDeptIds.contains(subCompanyId)) {
				subCompanyBrowserValue = new ArrayList<>();
			}
			weaForm.getItems().put("subCompanyId", subcompanyItem);
			weaForm.getData().put("subCompanyId", subCompanyBrowserValue);
		}
	}
	
	/**
	 * 审批流名称布局
	 * @param isTemplate 是否是模板
	 */
	private List<WeaFormLayout> getWorkflowNameLayout(boolean isTemplate) {
		List<WeaFormLayout> workflowNameLayouts = new ArrayList<>();
		// 审批流名称布局
		String workflowNameLable = isTemplate ?  SystemEnv.getHtmlLabelName(65496,"模板名称") : SystemEnv.getHtmlLabelName(55572,"工作流名称");
		WeaFormLayout workflowNameLayout = new WeaFormLayout("0", workflowNameLable, new String[] { "workflowName" });
		workflowNameLayouts.add(workflowNameLayout);
		return workflowNameLayouts;
	}
	
	/**
	 * 审批流类型布局
	 */
	private List<WeaFormLayout> getWorkflowTypeLayout() {
		List<WeaFormLayout> workflowTypeLayouts = new ArrayList<>();
		WeaFormLayout workflowTypeLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(53778,"工作流类型"), new String[] { "workflowType" });
		workflowTypeLayouts.add(workflowTypeLayout);
		return workflowTypeLayouts;
	}
	
	/**
	 * Appends the organization row to the given list, with id "2", only when detachable
	 * permissions are on, and returns that same list.
	 */
	private List<List<WeaFormLayout>> getSubCompanyIdLayout(List<List<WeaFormLayout>> layout) {
		if (wfDetachableUtil.isDetachable(user.getTenantKey())) {
			List<WeaFormLayout> subcompanyIdLayouts = new ArrayList<>();
			WeaFormLayout subcompanyIdLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56122,"所属机构"), new String[] { "subCompanyId" });
			subcompanyIdLayouts.add(subcompanyIdLayout);
			layout.add(subcompanyIdLayouts);
		}
		return layout;
	}

	/**
	 * 审批流描述布局
	 * @param isTemplate 是否是模板
	 */
	private List<WeaFormLayout> getWorkflowDescLayout(boolean isTemplate) {
		List<WeaFormLayout> workflowDescLayouts = new ArrayList<>();
		// 审批流描述
		String workflowDescLable = isTemplate ? SystemEnv.getHtmlLabelName(115942,"模板描述") : SystemEnv.getHtmlLabelName(55629,"工作流描述");
		WeaFormLayout workflowDescLayout = new WeaFormLayout("3", workflowDescLable, new String[] { "workflowDesc" });
		workflowDescLayouts.add(workflowDescLayout);
		return workflowDescLayouts;
	}

}
