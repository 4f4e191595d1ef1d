package com.zalmevel.workflow.rule.common.cfg.item;

import com.zalmevel.workflow.rule.common.cfg.RuleValueManager;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * The current date, time, date-time, year or year-month, in the formats the date fields use.
 */
public class CurrentTimeItem extends AbstractItem {

    @Override
    public Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams, RuleValueManager ruleValueManager,
            Map<String, Object> extendParams) throws Exception {
        ConditionValueOption option = valueEntity.getValueOption();
        String pattern;
        switch (option) {
            case CURRENT_TIME:
                pattern = "HH:mm";
                break;
            case CURRENT_DATETIME:
                pattern = "yyyy-MM-dd HH:mm";
                break;
            case CURRENT_YEAR:
                pattern = "yyyy";
                break;
            case CURRENT_YEARMONTH:
                pattern = "yyyy-MM";
                break;
            default:
                pattern = "yyyy-MM-dd";
        }
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    @Override
    public Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams, RuleValueManager ruleValueManager)
            throws Exception {
        return getValue(valueEntity, valueParams, ruleValueManager, new HashMap<>());
    }
}
