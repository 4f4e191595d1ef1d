package com.zalmevel.workflow.rule.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * What an employee value is compared as: the employee itself, or its department, subcompany,
 * position, role, grade, group, highest/lowest security level ... RuleSystemFunc.getTypeHrmValue
 * does the conversion. fieldType is the ConditionBrowserType name of the converted value, and
 * browserDetail the editor's value kind.
 */
public enum ConditionTypeHrm {
    EMPLOYEE(1, 0, "人员", ConditionBrowserType.EMPLOYEE, true, false, false),
    DEPARTMENT(2, 0, "部门", ConditionBrowserType.DEPARTMENT, false, false, true),
    SUBCOMPANY(3, 0, "分部", ConditionBrowserType.SUBCOMPANY, false, false, true),
    POSITION(4, 0, "岗位", ConditionBrowserType.POSITION, false, false, true),
    ROLE(5, 0, "角色", ConditionBrowserType.ROLE, false, false, true),
    GRADE(6, 0, "职级", ConditionBrowserType.GRADE, false, false, true),
    GROUP(7, 0, "群组", ConditionBrowserType.EMPLOYEE, false, false, true),
    LEVEL_MAX(8, 0, "最高安全级别", ConditionBrowserType.NUMBERCOMPONENT, false, false, true),
    LEVEL_MIN(9, 0, "最低安全级别", ConditionBrowserType.NUMBERCOMPONENT, false, false, true),
    ALL_PERSON(10, 0, "所有人", ConditionBrowserType.EMPLOYEE, false, true, false),
    DATE(11, 0, "日期", ConditionBrowserType.DATECOMPONENT, false, false, true);

    private static final Map<Integer, ConditionTypeHrm> valuesMap = new HashMap<>();

    static {
        for (ConditionTypeHrm item : values()) {
            valuesMap.put(item.type, item);
        }
    }

    private final int type;
    private final Integer labelId;
    private final String labelName;
    private final ConditionBrowserType browserType;
    private final boolean defult;
    private final boolean notValueOption;
    private final boolean showBracket;

    ConditionTypeHrm(int type, int labelId, String labelName, ConditionBrowserType browserType, boolean defult,
            boolean notValueOption, boolean showBracket) {
        this.type = type;
        this.labelId = labelId;
        this.labelName = labelName;
        this.browserType = browserType;
        this.defult = defult;
        this.notValueOption = notValueOption;
        this.showBracket = showBracket;
    }

    public int getType() {
        return type;
    }

    public Integer getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    /** Value kind of the converted value ("Browser", "Number", "Date"). */
    public String getBrowserDetail() {
        return browserType.getBrowserDetail();
    }

    /** ConditionBrowserType name of the converted value. */
    public String getFieldType() {
        return browserType.getName();
    }

    /** Editor group of the option: the employee group, or the date group for DATE. */
    public String getGroupKey() {
        return this == DATE ? Condition.DATE : ConditionBrowserType.EMPLOYEE.getName();
    }

    /** The employee itself: no conversion and no label shown. */
    public boolean isDefult() {
        return defult;
    }

    /** Takes no value of its own (all persons). */
    public boolean isNotValueOption() {
        return notValueOption;
    }

    /** Whether its label is shown in brackets after the field name. */
    public boolean isShowBracket() {
        return showBracket;
    }

    /** The type with the given code, or null. */
    public static ConditionTypeHrm getConditionTypeHrm(int type) {
        return valuesMap.get(type);
    }
}
