/*
 * Builds the settings form for one draft-opinion widget of a workflow and returns it in a map
 * under "weaForm". execute loads the stored widget settings for the workflow and widget pair, or
 * entity defaults when none are stored. In design mode it also marks widgets that have a
 * related-form record but no settings for this workflow. It then declares the form items, fills
 * their data from the entity, the range service and the multi-data lookups, and arranges them in
 * two groups. Label spans come from the three setLabelspan helpers and depend on isDesign, and the
 * finished form passes through layoutFiterUtil before it is returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateFormEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateFormDao;
import com.zalmevel.workflow.engine.pathset.util.WfpDraftOpinionUtil;
import com.zalmevel.workflow.pathdef.api.crossmodule.WfpDraftRangeSetService;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Single-use command: the ids, mode and user are fixed by the constructor, and execute reads them
 * to build one form.
 */
public class GetDraftOpinionWidgetConfigCmd extends AbstractCommonCommand<Map<String,Object>>{

	/**
	 * Label span that all three helpers apply when isDesign is false, so every non-design row gets
	 * the same width.
	 */
	private static final int LABELSPAN_OUT = 6;
	/**
	 * Design-mode span from setLabelspanSingle, used for the opinion type, both before-sign rows
	 * and the after-sign row.
	 */
	private static final int LABELSPAN_OUT_SINGLE = 24;
	/**
	 * Design-mode span from setLabelspanLeft, used for switches, operator pickers and object-range
	 * rows.
	 */
	private static final int LABELSPAN_OUT_LEFT = 18;
	/**
	 * Design-mode span from setLabelspanMedian, used for the dimension, operator-type and node
	 * rows.
	 */
	private static final int LABELSPAN_OUT_MEDIAN = 12;

	
	/**
	 * The constructor sets none of these injected fields, and execute calls them without null
	 * checks, so the command only works once the container has injected them.
	 */
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	
	@Autowired
	private WfpDraftOpinionUtil wfpDraftOpinionUtil;
	
	@Autowired
	private MultiOrgUtil multiOrgUtil;
	
	@Autowired
	WfpDraftRangeSetService wfpDraftRangeSetService;
	
	@Autowired
	private WfpDraftOpinionWidgetDao wfpDraftOpinionWidgetDao;
	
	@Autowired
	private WfpWidgetRelateFormDao wfpWidgetRelateFormDao;

	@Autowired
	private WorkflowNewVersionUtil workflowNewVersionUtil;

	/**
	 * When this or widgetId is zero or negative, execute skips the database lookup and works from
	 * the default entity.
	 */
	private long workflowId = 0;

	private long widgetId = 0;
	
	/**
	 * Decides the label spans, whether the tip rows are added, and whether the related-form
	 * version check runs.
	 */
	private boolean isDesign = false;
	
	/**
	 * The user goes into the inherited field, and its tenant key scopes every DAO and service call
	 * in execute.
	 */
	public GetDraftOpinionWidgetConfigCmd(long workflowId, long widgetId,boolean isDesign,WeaUser user) {
		this.workflowId = workflowId;
		this.widgetId = widgetId;
		this.isDesign = isDesign;
		this.user = user;
	}

	
	
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> datas = new HashMap<>();
		WfpDraftOpinionWidgetEntity entity = new WfpDraftOpinionWidgetEntity();
		boolean isExists = false;
		// Both ids must be positive to look anything up; if several rows come back, only the first
		// is used.
		if (workflowId > 0 && widgetId > 0) {
			List<WfpDraftOpinionWidgetEntity> list = wfpDraftOpinionWidgetDao.getByWfidAndWidgetId(workflowId, widgetId,
					user.getTenantKey());
			if (null != list && list.size() > 0) {
				entity = list.get(0);
				isExists = true;
			}
		}
		String tipInfo = "";
		String tipType = "0";
		
		// With no stored row, the blank entity is replaced by initData defaults, so every getter
		// below reads defaults.
		if (!isExists) {
			entity = WfpDraftOpinionWidgetEntity.initData();
			
		}
		
