/*
 * Builds the permission form for a workflow path in one of four shapes, chosen by the source
 * string and the create flag: new or edit for path maintenance, and new or edit for the
 * base-settings permission card. Each builder fills a WeaForm's items, data and layout rows. It
 * reads saved grants through AuthInfoDao by workflow id, auth type and the user's tenant key, and
 * turns a grant's foreign key into organisation picker values through MultiOrgUtil. The two picker
 * parameter maps are filled once in the constructor and shared by every picker the builders
 * create. Only base-settings forms pass through the layout filter before being returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 权限信息表单
 */
public class GetAuthInfoFormCmd extends AbstractCommonCommand<WeaForm> {

	/**
	 * 流程ID
	 */
	private long workflowId;

	/**
	 * 是否新建
	 */
	private boolean isCreate = false;

	/**
	 * 权限表单来源
	 */
	private String src;

	@Autowired
	private AuthInfoDao authInfoDao;

	@Autowired
	private MultiOrgUtil multiOrgUtil;

	/**
	 * Matched against src in execute; a src equal to neither constant makes execute return an
	 * empty WeaForm.
	 */
	private static final String SRC_MAINTAIN = "maintain";

	private static final String SRC_BASE_SET = "baseSet";

	/**
	 * Picker settings for the maintainer and maintenance choosers. The same map instance is handed
	 * to several browser beans, so a change made to it after construction reaches all of them.
	 */
	private Map<String, Object> combinationParams;

	@Autowired
	private LayoutFiterUtil layoutFiterUtil;

	@Autowired
	private FormRelateUtil formRelateUtil;

	/**
	 * 虚拟类型参数
	 */
	private Map<String, Object> virtualTypeParams = new HashMap<>();

	/**
	 * Fills both picker parameter maps. combinationParams carries showRole, needVirtualType and
	 * showSubcompany, while virtualTypeParams carries only the last two, so statistics and export
	 * pickers lack the showRole flag that maintainer pickers get.
	 */
	public GetAuthInfoFormCmd(long workflowId, WeaUser user, boolean isCreate, String src) {
		this.workflowId = workflowId;
		this.user = user;
		this.isCreate = isCreate;
		this.src = src;
		combinationParams = new HashMap<>();
		combinationParams.put("showRole", true);
		virtualTypeParams.put("needVirtualType", true);
		combinationParams.put("needVirtualType", true);
		combinationParams.put("showSubcompany", true);
		virtualTypeParams.put("showSubcompany", true);
	}

