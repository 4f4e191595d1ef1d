package com.zalmevel.workflow.rule.common.cfg.item;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.cfg.RuleValueManager;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * A form field, field or variable: the request's value under the context id the value is mapped
 * to (mapObjectId). A total ("id_total") is looked up under that key first, then under the plain
 * field id. Unmapped values read the stored value as the key.
 */
public class FieldValueItem extends AbstractItem {

    @Override
    public Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams, RuleValueManager ruleValueManager,
            Map<String, Object> extendParams) throws Exception {
        String key = DataTransUtil.null2String(valueEntity.getMapObjectId());
        if ("".equals(key)) {
            key = DataTransUtil.null2String(valueEntity.getValue());
        }
        if (valueParams.containsKey(key)) {
            return valueParams.get(key);
        }
        return valueParams.get(Condition.getContextIds(key));
    }

    @Override
    public Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams, RuleValueManager ruleValueManager)
            throws Exception {
        return getValue(valueEntity, valueParams, ruleValueManager, new HashMap<>());
    }
}