		// This check runs only for a widget with no settings in this workflow that is being opened
		// in the designer.
		if (!isExists && isDesign) {
			if (workflowId > 0 && widgetId > 0) {
				WfpWidgetRelateFormEntity widgetRelateFormEntity = wfpWidgetRelateFormDao.getByWidgetId(widgetId,
						user.getTenantKey());
				// The version lookup and the warning run only when the widget has a related-form
				// record; otherwise tipInfo stays empty and tipType stays "0".
				if (Objects.nonNull(widgetRelateFormEntity)) {
					// 从版本关系表中找出所有的workflowid
					List<Long> allversionWfid = workflowNewVersionUtil.getAllVersionWfId(Arrays.asList(workflowId), user);
					// 判断高级意见配置信息里是否有对应的WidgetIds
					List<WfpDraftOpinionWidgetEntity> widgetEntityList = wfpDraftOpinionWidgetDao
							.getByWfIdsAndWidgetIds(allversionWfid, Arrays.asList(widgetId), user.getTenantKey());
					// Only the title is taken from the first match found across the workflow's
					// versions; all other settings keep their initData values.
					if (CollectionUtils.isNotEmpty(widgetEntityList)) {
						entity.setTitle(widgetEntityList.get(0).getTitle());
					}
					// opinionType -1 and tipType "1" are set whether or not any version held
					// settings for the widget.
					entity.setOpinionType(-1);
					tipInfo = SystemEnv.getHtmlLabelName(285292, "该控件在当前版本不存在");
					tipType = "1";
				}
			}
		}
		// A null or empty title, stored or default, falls back to the localized label, so title
		// and name are never sent empty.
		if (null == entity.getTitle() || "".equals(entity.getTitle())) {
			entity.setTitle(SystemEnv.getHtmlLabelName(174241, "拟签意见"));
		}
		//抄清或代录范围配置中id
		long clearCopyId = entity.getClearCopyId();
		// Both range ids go to the service in one call. The result is keyed by each id's decimal
		// text, so id 57 is read with key "57". If both ids are equal, for instance both zero, the
		// two flags read the same entry.
		long agentRecordId = entity.getAgentRecordId();
		List<Long> receiverRangeKeys = new ArrayList<>();
		receiverRangeKeys.add(clearCopyId);
		receiverRangeKeys.add(agentRecordId);
		Map<String, Object> isOpenMap = wfpDraftRangeSetService.getIsOpen(receiverRangeKeys,user);
		String clearCopyOpen = DataTransUtil.null2String(isOpenMap.get(clearCopyId+""));
		String agentRecordOpen = DataTransUtil.null2String(isOpenMap.get(agentRecordId+""));
		
		
		// Each key in items pairs with the same key in data and with the field names listed in the
		// layouts built later.
		WeaForm weaForm = new WeaForm();
		WeaFormItem item = new WeaFormItem(WeaFormItemType.DESCRIPTION);
		// Description item that carries the version warning; tipType "1" marks that the warning is
		// set.
		weaForm.getItems().put("tipInfo", item);
		weaForm.getData().put("tipInfo", tipInfo);
		weaForm.getData().put("tipType", tipType);

		item = new WeaFormItem(WeaFormItemType.SELECT);
		item.setOptions(wfpDraftOpinionUtil.getOpinionType());
		weaForm.getItems().put("opinionType", item);

		item = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("opinionTypeTip", item);

		item = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("enableCountersign", item);

		item = new WeaFormItem(WeaFormItemType.SELECT);
		item.setOptions(wfpDraftOpinionUtil.getConterSignType());
		weaForm.getItems().put("conterSignType", item);

		// Custom required item; its data is the organisation list built from
		// finishOperatorMultikey further down.
		item = new WeaFormItem(WeaFormItemType.CUSTOM);
		item.setRequired(true);
		weaForm.getItems().put("finishOperator", item);

		// Two radio items stand for the one stored typeBfSign value, one for the department
		// dimension and one for the subsidiary dimension.
		item = new WeaFormItem(WeaFormItemType.RADIO);
		item.setOptions(wfpDraftOpinionUtil.getTypeBfSignByDepart());
		item.setRequired(true);
		weaForm.getItems().put("typeBfSignDepart", item);

		item = new WeaFormItem(WeaFormItemType.RADIO);
		item.setOptions(wfpDraftOpinionUtil.getTypeBfSignBySubCom());
		item.setRequired(true);
		weaForm.getItems().put("typeBfSignSubcom", item);

		item = new WeaFormItem(WeaFormItemType.SELECT);
		item.setOptions(wfpDraftOpinionUtil.getTypeAfSign());
		weaForm.getItems().put("typeAfSign", item);
		
		item = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("typeAfSignTip", item);
	
		item = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("enableCopyClear", item);

		item = new WeaFormItem(WeaFormItemType.CUSTOM); // 对象范围
		weaForm.getItems().put("copyClearObjRangeItem", item);// 抄清对象范围

