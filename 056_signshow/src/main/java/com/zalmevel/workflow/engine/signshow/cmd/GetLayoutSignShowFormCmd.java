/*
 * Builds the form definition for the opinion display settings screen: four groups, a map of input
 * items keyed by string, and a list of layout rows that place those items into groups. execute
 * first registers every item under its key, then builds rows that refer back to those keys and
 * group ids, so renaming a key or group id on one side means renaming it on the other. Which
 * options appear depends on whether the user's tenant supports subcompanies and on the current
 * module type. Two items come from the injected WfpSignShowUtil. Labels are localized through
 * SystemEnv, with the given text as fallback.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.signshow.util.WfpSignShowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 意见显示设置表单布局
 */
public class GetLayoutSignShowFormCmd extends AbstractCommonCommand<WeaForm>{
	/**
	 * Label span for the rows of groups g2 and g3, where the label sits beside its control.
	 */
	private static int LABEL_SPAN = 10;
	/**
	 * Used for rows with an empty label, so no label column is reserved and the control takes the
	 * row.
	 */
	private static int NO_LABEL_SPAN = 0;
	/**
	 * Used for the selector rows of group g1. It is the widest of the three label spans.
	 */
	private static int LINE_LABEL_SPAN = 24;
	/**
	 * Supplies the prebuilt view type select item and its dynamic companion item.
	 */
	@Autowired
	private WfpSignShowUtil wfpSignShowUtil;
	/**
	 * Consulted per tenant to decide whether the subcompany opinion group is offered.
	 */
	@Autowired
	private HrmConfigSetCache hrmConfigSetCache;
	/**
	 * The stored user is read in execute for its language id and tenant key, so it must not be
	 * null when the command runs.
	 */
	public GetLayoutSignShowFormCmd(WeaUser user){
		this.user = user;
	}
	
