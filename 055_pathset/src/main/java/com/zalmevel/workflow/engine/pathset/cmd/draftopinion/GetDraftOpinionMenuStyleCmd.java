/*
 * Builds the page data for the draft-opinion button styles: a table of menu buttons and a form
 * with font and font size, scoped to one workflow or to the global settings. execute loads the
 * base style entity and the button list from the DAO and falls back to defaults for either when
 * nothing is stored. It passes the list through WfpDraftOpinionUtil.filterMenuStyleList, then
 * attaches multi-language input data and a localized display name to each row. getMenuTableColumns
 * and getMenuTableComprops describe the table's columns and per-column editors, linked by the same
 * field keys.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionMenuStyleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.constant.SignDefFontSizeEnum;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionMenuStyleDao;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionContentEntity;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionFontEnum;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.engine.pathset.util.WfpDraftOpinionUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取草拟意见的按钮样式设置
 *
 */
public class GetDraftOpinionMenuStyleCmd extends AbstractCommonCommand<Map<String, Object>> {
	/**
	 * A positive value means per-workflow settings; otherwise the global settings are read.
	 */
	private long workflowId;
	/**
	 * tenantKey and sdkModule are set at the start of execute from the user and the module type,
	 * so they are unset until execute runs.
	 */
	private String tenantKey;
	private int sdkModule;
	@Autowired
	WfpDraftOpinionUtil wfpDraftOpinionUtil;
	@Autowired
	private WfpDraftOpinionMenuStyleDao wfpDraftOpinionMenuStyleDao;
	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;

	/**
	 * The user goes into the field inherited from the base command; execute needs it for the
	 * tenant key and for the multi-language lookups.
	 */
	public GetDraftOpinionMenuStyleCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		this.tenantKey = user.getTenantKey();
		this.sdkModule = ModuleUtil.getModuleType().getType();
		Map<String, Object> resultMap = new HashMap<>();

		WfpDraftOpinionEntity draftOpinionSetEntity = null;
		// The same id test picks the per-workflow or global style entity here and the button list
		// below.
		if (workflowId > 0) {
			draftOpinionSetEntity = wfpDraftOpinionMenuStyleDao.getCustomDraftOpinionSetByWorkflowId(tenantKey, 0, sdkModule, workflowId);
		} else {
			draftOpinionSetEntity = wfpDraftOpinionMenuStyleDao.getGlobalDraftOpinionSet(tenantKey, 0, sdkModule);
		}
		// 获取标准默认的DraftOpinionSetEntity
		if (draftOpinionSetEntity == null) {
			// Used only when nothing is stored, giving font "12", size 12 and position 3.
			draftOpinionSetEntity = getGlobalDefaultSetEntity();
		}