		item = new WeaFormItem(WeaFormItemType.SELECT);
		item.setOptions(wfpDraftOpinionUtil.getOperateType());
		weaForm.getItems().put("copyClearOperate", item);

		// Node browser scoped to workflowId; the agent-record node item is built the same way.
		item = new WeaFormItem(WeaFormItemType.BROWSER);
		item.setRequired(true);
		item.setBrowserBean(wfpDraftOpinionUtil.getNodeBrowser(workflowId));
		weaForm.getItems().put("copyClearNode", item);

		item = new WeaFormItem(WeaFormItemType.CUSTOM);
		item.setRequired(true);
		weaForm.getItems().put("copyClearOpGroupidItem", item);
		
		//抄清操作按钮提示
		item = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("copyClearOpTip", item);

		item = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("enableGenerateRecord", item);

		item = new WeaFormItem(WeaFormItemType.CUSTOM); // 对象范围
		weaForm.getItems().put("agentRecordObjRangeItem", item);

		item = new WeaFormItem(WeaFormItemType.SELECT);
		item.setOptions(wfpDraftOpinionUtil.getOperateType());
		weaForm.getItems().put("agentRecordOperate", item);

		item = new WeaFormItem(WeaFormItemType.BROWSER);
		item.setRequired(true);
		item.setBrowserBean(wfpDraftOpinionUtil.getNodeBrowser(workflowId));
		weaForm.getItems().put("agentRecordNode", item);

		item = new WeaFormItem(WeaFormItemType.CUSTOM);
		item.setRequired(true);
		weaForm.getItems().put("agentRecordOpGroupidItem", item);
		
		//代录操作按钮提示
		item = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("generateRecordOpTip", item);
		

		// Ids are sent as strings, and valueKey repeats widgetId.
		weaForm.getData().put("workflowid", workflowId+"");
		weaForm.getData().put("widgetId", widgetId+"");
		weaForm.getData().put("valueKey", widgetId+"");
		weaForm.getData().put("isDesign", isDesign);
		
		//未设置组织类型时先初始化为-1
		if(entity.getCopyClearOpGroupid() <= 0)entity.setCopyClearOpGroupid(-1L);
		// A zero or negative operator group id, for either copy-clear or agent-record, becomes -1
		// before it is written to data, so a stored 0 reaches the client as "-1".
		if(entity.getAgentRecordOpGroupid() <= 0) entity.setAgentRecordOpGroupid(-1L);	
			
		// Numeric settings are sent as strings, and the enable flags are turned into booleans by
		// BoolTransUtil.
		weaForm.getData().put("opinionType", entity.getOpinionType()+"");
		weaForm.getData().put("enableCountersign", BoolTransUtil.toBool(entity.getEnableCountersign()));
		
		weaForm.getData().put("conterSignType", entity.getConterSignType()+"");
		
		// The single typeBfSign value is copied to three keys; per the layout comment below, the
		// two visible radios handle required checks and the result is kept in typeBfSign.
		weaForm.getData().put("typeBfSign", entity.getTypeBfSign()+"");//隐藏以备前端更改展示用
		//这里两个字段存同样的值
		weaForm.getData().put("typeBfSignDepart", entity.getTypeBfSign()+"");
		weaForm.getData().put("typeBfSignSubcom", entity.getTypeBfSign()+"");
	
		weaForm.getData().put("typeAfSign", entity.getTypeAfSign()+"");
		weaForm.getData().put("enableCopyClear", BoolTransUtil.toBool(entity.getEnableCopyClear()));
		
		weaForm.getData().put("copyClearOperate", entity.getCopyClearOperate()+"");
	
		weaForm.getData().put("copyClearOpGroupid", entity.getCopyClearOpGroupid()+"");
		
		weaForm.getData().put("enableGenerateRecord", BoolTransUtil.toBool(entity.getEnableGenerateRecord()));
		weaForm.getData().put("agentRecordOperate", entity.getAgentRecordOperate()+"");
		weaForm.getData().put("agentRecordOpGroupid", entity.getAgentRecordOpGroupid()+"");
		
		// The custom group-id items get empty data, while the object-range items get the open
		// flags fetched from the range service.
		weaForm.getData().put("copyClearOpGroupidItem", "");
		weaForm.getData().put("copyClearObjRangeItem", clearCopyOpen);
		weaForm.getData().put("agentRecordOpGroupidItem", "");
		weaForm.getData().put("agentRecordObjRangeItem", agentRecordOpen);
		// The resolved title is sent under both title and name.
		weaForm.getData().put("title", entity.getTitle());
		weaForm.getData().put("name", entity.getTitle());
		weaForm.getData().put("id", entity.getId()+"");
		
		
		/**
		 * 获取多data参对应的浏览按钮展示数据
		 * finishOperator的数据按照MultiOrgItem(人员组织架构)组件的数据结构来，其余节点数据用于浏览按钮的组件数据赋值
		 */
		
