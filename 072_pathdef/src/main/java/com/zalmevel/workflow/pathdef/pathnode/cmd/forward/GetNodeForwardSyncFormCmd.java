/*
 * Builds the form for a "sync to other nodes" dialog. It has a scope select (all, include,
 * exclude), a multi-select node browser that leaves out the current node, and, for some src
 * values, a required checkbox list of sync ranges. execute copies workflowId, nodeId and src from
 * params into fields, and getNodeBrowserBean reads nodeId and src from those fields, so it only
 * works after execute has set them. Tenant base settings and second-verify settings decide whether
 * some range options appear.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forward;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.cmd.secondverify.GetSecondVerifySetInfoCmd;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeForwardSyncFormCmd extends AbstractCommonCommand<WeaForm> {

	/**
	 * Set on every execute call, so one instance keeps the state of the last request it built.
	 */
	private long workflowId;
	private long nodeId;
	private String src;

	/**
	 * Only field injection sets this; the constructor leaves it null, so execute needs a wired
	 * instance.
	 */
	@Autowired
	private BaseSetDao baseSetDao;

	public GetNodeForwardSyncFormCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		// When no base set record exists for this module and tenant, feedback stays enabled, so
		// only a stored record can hide the sign option "3".
		WfpApplyBaseSetEntity baseSetInfo = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());
		boolean applyEnableFeedBack = true;// 是否启用反馈功能
		if (null != baseSetInfo) {
			applyEnableFeedBack = BoolTransUtil.toBool(baseSetInfo.getEnableFeedBack());
		}
		// These fields are assigned before the node browser is built below, because
		// getNodeBrowserBean reads nodeId and src from them instead of taking them as arguments.
		workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
		src = DataTransUtil.null2String(params.get("src"));

		WeaForm weaForm = new WeaForm();
		
		// 操作模式
		WeaFormItem syncTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> syncTypeOptions = new ArrayList<>();
		// Option values are the enum type numbers turned into strings, so they match the default
		// "syncType" value set further down.
		syncTypeOptions.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType() + "", SystemEnv.getHtmlLabelName(213, "全部")));
		syncTypeOptions.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType() + "", SystemEnv.getHtmlLabelName(56327, "选择")));
		syncTypeOptions.add(new WeaFormOption(WfpNodeScopeEnum.EXCLUDE.getType() + "", SystemEnv.getHtmlLabelName(58121, "排除")));
		syncTypeItem.setOptions(syncTypeOptions);
		weaForm.getItems().put("syncType", syncTypeItem);

		// 同步节点
		WeaFormItem syncNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean syncNodesItemBrowser = getNodeBrowserBean(workflowId + "");
		syncNodesItem.setBrowserBean(syncNodesItemBrowser);
		weaForm.getItems().put("syncNodes", syncNodesItem);

		// This item is put into the form only by the src cases that fill it; for other src values
		// the form has no syncRanges item, yet its data still gets an empty list.
		WeaFormItem syncRangesItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
		List<WeaFormOption> syncRangesOptions = new ArrayList<>();
		boolean isSyncRangeLayout = false;
		// Option values are not always contiguous: circulate and remarkadvice offer only "0" and
		// "3".
		switch (src) {
			case "forward":
				syncRangesOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(84003, "待办审批转发")));
				syncRangesOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(84004, "已办审批转发")));
				syncRangesOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(84005, "结束审批转发")));
				syncRangesOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(84006, "接收人可选范围设置")));
				syncRangesItem.setOptions(syncRangesOptions);
				syncRangesItem.setRequired(true);
				weaForm.getItems().put("syncRanges", syncRangesItem);
				isSyncRangeLayout = true;
				break;

			case "circulate":
				syncRangesOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(53773, "基本设置")));
				syncRangesOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(84006, "接收人可选范围设置")));
				syncRangesItem.setOptions(syncRangesOptions);
				syncRangesItem.setRequired(true);
				weaForm.getItems().put("syncRanges", syncRangesItem);
				isSyncRangeLayout = true;
				break;

			case "remarkadvice":
				syncRangesOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(53773, "基本设置")));
				syncRangesOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(84006, "接收人可选范围设置")));
				syncRangesItem.setOptions(syncRangesOptions);
				syncRangesItem.setRequired(true);
				weaForm.getItems().put("syncRanges", syncRangesItem);
				isSyncRangeLayout = true;
				break;

			case "sign":
				syncRangesOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(99555, "意见输入设置")));
				syncRangesOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(231468, "意见列表显示设置")));
				syncRangesOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(231469, "意见查看范围设置")));
				// When feedback is disabled, sign offers only the three options "0" to "2".
				if (applyEnableFeedBack) {
					syncRangesOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(114942, "意见反馈设置")));
				}
				syncRangesItem.setOptions(syncRangesOptions);
				syncRangesItem.setRequired(true);
				weaForm.getItems().put("syncRanges", syncRangesItem);
				isSyncRangeLayout = true;
				break;

			case "secondVerify":
				// Runs a nested command to load the tenant's second-verify settings, and each
				// enabled flag adds its own option.
				WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity = CommandExecutorUtil.execute(new GetSecondVerifySetInfoCmd(user));
				if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableViewAuth())) {
					syncRangesOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(122018, "查看审批二次校验设置")));
				}
				// "1" appears when handle auth or data protect is on. For example, with only data
				// protect enabled the list is "1" and "2". With every flag off the list is empty
				// but still marked required.
				if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableHandleAuth())
						|| BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableDataProtect())) {
					syncRangesOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(122019, "处理审批二次校验设置")));
				}
				if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableDataProtect())) {
					syncRangesOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(136079, "数据保护设置")));
				}
				syncRangesItem.setOptions(syncRangesOptions);
				syncRangesItem.setRequired(true);
				weaForm.getItems().put("syncRanges", syncRangesItem);
				isSyncRangeLayout = true;
				break;

			// transfer, and any unmatched src such as addStep or reject, adds no ranges item and
			// leaves isSyncRangeLayout false.
			case "transfer":
			default:
				break;
		}

		weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(57853, "同步")));

		// Initial values: scope defaults to ALL, with no nodes and no ranges selected.
		List<String> syncType = new ArrayList<>();
		syncType.add(WfpNodeScopeEnum.ALL.getType() + "");
		weaForm.getData().put("syncType", syncType);
		weaForm.getData().put("syncNodes", new ArrayList<>());
		weaForm.getData().put("syncRanges", new ArrayList<>());

		List<WeaFormLayout> layouts1 = new ArrayList<>();
		// Layout row "1" always holds the scope select and the node browser together in group g1.
		layouts1.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(84007, "同步节点"), "g1", new String[] { "syncType", "syncNodes" }));
		List<WeaFormLayout> layouts2 = new ArrayList<>();
		layouts2.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(58128, "同步范围"), "g1", new String[] { "syncRanges" }));
		weaForm.getLayout().add(layouts1);
		// The ranges row is added only when a case above created the syncRanges item, so the
		// layout never points to an item the form lacks.
		if (isSyncRangeLayout) {
			weaForm.getLayout().add(layouts2);
		}

		return weaForm;
	}

	/**
	 * Sets the browser to a multi-select node picker with advanced search, and the param filters
	 * below narrow which nodes it lists.
	 */
	private WeaBrowserBean getNodeBrowserBean(String workflowId) {
		WeaBrowserBean subNodeBrowser = new WeaBrowserBean();
		subNodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		subNodeBrowser.setType("workflowPathNodeBrowser");
		subNodeBrowser.setMultiple(true);
		subNodeBrowser.setHasAdvanceSearch(true);

		Map<String, Object> params = new HashMap<>();
		params.put("workflowId", workflowId);
		// nodeids with the NIN condition leaves the current node out of the choices.
		params.put("nodeids", nodeId + "");
		params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
		// For addStep, node type "3" is also excluded.
		if ("addStep".equals(src)) {// 加签时排除指定节点类型
			params.put("nodeTypes", "3");
			params.put("nodeTypesConditionType", WfBrowserQueryConditionTypeEnum.NIN.getType());
		}
		// For reject, node type "0" and node attributes "1" and "3" are excluded. Since src holds
		// one value, at most one of these two blocks runs.
		if ("reject".equals(src)) {// 驳回时排除指定节点类型和节点属性
			params.put("nodeTypes", "0");
			params.put("nodeTypesConditionType", WfBrowserQueryConditionTypeEnum.NIN.getType());
			params.put("nodeAttrs", "1,3");
			params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
		}
		Map<Object, Object> dialogPropsParams = new HashMap<>();
		dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58131, "选择审批流节点"));
		dialogPropsParams.put("icon", "Icon-Approval-process-o");
		subNodeBrowser.setBrowserDialogProps(dialogPropsParams);
		// The same map instance is given to the data, complete and dest-data params, so any later
		// change to it through one of these affects all three.
		subNodeBrowser.setDataParams(params);
		subNodeBrowser.setCompleteParams(params);
		subNodeBrowser.setDestDataParams(params);
		return subNodeBrowser;
	}
}
