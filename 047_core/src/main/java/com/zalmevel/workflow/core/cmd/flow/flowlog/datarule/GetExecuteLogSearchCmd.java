/*
 * Builds the search form for the data rule execution log table. Seven items are keyed by the same
 * names that the log query reads from its VO: four text inputs, two selects and one day-level date
 * range. A single layout group then gives each item a localized label, in the same order in which
 * the items were registered. Labels and placeholders are resolved through i18n for the user's
 * language and tenant.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog.datarule;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**    
 * 数据规则日志搜索框
 */
public class GetExecuteLogSearchCmd extends AbstractCommonCommand<WeaForm> {
	/**
	 * Only the user is needed; it selects the language and the tenant for every label.
	 */
	public GetExecuteLogSearchCmd(WeaUser user) {
		this.user = user;
    }
	
	@Override
	public WeaForm execute(CommandContext commandContext) {
		WeaForm weaForm = new WeaForm();
		WeaFormItem requestNameItem = new WeaFormItem(WeaFormItemType.INPUT);
		requestNameItem.setPlaceholder(i18n(57465, "请输入"));
		// Each key matches a VO field name that the log query filters on, so the two must stay
		// aligned when either is renamed.
		weaForm.getItems().put("requestName", requestNameItem);
		WeaFormItem requestIdItem = new WeaFormItem(WeaFormItemType.INPUT);
		requestIdItem.setPlaceholder(i18n(57465, "请输入"));
		weaForm.getItems().put("requestId", requestIdItem);
		WeaFormItem dataRuleNameItem = new WeaFormItem(WeaFormItemType.INPUT);
		dataRuleNameItem.setPlaceholder(i18n(57465, "请输入"));
		weaForm.getItems().put("dataRuleName", dataRuleNameItem);
		WeaFormItem triggerModeItem = new WeaFormItem(WeaFormItemType.SELECT);
		// The empty option comes first and carries an empty value, so the user can choose no
		// trigger mode.
		WeaFormOption emptyOption = new WeaFormOption("", "");
		// Options 0 to 7 take their text from the trigger mode enum, the same lookup the table
		// uses to display each row's mode, so the option values are the codes compared with
		// trigger_mode_type.
		WeaFormOption triggerModeOption0 = new WeaFormOption("0",WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(0).getDesc());
		WeaFormOption triggerModeOption1 = new WeaFormOption("1",WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(1).getDesc());
		WeaFormOption triggerModeOption2 = new WeaFormOption("2",WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(2).getDesc());
		WeaFormOption triggerModeOption3 = new WeaFormOption("3",WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(3).getDesc());
		WeaFormOption triggerModeOption4 = new WeaFormOption("4",WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(4).getDesc());
		WeaFormOption triggerModeOption5 = new WeaFormOption("5",WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(5).getDesc());
		WeaFormOption triggerModeOption6 = new WeaFormOption("6",WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(6).getDesc());
		WeaFormOption triggerModeOption7 = new WeaFormOption("7",WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(7).getDesc());
		ArrayList<WeaFormOption> triggerModeOptions = new ArrayList<>();
		// The order of this list is the display order: the blank option first, then codes 0
		// through 7.
		Collections.addAll(triggerModeOptions,emptyOption,triggerModeOption0,triggerModeOption1,triggerModeOption2,triggerModeOption3,triggerModeOption4,triggerModeOption5,triggerModeOption6,triggerModeOption7);
		triggerModeItem.setOptions(triggerModeOptions);
		weaForm.getItems().put("triggerMode", triggerModeItem);
		WeaFormItem triggerNodeNameItem = new WeaFormItem(WeaFormItemType.INPUT);
		triggerNodeNameItem.setPlaceholder(i18n(57465, "请输入"));
		weaForm.getItems().put("triggerNodeName", triggerNodeNameItem);
		WeaFormItem triggerDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
		Map<String, Object> beginDateOtherParams = new HashMap<>();
		// isRange together with type day asks for a day-level start and end pair, which the log
		// query splits into a start and an end and extends to 23:59:59.
		beginDateOtherParams.put("isRange", "true");
		beginDateOtherParams.put("type", "day");
		triggerDateItem.setOtherParams(beginDateOtherParams);
		weaForm.getItems().put("triggerDate", triggerDateItem);
		WeaFormItem successItem = new WeaFormItem(WeaFormItemType.SELECT);
		WeaFormOption successEmptyOption = new WeaFormOption("", "");
		// Values 1 and 0 are compared directly with is_success, and the empty first option adds no
		// condition because the query skips a blank success value.
		WeaFormOption yesOption = new WeaFormOption("1", i18n(58951, "是"));
		WeaFormOption noOption = new WeaFormOption("0", i18n(58950, "否"));
		ArrayList<WeaFormOption> successOptions = new ArrayList<>();
		Collections.addAll(successOptions,successEmptyOption,yesOption,noOption);
		successItem.setOptions(successOptions);
		weaForm.getItems().put("success", successItem);
		// 设置布局
		List<WeaFormLayout> layoutList = new ArrayList<WeaFormLayout>();
		// Each layout entry gives its id, its label and the item keys it shows; here that is
		// always one key, equal to the id.
		WeaFormLayout requestNameLayout = new WeaFormLayout("requestName", i18n(19591,"审批名称"), new String[] { "requestName" });
		layoutList.add(requestNameLayout);
		// The literal text id is appended after the translated label.
		WeaFormLayout requestIdLayout = new WeaFormLayout("requestId", i18n(153885, "流程") + "id", new String[] { "requestId" });
		layoutList.add(requestIdLayout);
		WeaFormLayout dataRuleNameLayout = new WeaFormLayout("dataRuleName", i18n(58969,"触发规则"), new String[] { "dataRuleName" });
		layoutList.add(dataRuleNameLayout);
		WeaFormLayout triggerModeLayout = new WeaFormLayout("triggerMode", i18n(70395,"触发方式"), new String[] { "triggerMode" });
		layoutList.add(triggerModeLayout);
		WeaFormLayout triggerNodeNameLayout = new WeaFormLayout("triggerNodeName", i18n(53551,"触发节点"), new String[] { "triggerNodeName" });
		layoutList.add(triggerNodeNameLayout);
		WeaFormLayout triggerDateLayout = new WeaFormLayout("triggerDate",i18n(53552,"触发时间"), new String[] { "triggerDate" });
		layoutList.add(triggerDateLayout);
		WeaFormLayout successLayout = new WeaFormLayout("success", i18n(88057,"是否成功"), new String[] { "success" });
		layoutList.add(successLayout);
		// All seven entries are added as one list, which forms a single group in the form layout.
		weaForm.getLayout().add(layoutList);
		return weaForm;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	private String i18n(long id,String defaultVal) {
		// Labels are resolved for the user's language and tenant, with the given text passed along
		// as the default value.
		return SystemEnv.getHtmlLabelName(id, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(),defaultVal);
	}
}
