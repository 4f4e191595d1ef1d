package com.zalmevel.workflow.core.api.rest.condition;

import com.zalmevel.workflow.rule.common.entity.CompareParam;

/**
 * Rule (condition) checks for workflow.
 */
public interface WfcConditionRest {

    /**
     * 根据规则判断是否成功
     *
     * @param compareParam 具体参数，根据规则的不同传入对应的参数
     */
    boolean compareRuleforWF(CompareParam compareParam);
}
