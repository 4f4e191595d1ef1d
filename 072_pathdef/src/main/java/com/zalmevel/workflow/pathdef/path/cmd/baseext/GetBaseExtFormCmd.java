/*
 * Builds the editable "other settings" form for one workflow's base extension settings and returns
 * it after a layout filter has run. It loads the saved settings entity for the workflow and the
 * user's tenant, or defaults when none is saved, and resolves the stored node-range selection. It
 * then fills three parallel structures of the WeaForm: items (switch or browser controls), data
 * (current values), and layout rows that point at those item keys. Every row joins group "g1". Two
 * settings, the mobile-layout switch and the customer-door switch, are added only when a tenant
 * deploy check or a customer-module purchase check passes. The form, module type and related-form
 * parameters then go to layoutFiterUtil, whose result is returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.baseext;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.FormBrowserUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.baseext.BaseExtDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that produces the base-extension settings form; execute reads the workflow id and user
 * given to the two-argument constructor.
 */
public class GetBaseExtFormCmd extends AbstractCommonCommand<WeaForm>{
	
	/**
	 * Workflow whose settings are shown; stays 0 with the no-argument constructor, which also
	 * makes execute skip the related-form lookup at the end.
	 */
	private long workflowId;
	
	@Autowired
	BaseExtDao dao;
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	@Autowired
	WfDeployUtil wfDeployUtil;
	@Autowired
	private FormRelateUtil formRelateUtil;

    /**
     * Joins the numbered lines of the message-operation help tip into one multi-line string.
     */
    private final static String SEPARATOR = "\n";

	@Autowired
	private ModulePurchasedUtil modulePurchasedUtil;
	
	/**
	 * Leaves workflowId at 0 and does not set user; execute dereferences user on its first line,
	 * so user must be assigned before execute runs.
	 */
	public GetBaseExtFormCmd() {
		
	}

	public GetBaseExtFormCmd(long workflowId, WeaUser user) {
		super();
		this.workflowId = workflowId;
		this.user = user;
	}

	/**
	 * No business log context is supplied for this command.
	 */
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		String currentTenantKey = user.getTenantKey();
		I18nLanguageUtil.getLangId(user.getUserId());
		// A null result means no settings row exists yet for this workflow in the current tenant.
		WfpBaseExtEntity wfpBaseExtEntity = dao.selectByWorkflowId(workflowId, currentTenantKey);
		if(wfpBaseExtEntity == null){
			// Defaults for an unsaved workflow: allowViewFormLog is 1, so the form-log switch
			// shows as on, while the other fields keep the entity's own defaults.
			wfpBaseExtEntity = new WfpBaseExtEntity(workflowId);
			wfpBaseExtEntity.setAllowViewFormLog(1);
		}
		// A positive multi key means node ids are stored under it for the node-range scene; for
		// example a result of [5, 9] sets selectNodes to "5,9", and a null result leaves
		// selectNodes unchanged.
		if (wfpBaseExtEntity != null && wfpBaseExtEntity.getNodeRangeMultiKey() > 0) {
			List<Long> result = (List<Long>)MultiDataUtilNew.excute(wfpBaseExtEntity.getWorkflowId(), wfpBaseExtEntity.getNodeRangeMultiKey(), "", MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES, MultiDataHandleTypeEnum.SELECT, user);
			if (result!=null) {
				wfpBaseExtEntity.setSelectNodes(StringUtils.join(result.toArray(),","));
			}
		}
		
		WeaForm weaForm = new WeaForm();
		// Each item is stored under a field key such as "followNodeviewRight", and the layout rows
		// below reuse the same key to place it.
		WeaFormItem followNodeviewRightItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("followNodeviewRight",followNodeviewRightItem);

		WeaFormItem allowViewFormLogItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("allowViewFormLog", allowViewFormLogItem);
		//手机端独立布局
		if(wfDeployUtil.mustHide(user.getTenantKey())) {
			WeaFormItem allowMobileLayout = new WeaFormItem(WeaFormItemType.SWITCH);
			weaForm.getItems().put("allowMobileLayout", allowMobileLayout);
		}
		//消息入口-操作按钮
		WeaFormItem messageOperationItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("messageOperation", messageOperationItem);
		// The message-operation value comes straight from the entity, so a default entity shows
		// that field's default value.
		weaForm.getData().put("messageOperation", wfpBaseExtEntity.getMessageOperation());
		//节点范围
		WeaFormItem nodeRangeItem = FormBrowserUtil.getNodeBrowserItemOptionsNameHelper(currentTenantKey, user.getUserId());
		weaForm.getItems().put("nodeRangeOptions", nodeRangeItem);
		
