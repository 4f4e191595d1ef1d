/*
 * Assembles the editable "sign and opinion" settings form for one workflow node and fills it with
 * that node's saved values. It first finds the configuration: a module cache entry, then a DAO
 * read, then a freshly defaulted entity; free and ordinary nodes use separate DAOs. It also loads
 * the node's base record, because the node type decides the default required-input mode and
 * filters the operation-type values shown. It then builds the form items, groups, data and
 * layouts, all linked by the same string keys. The finished form passes through a per-module
 * layout filter before it is returned.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.sign;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.nodeset.dao.sign.FreeNodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.dao.sign.NodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.util.WfpNodeSignConfigUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose execute builds and returns a WeaForm; workflowId, nodeId and user are fixed in the
 * constructor and read by every helper below.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class GetNodeSignConfigFormCmd extends AbstractCommonCommand<WeaForm> {

	/** 流程id */
	private long workflowId;
	/** 节点id */
	private long nodeId;
	
	@Autowired
	NodeSignConfigDao nodeSignConfigDao;
	
	@Autowired
	FreeNodeSignConfigDao freeNodeSignConfigDao;
	
	@Autowired
	NodeBaseDao nodeBaseDao;
	
	@Autowired
	BaseSetDao baseSetDao;
	
	@Autowired
	FreeNodeBaseDao freeNodeBaseDao;

	// Shared cache checked before the sign-config DAOs, keyed by module cache key, the
	// "NODESET_SIGNCONFIG" region and the node id as a string.
	@Autowired
	BaseCache baseCache;
	
	@Autowired
	WfpNodeSignConfigUtil wfpNodeSignConfigUtil;
	
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;

	// Turns stored operation-type codes into browser entries and removes entries that do not suit
	// a node type; used when filling the operation-type data values.
	@Autowired
	OperationTypeUtil operationTypeUtil;

	List<WeaFormOption> operateTypeOption = new ArrayList<>();

	// user is an inherited field. It is set here because execute and the option helpers read its
	// tenant key and language id.
	public GetNodeSignConfigFormCmd(long workflowId, long nodeId, WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	// Four stages run in order. First resolve the config entity and node base record. Then put in
	// defaults. Then create items and groups. Last, fill data and layouts. The data stage reads
	// getMustInput().getCode() and the node type, so the earlier stages must leave both of these
	// usable.
	@Override
	public WeaForm execute(CommandContext commandContext) {
		
		// Decided once from the node id and reused, so that the sign-config lookup and the
		// node-base lookup both go to the same family of DAOs, free or ordinary.
		boolean isFree = NodeUtil.isFree(nodeId);
		// 应用中心配置 意见反馈
		WfpApplyBaseSetEntity baseSetInfo = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(),user.getTenantKey());   //获取流程设计配置模块的基础配置信息
		// Stays true when no base-set record exists for the module and tenant. Only a stored
		// setting can hide the feedback group and its layouts.
		boolean applyEnableFeedBack = true;   //意见反馈是否启用
		if(null != baseSetInfo) {
			applyEnableFeedBack = BoolTransUtil.toBool(baseSetInfo.getEnableFeedBack());
		}
		WfpNodeSignConfigEntity wfpNodeSignConfigEntity = null;  
		// A cache hit is used only when the stored object is non-null. A missing or null entry
		// leaves the entity null, so it falls through to the DAO read below.
		if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SIGNCONFIG", DataTransUtil.null2String(nodeId))) { //如果在配置的缓存中存在，则优先从缓存获取
			Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SIGNCONFIG", DataTransUtil.null2String(nodeId));
			if(null != cache){
				wfpNodeSignConfigEntity = (WfpNodeSignConfigEntity)cache;
			}
		}
		// Reads the DAO only on a cache miss. The free/ordinary choice matches the node-base
		// lookup that comes next.
		if (null == wfpNodeSignConfigEntity) {
			if(isFree) {
				wfpNodeSignConfigEntity = freeNodeSignConfigDao.getSignConfig(workflowId, nodeId, user.getTenantKey()); //获取签批设置信息
			} else {
				wfpNodeSignConfigEntity = nodeSignConfigDao.getSignConfig(workflowId, nodeId, user.getTenantKey()); //获取签批设置信息
			}
		}
		
		// 获取节点的基本信息
		WfpNodeBaseEntity nodeBaseEntity = 	(isFree ? freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey())
				: nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey())); 
		// Swaps in an empty entity so the later getNodeType and getNodeName calls cannot fail on
		// null. The node type may then be null. The browser helpers send that as nodeType -1, and
		// it takes the non-END default branch below.
		if(nodeBaseEntity == null) {
			nodeBaseEntity = new WfpNodeBaseEntity();
		}
		
		// No stored config exists, so an initial entity is built for this node. Its required-input
		// default depends on the node type: END nodes get ALL_NOT_MUST, and every other node,
		// including a null type, gets SELECT_MUST.
		if (wfpNodeSignConfigEntity == null) {
			wfpNodeSignConfigEntity = WfpNodeSignConfigEntity.initEntity();
			wfpNodeSignConfigEntity.setNodeId(nodeId);
			wfpNodeSignConfigEntity.setWorkflowId(workflowId);
			// 结束节点默认 全部不必填
			if (nodeBaseEntity.getNodeType() == WfpNodeType.END) {
				// This default needs the node type, which is why the node base record has to be
				// loaded before this block runs.
				wfpNodeSignConfigEntity.setMustInput(WfpMustInputType.ALL_NOT_MUST);
			} else {
				// 其它节点默认 按操作类型
				wfpNodeSignConfigEntity.setMustInput(WfpMustInputType.SELECT_MUST);
			}
			//默认设置
			wfpNodeSignConfigUtil.setDefaultOperationType(wfpNodeSignConfigEntity,nodeBaseEntity);
		} else {
			//操作类型默认保存  历史数据处理
			wfpNodeSignConfigUtil.setHistoryDefaultOperationType(wfpNodeSignConfigEntity,nodeBaseEntity);
		}
		if (null == wfpNodeSignConfigEntity.getMustInput()) {
			wfpNodeSignConfigEntity.setMustInput(WfpMustInputType.ALL_NOT_MUST);
		}
		// Item keys set here must match the field names in the layouts and the data keys filled in
		// later. The form pairs a control with its value by that key.
		WeaForm weaForm = new WeaForm();
		WeaFormItem mustInputItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> mustInputptions = new ArrayList<>();
		mustInputptions.add(new WeaFormOption(WfpMustInputType.ALL_NOT_MUST.getCode() + "",
				SystemEnv.getHtmlLabelName(64772L, "全部不必填")));
		mustInputptions.add(
				new WeaFormOption(WfpMustInputType.ALL_MUST.getCode() + "", SystemEnv.getHtmlLabelName(64773L, "全部必填")));
		mustInputptions.add(new WeaFormOption(WfpMustInputType.SELECT_MUST.getCode() + "",
				SystemEnv.getHtmlLabelName(229277L, "按操作类型")));
			
		mustInputItem.setOptions(mustInputptions);
		// className is sent to the client in otherParams. The other select items set it the same
		// way with their own names.
		Map<String, Object> mustInputItemOP = new HashMap<>();
		mustInputItemOP.put("className", "mustInput");
		mustInputItem.setOtherParams(mustInputItemOP);
		weaForm.getItems().put("mustInputDto", mustInputItem);
		// The operation-type select plus browser pair. The browser's query is tied to this node's
		// type, so the operation types offered fit the node.
		weaForm.getItems().put("inputOperateTypeSelectDto", getInputOperateTypeSelectItem());
		weaForm.getItems().put("inputOperateTypeDto", getInputOperateTypeItem(nodeBaseEntity.getNodeType()));
		
		// Plain switches need no options. Their data values below are booleans converted from the
		// entity's stored flags.
		WeaFormItem isHideInputItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("hideInput", isHideInputItem);
		weaForm.getItems().put("signOperateTypeSelect", getSignOperateTypeSelectItem());
		weaForm.getItems().put("signOperateTypeList", getSignOperateTypeItem(nodeBaseEntity.getNodeType()));
		
		//意见区域及评论区域不显示
        WeaFormItem isHideAreaItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("hideArea", isHideAreaItem);
		
		// 意见显示范围选择框 全部 选择 排除
		WeaFormItem viewRangeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
		// All/include/exclude use the values "0", "1" and "2", the same as the three select
		// helpers below. The stored viewrangeSelect value is turned into a string so it can match
		// one of them.
		List<WeaFormOption> viewRangeSelectOption = new ArrayList<>();
		WeaFormOption viewRangeAllOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, user.getLanguageId(), "全部"));
		WeaFormOption viewRangeIncludeOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(28716L, user.getLanguageId(), "选择"));
		WeaFormOption viewRangeExcludeOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121L, user.getLanguageId(), "排除"));
		viewRangeSelectOption.add(viewRangeAllOption);
		viewRangeSelectOption.add(viewRangeIncludeOption);
		viewRangeSelectOption.add(viewRangeExcludeOption);
		viewRangeSelectItem.setOptions(viewRangeSelectOption);

		Map<String, Object> viewRangeSelectOP = new HashMap<>();
		viewRangeSelectOP.put("className", "viewRangeSelect");
		viewRangeSelectItem.setOtherParams(viewRangeSelectOP);
		weaForm.getItems().put("viewRangeSelectDto", viewRangeSelectItem);
		
		//意见查看范围
		WeaFormItem viewRangeItem = new WeaFormItem(WeaFormItemType.BROWSER);
		// Browser that picks path nodes of this workflow. The workflowId is passed as a string in
		// its request parameters.
		WeaBrowserBean viewRangeBrowser = new WeaBrowserBean();
		viewRangeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		viewRangeBrowser.setType("workflowPathNodeBrowser");
		// One map object is given to all three parameter setters, so a change made through any one
		// of them shows in the others.
		Map<String, Object> params = new HashMap<>();
		params.put("workflowId", workflowId + "");
		viewRangeBrowser.setDataParams(params);
		viewRangeBrowser.setCompleteParams(params);
		viewRangeBrowser.setDestDataParams(params);
		viewRangeBrowser.setMultiple(Boolean.TRUE);
        viewRangeBrowser.setHasAdvanceSearch(Boolean.TRUE);
		viewRangeItem.setRequired(true);
		viewRangeItem.setBrowserBean(viewRangeBrowser);
		weaForm.getItems().put("viewRangeDto", viewRangeItem);
		
		//意见显示类型选择框 全部 选择 排除
		weaForm.getItems().put("viewTypeSelectDto", getViewTypeSelectItem());
		
		//意见显示类型
	    weaForm.getItems().put("viewTypeDto", getViewTypeItem());
		
		// 当前节点操作者不可互相查看意见
		WeaFormItem notSeeEachOtherItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("notSeeEachOther", notSeeEachOtherItem);
		
		// 意见反馈
		WeaFormItem isFeedbackItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("feedback", isFeedbackItem);

		// 意见不为空时才反馈
		WeaFormItem isNullNotFeedbackItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("nullNotFeedback", isNullNotFeedbackItem);
		// Groups g1 to g3 are always present. g4 holds the feedback layouts and is added only when
		// the module allows feedback. The feedback and nullNotFeedback items and data are still
		// filled in either way.
		weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(99555L, "意见输入设置")));
		weaForm.getGroups().add(new WeaFormGroup("g2", SystemEnv.getHtmlLabelName(231468L, "意见列表显示设置")));
		weaForm.getGroups().add(new WeaFormGroup("g3", SystemEnv.getHtmlLabelName(231469L, "意见查看范围设置")));
			if(applyEnableFeedBack) {
				weaForm.getGroups().add(new WeaFormGroup("g4", SystemEnv.getHtmlLabelName(114942L, "意见反馈设置")));
			}
		// 设置表单对应显示值
		List<String> mustInputValue = new ArrayList<>();
		// Wrapped in a one-element list of the code string, for example ["<SELECT_MUST code>"] for
		// a new non-END node, while the other selects take a plain string.
		mustInputValue.add(wfpNodeSignConfigEntity.getMustInput().getCode() + "");

		// The id is null or unset for a newly defaulted entity, and set when the config came from
		// the cache or a DAO.
		weaForm.getData().put("id", wfpNodeSignConfigEntity.getId());
		weaForm.getData().put("mustInputDto", mustInputValue);
		weaForm.getData().put("inputOperateTypeSelectDto", wfpNodeSignConfigEntity.getInputOperateTypeSelect()+"");//意见操作选择框
		weaForm.getData().put("inputOperateTypeDto",operationTypeUtil.filterBrowserEntityByNodeType(operationTypeUtil.transCodeToBrowserEntity(wfpNodeSignConfigEntity.getInputOperateType(), user),nodeBaseEntity.getNodeType()));
		weaForm.getData().put("hideInput", BoolTransUtil.toBool(wfpNodeSignConfigEntity.getHideInput()));
		weaForm.getData().put("signOperateTypeSelect", wfpNodeSignConfigEntity.getSignOperateTypeSelect()+"");//签批必填操作
		weaForm.getData().put("signOperateTypeList",operationTypeUtil.filterBrowserEntityByNodeType(operationTypeUtil.transCodeToBrowserEntity(wfpNodeSignConfigEntity.getSignOperateType(), user),nodeBaseEntity.getNodeType()));
		weaForm.getData().put("hideArea", BoolTransUtil.toBool(wfpNodeSignConfigEntity.getHideArea()));
		weaForm.getData().put("viewRangeSelectDto", wfpNodeSignConfigEntity.getViewrangeSelect()+"");
		// Turns the stored view-range value into path-node browser entries in the user's context,
		// so the multi-select browser shows the nodes already chosen.
		List<BrowserEntity> value = WfBrowserDataUtil.transformToBrowserData(wfpNodeSignConfigEntity.getViewRange(),WfBrowserTypeEnum.PATH_NODE,user);
		weaForm.getData().put("viewRangeDto", value);
		weaForm.getData().put("notSeeEachOther", BoolTransUtil.toBool(wfpNodeSignConfigEntity.getNotSeeEachOther()));
		weaForm.getData().put("viewTypeSelectDto", wfpNodeSignConfigEntity.getViewTypeSelect()+"");
		// Unlike the two operation-type lists, the view-type codes are turned into entries but not
		// filtered by node type, which matches the view-type browser getting no nodeType
		// parameter.
		weaForm.getData().put("viewTypeDto",operationTypeUtil.transCodeToBrowserEntity(wfpNodeSignConfigEntity.getViewType(), user));
		weaForm.getData().put("feedback", BoolTransUtil.toBool(wfpNodeSignConfigEntity.getFeedback()));
		weaForm.getData().put("nullNotFeedback", BoolTransUtil.toBool(wfpNodeSignConfigEntity.getNullNotFeedback()));
		// Goes back as extra data with no matching item or layout.
		weaForm.getData().put("nodeName", nodeBaseEntity.getNodeName());

		// 设置签批界面布局
		List<WeaFormLayout> mustInputLayouts = new ArrayList<>();
		// Each layout row names its group and the item keys it shows. "2" is the row id, and the
		// fields listed must exist in the items map.
		mustInputLayouts.add(new WeaFormLayout("2",SystemEnv.getHtmlLabelName(73339L, "意见必填"), "g1",new String[] { "mustInputDto", "inputOperateTypeSelectDto","inputOperateTypeDto" }));


		List<WeaFormLayout> hideInputLayouts = new ArrayList<>();
		hideInputLayouts.add(new WeaFormLayout("3", SystemEnv.getHtmlLabelName(73341L, "意见输入框不显示"), "g1", new String[] {"hideInput" }));
		// Help tips shown next to the row label. Each placement is set through its own small props
		// map.
		hideInputLayouts.get(0).setHelpTip(
				SystemEnv.getHtmlLabelName(116191L, "此开关只针对不必填的操作有效，必填操作始终显示意见输入框"));
		Map<String, Object> hideInputHelpTipProps = new HashMap<>();
		hideInputHelpTipProps.put("placement", "bottomLeft");
		hideInputLayouts.get(0).setHelpTipProps(hideInputHelpTipProps);

		List<WeaFormLayout> signOperateTypeLayouts = new ArrayList<>();
		signOperateTypeLayouts.add(new WeaFormLayout("4",SystemEnv.getHtmlLabelName(161106L, "必须使用签批或签名的操作类型"), "g1",new String[] { "signOperateTypeSelect", "signOperateTypeList" }));
		// 设置签批界面 意见及评论区域显示布局
		List<WeaFormLayout> hideAreaLayouts = new ArrayList<>();
		hideAreaLayouts.add(new WeaFormLayout("6", SystemEnv.getHtmlLabelName(116192L, "意见及评论区域不显示"), "g2",
				new String[] { "hideArea" }));
		hideAreaLayouts.get(0).setHelpTip(SystemEnv.getHtmlLabelName(116193L, "开启后，表单下方的意见及评论区域不显示，包括查阅情况及操作日志"));
		Map<String, Object> hideAreaHelpTipProps = new HashMap<>();
		hideAreaHelpTipProps.put("placement", "bottomLeft");
		hideAreaLayouts.get(0).setHelpTipProps(hideAreaHelpTipProps);

		List<WeaFormLayout> viewTypeLayouts = new ArrayList<>();
		viewTypeLayouts.add(new WeaFormLayout("viewType", SystemEnv.getHtmlLabelName(222962L, "意见显示类型"), "g2",new String[] { "viewTypeSelectDto", "viewTypeDto" }));
		
		List<WeaFormLayout> viewRangeLayouts = new ArrayList<>();
		viewRangeLayouts.add(new WeaFormLayout("7", SystemEnv.getHtmlLabelName(73345L, "意见显示范围"), "g3",
				new String[] { "viewRangeSelectDto", "viewRangeDto" }));

		List<WeaFormLayout> notSeeEachOtherLayouts = new ArrayList<>();
		WeaFormLayout notSeeEachOther = new WeaFormLayout("8",
				SystemEnv.getHtmlLabelName(99559L, "当前节点操作者不可互相查看意见"), "g3", new String[] { "notSeeEachOther" });
		notSeeEachOther.setHelpTip(SystemEnv.getHtmlLabelName(116194L,
				"一旦设置为【当前节点操作者不可互相查看意见】，则非当前节点操作者查看审批时，均不能查看当前节点操作者提交的意见，只有当审批离开该节点时才能恢复查看权限"));
		Map<String, Object> notSeeEachOtherHelpTipProps = new HashMap<>();
		notSeeEachOtherHelpTipProps.put("placement", "bottomLeft");
		notSeeEachOther.setHelpTipProps(notSeeEachOtherHelpTipProps);
		notSeeEachOtherLayouts.add(notSeeEachOther);

		List<WeaFormLayout> feedbackLayouts = new ArrayList<>();
		WeaFormLayout feedbcakLayout = new WeaFormLayout("10", SystemEnv.getHtmlLabelName(72455L, "意见反馈"), "g4",
				new String[] { "feedback" });
		feedbcakLayout.setHelpTip(
				SystemEnv.getHtmlLabelName(99561L, "开启后，本节点产生的意见会反馈提醒给其他节点的人员，以及其他节点人员的审批列表上出现新反馈标记"));
		Map<String, Object> feedbcakLayoutHelpTipProps = new HashMap<>();
		feedbcakLayoutHelpTipProps.put("placement", "bottomLeft");
		feedbcakLayout.setHelpTipProps(feedbcakLayoutHelpTipProps);
		// This row's label span is set here instead of in the shared block below, because
		// feedbackLayouts is only added when feedback is enabled.
		feedbcakLayout.setLabelSpan(8);
		feedbackLayouts.add(feedbcakLayout);

		List<WeaFormLayout> nullNotFeedbackLayouts = new ArrayList<>();
		nullNotFeedbackLayouts.add(
				new WeaFormLayout("11", SystemEnv.getHtmlLabelName(73347L, "意见为空时不反馈"), "g4", new String[] { "nullNotFeedback" }));
		
		// Every row shown gets the same label width of 8.
		mustInputLayouts.get(0).setLabelSpan(8);
		hideInputLayouts.get(0).setLabelSpan(8);
		signOperateTypeLayouts.get(0).setLabelSpan(8);
		hideAreaLayouts.get(0).setLabelSpan(8);
		viewRangeLayouts.get(0).setLabelSpan(8);
		notSeeEachOtherLayouts.get(0).setLabelSpan(8);
		viewTypeLayouts.get(0).setLabelSpan(8);
		nullNotFeedbackLayouts.get(0).setLabelSpan(8);
		// Rows are added in display order. The signature row goes in only when the utility allows
		// it for this workflow and user, and the two feedback rows only when the module allows
		// feedback.
		weaForm.getLayout().add(mustInputLayouts);
		weaForm.getLayout().add(hideInputLayouts);
		
		// Decides only whether the signature row is laid out. The signature select and list items
		// and their data are always filled in.
		boolean isShowSignatureSet = wfpNodeSignConfigUtil.getIsShowSignatureSet(workflowId,user);
		if (isShowSignatureSet) {
			weaForm.getLayout().add(signOperateTypeLayouts);
		}
		weaForm.getLayout().add(hideAreaLayouts);
		weaForm.getLayout().add(viewRangeLayouts);
		weaForm.getLayout().add(viewTypeLayouts);
		weaForm.getLayout().add(notSeeEachOtherLayouts);
		// Uses the same flag as the g4 group, so the feedback rows are never laid out without
		// their group.
		if(applyEnableFeedBack) {
			weaForm.getLayout().add(feedbackLayouts);
			weaForm.getLayout().add(nullNotFeedbackLayouts);
		}
		
		// The finished form is passed to the module's layout filter for the NODESET_SIGN card, and
		// whatever the filter returns is what the caller gets.
		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(),FormCardEnum.NODESET_SIGN,weaForm);
	}
	
	
	/**
	 * 获取意见显示类型选项
	 */
	private List<WeaFormOption> getViewTypeOptions(String sceneCode, WfpNodeType nodeType, WeaUser user) {
		List<WeaFormOption> optionList = new ArrayList<>();
		for (WfpSignShowViewTypeEnum item : WfpSignShowViewTypeEnum.getOperationType(sceneCode)) {
			if (WfpNodeType.START.equals(nodeType) || WfpNodeType.END.equals(nodeType)) {
				if (WfpSignShowViewTypeEnum.VIEW_TYPE_REALIZE.equals(item)) {
					continue;
				}
			}
			if(!WfpNodeType.VOTE.equals(nodeType)) {
				if (WfpSignShowViewTypeEnum.RESERVED_OPINIONS.equals(item) && !WfpNodeType.VOTE.equals(nodeType)) {
					continue;
				}				
			}

			WeaFormOption option = new WeaFormOption(item.getCode() + "",
					SystemEnv.getHtmlLabelName(item.getLabelId(), user.getLanguageId(), item.getName()));
			optionList.add(option);
		}
		return optionList;
	}
	
	// All/include/exclude select ("0"/"1"/"2") for the operation types that must be signed. The
	// option labels follow the user's language.
	private WeaFormItem getSignOperateTypeSelectItem() {
		WeaFormItem signOperateTypeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> SignOperateTypeSelectOption = new ArrayList<>();
		WeaFormOption signOperateTypeAllOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, user.getLanguageId(), "全部"));
		WeaFormOption signOperateTypeIncludeOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(28716L, user.getLanguageId(), "选择"));
		WeaFormOption signOperateTypeExcludeOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121L, user.getLanguageId(), "排除"));
		SignOperateTypeSelectOption.add(signOperateTypeAllOption);
		SignOperateTypeSelectOption.add(signOperateTypeIncludeOption);
		SignOperateTypeSelectOption.add(signOperateTypeExcludeOption);
		signOperateTypeSelectItem.setOptions(SignOperateTypeSelectOption);
		Map<String,Object> signOperateTypeSelectOP = new HashMap<>();
		signOperateTypeSelectOP.put("className", "signOperateTypeSelect");
		signOperateTypeSelectItem.setOtherParams(signOperateTypeSelectOP);
		return signOperateTypeSelectItem;
	}
	
	// Multi-select browser of operation types with src "mustSignature". nodeType is sent as an
	// int, or -1 when the node's type is unknown, so the browser can limit its choices to that
	// type.
	private WeaFormItem getSignOperateTypeItem(WfpNodeType nodeType) {
		WeaFormItem signOperateTypeItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean viewTypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),"workflowOperateTypeBrowser");
		Map<String, Object> params = new HashMap<>();
		params.put("src", "mustSignature");
		// A null type becomes -1. Otherwise the enum's type value is turned into an int through
		// DataTransUtil.
		params.put("nodeType", nodeType == null ?-1:DataTransUtil.getIntValue(nodeType.getType()));
		viewTypeBrowser.setDataParams(params);
		viewTypeBrowser.setCommonParams(params);
		viewTypeBrowser.setCompleteParams(params);
		viewTypeBrowser.setDestDataParams(params);
		viewTypeBrowser.setMultiple(Boolean.TRUE);
		viewTypeBrowser.setHasAdvanceSearch(Boolean.TRUE);
		signOperateTypeItem.setBrowserBean(viewTypeBrowser);
		return signOperateTypeItem;
	}
	
	
	// Same three-way select as the signature one. Only its className differs, which gives the
	// client a separate hook for the input-operation field.
	private WeaFormItem getInputOperateTypeSelectItem() {
		WeaFormItem inputOperateTypeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> inputOperateTypeSelectOption = new ArrayList<>();
		WeaFormOption inputOperateTypeAllOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, user.getLanguageId(), "全部"));
		WeaFormOption inputOperateTypeIncludeOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(28716L, user.getLanguageId(), "选择"));
		WeaFormOption inputOperateTypeExcludeOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121L, user.getLanguageId(), "排除"));
		inputOperateTypeSelectOption.add(inputOperateTypeAllOption);
		inputOperateTypeSelectOption.add(inputOperateTypeIncludeOption);
		inputOperateTypeSelectOption.add(inputOperateTypeExcludeOption);
		inputOperateTypeSelectItem.setOptions(inputOperateTypeSelectOption);
		Map<String,Object> inputOperateTypeSelectOP = new HashMap<>();
		inputOperateTypeSelectOP.put("className", "inputOperateTypeSelect");
		inputOperateTypeSelectItem.setOtherParams(inputOperateTypeSelectOP);
		return inputOperateTypeSelectItem;
	}
	
	// Same operation-type browser as the signature one but with src "nodeSign". The src tells the
	// two lists apart, and both are limited by node type the same way.
	private WeaFormItem getInputOperateTypeItem(WfpNodeType nodeType) {
		WeaFormItem inputOperateTypeItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean viewTypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),"workflowOperateTypeBrowser");
		Map<String, Object> params = new HashMap<>();
		params.put("src", "nodeSign");
		params.put("nodeType", nodeType == null ?-1:DataTransUtil.getIntValue(nodeType.getType()));
		viewTypeBrowser.setDataParams(params);
		viewTypeBrowser.setCommonParams(params);
		viewTypeBrowser.setCompleteParams(params);
		viewTypeBrowser.setDestDataParams(params);
		viewTypeBrowser.setMultiple(Boolean.TRUE);
		viewTypeBrowser.setHasAdvanceSearch(Boolean.TRUE);
		inputOperateTypeItem.setBrowserBean(viewTypeBrowser);
		return inputOperateTypeItem;
	}
	private WeaFormItem getViewTypeSelectItem() {
	    WeaFormItem viewTypeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> viewTypeSelectOption = new ArrayList<>();
        WeaFormOption viewTypeAllOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, user.getLanguageId(), "全部"));
        WeaFormOption viewTypeIncludeOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(28716L, user.getLanguageId(), "选择"));
        WeaFormOption viewTypeExcludeOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121L, user.getLanguageId(), "排除"));
        viewTypeSelectOption.add(viewTypeAllOption);
        viewTypeSelectOption.add(viewTypeIncludeOption);
        viewTypeSelectOption.add(viewTypeExcludeOption);
        viewTypeSelectItem.setOptions(viewTypeSelectOption);
        Map<String,Object> viewTypeSelectOP = new HashMap<>();
        viewTypeSelectOP.put("className", "viewTypeSelect");
        viewTypeSelectItem.setOtherParams(viewTypeSelectOP);
        return viewTypeSelectItem;
	}
	
	// Opinion view-type browser with src "viewTypeShow". It sends no nodeType, so its choices do
	// not depend on the node.
	private WeaFormItem getViewTypeItem() {
	    WeaFormItem viewTypeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean viewTypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),"workflowOperateTypeBrowser");
        Map<String, Object> params = new HashMap<>();
        params.put("src", "viewTypeShow");
        viewTypeBrowser.setDataParams(params);
        viewTypeBrowser.setCommonParams(params);
        viewTypeBrowser.setCompleteParams(params);
        viewTypeBrowser.setDestDataParams(params);
        viewTypeBrowser.setMultiple(Boolean.TRUE);
        viewTypeBrowser.setHasAdvanceSearch(Boolean.TRUE);
        viewTypeItem.setBrowserBean(viewTypeBrowser);
        return viewTypeItem;
	}
}