	/**
	 * This command supplies no business log context.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * Returns a new form on each call. Items are built before the layout that refers to them, and
	 * nothing here reads request data beyond the stored user.
	 */
	@Override
	public WeaForm execute(CommandContext commandContext) {
		// Groups, items and layout are filled through the list and map returned by this form's
		// getters. Nothing is set back on the form afterwards.
		WeaForm weaForm = new WeaForm();
		//分组
		List<WeaFormGroup> groups = weaForm.getGroups();
		// The keys "base", "g1", "g2" and "g3" are the group ids passed as the third argument of
		// each layout row below. These group labels use the overload without the user's language
		// id.
		groups.add(new WeaFormGroup("base", SystemEnv.getHtmlLabelName(65942L,"基础设置")));
		groups.add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(91359L,"内容设置")));
		groups.add(new WeaFormGroup("g2", SystemEnv.getHtmlLabelName(114941L,"意见显示设置")));
		groups.add(new WeaFormGroup("g3", SystemEnv.getHtmlLabelName(116611L,"意见排序及范围设置")));
		
		//基础字段
		Map<String, WeaFormItem> items = weaForm.getItems();
		
		//选择流程/主/子流程
		Map<String, Object> otherParams = new HashMap<>();
		// This single map instance is handed to six items (workflowOption, selectedWfid,
		// patternOption, selectedPattern, nodescopeType, nodeScopeBrowser). A change to it affects
		// all of them.
		otherParams.put("width", "100%");
		WeaFormItem workflowOptionItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> workflowOptionList = new ArrayList<>();
		// Option values "0", "1" and "2" stand for current, main and sub workflow, in that display
		// order.
		WeaFormOption currentWorkflowOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(116612L, user.getLanguageId(),"当前流程"));
		workflowOptionList.add(currentWorkflowOption);
		WeaFormOption mainWorkflowOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(53721L, user.getLanguageId(),"主流程"));
		workflowOptionList.add(mainWorkflowOption);
		WeaFormOption subWorkflowOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(33776L, user.getLanguageId(),"子流程"));
		workflowOptionList.add(subWorkflowOption);
		workflowOptionItem.setOptions(workflowOptionList);
		workflowOptionItem.setOtherParams(otherParams);
		items.put("workflowOption", workflowOptionItem);
		//选择流程/主/子流程浏览
		WeaFormItem selectWorkflowIdItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		//选择流程/主/子流程-流程路径
		WeaBrowserBean pathBrowser = new WeaBrowserBean();
		// The path browser is built through setters, is single-select with no advanced search, and
		// passes the company belong type code as a common parameter.
		pathBrowser.setType("workflowPathBrowser");
		pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		Map<String, Object> params = new HashMap<>();
		params.put("belongType", WfpBelongType.COMPANY.getCode());
		pathBrowser.setCommonParams(params);
		pathBrowser.setMultiple(false);
		pathBrowser.setHasAdvanceSearch(false);
		Map<String, Object> associativeProps =  new HashMap<>();
		associativeProps.put("displayInput", true);
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L,"请选择"));
		pathBrowser.setBrowserAssociativeProps(associativeProps);
		selectWorkflowIdItem.setBrowserBean(pathBrowser);
		selectWorkflowIdItem.setOtherParams(otherParams);
		// The item is registered as CUSTOM type while still carrying the path browser bean.
		items.put("selectedWfid", selectWorkflowIdItem);
		//选择模式
		WeaFormItem patternOptionItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> patternOptionList = new ArrayList<>();
		// Pattern values: "0" for specified display nodes, "1" for left-right opinion groups, "2"
		// for top-bottom opinion groups.
		WeaFormOption specifiedNodesOption = new WeaFormOption("0",SystemEnv.getHtmlLabelName(116614L, user.getLanguageId(),"指定显示节点"));
		patternOptionList.add(specifiedNodesOption);
		WeaFormOption leftRightGroupOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(259779L, user.getLanguageId(),"意见分组(左右结构)"));
		patternOptionList.add(leftRightGroupOption);
		WeaFormOption topBottomGroupOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(259780L, user.getLanguageId(),"意见分组(上下结构)"));
		patternOptionList.add(topBottomGroupOption);
		patternOptionItem.setOptions(patternOptionList);
		patternOptionItem.setOtherParams(otherParams);
		items.put("patternOption", patternOptionItem);
		
		//选择分组
		WeaFormItem selectedPatternItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> selectedPatternOptionList = new ArrayList<>();
		// Group values are negative. "-1" and "-2" are always offered. "-3" is added only when the
		// tenant supports subcompanies. "-4" is added only outside the E-Builder module. For
		// example, a tenant without subcompany support inside E-Builder sees just "-1" and "-2".
		selectedPatternOptionList.add(new WeaFormOption("-1", SystemEnv.getHtmlLabelName(116478L, user.getLanguageId(),"节点意见")));
		selectedPatternOptionList.add(new WeaFormOption("-2", SystemEnv.getHtmlLabelName(116523L, user.getLanguageId(),"部门意见")));
		boolean isSubcompanySupport = hrmConfigSetCache.isSubcompanySupport(user.getTenantKey());
		if(isSubcompanySupport){
			selectedPatternOptionList.add(new WeaFormOption("-3", SystemEnv.getHtmlLabelName(116524L, user.getLanguageId(),"分部意见")));
		}
		// E-Builder模块中不提供意见模板选项
		if(ModuleUtil.getModuleType() != ModuleType.EBUILDER){
			selectedPatternOptionList.add(new WeaFormOption("-4", SystemEnv.getHtmlLabelName(97571L, user.getLanguageId(),"意见模板")));
		}
		selectedPatternItem.setOptions(selectedPatternOptionList);
		selectedPatternItem.setOtherParams(otherParams);
		items.put("selectedPattern", selectedPatternItem);
		
		//选择意见模板分组
		WeaFormItem signGroupMouldItem = new WeaFormItem(WeaFormItemType.BROWSER);
		// Unlike the path browser, this one gets its module URL and type through the two-argument
		// constructor, and it allows adding data from the browser.
		WeaBrowserBean signGroupMouldBrowser = new WeaBrowserBean(
		        ModuleUtil.getWorkflowPathDefModuleUrl(),"workflowSignGroupMould");
		signGroupMouldBrowser.setHasAdvanceSearch(false);
		signGroupMouldBrowser.setEnableAddData(true);
		// A new map is created here instead of reusing the one given to the path browser, so the
		// two browsers do not share one props instance.
		associativeProps = new HashMap<>();
		associativeProps.put("displayInput", true);
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L,"请选择"));
		signGroupMouldBrowser.setBrowserAssociativeProps(associativeProps);
		signGroupMouldBrowser.setMultiple(false);
		signGroupMouldItem.setBrowserBean(signGroupMouldBrowser);
		// This is the only item marked required in this form.
		signGroupMouldItem.setRequired(true);
		items.put("signGroupMould", signGroupMouldItem);
		
		//选择类型(默认设置or自定义设置)
		WeaFormItem defaultConfigItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> defaultConfigList = new ArrayList<>();
		// Here "1" means default settings and "0" means custom settings, listed with "1" first.
		WeaFormOption defaultSettingOption = new WeaFormOption("1",SystemEnv.getHtmlLabelName(85586L, user.getLanguageId(),"默认设置"));
		defaultConfigList.add(defaultSettingOption);
		WeaFormOption customSettingOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(85587L, user.getLanguageId(),"自定义设置"));
		defaultConfigList.add(customSettingOption);
		defaultConfigItem.setOptions(defaultConfigList);
		items.put("isDefaultConfig", defaultConfigItem);
		
		//显示类型
		items.put("viewTypeSelect",wfpSignShowUtil.getViewTypeSelectItem(user));
		//显示类型动态组件
		items.put("viewTypeDto", wfpSignShowUtil.getViewTypeItem(user));

		//显示内容
		WeaFormItem viewContentsItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		// Registered as CUSTOM with no options or browser, as are groupOrderType, showorder and
		// receiverRangeKey below.
		items.put("viewContents", viewContentsItem);
		//显示方式
		WeaFormItem showTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> showTypeList = new ArrayList<>();
		// "0" shows only the last opinion and "1" shows all opinions. The help tip on the showType
		// row explains "last" as per operator per node.
		WeaFormOption lastOpinionOption = new WeaFormOption("0",SystemEnv.getHtmlLabelName(103574L, user.getLanguageId(),"最后一次意见"));
		showTypeList.add(lastOpinionOption);
		WeaFormOption allOpinionsOption = new WeaFormOption("1",SystemEnv.getHtmlLabelName(96089L, user.getLanguageId(),"全部意见"));
		showTypeList.add(allOpinionsOption);
		showTypeItem.setOptions(showTypeList);
		items.put("showType", showTypeItem);
		//分栏显示
		WeaFormItem showColumnItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> showColumnList = new ArrayList<>();
		// Each option value equals its column count, from "1" to "3".
		WeaFormOption showColumnOption1 = new WeaFormOption("1",SystemEnv.getHtmlLabelName(103575L, user.getLanguageId(),"1栏"));
		showColumnList.add(showColumnOption1);
		WeaFormOption showColumnOption2 = new WeaFormOption("2",SystemEnv.getHtmlLabelName(103576L, user.getLanguageId(),"2栏"));
		showColumnList.add(showColumnOption2);
		WeaFormOption showColumnOption3 = new WeaFormOption("3",SystemEnv.getHtmlLabelName(103577L, user.getLanguageId(),"3栏"));
		showColumnList.add(showColumnOption3);
		showColumnItem.setOptions(showColumnList);
		items.put("showColumn", showColumnItem);
		//不显示空意见
		WeaFormItem notShowEmptyItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
		items.put("notShowEmpty", notShowEmptyItem);
		//意见按批次分组
		WeaFormItem isgroupItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
		items.put("isGroup", isgroupItem);
		//按批次排序类型
		WeaFormItem groupOrderTypeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		items.put("groupOrderType", groupOrderTypeItem);
		//意见排序设置
		WeaFormItem showorderItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		items.put("showorder", showorderItem);
		//节点范围
		WeaFormItem nodeScopeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> nodeScopeTypeOptions = new ArrayList<>();
		// Scope values: "0" all, "1" select, "2" exclude, "3" free nodes. These labels use the
		// overload without the user's language id.
		nodeScopeTypeOptions.add(new WeaFormOption("0",SystemEnv.getHtmlLabelName(102833L,"全部")));
		nodeScopeTypeOptions.add(new WeaFormOption("1",SystemEnv.getHtmlLabelName(56327L,"选择")));
		nodeScopeTypeOptions.add(new WeaFormOption("2",SystemEnv.getHtmlLabelName(58121L,"排除")));
		nodeScopeTypeOptions.add(new WeaFormOption("3",SystemEnv.getHtmlLabelName(62883L,"自由节点")));
		nodeScopeTypeItem.setOptions(nodeScopeTypeOptions);
		nodeScopeTypeItem.setOtherParams(otherParams);
		items.put("nodescopeType", nodeScopeTypeItem);
		WeaFormItem selectNodesItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		// The node tree browser allows multiple selection and advanced search. Besides the company
		// belong type, it passes checkDetachable as true.
		WeaBrowserBean nodeBrowser = new WeaBrowserBean();
		nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		nodeBrowser.setType("nodeTreeBrowser");
		Map<String, Object> nodeBrowserParams = new HashMap<>();
		nodeBrowserParams.put("belongType", WfpBelongType.COMPANY.getCode());
		nodeBrowserParams.put("checkDetachable", true);
		nodeBrowser.setCommonParams(nodeBrowserParams);
		nodeBrowser.setMultiple(Boolean.TRUE);
		nodeBrowser.setHasAdvanceSearch(Boolean.TRUE);
		selectNodesItem.setBrowserBean(nodeBrowser);
		selectNodesItem.setOtherParams(otherParams);
		items.put("nodeScopeBrowser", selectNodesItem);
		
		//意见显示范围
		WeaFormItem showScopeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		items.put("receiverRangeKey", showScopeItem);
		
		//布局
		List<List<WeaFormLayout>> layout = weaForm.getLayout();
		//帮助提示设置
		Map<String, Object> helpTipProps = new HashMap<>();
		helpTipProps.put("placement", "bottomLeft");
		//选择流程
		List<WeaFormLayout> workflowOptionLayouts = new ArrayList<>();
		// Each layout row is its own list holding one WeaFormLayout. The arguments are row id,
		// label, group id and the item keys shown in that row. Rows appear in the order they are
		// added to the layout.
		WeaFormLayout workflowOptionLayout = new WeaFormLayout("0",SystemEnv.getHtmlLabelName(61940L,"选择审批流"),"g1",new String[]{"workflowOption"});
		workflowOptionLayout.setLabelSpan(LINE_LABEL_SPAN);
		workflowOptionLayout.setClassName("workflow_option_layout");
		workflowOptionLayouts.add(workflowOptionLayout);
		layout.add(workflowOptionLayouts);
		List<WeaFormLayout> workflowBrowserLayouts = new ArrayList<>();
		// An empty label with NO_LABEL_SPAN places the workflow browser on its own row directly
		// after the workflow option selector.
		WeaFormLayout workflowBrowserLayout =  new WeaFormLayout("1","","g1",new String[]{"selectedWfid"});
		workflowBrowserLayout.setClassName("workflow_browser_layouts");
		workflowBrowserLayout.setLabelSpan(NO_LABEL_SPAN);
		workflowBrowserLayouts.add(workflowBrowserLayout);
		layout.add(workflowBrowserLayouts);
		//选择模式
		List<WeaFormLayout> patternOptionLayouts = new ArrayList<>();
		// The pattern row is added after the workflow browser row, so the three g1 selectors and
		// their browser stay together in this order.
		WeaFormLayout patternOptionLayout = new WeaFormLayout("2",SystemEnv.getHtmlLabelName(97382L,"选择模式"),"g1",new String[]{"patternOption"});
		patternOptionLayout.setLabelSpan(LINE_LABEL_SPAN);
		patternOptionLayout.setClassName("pattern_option_layouts");
		patternOptionLayouts.add(patternOptionLayout);
		layout.add(patternOptionLayouts);
		
		//选择分组
		List<WeaFormLayout> selectedPatternLayouts = new ArrayList<>();
		WeaFormLayout selectedPatternLayout = new WeaFormLayout("3",SystemEnv.getHtmlLabelName(116617L,"选择分组"),"g1",new String[]{"selectedPattern"});
		selectedPatternLayout.setClassName("selected_pattern_layout");
		selectedPatternLayout.setLabelSpan(LINE_LABEL_SPAN);
		selectedPatternLayouts.add(selectedPatternLayout);
		layout.add(selectedPatternLayouts);
		
		//关联模板
		List<WeaFormLayout> signGroupMouldLayouts = new ArrayList<>();
		// From this row on, some row ids are descriptive strings rather than the numeric ids used
		// elsewhere.
		WeaFormLayout signGroupMouldLayout = new WeaFormLayout("signGroupMouldLayout",SystemEnv.getHtmlLabelName(87719L,"选择模板"),"g1",new String[]{"signGroupMould"});
		signGroupMouldLayout.setClassName("signgroup-mould-layout");
		signGroupMouldLayout.setLabelSpan(LINE_LABEL_SPAN);
		signGroupMouldLayouts.add(signGroupMouldLayout);
		layout.add(signGroupMouldLayouts);
		
		//节点范围
		List<WeaFormLayout> nodeScopeTypeLayouts = new ArrayList<>();
		// The node scope type row is immediately followed by the unlabeled node browser row,
		// mirroring the workflow option and browser pair above.
		WeaFormLayout nodeScopeTypeLayout = new WeaFormLayout("nodeScopeTypeLayout",SystemEnv.getHtmlLabelName(56355L,"节点范围"),"g1",new String[]{"nodescopeType"});
		nodeScopeTypeLayout.setLabelSpan(LINE_LABEL_SPAN);
		nodeScopeTypeLayout.setClassName("wf-nodescope-type-layout");
		nodeScopeTypeLayouts.add(nodeScopeTypeLayout);
		layout.add(nodeScopeTypeLayouts);
		
		List<WeaFormLayout> nodeScopeBrowserLayouts = new ArrayList<>();
		WeaFormLayout nodeScopeBrowserLayout = new WeaFormLayout("nodeScopeBrowserLayout","","g1",new String[]{"nodeScopeBrowser"});
		nodeScopeBrowserLayout.setLabelSpan(NO_LABEL_SPAN);
		nodeScopeBrowserLayouts.add(nodeScopeBrowserLayout);
		// The class name is set after the row is added to its list. This still takes effect
		// because the list holds the same object.
		nodeScopeBrowserLayout.setClassName("wf-nodescope-browser-layout");
		layout.add(nodeScopeBrowserLayouts);
		
		//选择类型
		List<WeaFormLayout> defaultConfigLayouts = new ArrayList<>();
		// Rows from here to the batch grouping row belong to group g2 and use LABEL_SPAN.
		WeaFormLayout defaultConfigLayout = new WeaFormLayout("4",SystemEnv.getHtmlLabelName(116618L,"选择类型"),"g2",new String[]{"isDefaultConfig"});
		defaultConfigLayout.setLabelSpan(LABEL_SPAN);
		defaultConfigLayouts.add(defaultConfigLayout);
		layout.add(defaultConfigLayouts);
		//意见类型
		List<WeaFormLayout> viewTypeLayouts= new ArrayList<>();
		// This row holds two item keys, the view type select and its dynamic component, side by
		// side under one label.
		WeaFormLayout viewTypeLayout = new WeaFormLayout("5",SystemEnv.getHtmlLabelName(177771L,"意见类型"),"g2",new String[]{"viewTypeSelect","viewTypeDto"});
		viewTypeLayout.setClassName("signshow-viewtype-layout");
		viewTypeLayout.setLabelSpan(LABEL_SPAN);
		viewTypeLayouts.add(viewTypeLayout);
		layout.add(viewTypeLayouts);
		//显示内容
		List<WeaFormLayout> viewContentsLayouts = new ArrayList<>();
		WeaFormLayout viewContentsLayout = new WeaFormLayout("6",SystemEnv.getHtmlLabelName(59223L,"显示内容"),"g2",new String[]{"viewContents"});
		viewContentsLayout.setLabelSpan(LABEL_SPAN);
		viewContentsLayouts.add(viewContentsLayout);
		layout.add(viewContentsLayouts);
		
		//显示方式
		List<WeaFormLayout> showTypeLayouts = new ArrayList<>();
		WeaFormLayout showTypeLayout = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(103552L,"显示方式"),"g2",new String[]{"showType"});
		showTypeLayout.setLabelSpan(LABEL_SPAN);
		// The same helpTipProps map (placement bottomLeft) is shared by the showType, showColumn,
		// isGroup and show scope rows.
		showTypeLayout.setHelpTipProps(helpTipProps);
		showTypeLayout.setHelpTip(SystemEnv.getHtmlLabelName(117111L,"当选择最后一次意见时，显示每个操作人在每个节点中的最后一次意见"));
		showTypeLayouts.add(showTypeLayout);
		layout.add(showTypeLayouts);
		
		//分栏显示
		List<WeaFormLayout> showColumnLayouts = new ArrayList<>();
		// The help tip states that node opinions in columns are laid out left to right by column
		// count.
		WeaFormLayout showColumnLayout = new WeaFormLayout("8",SystemEnv.getHtmlLabelName(103551L,"节点意见分栏显示"),"g2",new String[]{"showColumn"});
		showColumnLayout.setLabelSpan(LABEL_SPAN);
		showColumnLayout.setHelpTipProps(helpTipProps);
		showColumnLayout.setHelpTip(SystemEnv.getHtmlLabelName(116519L,"分栏显示时，节点意见按分栏数从左到右的方式排布"));
		showColumnLayouts.add(showColumnLayout);
		layout.add(showColumnLayouts);
		
		//不显示空意见
		List<WeaFormLayout> notShowEmptyLayouts = new ArrayList<>();
		WeaFormLayout notShowEmptyLayout = new WeaFormLayout("9", SystemEnv.getHtmlLabelName(103550L,"不显示空的意见"),"g2",new String[]{"notShowEmpty"});
		notShowEmptyLayout.setLabelSpan(LABEL_SPAN);
		notShowEmptyLayouts.add(notShowEmptyLayout);
		layout.add(notShowEmptyLayouts);
		
		//意见按批次分组
		List<WeaFormLayout> isgroupLayouts = new ArrayList<WeaFormLayout>();
		// The help tip describes batch grouping for circulation with instruction opinions, and for
		// forward with forward-annotation opinions. It says other opinion types are unaffected.
		WeaFormLayout isgroupLayout = new WeaFormLayout("10",SystemEnv.getHtmlLabelName(103553L,"意见按批次分组"),"g2",new String[]{"isGroup"});
		isgroupLayout.setLabelSpan(LABEL_SPAN);
		isgroupLayout.setHelpTipProps(helpTipProps);
		isgroupLayout.setHelpTip(SystemEnv.getHtmlLabelName(116520L,"启动后，同批次的传阅和批示意见为一组，批示意见显示在同批次的传阅意见后面，组内批示意见按设置的意见排序显示（同理转发和转发批注意见，其它类型意见不受影响）"));
		isgroupLayouts.add(isgroupLayout);
		layout.add(isgroupLayouts);
		//按批次分组选项
		List<WeaFormLayout> groupOrderTypeLayouts = new ArrayList<>();
		// This unlabeled row opens group g3 and comes before the opinion order row.
		WeaFormLayout groupOrderTypeLayout = new WeaFormLayout("11","","g3",new String[]{"groupOrderType"});
		groupOrderTypeLayout.setLabelSpan(NO_LABEL_SPAN);
		groupOrderTypeLayouts.add(groupOrderTypeLayout);
		layout.add(groupOrderTypeLayouts);
		//意见排序
		List<WeaFormLayout> showorderLayouts = new ArrayList<>();
		WeaFormLayout showorderLayout = new WeaFormLayout("12", SystemEnv.getHtmlLabelName(116619L,"意见排序设置"),"g3",new String[]{"showorder"});
		showorderLayout.setLabelSpan(LABEL_SPAN);
		showorderLayout.setClassName("signshow-showorder-layout");
		showorderLayouts.add(showorderLayout);
		layout.add(showorderLayouts);
		
		//意见显示范围
		List<WeaFormLayout> showScopeLayouts = new ArrayList<>();
		// The scope row is the last row in the layout. It is the only row that sets a help tip
		// position, placing the tip after the label. Its tip says an empty scope shows all
		// opinions.
		WeaFormLayout showScopeLayout = new WeaFormLayout("15",SystemEnv.getHtmlLabelName(73345L,"意见显示范围"),"g3",new String[]{"receiverRangeKey"});
		showScopeLayout.setLabelSpan(LABEL_SPAN);
		showScopeLayout.setHelpTipProps(helpTipProps);
		showScopeLayout.setHelpTipPostion("afterLabel");
		showScopeLayout.setHelpTip(SystemEnv.getHtmlLabelName(249475L,"为空代表显示全部意见"));
		showScopeLayouts.add(showScopeLayout);
		layout.add(showScopeLayouts);
		// The form is returned with all items and rows filled in.
		return weaForm;
	}

}
