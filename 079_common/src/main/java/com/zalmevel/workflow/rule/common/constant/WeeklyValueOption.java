package com.zalmevel.workflow.rule.common.constant;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Days of the week for the "Weekly" condition value: codes 1 (Monday) to 7 (Sunday), as the
 * weekly plan settings use them.
 */
public enum WeeklyValueOption {
    MONDAY(1, 64857, "周一"),
    TUESDAY(2, 64858, "周二"),
    WEDNESDAY(3, 64859, "周三"),
    THURSDAY(4, 64860, "周四"),
    FRIDAY(5, 64861, "周五"),
    SATURDAY(6, 64862, "周六"),
    SUNDAY(7, 64863, "周日");

    private static final Map<Integer, WeeklyValueOption> valuesMap = new HashMap<>();

    static {
        for (WeeklyValueOption item : values()) {
            valuesMap.put(item.value, item);
        }
    }

    private final int value;
    private final int labelId;
    private final String labelName;

    WeeklyValueOption(int value, int labelId, String labelName) {
        this.value = value;
        this.labelId = labelId;
        this.labelName = labelName;
    }

    public int getValue() {
        return value;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    /** The day with the given code, or null for an unknown code. */
    public static WeeklyValueOption getWeeklyValueOption(int value) {
        return valuesMap.get(value);
    }

    /** Select options for all days, none selected. */
    public static List<WeaFormConditionOption> getWeeklyValueOptions() {
        List<WeaFormConditionOption> list = new ArrayList<>();
        for (WeeklyValueOption item : values()) {
            list.add(new WeaFormConditionOption(item.value + "", SystemEnv.getHtmlLabelName(item.labelId, item.labelName)));
        }
        return list;
    }
}
