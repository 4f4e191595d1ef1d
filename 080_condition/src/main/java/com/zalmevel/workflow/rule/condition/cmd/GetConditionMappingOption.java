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

/**
 * Builds the fixed list of condition-source filter options. Each entry is a map with id, content,
 * disabled and selected keys, and the list order is the order the options are added.
 */
public class GetConditionMappingOption extends AbstractCommonCommand<Object> {


	public GetConditionMappingOption(WeaUser user) {

	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Object execute(CommandContext commandContext) {
		// A new list is built on every call, and nothing in it depends on the user or the command
		// context.
		List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();

		Map<String, Object> options1 = new HashMap<String, Object>();
		// The "全部" entry uses id "0" and is the only one with selected true, so it is the default
		// choice. It must stay first in the list.
		options1.put("id", "0");
		options1.put("content", SystemEnv.getHtmlLabelName(213L, "全部"));
		options1.put("disabled", false);
		options1.put("selected", true);
		result.add(options1);

		//出口条件
		Map<String, Object> options3 = new HashMap<String, Object>();
		// Ids are the ConditionSource type passed through null2String, so every id is a string,
		// just like the "0" of the all option.
		options3.put("id", DataTransUtil.null2String(ConditionSource.LINK.getType()));
		options3.put("content", SystemEnv.getHtmlLabelName(16119L, "出口条件"));
		options3.put("disabled", false);
		options3.put("selected", false);
		result.add(options3);

		//批次条件
		Map<String, Object> options4 = new HashMap<String, Object>();
		options4.put("id", DataTransUtil.null2String(ConditionSource.OPERATOR.getType()));
		options4.put("content", SystemEnv.getHtmlLabelName(64716L, "批次条件"));
		options4.put("disabled", false);
		options4.put("selected", false);
		result.add(options4);

		//公共操作者-触发条件
		Map<String, Object> options5 = new HashMap<String, Object>();
		options5.put("id", DataTransUtil.null2String(ConditionSource.PUBLIC_OPERATOR.getType()));
		// The label joins two labels with "-", giving "公共操作者-触发条件".
		options5.put("content", SystemEnv.getHtmlLabelName(98612L, "公共操作者") + "-" + SystemEnv.getHtmlLabelName(53741L, "触发条件"));
		options5.put("disabled", false);
		options5.put("selected", false);
		result.add(options5);

		//触发规则
		Map<String, Object> options6 = new HashMap<String, Object>();
		options6.put("id", DataTransUtil.null2String(ConditionSource.TRIGGER.getType()));
		// The same "触发条件" label is reused, giving "触发规则-触发条件".
		options6.put("content",SystemEnv.getHtmlLabelName(58969L, "触发规则") + "-" + SystemEnv.getHtmlLabelName(53741L, "触发条件"));
		options6.put("disabled", false);
		options6.put("selected", false);
		result.add(options6);
		
		//子流程触发条件
		Map<String, Object> options61 = new HashMap<String, Object>();
		options61.put("id", DataTransUtil.null2String(ConditionSource.SUBWF.getType()));
		options61.put("content",SystemEnv.getHtmlLabelName(86167L, "子流程触发条件"));
		options61.put("disabled", false);
		options61.put("selected", false);
		result.add(options61);
		//督办者规则
		Map<String, Object> options5601 = new HashMap<String, Object>();
		options5601.put("id", DataTransUtil.null2String(ConditionSource.SUPERVISE_OPERATOR.getType()));
		options5601.put("content", SystemEnv.getHtmlLabelName(106504L, "督办者条件"));
		options5601.put("disabled", false);
		options5601.put("selected", false);
		result.add(options5601);

		//督办规则（不加入列表）
		Map<String, Object> options56 = new HashMap<String, Object>();
		options56.put("id", DataTransUtil.null2String(ConditionSource.LINK.getType()));
		options56.put("content", SystemEnv.getHtmlLabelName(98356L, "督办条件"));
		options56.put("disabled", false);
		options56.put("selected", false);

		//委托规则
		Map<String, Object> options57 = new HashMap<String, Object>();
		options57.put("id", DataTransUtil.null2String(ConditionSource.ENTRUST.getType()));
		options57.put("content", SystemEnv.getHtmlLabelName(98357L, "委托条件"));
		options57.put("disabled", false);
		options57.put("selected", false);
		result.add(options57);

		//交换规则（不加入列表）
		Map<String, Object> options58 = new HashMap<String, Object>();
		options58.put("id", DataTransUtil.null2String(ConditionSource.LINK.getType()));
		options58.put("content", SystemEnv.getHtmlLabelName(98358L, "交换条件"));
		options58.put("disabled", false);
		options58.put("selected", false);

		//超时规则
		Map<String, Object> options59 = new HashMap<String, Object>();
		options59.put("id", DataTransUtil.null2String(ConditionSource.OVERTIME.getType()));
		options59.put("content", SystemEnv.getHtmlLabelName(61594L, "超时条件"));
		options59.put("disabled", false);
		options59.put("selected", false);
		result.add(options59);

		//超时提醒规则（不加入列表）
		Map<String, Object> options60 = new HashMap<String, Object>();
		options60.put("id", DataTransUtil.null2String(ConditionSource.LINK.getType()));
		options60.put("content", SystemEnv.getHtmlLabelName(98359L, "超时提醒人条件"));
		options60.put("disabled", false);
		options60.put("selected", false);
		
		//合规规则（不加入列表）
		Map<String, Object> options561 = new HashMap<String, Object>();
		options561.put("id", DataTransUtil.null2String(ConditionSource.OVERTIME.getType()));
		options561.put("content", SystemEnv.getHtmlLabelName(107085L, "合规条件"));
		options561.put("disabled", false);
		options561.put("selected", false);
		
		//附加操作条件
		Map<String, Object> options52 = new HashMap<String, Object>();
		options52.put("id", DataTransUtil.null2String(ConditionSource.CHECKOPERATE.getType()));
		options52.put("content",SystemEnv.getHtmlLabelName(140209L, "附加操作条件"));
		options52.put("disabled", false);
		options52.put("selected", false);
		// The last option added, so it is shown at the end of the list.
		result.add(options52);
		
		return result;
	}
}