		List<String> adds = new ArrayList<String>();
		// A null scope falls back to ALL, so the data value is never null; the single-element list
		// only carries the type, converted to a string, into the data map.
		if (wfpBaseExtEntity.getNodeRangeOptions() == null) 
			wfpBaseExtEntity.setNodeRangeOptions(WfpNodeScopeEnum.ALL);
		adds.add(String.valueOf(wfpBaseExtEntity.getNodeRangeOptions().getType()));
		weaForm.getData().put("nodeRangeOptions", adds.get(0));
		//节点范围-节点
		WeaFormItem nodeRangeNodesItem = FormBrowserUtil.getAllNodeBrowserItemHelper(workflowId);
		nodeRangeNodesItem.setRequired(false);
		weaForm.getItems().put("nodeRangeNodes", nodeRangeNodesItem);
		// Selected node entities are loaded again by the multi key and scene rather than taken
		// from selectNodes, and they become the browser's current value.
		List<BrowserEntity> nodeRangeNodesValue = FormBrowserUtil.getNodeBrowserValue(wfpBaseExtEntity.getNodeRangeMultiKey(),MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES ,workflowId, user);
		weaForm.getData().put("nodeRangeNodes", nodeRangeNodesValue);
		
		// Every layout row below names "g1", so this group must exist under that id.
		weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(56310L, "\u5176\u4ed6\u8bbe\u7f6e")));//其他设置
		weaForm.getData().put("followNodeviewRight", wfpBaseExtEntity.getFollowNodeviewRight());
		weaForm.getData().put("allowViewFormLog", wfpBaseExtEntity.getAllowViewFormLog());

		// Result of the customer-module purchase check; it decides both whether the customer-door
		// item and value are added and whether their layout row is added.
		ModulePurchasedEnum customerMPEnum= modulePurchasedUtil.isPurchasedModule(TenantModuleType.customer.name(), user); //客户管理模块
		boolean customerPurchased = ModulePurchasedEnum.isPurchased(customerMPEnum);
		//客户门户使用流程
		if(customerPurchased) {
			WeaFormItem allowUseInDoorItem = new WeaFormItem(WeaFormItemType.SWITCH);
			weaForm.getItems().put("allowUseInDoor", allowUseInDoorItem);
			weaForm.getData().put("allowUseInDoor", wfpBaseExtEntity.getAllowUseInDoor());
		}
		List<WeaFormLayout> followNodeviewRights = new ArrayList<WeaFormLayout>();
		// Layout row with its own id and label, placed in group g1 and showing the
		// followNodeviewRight switch.
		WeaFormLayout followNodeviewRight = new WeaFormLayout("27", SystemEnv.getHtmlLabelName(56312L, "\u5141\u8bb8\u5207\u6362\u8eab\u4efd\u67e5\u770b"), "g1", new String[]{"followNodeviewRight"});
		followNodeviewRights.add(followNodeviewRight);
		// Each layout entry is a list of rows; this one holds a single row.
		weaForm.getLayout().add(followNodeviewRights);
		followNodeviewRight.setHelpTip(SystemEnv.getHtmlLabelName(124268L, "\u5f00\u542f\u540e\uff0c\u7528\u6237\u53ef\u5728\u524d\u53f0\u5ba1\u6279\u8868\u5355\u9875\u9762\u5207\u6362\u67e5\u770b\u4e4b\u524d\u672c\u4eba\u5904\u7406\u8fc7\u7684\u3001\u4e0b\u7ea7\u5904\u7406\u8fc7\u7684\u4ee5\u53ca\u4ee5\u5171\u4eab\u8eab\u4efd\u67e5\u770b\u7684\u5ba1\u6279\u5185\u5bb9\u3002"));

		//审批参与人可查看表单日志
		List<WeaFormLayout> allowViewFormLogList = new ArrayList<WeaFormLayout>();
		WeaFormLayout allowViewFormLogLayout = new WeaFormLayout("30", SystemEnv.getHtmlLabelName(116059L, "\u5ba1\u6279\u53c2\u4e0e\u4eba\u53ef\u67e5\u770b\u8868\u5355\u65e5\u5fd7"), "g1", new String[]{"allowViewFormLog"});
		allowViewFormLogLayout.setHelpTip(SystemEnv.getHtmlLabelName(86513L, "\u5ba1\u6279\u76d1\u63a7\u4eba\u4e5f\u53ef\u4ee5\u67e5\u770b\u8868\u5355\u4fee\u6539\u65e5\u5fd7\uff0c\u548c\u6b64\u5904\u662f\u5426\u5f00\u542f\u65e0\u5173"));
		Map<String, Object> allowViewFormLogHelpTipProps = new HashMap<String, Object>();
		// Tooltip placement is set explicitly through helpTipProps on this row.
		allowViewFormLogHelpTipProps.put("placement", "bottomLeft");//tooltip弹出位置
		allowViewFormLogLayout.setHelpTipProps(allowViewFormLogHelpTipProps);//属性需要自己设置，默认的
		allowViewFormLogList.add(allowViewFormLogLayout);
		weaForm.getLayout().add(allowViewFormLogList);

		// Same mustHide condition as the item registration, so the row only appears when its item
		// exists.
		if(wfDeployUtil.mustHide(user.getTenantKey())) {
			//移动端独立布局
			ArrayList<WeaFormLayout> allowMobileLayList =
					new ArrayList<WeaFormLayout>();
			WeaFormLayout allowMobileLay =
					new WeaFormLayout("31",SystemEnv.getHtmlLabelName(114559L, "\u5141\u8bb8\u79fb\u52a8\u7aef\u5e03\u5c40\u72ec\u7acb\u8bbe\u7f6e"),"g1",
							new String[]{"allowMobileLayout"});
			allowMobileLayList.add(allowMobileLay);
			weaForm.getLayout().add(allowMobileLayList);
		}

		// Same purchase flag as the item registration, keeping the customer-door row and item
		// together.
		if(customerPurchased) {
			//允许客户门户使用本流程
			ArrayList<WeaFormLayout> allowUseInDoorLayouts = new ArrayList<WeaFormLayout>();
			WeaFormLayout allowUseInDoorLayout = new WeaFormLayout("33", SystemEnv.getHtmlLabelName(70215L, "\u5141\u8bb8\u5ba2\u6237\u95e8\u6237\u4f7f\u7528\u672c\u6d41\u7a0b"), "g1", new String[]{"allowUseInDoor"});
			allowUseInDoorLayouts.add(allowUseInDoorLayout);
			weaForm.getLayout().add(allowUseInDoorLayouts);
		}

		//消息入口-操作按钮
		WeaFormLayout messageOperationLayout = new WeaFormLayout("34", SystemEnv.getHtmlLabelName(213070L, "\u6d88\u606f\u5165\u53e3\u663e\u793a\u64cd\u4f5c\u6309\u94ae"), "g1", new String[]{"messageOperation"});
		Map<String, Object> helpTipProps = new HashMap<String, Object>();
		// Same explicit bottom-left tooltip placement as the form-log row.
		helpTipProps.put("placement", "bottomLeft");//tooltip弹出位置
		messageOperationLayout.setHelpTipProps(helpTipProps);//属性需要自己设置，默认的

		// Label lines are appended with SEPARATOR between them and none after the last, giving
		// numbered points with their sub-items, one per line.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(SystemEnv.getHtmlLabelName(217166L, "1\u3001\u5f00\u542f\u540e\uff0c\u6839\u636e\u6d41\u7a0b\u53c2\u4e0e\u4eba\u7684\u4e0d\u540c\u8eab\u4efd\uff0c\u6d88\u606f\u5165\u53e3\u4f1a\u663e\u793a\u5bf9\u5e94\u64cd\u4f5c\u6309\u94ae\uff08\u5305\u542b\u6279\u51c6\u3001\u786e\u8ba4\u3001\u9000\u56de\u3001\u63d0\u4ea4\u3001\u6284\u9001\u6279\u6ce8\u3001\u8f6c\u53d1\u6279\u6ce8\u3001\u6279\u793a\u3001\u56de\u590d\uff09\uff0c\u53ef\u4ece\u6b64\u5165\u53e3\u76f4\u63a5\u5904\u7406\u6d41\u7a0b\uff1b")); // 217166-1、开启后，根据流程参与人的不同身份，消息入口会显示对应操作按钮（包含批准、确认、退回、提交、抄送批注、转发批注、批示、回复），可从此入口直接处理流程；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217139L, "2\u3001\u4ee5\u4e0b\u60c5\u51b5\u5b58\u5728\u65f6\uff0c\u6d88\u606f\u5165\u53e3\u5904\u7406\u6d41\u7a0b\u4f1a\u5931\u8d25\uff0c\u4e0d\u5efa\u8bae\u542f\u7528\uff1a")); // 217139-2、以下情况存在时，消息入口处理流程会失败，不建议启用：
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217167L, "\uff081\uff09\u5f00\u542f\u4e86\u6307\u5b9a\u6d41\u8f6c\uff1b")); // （1）开启了指定流转；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217168L, "\uff082\uff09\u5f00\u542f\u4e86\u5904\u7406\u6d41\u7a0b\u4e8c\u6b21\u6821\u9a8c\uff1b")); // （2）开启了处理流程二次校验；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217169L, "\uff083\uff09\u5f00\u542f\u4e86\u9000\u56de\u65f6\u9700\u9009\u62e9\u9000\u56de\u539f\u56e0\uff1b")); // （3）开启了退回时需选择退回原因；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217170L, "\uff084\uff09\u9000\u56de\u65b9\u5f0f\u8bbe\u7f6e\u7684\u662f\u81ea\u7531\u9000\u56de\u6216\u6307\u5b9a\u8303\u56f4\u5185\u9000\u56de\uff1b")); // （4）退回方式设置的是自由退回或指定范围内退回；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217171L, "\uff085\uff09\u8bbe\u7f6e\u4e86\u5fc5\u987b\u4f7f\u7528\u7b7e\u6279\u6216\u7b7e\u540d\uff1b")); // （5）设置了必须使用签批或签名；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217172L, "3\u3001\u4ee5\u4e0b\u60c5\u51b5\u5b58\u5728\u65f6\uff0c\u6d88\u606f\u5165\u53e3\u5904\u7406\u6d41\u7a0b\u53ef\u80fd\u4f1a\u5931\u8d25\uff1a")); // 3、以下情况存在时，消息入口处理流程可能会失败：
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217173L, "\uff081\uff09\u5f00\u542f\u4e86\u5b50\u6d41\u7a0b\u5168\u90e8\u7ed3\u675f\u540e\u4e3b\u6d41\u7a0b\u624d\u80fd\u63d0\u4ea4\uff1b")); // （1）开启了子流程全部结束后主流程才能提交；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217174L, "\uff082\uff09\u5f00\u542f\u4e86\u8282\u70b9\u5b57\u6bb5\u6821\u9a8c\u4e14\u4e0d\u5408\u89c4\u7684\u5904\u7406\u65b9\u5f0f\u4e3a\u7981\u6b62\u63d0\u4ea4\uff1b")); // （2）开启了节点字段校验且不合规的处理方式为禁止提交；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217175L, "\uff083\uff09\u5f02\u5e38\u5904\u7406\u65b9\u5f0f\u8bbe\u7f6e\u7684\u662f\u7531\u7528\u6237\u6307\u5b9a\u64cd\u4f5c\u8005\uff1b")); // （3）异常处理方式设置的是由用户指定操作者；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217176L, "\uff084\uff09\u5b58\u5728\u9000\u56de\u7533\u8bf7\u672a\u5904\u7406\uff1b")); // （4）存在退回申请未处理；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217177L, "\uff085\uff09\u5fc5\u586b\u5b57\u6bb5\u672a\u586b\u5199\u3001\u660e\u7ec6\u8868\u5fc5\u586b\u4f46\u672a\u586b\u5199\u3001\u552f\u4e00\u503c\u6821\u9a8c\uff1b")); // （5）必填字段未填写、明细表必填但未填写、唯一值校验；
		stringBuilder.append(SEPARATOR);
		stringBuilder.append(SystemEnv.getHtmlLabelName(217152L, "4\u3001\u6b64\u5f00\u5173\u542f\u7528\u6216\u5173\u95ed\u540e\uff0c\u53ea\u5bf9\u65b0\u7684\u6d88\u606f\u751f\u6548\uff0c\u5386\u53f2\u5df2\u53d1\u9001\u7684\u6d88\u606f\u4e0d\u751f\u6548\u3002")); // 4、此开关启用或关闭后，只对新的消息生效，历史已发送的消息不生效。
		// The whole multi-line text becomes the help tip of the message-operation row.
		messageOperationLayout.setHelpTip(stringBuilder.toString());
		// A fixed-size single-row list, the same one-row-per-entry shape as the other rows.
		weaForm.getLayout().add(Arrays.asList(messageOperationLayout));

		//节点范围
		ArrayList<WeaFormLayout> nodeRangeLayouts = new ArrayList<WeaFormLayout>();
		// One row carries two fields, the scope options and the node browser, so they render
		// together under the node-range label.
		WeaFormLayout nodeRangeLayout = new WeaFormLayout("37", SystemEnv.getHtmlLabelName(106349L, "\u8282\u70b9\u8303\u56f4"), "g1", new String[]{"nodeRangeOptions","nodeRangeNodes"});
		nodeRangeLayouts.add(nodeRangeLayout);
		weaForm.getLayout().add(nodeRangeLayouts);

		// Stays empty when workflowId is 0 or less, so the filter then gets no workflow or
		// related-form details.
		Map<String, Object> otherParams = new HashMap<>();
		if(workflowId>0){
			WfpRelateFormEntity firstRelateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
			// relateFormType is null when the workflow has no first related form, and that null is
			// still put into the map under "relateFormType".
			WfpRelateFormType relateFormType = firstRelateForm == null ? null : firstRelateForm.getRelateType();
			otherParams.put("relateFormType",relateFormType);
			otherParams.put("workflowId",workflowId);
		}

		// The returned form is whatever the filter produces for the current module type and the
		// FUNSET_BASEEXT card, given the built form, the user and otherParams.
		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_BASEEXT,weaForm,user,otherParams);
	}
	
}
