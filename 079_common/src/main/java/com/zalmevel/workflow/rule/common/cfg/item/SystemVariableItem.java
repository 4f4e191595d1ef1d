/*
 * Resolves the value of a system-variable condition operand by reading the caller's value map
 * under the string form of the operand's browser type code. The four-argument getValue does the
 * work, and the three-argument overload hands it a new empty extra-parameter map.
 */
package com.zalmevel.workflow.rule.common.cfg.item;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.cfg.RuleValueManager;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * @Description:系统变量配置
 */
public class SystemVariableItem extends AbstractItem {

	@Override
	public Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams, RuleValueManager ruleValueManager, Map<String, Object> extendParams) throws Exception{

		ConditionBrowserType browserType = valueEntity.getBrowserType();
		//条件比较类型
		if(browserType == ConditionBrowserType.CREATOR_DEPARTMENT || browserType == ConditionBrowserType.CREATOR_POSITION) {
			ExpressionBaseEntity expressionBaseEntity = ruleValueManager.getExpMap().get(valueEntity.getExpressionBaseid());
			CompareType compareType = expressionBaseEntity.getCompareOption1();
			if(compareType == CompareType.INWITHOTHER_DEPARTMENT || compareType == CompareType.NOTINWITHOTHER_DEPARTMENT
					|| compareType == CompareType.INWITHOTHER_POSITION || compareType == CompareType.NOTINWITHOTHER_POSITION) {
				return valueParams.get(DataTransUtil.null2String((ConditionBrowserType.CREATOR.getType())));
			}
		}
		
		return valueParams.get(DataTransUtil.null2String((browserType.getType())));
	}

	@Override
	public Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams, RuleValueManager ruleValueManager)
			throws Exception {
		return getValue(valueEntity, valueParams, ruleValueManager, new HashMap<>());
	}
}
