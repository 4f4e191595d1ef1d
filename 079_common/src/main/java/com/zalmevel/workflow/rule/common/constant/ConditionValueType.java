package com.zalmevel.workflow.rule.common.constant;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data type of a condition value; decides how RuleValueManager converts a value and how
 * DroolsGenerator compares it. Names follow the type words of {@link Condition}.
 */
public enum ConditionValueType {
    STRING(1, 0, Condition.STRING),
    NUMBER(2, 0, Condition.NUMBER),
    BROWSER(3, 0, Condition.BROWSER),
    BOOLEAN(4, 0, Condition.BOOL),
    FIELD(5, 0, "Field"),
    SQL(6, 0, "Sql"),
    XML(7, 0, Condition.XML),
    JSON(8, 0, Condition.JSON),
    MOBILEACTION(9, 0, Condition.MOBILEACTION);

    private static final Map<Integer, ConditionValueType> valuesMap = new HashMap<>();

    static {
        for (ConditionValueType item : values()) {
            valuesMap.put(item.key, item);
        }
    }

    private final int key;
    private final int labelId;
    private final String labelName;

    ConditionValueType(int key, int labelId, String labelName) {
        this.key = key;
        this.labelId = labelId;
        this.labelName = labelName;
    }

    public int getLableId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getKey() {
        return key;
    }

    /** The value type with the given code, or null for an unknown code. */
    public static ConditionValueType getRuleValueType(int key) {
        return valuesMap.get(key);
    }

    /** Select options for the given value types; the first one is selected. */
    public static List<WeaFormConditionOption> getConditionValueTypes(ConditionValueType... types) {
        List<WeaFormConditionOption> list = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            list.add(new WeaFormConditionOption(types[i].key + "", SystemEnv.getHtmlLabelName(types[i].labelId, types[i].labelName), i == 0));
        }
        return list;
    }
}
