package com.zalmevel.workflow.rule.common.constant;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionOption;

import java.util.ArrayList;
import java.util.List;

/**
 * For detail (row) fields: ONE passes when some row matches, ANY when every row matches (see
 * DroolsGenerator.generateDroolsExpression4Detail).
 */
public enum ConditionDetailOption {
    ONE(1, 0, "任意一行满足"),
    ANY(2, 0, "所有行满足");

    private final int type;
    private final int labelId;
    private final String labelName;

    ConditionDetailOption(int type, int labelId, String labelName) {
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

    /** The detail option with the given code, or null. */
    public static ConditionDetailOption getConditionDetailOption(int type) {
        for (ConditionDetailOption item : values()) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    /** Select options; slectedIndex is 1-based, 0 selects none. */
    public static List<WeaFormConditionOption> getConditionDetailOptions(int slectedIndex, ConditionDetailOption... options) {
        List<WeaFormConditionOption> list = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            list.add(new WeaFormConditionOption(options[i].type + "", SystemEnv.getHtmlLabelName(options[i].labelId, options[i].labelName), i == slectedIndex - 1));
        }
        return list;
    }
}
