/*
 * Implements WfcConditionRest with a compareRuleforWF that returns false for every CompareParam,
 * so every rule checked through this class reports failure.
 */
package com.zalmevel.workflow.core.api.defimpl.condition;

import com.zalmevel.workflow.core.api.rest.condition.WfcConditionRest;
import com.zalmevel.workflow.rule.common.entity.CompareParam;

public class WfcConditionDefImplRest implements WfcConditionRest {

    /**
     * 根据规则判断是否成功
     *
     * @param compareParam 具体参数，根据规则的不同传入对应的参数
     */
    @Override
    public boolean compareRuleforWF(CompareParam compareParam) {
        return false;
    }
}
