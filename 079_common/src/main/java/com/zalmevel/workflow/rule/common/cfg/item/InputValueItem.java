package com.zalmevel.workflow.rule.common.cfg.item;

import com.zalmevel.workflow.rule.common.cfg.RuleValueManager;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * A fixed value entered in the condition: the stored value itself.
 */
public class InputValueItem extends AbstractItem {

    @Override
    public Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams, RuleValueManager ruleValueManager,
            Map<String, Object> extendParams) throws Exception {
        return valueEntity.getValue();
    }

    @Override
    public Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams, RuleValueManager ruleValueManager)
            throws Exception {
        return getValue(valueEntity, valueParams, ruleValueManager, new HashMap<>());
    }
}
