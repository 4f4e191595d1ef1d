/*
 * Builds the editing form for one workflow's withdraw settings and returns it under the key
 * "retractManagerForm". It first declares select, node-browser and switch items, and then groups
 * them into layout sections. Whether the reminder section is shown depends on an IM purchase check
 * for the user. The form's values come from the stored withdraw config for the workflow and
 * tenant, or from fixed defaults when no config exists. In free-flow workflows, the operator node
 * list is forced to the creation node. The finished form passes through a layout filter for the
 * current module type before it is returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.funcmanage;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeOperatorScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.archive.ArchiveSetDao;
import com.zalmevel.workflow.pathdef.path.dao.withdraw.WithdrawConfigDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetCreateNodeBaseByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 获取撤回设置
 *
 */
public class GetRetractManagerCmd extends AbstractCommonCommand<Map<String,Object>> {

	/**
	 * Set only by the constructor. Used in the browser query params, the withdraw config lookup,
	 * the base info lookup and the creation-node command.
	 */
	private long workflowId;

	/**
	 * Supplies the tenant key for the config lookup. It is also passed to the purchase check, the
	 * multi-data lookups and the browser-data conversion.
	 */
	private WeaUser user;

	@Autowired
	ArchiveSetDao archiveSetDao;

	/**
	 * Read once per execute. A null result selects the default-values branch.
	 */
	@Autowired
	WithdrawConfigDao withdrawConfigDao;
	@Autowired
	NodeFlowControlSetDao nodeFlowControlSetDao;

	/**
	 * Provides the workflow base info whose datasrc and isFree flags trigger the creation-node
	 * override.
	 */
	@Autowired
	WfpComInfoUtil comInfoUtil;
	/**
	 * Applies the final module-specific filtering to the assembled form.
	 */
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	/**
	 * Decides whether the reminder layout section is added.
	 */
	@Autowired
	private ModulePurchasedUtil modulePurchasedUtil;

	public GetRetractManagerCmd(long workflowId, WeaUser user){
		this.workflowId = workflowId;
		this.user = user;
	}


	/**
	 * No BizLogContext is supplied for this command.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * Builds the form in three steps: item definitions keyed by name, layout sections that
	 * reference those names, and a data map keyed by the same names. A name used in a layout must
	 * match a key in getItems().
	 */
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		//组装返回结果
		Map<String, Object> result = new HashMap<>();
		//组装表单
		WeaForm weaForm = new WeaForm();
		//能够操作撤回的节点操作者
		//允许操作者范围
		WeaFormItem allowTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		// Option values are the enum type numbers turned into strings. Labels come from SystemEnv
		// by label id, and the Chinese text is the fallback.
		List<WeaFormOption> allowTypeOptions = new ArrayList<>();
		allowTypeOptions.add(new WeaFormOption(WfpNodeOperatorScopeEnum.INCLUDE.getType()+"",SystemEnv.getHtmlLabelName(56327L, "选择")));//选择
		allowTypeOptions.add(new WeaFormOption(WfpNodeOperatorScopeEnum.EXCLUDE.getType()+"",SystemEnv.getHtmlLabelName(62874L, "排除选择")));//排除选择
		allowTypeItem.setOptions(allowTypeOptions);
		weaForm.getItems().put("allowType", allowTypeItem);
		//可以撤回的节点
		WeaFormItem allowNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean allowNodesBrowser = new WeaBrowserBean();
		// The browser type follows the module URL. Only "approvalPathNodeBrowser"
		// (case-insensitive) selects the approval node browser; any other value falls back to
		// workflowPathNodeBrowser.
		String moduleUrl = ModuleUtil.getWorkflowPathDefModuleUrl();
		allowNodesBrowser.setModule(moduleUrl);
		if("approvalPathNodeBrowser".equalsIgnoreCase(moduleUrl)){
			allowNodesBrowser.setType("approvalPathNodeBrowser");
		}else{
			allowNodesBrowser.setType("workflowPathNodeBrowser");
		}
		allowNodesBrowser.setHasAdvanceSearch(true);
		Map<String, Object> allowNodesParams = new HashMap<>();
		// The workflow id is passed as a string so that the picker lists only this workflow's
		// nodes.
		allowNodesParams.put("workflowId", workflowId+"");
		allowNodesParams.put("nodeTypes", "3");//非归档节点
		// NIN applies to the nodeTypes value, so nodes of type 3 are left out of the picker.
		allowNodesParams.put("nodeTypesConditionType", WfBrowserQueryConditionTypeEnum.NIN.getType());
		allowNodesBrowser.setCommonParams(allowNodesParams);
		allowNodesBrowser.setMultiple(Boolean.TRUE);
		allowNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
		allowNodesItem.setBrowserBean(allowNodesBrowser);
		weaForm.getItems().put("allowNodes", allowNodesItem);
		