		List<BrowserDataDto> finishOperatorBrowser = new ArrayList<>();
		// Each lookup runs only for a positive multi-key; otherwise the empty list stays, so the
		// client always receives a list for these four keys.
		if(entity.getFinishOperatorMultikey() > 0){
			//多组织架构
			finishOperatorBrowser = multiOrgUtil.getData(entity.getFinishOperatorMultikey(), user);
		}
		
		List<BrowserEntity> finishNodeBrowser = new ArrayList<>();
		// Node ids are read from the multi-data store under this widget's finish-node scene and
		// then turned into PATH_NODE browser entities for the browser item.
		if(entity.getFinishNodeMultikey() > 0){
			//多data参里存的是节点然后通过key生成browser所需对象，根据browser返回需要被赋值字段的结构来具体转换
			List<Long> nodeList = MultiDataUtilNew.getData(entity.getFinishNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_FINISH_NODE,user);
			finishNodeBrowser = WfBrowserDataUtil.transformToBrowserData(nodeList, WfBrowserTypeEnum.PATH_NODE, user);
	
		}
		
		List<BrowserEntity> copyClearNodeBrowser = new ArrayList<>();
		// Same conversion as the finish nodes, under the copy-clear node scene.
		if(entity.getCopyClearNodeMultikey() > 0){
			//多data参里存的是节点然后通过key生成browser所需对象，根据browser返回需要被赋值字段的结构来具体转换
			List<Long> nodeList = MultiDataUtilNew.getData(entity.getCopyClearNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_COPYCLEAR_NODE,user);
			copyClearNodeBrowser = WfBrowserDataUtil.transformToBrowserData(nodeList, WfBrowserTypeEnum.PATH_NODE, user);
		}
		
		List<BrowserEntity> agentRecordNodeBrowser = new ArrayList<>();
		// Same conversion again, under the agent-record node scene.
		if(entity.getAgentRecordNodeMultikey() > 0){
			//多data参里存的是节点然后通过key生成browser所需对象，根据browser返回需要被赋值字段的结构来具体转换
			List<Long> nodeList = MultiDataUtilNew.getData(entity.getAgentRecordNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_AGENTRECORD_NODE,user);
			agentRecordNodeBrowser = WfBrowserDataUtil.transformToBrowserData(nodeList, WfBrowserTypeEnum.PATH_NODE, user);
		}
		
		//留给前端赋值组件
		weaForm.getData().put("finishOperator", finishOperatorBrowser);
		weaForm.getData().put("finishNode",finishNodeBrowser);
		weaForm.getData().put("copyClearNode",copyClearNodeBrowser);
		weaForm.getData().put("agentRecordNode",agentRecordNodeBrowser);
		