	public BizLogContext getLogContext() {
		// The command supplies no log context.
		return null;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		// Starts empty; a base-set builder replaces it, and an unknown source returns it
		// unchanged.
		WeaForm result = new WeaForm();

		// Switching on a String throws NullPointerException when src is null, so callers must pass
		// a source. Maintain forms return straight from their builders and skip the layout filter
		// that base-set forms go through below.
		switch (src) {
			case SRC_MAINTAIN:
				if (isCreate) {
					return createMaintainForm();
				} else {
					return editMaintainForm();
				}
			case SRC_BASE_SET:
				if (isCreate) {
					result = createBaseSetForm();
				}  else {
					result = editBaseSetForm();
				}
				// The first related form is looked up only for a positive workflowId. For zero or
				// a negative id, or a workflow with no related form, the filter gets a null relate type.
				WfpRelateFormEntity firstRelateForm = workflowId > 0 ? formRelateUtil.getFirstRelateForm(workflowId, user) : null;
				WfpRelateFormType relateFormType = firstRelateForm != null ? firstRelateForm.getRelateType() : null;

				// The built base-set form goes to the layout filter with the current module type
				// and the base-set permission card. The filter's return value, not result itself,
				// is what the caller receives.
				return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.BASESET_AUTHSET, result, relateFormType );
		}
		// Reached only for an unrecognized src; the form then has no items, data or layout.
		return result;
	}

	/**
	 * 编辑维护表单
	 */
	private WeaForm editMaintainForm() {
		// Edit view for one workflow. The path picker is read-only and preset to this workflowId,
		// the maintainer picker is required and preloaded from the saved PATH grant, and the
		// sub-department choice is shown read-only.
		WeaForm weaForm = new WeaForm();
		// 表单项
		Map<String, WeaFormItem> items = weaForm.getItems();
		// 维护人
		WeaFormItem managerItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
		WeaTypesBrowserBean weaTypesBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
				"multiOrgTypesBrowser");
		weaTypesBrowserBean.setCombinationParams(combinationParams);
		weaTypesBrowserBean.setMultiple(true);
		managerItem.setTypesBrowserBean(weaTypesBrowserBean);
		managerItem.setRequired(true);
		items.put("manager", managerItem);

		// 具体流程路径
		WeaFormItem workflowIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean pathBrowser = new WeaBrowserBean();
		pathBrowser.setType("workflowPathBrowser");
		pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		Map<String, Object> params = new HashMap<>();
		params.put("belongType", WfpBelongType.COMPANY.getCode());
		pathBrowser.setCommonParams(params);
		pathBrowser.setMultiple(true);
		pathBrowser.setHasAdvanceSearch(false);
		workflowIdsItem.setBrowserBean(pathBrowser);
		// The edited grant belongs to the current workflow, and the value set below is that single
		// id.
		workflowIdsItem.setReadOnly(true);
		items.put("workflowIds", workflowIdsItem);
		// 是否包含下级
		WeaFormItem containSubDeptItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> containSubDeptOptionList = new ArrayList<>();
		// Option values are the strings "1" and "0", matching the strings written into data for
		// containSubDept further down.
		WeaFormOption option1 = new WeaFormOption("1", SystemEnv.getHtmlLabelName(58951L, user.getLanguageId(), "是"));
		containSubDeptOptionList.add(option1);
		WeaFormOption option2 = new WeaFormOption("0", SystemEnv.getHtmlLabelName(58950L, user.getLanguageId(), "否"));
		containSubDeptOptionList.add(option2);

		containSubDeptItem.setOptions(containSubDeptOptionList);
		containSubDeptItem.setReadOnly(true);
		items.put("containSubDept", containSubDeptItem);

		Map<String, Object> data = weaForm.getData();
		List<BrowserDataDto> managerValue = new ArrayList<>();
		List<BrowserEntity> workflowIdsValue = new ArrayList<>();
		// 编辑页面
		WfpAuthEntity entity = authInfoDao.selectByWorkflowId(workflowId, WfpAuthTypeEnum.PATH, user.getTenantKey());
		// With no saved PATH grant, the maintainer list stays empty and containSubDept falls to
		// "0".
		if (entity != null) {
			// 管理人
			long foreignKey = entity.getForeignKey();
			// MultiOrgUtil turns the grant's foreign key into the entries shown in the maintainer
			// picker.
			managerValue = multiOrgUtil.getData(foreignKey, user);
		}
		// Wraps the single current id in a list so the shared browser-data converter can turn it
		// into one picker entry; workflowId also goes into otherParams for the converter.
		List<Long> browserValue = new ArrayList<>();
		browserValue.add(workflowId);
		Map<String, Object> otherParams = new HashMap<>();
		otherParams.put("workflowId", workflowId);
		workflowIdsValue = WfBrowserDataUtil.transformToBrowserData(browserValue, otherParams, WfBrowserTypeEnum.PATH,
				user);
		data.put("manager", managerValue);
		data.put("workflowIds", workflowIdsValue);
		// Only a saved grant whose flag equals exactly 1 yields "1"; a missing grant or any other
		// flag value yields "0".
		boolean containSubDept = entity != null && entity.getContainSubDept() == 1 ? true : false;
		if (containSubDept == true) {
			data.put("containSubDept", "1");
		} else {
			data.put("containSubDept", "0");
		}

		List<List<WeaFormLayout>> layout = weaForm.getLayout();

		List<WeaFormLayout> workflowNameLayouts = new ArrayList<>();
		// Layout rows are added in the order maintainer, path, sub-department, each in its own row
		// in group g1 with keys "0", "1" and "2". Every field name in a row must match a key put
		// into items and data above.
		WeaFormLayout workflowNameLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(56200L, "维护人"), "g1",
				new String[] { "manager" });
		workflowNameLayouts.add(workflowNameLayout);
		layout.add(workflowNameLayouts);

		List<WeaFormLayout> workflowTypeLayouts = new ArrayList<>();
		WeaFormLayout workflowTypeLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(56198L, "维护审批流"), "g1",
				new String[] { "workflowIds" });
		workflowTypeLayouts.add(workflowTypeLayout);
		layout.add(workflowTypeLayouts);

		List<WeaFormLayout> containSubDeptLayouts = new ArrayList<>();
		WeaFormLayout containSubDeptLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(74145L, "是否包含下级部门"),
				"g1", new String[] { "containSubDept" });
		containSubDeptLayouts.add(containSubDeptLayout);
		layout.add(containSubDeptLayouts);

		return weaForm;
	}

	/**
	 * 新建维护表单
	 */
	private WeaForm createMaintainForm() {
		// 表单
		WeaForm weaForm = new WeaForm();
		// 表单项
		Map<String, WeaFormItem> items = weaForm.getItems();
		// 维护人
		WeaFormItem managerItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
		// New-grant view. Both pickers start empty and are required. Unlike the edit view, the
		// path picker is editable and carries checkDetachable in its params, and there is no
		// sub-department item or row.
		WeaTypesBrowserBean weaTypesBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
				"multiOrgTypesBrowser");
		weaTypesBrowserBean.setCombinationParams(combinationParams);
		weaTypesBrowserBean.setMultiple(true);
		managerItem.setTypesBrowserBean(weaTypesBrowserBean);
		managerItem.setRequired(true);
		items.put("manager", managerItem);

		// 具体流程路径
		WeaFormItem workflowIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean pathBrowser = new WeaBrowserBean();
		pathBrowser.setType("workflowPathBrowser");
		pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		Map<String, Object> params = new HashMap<>();
		params.put("belongType", WfpBelongType.COMPANY.getCode());
		// Sent only by the create path picker; the edit picker's params hold belongType alone.
		params.put("checkDetachable", true);
		pathBrowser.setCommonParams(params);
		pathBrowser.setMultiple(true);
		pathBrowser.setHasAdvanceSearch(false);
		workflowIdsItem.setBrowserBean(pathBrowser);
		workflowIdsItem.setRequired(true);
		items.put("workflowIds", workflowIdsItem);

		Map<String, Object> data = weaForm.getData();
		// 管理人
		List<BrowserDataDto> managerValue = new ArrayList<>();
		// Empty lists rather than absent keys, so the form data holds both field names with no
		// selection.
		data.put("manager", managerValue);
		// 具体流程路径
		List<BrowserEntity> workflowIdsValue = new ArrayList<>();
		data.put("workflowIds", workflowIdsValue);

		List<List<WeaFormLayout>> layout = weaForm.getLayout();

		List<WeaFormLayout> workflowNameLayouts = new ArrayList<>();
		WeaFormLayout workflowNameLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(56200L, "维护人"), "g1",
				new String[] { "manager" });
		workflowNameLayouts.add(workflowNameLayout);
		layout.add(workflowNameLayouts);

		List<WeaFormLayout> workflowTypeLayouts = new ArrayList<>();
		WeaFormLayout workflowTypeLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(56198L, "维护审批流"), "g1",
				new String[] { "workflowIds" });
		workflowTypeLayouts.add(workflowTypeLayout);
		layout.add(workflowTypeLayouts);

		return weaForm;
	}

	/**
	 * 基本设置中权限设置新建
	 */
	private WeaForm createBaseSetForm() {
		// 表单
		WeaForm weaForm = new WeaForm();

		// 维护权限
		WeaFormItem maintenanceItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
		// Base-set creation view with two pickers, maintenance and statistics, neither marked
		// required. Although it is the create view, it still loads any saved grants for
		// workflowId, so existing PATH and STATISTICS grants prefill it.
		WeaTypesBrowserBean maintenanceBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
				"multiOrgTypesBrowser");
		maintenanceBrowserBean.setCombinationParams(combinationParams);
		maintenanceBrowserBean.setMultiple(true);
		maintenanceItem.setTypesBrowserBean(maintenanceBrowserBean);
		weaForm.getItems().put("maintenance", maintenanceItem);

		// 统计权限
		WeaFormItem statisticsItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
		WeaTypesBrowserBean statisticsBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
				"multiOrgTypesBrowser");
		// The statistics picker uses virtualTypeParams, so it gets needVirtualType and
		// showSubcompany but not showRole.
		statisticsBrowserBean.setCombinationParams(virtualTypeParams);
		statisticsBrowserBean.setMultiple(true);
		statisticsItem.setTypesBrowserBean(statisticsBrowserBean);
		weaForm.getItems().put("statistics", statisticsItem);

		// 是否包含下级部门
		int containSubDept = 0;
		// containSubDept is one flag shared by all grant types. It becomes 1 if any loaded grant
		// has flag 1, stays 0 if grants exist but none has 1, and is forced to 1 when no grant
		// exists. Example: a PATH grant with flag 0 and no STATISTICS grant gives 0; with neither
		// grant saved it gives 1.
		List<BrowserDataDto> maintenance = new ArrayList<>();
		List<BrowserDataDto> statistics = new ArrayList<>();

		WfpAuthEntity pathAuthEntity = authInfoDao.selectByWorkflowId(workflowId, WfpAuthTypeEnum.PATH,
				user.getTenantKey());
		if (pathAuthEntity != null) {
			long foreignKey = pathAuthEntity.getForeignKey();
			// A foreign key of 0 counts as no organisation set, so the list stays empty and
			// MultiOrgUtil is not called.
			if (foreignKey != 0) {
				maintenance = multiOrgUtil.getData(foreignKey, user);
			}
			if (pathAuthEntity.getContainSubDept() == 1) {
				containSubDept = 1;
			}
		}

		weaForm.getData().put("maintenance", maintenance);

		WfpAuthEntity statisticsAuthEntity = authInfoDao.selectByWorkflowId(workflowId, WfpAuthTypeEnum.STATISTICS,
				user.getTenantKey());
		if (statisticsAuthEntity != null) {
			long foreignKey = statisticsAuthEntity.getForeignKey();
			if (foreignKey != 0) {
				statistics = multiOrgUtil.getData(foreignKey, user);
			}
			if (statisticsAuthEntity.getContainSubDept() == 1) {
				containSubDept = 1;
			}
		}

		weaForm.getData().put("statistics", statistics);

		// Sub-departments are included by default only when nothing has been saved for this
		// workflow under either type.
		if (pathAuthEntity == null && statisticsAuthEntity == null) {
			containSubDept = 1;
		}

		List<WeaFormLayout> maintenances = new ArrayList<>();
		WeaFormLayout maintenanceLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(56366L, user.getLanguageId(), user.getTenantKey(), "维护权限"), "gshow",
				new String[] { "maintenance" });
		maintenances.add(maintenanceLayout);
		weaForm.getLayout().add(maintenances);

		List<WeaFormLayout> statisticss = new ArrayList<>();
		WeaFormLayout statisticsLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56367L, user.getLanguageId(), user.getTenantKey(), "统计权限"), "gshow",
				new String[] { "statistics" });
		statisticss.add(statisticsLayout);
		weaForm.getLayout().add(statisticss);
		// The flag goes into customParameters, not form data, since this form has no
		// containSubDept item.
		Map<String, Object> customParameters = new HashMap<>();
		customParameters.put("containSubDept", containSubDept);
		weaForm.setCustomParameters(customParameters);
		return weaForm;
	}

	/**
	 * 基本设置中权限设置编辑
	 */
	private WeaForm editBaseSetForm() {
		// 表单
		WeaForm weaForm = new WeaForm();

		// 维护权限
		WeaFormItem maintenanceItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
		// Same as the create view plus a third picker for statistics export, backed by OUTPUT
		// grants. The three lookups run in the order PATH, STATISTICS, OUTPUT, each with the
		// user's tenant key.
		WeaTypesBrowserBean maintenanceBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
				"multiOrgTypesBrowser");
		maintenanceBrowserBean.setCombinationParams(combinationParams);
		maintenanceBrowserBean.setMultiple(true);
		maintenanceItem.setTypesBrowserBean(maintenanceBrowserBean);
		weaForm.getItems().put("maintenance", maintenanceItem);

		// 统计权限
		WeaFormItem statisticsItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
		WeaTypesBrowserBean statisticsBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
				"multiOrgTypesBrowser");
		statisticsBrowserBean.setCombinationParams(virtualTypeParams);
		statisticsBrowserBean.setMultiple(true);
		statisticsItem.setTypesBrowserBean(statisticsBrowserBean);
		weaForm.getItems().put("statistics", statisticsItem);

		// 导出统计数据权限
		WeaFormItem statisticsExportItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
		WeaTypesBrowserBean statisticsExportBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
				"multiOrgTypesBrowser");
		// The export picker shares the statistics parameter map, so both get the same flags.
		statisticsExportBrowserBean.setCombinationParams(virtualTypeParams);
		statisticsExportBrowserBean.setMultiple(true);
		statisticsExportItem.setTypesBrowserBean(statisticsExportBrowserBean);
		weaForm.getItems().put("statisticsExport", statisticsExportItem);

		// 是否包含下级部门
		int containSubDept = 0;
		List<BrowserDataDto> maintenance = new ArrayList<>();
		List<BrowserDataDto> statistics = new ArrayList<>();
		List<BrowserDataDto> statisticsExport = new ArrayList<>();

		WfpAuthEntity pathAuthEntity = authInfoDao.selectByWorkflowId(workflowId, WfpAuthTypeEnum.PATH,
				user.getTenantKey());
		if (pathAuthEntity != null) {
			long foreignKey = pathAuthEntity.getForeignKey();
			if (foreignKey != 0) {
				maintenance = multiOrgUtil.getData(foreignKey, user);
			}
			if (pathAuthEntity.getContainSubDept() == 1) {
				containSubDept = 1;
			}
		}

		weaForm.getData().put("maintenance", maintenance);

		WfpAuthEntity statisticsAuthEntity = authInfoDao.selectByWorkflowId(workflowId, WfpAuthTypeEnum.STATISTICS,
				user.getTenantKey());
		if (statisticsAuthEntity != null) {
			long foreignKey = statisticsAuthEntity.getForeignKey();
			if (foreignKey != 0) {
				statistics = multiOrgUtil.getData(foreignKey, user);
			}
			if (statisticsAuthEntity.getContainSubDept() == 1) {
				containSubDept = 1;
			}
		}

		weaForm.getData().put("statistics", statistics);

		// OUTPUT grants fill the statisticsExport value and also feed the shared containSubDept
		// flag.
		WfpAuthEntity exportAuthEntity = authInfoDao.selectByWorkflowId(workflowId, WfpAuthTypeEnum.OUTPUT,
				user.getTenantKey());
		if (exportAuthEntity != null) {
			long foreignKey = exportAuthEntity.getForeignKey();
			if (foreignKey != 0) {
				statisticsExport = multiOrgUtil.getData(foreignKey, user);
			}
			if (exportAuthEntity.getContainSubDept() == 1) {
				containSubDept = 1;
			}
		}

		weaForm.getData().put("statisticsExport", statisticsExport);

		// With all three grants missing, containSubDept defaults to 1. Example: if only an OUTPUT
		// grant with flag 0 is saved, the result is 0.
		if (pathAuthEntity == null && statisticsAuthEntity == null && exportAuthEntity == null) {
			containSubDept = 1;
		}

		List<WeaFormLayout> maintenances = new ArrayList<>();
		WeaFormLayout maintenanceLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(56366L, user.getLanguageId(), user.getTenantKey(), "维护权限"), "gshow",
				new String[] { "maintenance" });
		maintenances.add(maintenanceLayout);
		weaForm.getLayout().add(maintenances);

		List<WeaFormLayout> statisticss = new ArrayList<>();
		WeaFormLayout statisticsLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56367L, user.getLanguageId(), user.getTenantKey(), "统计权限"), "gshow",
				new String[] { "statistics" });
		statisticss.add(statisticsLayout);
		weaForm.getLayout().add(statisticss);

		List<WeaFormLayout> statisticsExports = new ArrayList<>();
		// Third row, key "3", in the same gshow group as the two rows above; the create view has
		// only rows "1" and "2".
		WeaFormLayout statisticsExportLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(56368L, user.getLanguageId(), user.getTenantKey(), "统计数据导出权限"), "gshow", new String[] { "statisticsExport" });
		statisticsExports.add(statisticsExportLayout);
		weaForm.getLayout().add(statisticsExports);

		// customParameters is replaced by a single-entry map holding the merged flag.
		Map<String, Object> customParameters = new HashMap<>();
		customParameters.put("containSubDept", containSubDept);
		weaForm.setCustomParameters(customParameters);
		return weaForm;

	}

}