		// The result is checked twice below: once to build the reminder section and once to add it
		// to the layout.
		ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(user);
		boolean imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);
		//允许被撤回的节点
		//范围
		WeaFormItem beAllowTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		// Three scopes: all nodes, only the chosen nodes, or all nodes except the chosen ones.
		List<WeaFormOption> beAllowTypeOptions = new ArrayList<>();
		beAllowTypeOptions.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType()+"", SystemEnv.getHtmlLabelName(56325L, "全部节点")));//全部节点
		beAllowTypeOptions.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType()+"",SystemEnv.getHtmlLabelName(56348L, "选择节点")));//选择节点
		beAllowTypeOptions.add(new WeaFormOption(WfpNodeScopeEnum.EXCLUDE.getType()+"",SystemEnv.getHtmlLabelName(56349L, "排除节点")));//排除节点
		beAllowTypeItem.setOptions(beAllowTypeOptions);
		weaForm.getItems().put("beAllowType", beAllowTypeItem);
		//节点
		WeaFormItem beAllowNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean beAllowNodesBrowser = new WeaBrowserBean();
		beAllowNodesBrowser.setModule(moduleUrl);
		if("approvalPathNodeBrowser".equalsIgnoreCase(moduleUrl)){
			beAllowNodesBrowser.setType("approvalPathNodeBrowser");
		}else{
			beAllowNodesBrowser.setType("workflowPathNodeBrowser");
		}
		// Same query params as the operator picker, so both browsers offer the same node set.
		Map<String, Object> beAllowNodesParams = new HashMap<>();
		beAllowNodesParams.put("workflowId", workflowId+"");
		beAllowNodesParams.put("nodeTypes", "3");
		beAllowNodesParams.put("nodeTypesConditionType", WfBrowserQueryConditionTypeEnum.NIN.getType());
		beAllowNodesBrowser.setCommonParams(beAllowNodesParams);
		beAllowNodesBrowser.setMultiple(Boolean.TRUE);
		beAllowNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
		beAllowNodesItem.setBrowserBean(beAllowNodesBrowser);
		weaForm.getItems().put("beAllowNodes", beAllowNodesItem);
		//允许提醒
		WeaFormItem allowRemindItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("allowRemind", allowRemindItem);
		//撤回前操作
		WeaFormItem doPreOperateItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("doPreOperate", doPreOperateItem);
		//撤回时填写意见
		WeaFormItem remarkRequiredItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("remarkRequired", remarkRequiredItem);
		//-----表单布局
		List<WeaFormLayout> allowLayouts = new ArrayList<>();
		// Layout ids "6", "7", "8" and "10" each name one section and list the item keys that
		// section shows.
		allowLayouts.add(new WeaFormLayout("6", SystemEnv.getHtmlLabelName(62875L, "能够撤回审批的节点操作者"), new String[]{"allowType","allowNodes"}));
		List<WeaFormLayout> beAllowLayouts = new ArrayList<>();
		beAllowLayouts.add(new WeaFormLayout("7",SystemEnv.getHtmlLabelName(62876L, "允许被撤回的节点"), new String []{"beAllowType","beAllowNodes"}));
		List<WeaFormLayout> reminderLayouts = new ArrayList<>();
		// Built every time, but added only when IM is purchased. Without IM, allowRemind still has
		// an item and a value, but no section displays it.
		WeaFormLayout selectReminderLayout = new WeaFormLayout("8", SystemEnv.getHtmlLabelName(62878L, "允许前端用户选择是否提醒"), new String[]{"allowRemind"});
		selectReminderLayout.setHelpTip(SystemEnv.getHtmlLabelName(62877L, "如不开启，则撤回时会默认提醒撤回前已流转到达并且已经提交审批的节点操作者"));
		if(imPurchased){
			reminderLayouts.add(selectReminderLayout);
		}
		List<WeaFormLayout> remarkLayouts = new ArrayList<>();
		remarkLayouts.add(new WeaFormLayout("10", SystemEnv.getHtmlLabelName(62879L, "撤回时意见必填"), new String[]{"remarkRequired"}));

		// Section order on screen: operators, withdrawable nodes, reminder (only with IM), then
		// remark.
		weaForm.getLayout().add(allowLayouts);
		weaForm.getLayout().add(beAllowLayouts);
		if(imPurchased){
			weaForm.getLayout().add(reminderLayouts);
		}
		weaForm.getLayout().add(remarkLayouts);
		//获取表单数据
		WfpWithdrawConfigEntity withdrawConfigEntity = withdrawConfigDao.getWithdrawConfig(workflowId, user.getTenantKey());
		// A missing base info is replaced by an empty entity, so the datasrc and isFree checks
		// below never dereference null.
		WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
		if(baseInfoEntity == null){
			baseInfoEntity = new WfpBaseInfoEntity();
		}
		if(withdrawConfigEntity != null){
			//允许操作者的范围
			List<String> allowTypeValue = new ArrayList<>();
			// Each scope is sent as a one-element list of its type string, the same shape the
			// default branch uses.
			allowTypeValue.add(withdrawConfigEntity.getAllowType().getType()+"");
			List<String> beAllowTypeValue = new ArrayList<>();
			beAllowTypeValue.add(withdrawConfigEntity.getBeAllowType().getType()+"");
			weaForm.getData().put("allowType", allowTypeValue);
			List<BrowserEntity> allowNodesDatas = new ArrayList<>();
			// A multi key of 0 means no node list is stored, so allowNodes stays an empty list.
			if(withdrawConfigEntity.getAllowNodesMultiKey() != 0){
				// Resolves the stored key to node ids under the flow-up-nodes scene. The ids are
				// then turned into browser entries, with workflowId as the extra param.
				List<Long> nodeIds = MultiDataUtilNew.getData(withdrawConfigEntity.getAllowNodesMultiKey(), MultiDataSceneEnum.WFP_RECOKE_FLOW_UP_NODES, user);
				HashMap<String, Object> otherParams = new HashMap<>()	;
				otherParams.put("workflowId", workflowId);
				allowNodesDatas = WfBrowserDataUtil.transformToBrowserData(nodeIds, otherParams, WfBrowserTypeEnum.PATH_NODE, user);
			}
            // When datasrc and isFree both equal 1, any list resolved above is discarded.
            // allowNodes then holds only the creation node; for example, stored nodes 11 and 12
            // become just the creation node's id.
            if(1 == baseInfoEntity.getDatasrc() && 1 == baseInfoEntity.getIsFree()){
				// Runs the creation-node lookup as a nested command through the executor.
				WfpNodeBaseEntity nodeBaseEntity = CommandExecutorUtil.execute(new GetCreateNodeBaseByWorkflowIdCmd(workflowId, user));
				HashMap<String, Object> otherParams = new HashMap<>()	;
				otherParams.put("workflowId", workflowId);
				// This overload takes the node id as a string rather than a list of ids.
				allowNodesDatas = WfBrowserDataUtil.transformToBrowserData(nodeBaseEntity.getId()+"", otherParams, WfBrowserTypeEnum.PATH_NODE, user);
			}
			weaForm.getData().put("allowNodes", allowNodesDatas);
			weaForm.getData().put("beAllowType", beAllowTypeValue);
			List<BrowserEntity> beAllowNodesBrowserDatas = new ArrayList<>();
			// Same resolution as allowNodes, but under the be-allowed scene, and with no
			// creation-node override.
			if(withdrawConfigEntity.getBeAllowNodesMultiKey() != 0){
				List<Long> nodeIds = MultiDataUtilNew.getData(withdrawConfigEntity.getBeAllowNodesMultiKey(), MultiDataSceneEnum.WFP_BE_ALLOW_RECOKE_NODES, user);
				HashMap<String, Object> otherParams = new HashMap<>()	;
				otherParams.put("workflowId", workflowId);
				beAllowNodesBrowserDatas = WfBrowserDataUtil.transformToBrowserData(nodeIds, otherParams, WfBrowserTypeEnum.PATH_NODE, user);
			}
			weaForm.getData().put("beAllowNodes", beAllowNodesBrowserDatas);//被撤回节点
			// Stored flag values are converted to booleans for the switch items.
			weaForm.getData().put("allowRemind", BoolTransUtil.toBool(withdrawConfigEntity.getAllowRemind()));
			weaForm.getData().put("doPreOperate", BoolTransUtil.toBool(withdrawConfigEntity.getDoPreOperate()));
			weaForm.getData().put("remarkRequired", BoolTransUtil.toBool(withdrawConfigEntity.getRemarkRequired()));
			// Both multi keys are returned as strings next to the resolved node lists.
			weaForm.getData().put("beAllowNodesMultiKey", withdrawConfigEntity.getBeAllowNodesMultiKey()+"");//被撤回节点
			weaForm.getData().put("allowNodesMultiKey", withdrawConfigEntity.getAllowNodesMultiKey()+"");//撤回流至节点
		}else{//撤回设置为空的话set默认值
			// "0".split(",") gives the one-element array ["0"]. This selects the option whose type
			// is 0, in the same single-element shape as the stored branch.
			weaForm.getData().put("allowType", "0".split(","));
			weaForm.getData().put("allowNodes", new String[0]);
            // Same free-flow rule as the stored branch: the empty allowNodes array is replaced by
            // the creation node.
            if(1 == baseInfoEntity.getDatasrc() && 1 == baseInfoEntity.getIsFree()){
				List<BrowserEntity> allowNodesDatas = new ArrayList<>();
				WfpNodeBaseEntity nodeBaseEntity = CommandExecutorUtil.execute(new GetCreateNodeBaseByWorkflowIdCmd(workflowId, user));
				HashMap<String, Object> otherParams = new HashMap<>()	;
				otherParams.put("workflowId", workflowId);
				allowNodesDatas = WfBrowserDataUtil.transformToBrowserData(nodeBaseEntity.getId()+"", otherParams, WfBrowserTypeEnum.PATH_NODE, user);
				weaForm.getData().put("allowNodes", allowNodesDatas);
			}
			weaForm.getData().put("beAllowType", "0".split(","));
			weaForm.getData().put("beAllowNodes", new String[0]);
			// Defaults: reminder choice off, pre-operation on, remark required on. Multi keys are
			// 0, meaning no stored node lists.
			weaForm.getData().put("allowRemind", false);
			weaForm.getData().put("doPreOperate", true);
			weaForm.getData().put("remarkRequired", true);
			weaForm.getData().put("beAllowNodesMultiKey", 0);
			weaForm.getData().put("allowNodesMultiKey", 0);
		}
		// The module type and the retract card select which parts of the form the filter keeps.
		// Its return value is what callers receive.
		result.put("retractManagerForm", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.ADVANCED_FUNCTION_RETRACT, weaForm));
		return result;
	}

}
