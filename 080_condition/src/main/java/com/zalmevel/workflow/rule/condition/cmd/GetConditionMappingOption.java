/*
 * Builds a fixed list of option maps for choosing a condition source, each with the keys id,
 * content, disabled and selected. An "all" entry with id "0" comes first and is the only
 * preselected one. Each later id is a ConditionSource type converted to a String, so every id in
 * the list is string-typed. execute reads nothing from the command context or the constructor, so
 * every call returns the same entries in the same order.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetConditionMappingOption extends AbstractCommonCommand<Object> {


	public GetConditionMappingOption(WeaUser user) {

	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Object execute(CommandContext commandContext) {
		// The order in which maps are added is the order callers receive, and the list goes out
		// typed only as Object.
		List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();

		Map<String, Object> allOption = new HashMap<String, Object>();
		// "0" stands for no filtering by source, and this is the only entry whose selected flag
		// starts as true.
		allOption.put("id", "0");
		allOption.put("content", SystemEnv.getHtmlLabelName(213L, "全部"));
		allOption.put("disabled", false);
		// Every other entry sets selected to false, so exactly one option is preselected.
		allOption.put("selected", true);
		result.add(allOption);

		//出口条件
		Map<String, Object> linkOption = new HashMap<String, Object>();
		// null2String turns the enum's type into a String, which keeps these ids the same kind of
		// value as the literal "0" above.
		linkOption.put("id", DataTransUtil.null2String(ConditionSource.LINK.getType()));
		linkOption.put("content", SystemEnv.getHtmlLabelName(16119L, "出口条件"));
		linkOption.put("disabled", false);
		linkOption.put("selected", false);
		result.add(linkOption);

		//批次条件
		Map<String, Object> operatorOption = new HashMap<String, Object>();
		// Each source entry repeats the same four-key shape, so a consumer can read any entry
		// without special cases.
		operatorOption.put("id", DataTransUtil.null2String(ConditionSource.OPERATOR.getType()));
		operatorOption.put("content", SystemEnv.getHtmlLabelName(64716L, "批次条件"));
		operatorOption.put("disabled", false);
		operatorOption.put("selected", false);
		result.add(operatorOption);

		//公共操作者-触发条件
		Map<String, Object> publicOperatorOption = new HashMap<String, Object>();
		publicOperatorOption.put("id", DataTransUtil.null2String(ConditionSource.PUBLIC_OPERATOR.getType()));
		// The content joins two looked-up labels with a hyphen: the first label's text, then "-",
		// then the text for label 53741.
		publicOperatorOption.put("content", SystemEnv.getHtmlLabelName(98612L, "公共操作者") + "-" + SystemEnv.getHtmlLabelName(53741L, "触发条件"));
		publicOperatorOption.put("disabled", false);
		publicOperatorOption.put("selected", false);
		result.add(publicOperatorOption);

		//触发规则
		Map<String, Object> triggerOption = new HashMap<String, Object>();
		triggerOption.put("id", DataTransUtil.null2String(ConditionSource.TRIGGER.getType()));
		// The same 53741 label is reused as the suffix, so this entry and the public-operator
		// entry end with the same second part.
		triggerOption.put("content",SystemEnv.getHtmlLabelName(58969L, "触发规则") + "-" + SystemEnv.getHtmlLabelName(53741L, "触发条件"));
		triggerOption.put("disabled", false);
		triggerOption.put("selected", false);
		result.add(triggerOption);
		
		//子流程触发条件
		Map<String, Object> subWfOption = new HashMap<String, Object>();
		// Entries only reach the result through result.add, so a map that is built but not added
		// never appears in the output.
		subWfOption.put("id", DataTransUtil.null2String(ConditionSource.SUBWF.getType()));
		subWfOption.put("content",SystemEnv.getHtmlLabelName(86167L, "子流程触发条件"));
		subWfOption.put("disabled", false);
		subWfOption.put("selected", false);
		result.add(subWfOption);
		//督办者规则
		Map<String, Object> superviseOperatorOption = new HashMap<String, Object>();
		superviseOperatorOption.put("id", DataTransUtil.null2String(ConditionSource.SUPERVISE_OPERATOR.getType()));
		superviseOperatorOption.put("content", SystemEnv.getHtmlLabelName(106504L, "督办者条件"));
		superviseOperatorOption.put("disabled", false);
		superviseOperatorOption.put("selected", false);
		result.add(superviseOperatorOption);

		//督办规则（不加入列表）
		Map<String, Object> superviseOption = new HashMap<String, Object>();
		superviseOption.put("id", DataTransUtil.null2String(ConditionSource.LINK.getType()));
		superviseOption.put("content", SystemEnv.getHtmlLabelName(98356L, "督办条件"));
		superviseOption.put("disabled", false);
		superviseOption.put("selected", false);

		//委托规则
		Map<String, Object> entrustOption = new HashMap<String, Object>();
		// This entry is added; its id comes from ENTRUST.
		entrustOption.put("id", DataTransUtil.null2String(ConditionSource.ENTRUST.getType()));
		entrustOption.put("content", SystemEnv.getHtmlLabelName(98357L, "委托条件"));
		entrustOption.put("disabled", false);
		entrustOption.put("selected", false);
		result.add(entrustOption);

		//交换规则（不加入列表）
		Map<String, Object> exchangeOption = new HashMap<String, Object>();
		exchangeOption.put("id", DataTransUtil.null2String(ConditionSource.LINK.getType()));
		exchangeOption.put("content", SystemEnv.getHtmlLabelName(98358L, "交换条件"));
		exchangeOption.put("disabled", false);
		exchangeOption.put("selected", false);

		//超时规则
		Map<String, Object> overtimeOption = new HashMap<String, Object>();
		// This entry is added; its id comes from OVERTIME.
		overtimeOption.put("id", DataTransUtil.null2String(ConditionSource.OVERTIME.getType()));
		overtimeOption.put("content", SystemEnv.getHtmlLabelName(61594L, "超时条件"));
		overtimeOption.put("disabled", false);
		overtimeOption.put("selected", false);
		result.add(overtimeOption);

		//超时提醒规则（不加入列表）
		Map<String, Object> overtimeRemindOption = new HashMap<String, Object>();
		overtimeRemindOption.put("id", DataTransUtil.null2String(ConditionSource.LINK.getType()));
		overtimeRemindOption.put("content", SystemEnv.getHtmlLabelName(98359L, "超时提醒人条件"));
		overtimeRemindOption.put("disabled", false);
		overtimeRemindOption.put("selected", false);
		
		//合规规则（不加入列表）
		Map<String, Object> complianceOption = new HashMap<String, Object>();
		complianceOption.put("id", DataTransUtil.null2String(ConditionSource.OVERTIME.getType()));
		complianceOption.put("content", SystemEnv.getHtmlLabelName(107085L, "合规条件"));
		complianceOption.put("disabled", false);
		complianceOption.put("selected", false);
		
		//附加操作条件
		Map<String, Object> checkOperateOption = new HashMap<String, Object>();
		// This is the last entry added, so it is always at the end of the list.
		checkOperateOption.put("id", DataTransUtil.null2String(ConditionSource.CHECKOPERATE.getType()));
		checkOperateOption.put("content",SystemEnv.getHtmlLabelName(140209L, "附加操作条件"));
		checkOperateOption.put("disabled", false);
		checkOperateOption.put("selected", false);
		result.add(checkOperateOption);
		
		// The ten added maps are returned, in this order: all, link, operator, public operator,
		// trigger, sub-workflow, supervise operator, entrust, overtime, check-operate.
		return result;
	}
}