		// A new widget in the designer is sent as visible and editable; in every other case these
		// two keys are not set.
		if (!isExists && isDesign) {
			weaForm.getData().put("display", true);
			weaForm.getData().put("readOnly", false);
		}
		
		
		// Each row is its own list appended to getLayout, so the append order is the display
		// order; groupid decides which group the following rows join.
		ArrayList<WeaFormLayout> layouts = null;
		WeaFormLayout layout = null;
		String helpTip = "";
		String groupid = "g1";
		weaForm.getGroups().add(new WeaFormGroup(groupid, SystemEnv.getHtmlLabelName(91359, "内容设置")));
		// The warning row is added only in design mode, and its label span of 0 leaves it no label
		// column.
		if (isDesign) {
			layouts = new ArrayList<>();
			layout = new WeaFormLayout("tipInfoLayout", "", groupid, new String[] { "tipInfo" });
			layout.setLabelSpan(0);
			layouts.add(layout);
			weaForm.getLayout().add(layouts);
		}
		// 意见类型
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("opinionType_1", SystemEnv.getHtmlLabelName(177771, "意见类型"), groupid,
				new String[] { "opinionType" });
		// The help text parts are joined with "\n", so each numbered point shows on its own line.
		helpTip = SystemEnv.getHtmlLabelName(181929, "1、“多人编辑同一条意见”，指多人可共同编辑该意见控件的内容。");
		helpTip += "\n" + SystemEnv.getHtmlLabelName(181930,
				"2、“一人一条意见”，指每个操作者可在该意见控件中填写自己的意见，不会影响其余人的意见内容。");
		layout.setHelpTip(helpTip);
		setLabelspanSingle(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// 启用组织意见拟签
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("enableCountersign_2", SystemEnv.getHtmlLabelName(219337, "启用组织意见拟签"),
				groupid, new String[] { "enableCountersign" });
		helpTip = SystemEnv.getHtmlLabelName(219382,
				"1、意见类型为“多人编辑同一条意见”时，启用组织意见拟签，则相同拟签维度的操作者可编辑同一条意见，结束拟签后无法编辑；");
		helpTip += "\n" + SystemEnv.getHtmlLabelName(219383,
				"2、意见类型为“一个人一条意见”时，启用组织意见拟签，则每个人可以填写自己的意见内容，结束拟签后无法编辑。");
		layout.setHelpTip(helpTip);
		setLabelspanLeft(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// 拟签维度
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("conterSignType_3", SystemEnv.getHtmlLabelName(219338, "拟签维度"), groupid,
				new String[] { "conterSignType" });
		setLabelspanMedian(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// 结束拟签操作者
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("finishOperator_4", SystemEnv.getHtmlLabelName(219339, "结束拟签操作者"), groupid,
				new String[] { "finishOperator" });
		setLabelspanLeft(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// 结束拟签前
		/**
		 * 按拟签维度二选一展示，拆成两个layout
		 * 通过typeBfSignDepart、typeBfSignSubcom两个字段控制必填校验（最终以typeBfSign字段记录）
		 */
		layouts = new ArrayList<>();
		// Both before-sign rows share one label; per the block comment above, only one is shown at
		// a time, chosen by the signing dimension.
		layout = new WeaFormLayout("typeBfSignDepart_5", SystemEnv.getHtmlLabelName(219340, "结束拟签前"), groupid,
				new String[] { "typeBfSignDepart" });
		setLabelspanSingle(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("typeBfSignSubcom_5", SystemEnv.getHtmlLabelName(219340, "结束拟签前"), groupid,
				new String[] { "typeBfSignSubcom" });
		setLabelspanSingle(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// 结束拟签后
		layouts = new ArrayList<>();
		// One row holds both the after-sign select and its custom tip item.
		layout = new WeaFormLayout("typeAfSign_6", SystemEnv.getHtmlLabelName(219341, "结束拟签后"), groupid,
				new String[] { "typeAfSign","typeAfSignTip" });
		String tmpTip = SystemEnv.getHtmlLabelName(219384, "1、意见类型为“多人编辑同一条意见”时：“显示最后一条意见”指同维度结束拟签后的最新意见并且控件里的落款人为最后编辑的人员。“显示全部意见“指同维度结束拟签后的最新意见并且落款人为维度内所有人员。");
		tmpTip += "\n";
		tmpTip += SystemEnv.getHtmlLabelName(219385, "2、意见类型为“一人一条意见”时：“显示最后一条意见”指同维度结束拟签后的最后一人的意见。“显示全部意见“指同维度结束拟签后的所有人意见。");
		layout.setHelpTip(tmpTip);
		
		setLabelspanSingle(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// Reassigning groupid moves every row added after this point into the second group.
		groupid = "g2";
		weaForm.getGroups().add(new WeaFormGroup(groupid, SystemEnv.getHtmlLabelName(177767, "抄清代录设置")));
		// 启用抄清
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("enableCopyClear_1", SystemEnv.getHtmlLabelName(177769, "启用抄清"), groupid,
				new String[] { "enableCopyClear" });
		layout.setHelpTip(SystemEnv.getHtmlLabelName(178240,
				"有的领导未使用系统，可由秘书打印后将纸质文件交由领导批示，批示后秘书将领导批示内容抄清录入系统中，沿续领导线下审批场景，记录代录信息，留痕有迹可查。"));
		setLabelspanLeft(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// 抄清操作者
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("copyClearOperate_2", SystemEnv.getHtmlLabelName(177764, "抄清操作者"), groupid,
				new String[] { "copyClearOperate" });
		setLabelspanMedian(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// 抄清节点
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("copyClearNode_3", SystemEnv.getHtmlLabelName(177774, "抄清节点"), groupid,
				new String[] { "copyClearNode" });
		setLabelspanMedian(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);

		layouts = new ArrayList<>();
		layout = new WeaFormLayout("copyClearOpGroupid_4", SystemEnv.getHtmlLabelName(106101, "操作者"), groupid,
				new String[] { "copyClearOpGroupidItem" });
		setLabelspanLeft(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		
		// isDesign is true inside this block, so the tip row is hidden exactly when copy-clear is
		// disabled in the entity.
		if(isDesign){
			layouts = new ArrayList<>();
			layout = new WeaFormLayout("copyClearOpTip_layout", SystemEnv.getHtmlLabelName(178233, "*抄清操作的落款将显示抄清人"), groupid,
					new String[] { "copyClearOpTip" });
			layout.setHide(isDesign ? !BoolTransUtil.toBool(entity.getEnableCopyClear()) : true);
			layouts.add(layout);
			weaForm.getLayout().add(layouts);
		}
		
		// 抄清范围对象范围
		layouts = new ArrayList<>();
		// Shows the copy-clear range flag read from the range service.
		layout = new WeaFormLayout("copyClearOpGroupid_5", SystemEnv.getHtmlLabelName(257476, "抄清对象范围"), groupid,
				new String[] { "copyClearObjRangeItem" });
		setLabelspanLeft(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// 启用代录
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("enableGenerateRecord_5", SystemEnv.getHtmlLabelName(177783, "启用代录"), groupid,
				new String[] { "enableGenerateRecord" });
		layout.setHelpTip(SystemEnv.getHtmlLabelName(178239, "直接代替领导录入意见，不留代录痕迹"));
		setLabelspanLeft(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// 代录操作者
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("agentRecordOperate_6", SystemEnv.getHtmlLabelName(177765, "代录操作者"), groupid,
				new String[] { "agentRecordOperate" });
		setLabelspanMedian(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		// 代录节点
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("agentRecordNode_7", SystemEnv.getHtmlLabelName(177766, "代录节点"), groupid,
				new String[] { "agentRecordNode" });
		setLabelspanMedian(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);

		layouts = new ArrayList<>();
		layout = new WeaFormLayout("agentRecordOpGroupid_8", SystemEnv.getHtmlLabelName(106101, "操作者"), groupid,
				new String[] { "agentRecordOpGroupidItem" });
		setLabelspanLeft(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);
		
		// As with the copy-clear tip, this row is hidden exactly when generate-record is disabled.
		if(isDesign){
			layouts = new ArrayList<>();
			layout = new WeaFormLayout("generateRecordOpTip_layout", SystemEnv.getHtmlLabelName(178234, "*代录操作的落款将不显示代录人"), groupid,
					new String[] { "generateRecordOpTip" });
			layout.setHide(isDesign ? !BoolTransUtil.toBool(entity.getEnableGenerateRecord()) : true);
			layouts.add(layout);
			weaForm.getLayout().add(layouts);
		}

		// 代录对象范围
		layouts = new ArrayList<>();
		// Shows the agent-record range flag read from the range service.
		layout = new WeaFormLayout("agentRecordOperate_9", SystemEnv.getHtmlLabelName(257477, "代录对象范围"), groupid,
				new String[] { "agentRecordObjRangeItem" });
		setLabelspanLeft(layout);
		layouts.add(layout);
		weaForm.getLayout().add(layouts);

		// The map returned holds only this key, and its value is the form after the filter for
		// this module and form card has processed it.
		datas.put("weaForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.ADVANCED_DRAFT_OPINION_FIELD, weaForm));

		return datas;
	}
	
	/**
	 * In design mode the span is 24; otherwise it is 6, the same span the other two helpers use
	 * outside design mode.
	 */
	private void setLabelspanSingle(WeaFormLayout layout) {
		if (isDesign) {
			layout.setLabelSpan(LABELSPAN_OUT_SINGLE);
		} else {
			layout.setLabelSpan(LABELSPAN_OUT);
		}
	}
	
	/**
	 * In design mode the span is 18; otherwise it is 6.
	 */
	private void setLabelspanLeft(WeaFormLayout layout){
		if(isDesign){
			layout.setLabelSpan(LABELSPAN_OUT_LEFT);
		}else{
			layout.setLabelSpan(LABELSPAN_OUT);
		}
	}
	
	/**
	 * In design mode the span is 12; otherwise it is 6.
	 */
	private void setLabelspanMedian(WeaFormLayout layout) {
		if (isDesign) {
			layout.setLabelSpan(LABELSPAN_OUT_MEDIAN);
		} else {
			layout.setLabelSpan(LABELSPAN_OUT);
		}
	}
	
	/**
	 * Returns null, so this command provides no business-log context.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

}
