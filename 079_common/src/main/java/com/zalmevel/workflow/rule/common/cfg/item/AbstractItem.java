package com.zalmevel.workflow.rule.common.cfg.item;

import com.zalmevel.workflow.rule.common.cfg.RuleValueManager;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;

import java.util.Map;

/**
 * Computes the value of one condition value (ValueBaseEntity) from the request's values. Each
 * ConditionValueOption names its item class; RuleValueManager creates one per use, so subclasses
 * need a public no-argument constructor.
 */
public abstract class AbstractItem {

    public abstract Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams,
            RuleValueManager ruleValueManager) throws Exception;

    public abstract Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams,
            RuleValueManager ruleValueManager, Map<String, Object> extendParams) throws Exception;
}