		// 草拟意见菜单设置栏表格数据初始化
		Map<String, Object> menuTable = new HashMap<>();
		List<DraftOpinionMenuStyleEntity> menuStyleEntityList = null;
		List<Long> oldMenuIdList = null;
		if (workflowId > 0) {
			menuStyleEntityList = wfpDraftOpinionMenuStyleDao.getCustomDraftOpinionMenuStyleSetByWorkflowId(tenantKey, 0, sdkModule, workflowId);
		} else {
			menuStyleEntityList = wfpDraftOpinionMenuStyleDao.getGlobalDraftOpinionMenuStyleSet(tenantKey, 0, sdkModule);
		}
		// When isInit is true the whole list came from defaults, so no row offers a stored name
		// for multi-language input.
		boolean isInit = false; // 当前租户在表里无数据时使用默认数据
		if (menuStyleEntityList == null || menuStyleEntityList.size() < 1) {
			menuStyleEntityList = CommandExecutorUtil.execute(new GetDefaultDraftOpinionMenuStyleListCmd());
			isInit = true;
		}
		// *处理当前租户不存在的信息
		oldMenuIdList = menuStyleEntityList.stream().map(WfpDraftOpinionMenuStyleEntity::getId).collect(Collectors.toList()); // 存入当前的id集合
		menuStyleEntityList = wfpDraftOpinionUtil.filterMenuStyleList(menuStyleEntityList, user); // 当前租户没有则用默认的替换
		for (int i = 0; i < menuStyleEntityList.size(); i++) {
			boolean isDefault = false; // 是否为新添加，用默认的替换的
			// A row whose id was not in the list before filtering counts as a default replacement.
			// For example, with loaded ids 1 and 2 and filtered ids 1, 2 and 5, only the row with
			// id 5 gets isDefault true.
			if (!oldMenuIdList.contains(menuStyleEntityList.get(i).getId())) {
				isDefault = true;
			}
			DraftOpinionMenuStyleEntity menuStyleEntity = menuStyleEntityList.get(i);
			// The multi-language entry is keyed by the row id turned into a string.
			WfpMultilangSetDto multilangSetEntity = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_draft_opinion_menu_name, menuStyleEntity.getId() + "", "", false);
			// The stored menuName is read here, before the enum loop below overwrites it. Initial
			// or replaced rows pass an empty string, so no stored name is offered as input.
			WfpMultilangInputValueEntity multiLangInputValue = wfpMultiLangUtil.getMutiLangInputValue4Set((isInit || isDefault) ? "" : menuStyleEntity.getMenuName(), WfpMultiLangTableFieldConfEnum.wfp_draft_opinion_menu_name, user, menuStyleEntity.getId());
			multilangSetEntity.setInputValue(multiLangInputValue.getInputValue());
			// 对当前选中的值做多语言映射
			long menuInfoId = menuStyleEntity.getMenuInfoId();
			// The name is replaced by the localized label of the enum constant whose id equals
			// menuInfoId; when no constant matches, the stored name stays.
			for (WfpDraftOpinionMenuStyleEnum value : WfpDraftOpinionMenuStyleEnum.values()) {
				if (value.getId() == menuInfoId) {
					menuStyleEntity.setMenuName(SystemEnv.getHtmlLabelName(value.getLabelId(), value.getMenuName()));
				}
			}
			Map<String, Object> map = new HashMap<>();
			// otherParams tells the client whether a locale is already set for this row's name.
			map.put("isSetLocale", wfpMultiLangUtil.isSetLocale(WfpMultiLangTableFieldConfEnum.wfp_draft_opinion_menu_name, menuStyleEntity.getId(), user));
			multilangSetEntity.setOtherParams(map);
			menuStyleEntity.setMenuNameMultilang(multilangSetEntity);
		}
		menuTable.put("data", menuStyleEntityList);
		// showKey is true here, so every column gets a comKey that matches an entry in the
		// comProps map.
		menuTable.put("columns", getMenuTableColumns(true));
		menuTable.put("comProps", getMenuTableComprops());

		// 基础设置Form初始化
		WeaForm weaForm = new WeaForm();
		Map<String, WeaFormItem> items = weaForm.getItems();
		List<WeaFormOption> options = null;
		// 按钮字体
		WeaFormItem menuFontItem = new WeaFormItem(WeaFormItemType.SELECT);
		options = DraftOpinionFontEnum.getSignDefFontFamilyList();
		menuFontItem.setOptions(options);
		items.put("menuFont", menuFontItem);
		// 自定义名称
		WeaFormItem customMenuName = new WeaFormItem(WeaFormItemType.CUSTOM);
		items.put("customMenuName", customMenuName);
		// 字体大小
		WeaFormItem fontSizeItem = new WeaFormItem(WeaFormItemType.SELECT);
		options = SignDefFontSizeEnum.getSignDefFontSizeList();
		fontSizeItem.setOptions(options);
		items.put("fontSize", fontSizeItem);
		Map<String, Object> datas = weaForm.getData();
		// A null or empty stored font falls back to "12".
		datas.put("menuFont", (draftOpinionSetEntity.getMenuFont() != null && !"".equals(draftOpinionSetEntity.getMenuFont())) ? draftOpinionSetEntity.getMenuFont() : "12");
		// The font size is sent as "size/sizepx", so 14 becomes "14/14px"; 0 is treated as unset
		// and gives "12/12px".
		datas.put("fontSize", (draftOpinionSetEntity.getMenuFontSize() == 0) ? "12/12px" : draftOpinionSetEntity.getMenuFontSize() + "/" + draftOpinionSetEntity.getMenuFontSize() + "px");

		List<List<WeaFormLayout>> weaLayout = weaForm.getLayout();
		List<WeaFormLayout> layouts = null;
		// Both layout rows below refer to group "t1", and each row holds a single item.
		weaForm.getGroups().add(new WeaFormGroup("t1", SystemEnv.getHtmlLabelName(149040, "样式设置")));
		layouts = new ArrayList<>();
		layouts.add(new WeaFormLayout("menuFont", SystemEnv.getHtmlLabelName(134635, "按钮字体"), "t1", new String[] { "menuFont" }));
		weaLayout.add(layouts);
		layouts = new ArrayList<>();
		layouts.add(new WeaFormLayout("fontSize", SystemEnv.getHtmlLabelName(134636, "字体大小"), "t1", new String[] { "fontSize" }));
		weaLayout.add(layouts);

		// 写入参数
		resultMap.put("menuTable", menuTable);
		resultMap.put("menuStyleForm", weaForm);

		return resultMap;
	}

	// 标准默认的DraftOpinionSetEntity数据
	public WfpDraftOpinionEntity getGlobalDefaultSetEntity() {
		WfpDraftOpinionEntity entity = new DraftOpinionContentEntity();
		entity.setMenuFont("12");
		entity.setMenuFontSize(12);
		entity.setMenuFontPosition(3);
		return entity;
	}

	// 草拟意见菜单设置栏table列数据
	public List<Map<String, Object>> getMenuTableColumns(boolean showKey) {
		List<Map<String, Object>> columns = new ArrayList<>(); // table列配置
		Map<String, Object> column = new HashMap<>();
		// 固定按钮名称
		column.put("title", SystemEnv.getHtmlLabelName(116555, "按钮名称"));
		column.put("dataIndex", "menuName");
		column.put("readOnly", true);
		column.put("showRequired", false);
		column.put("comKey", showKey ? "menuName" : "");
		columns.add(column);
		// 自定义名称
		column = new HashMap<>();
		column.put("title", SystemEnv.getHtmlLabelName(175092, "自定义名称"));
		column.put("dataIndex", "customMenuName");
		column.put("showRequired", false);
		column.put("comKey", showKey ? "customMenuName" : "");
		columns.add(column);
		// 按钮颜色
		column = new HashMap<>();
		column.put("title", SystemEnv.getHtmlLabelName(116558, "按钮颜色"));
		column.put("dataIndex", "menuColor");
		column.put("showRequired", false);
		column.put("comKey", showKey ? "menuColor" : "");
		columns.add(column);

		// 按钮字体颜色
		column = new HashMap<>();
		column.put("title", SystemEnv.getHtmlLabelName(116559, "按钮字体颜色"));
		column.put("dataIndex", "menuFontColor");
		column.put("showRequired", false);
		column.put("comKey", showKey ? "menuFontColor" : "");
		columns.add(column);
		// 按钮边框颜色
		column = new HashMap<>();
		column.put("title", SystemEnv.getHtmlLabelName(116560, "按钮边框颜色"));
		column.put("dataIndex", "menuBorderColor");
		column.put("showRequired", false);
		column.put("comKey", showKey ? "menuBorderColor" : "");
		columns.add(column);
		return columns;
	}

	// 菜单table行组件配置
	public Map<String, Object> getMenuTableComprops() {
		Map<String, Object> comPropsMap = new HashMap<>();
		Map<String, Object> comProp = new HashMap<>();

		comProp.put("itemType", "INPUT");
		comProp.put("defaultValue", "");
		// readOnly is the string "true" here, while the column configs use a Boolean.
		comProp.put("readOnly", "true");
		comPropsMap.put("menuName", comProp);

		comProp = new HashMap<>();
		comProp.put("itemType", "CUSTOM");
		comProp.put("defaultValue", "");
		comPropsMap.put("customMenuName", comProp);

		comProp = new HashMap<>();
		comProp.put("itemType", "COLORPICKER");
		comProp.put("defaultValue", "#003666");
		comPropsMap.put("menuColor", comProp);

		comProp = new HashMap<>();
		comProp.put("itemType", "COLORPICKER");
		comProp.put("defaultValue", "#FFFFFF");
		comPropsMap.put("menuFontColor", comProp);

		comProp = new HashMap<>();
		comProp.put("itemType", "COLORPICKER");
		comProp.put("defaultValue", "");
		comPropsMap.put("menuBorderColor", comProp);

		return comPropsMap;
	}
}
