package com.zalmevel.workflow.rule.common.constant;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionOption;

import java.util.ArrayList;
import java.util.List;

/**
 * For multi-value browser comparisons: whether one of the compared values is enough (ONEVALUE,
 * the default) or all of them must match (ALLVALUE). The type is passed to RuleSystemFunc.
 */
public enum ConditionContainType {
    ONEVALUE(1, 0, "包含任一值"),
    ALLVALUE(2, 0, "包含所有值");

    private final int type;
    private final int labelId;
    private final String labelName;

    ConditionContainType(int type, int labelId, String labelName) {
        this.type = type;
        this.labelId = labelId;
        this.labelName = labelName;
    }

    public int getType() {
        return type;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    /** The contain type with the given code, or null. */
    public static ConditionContainType getConditionContainType(int type) {
        for (ConditionContainType item : values()) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    /** Select options; the first one is selected. */
    public static List<WeaFormConditionOption> getConditionContainTypeOptions(ConditionContainType... types) {
        List<WeaFormConditionOption> list = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            list.add(new WeaFormConditionOption(types[i].type + "", SystemEnv.getHtmlLabelName(types[i].labelId, types[i].labelName), i == 0));
        }
        return list;
    }
}
