package com.zalmevel.workflow.rule.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Editor facts about the browser (reference) field types, keyed by ConditionBrowserType name:
 * whether the values are picked from the field's own options (select), whether "contains any/all"
 * applies (multi-value org data), whether public conditions offer it, and whether its browser
 * needs the form's parameters.
 */
public enum ConditionBrowserInfo {
    RADIOBOX(ConditionBrowserType.RADIOBOX, "单选框", true, false, false, true),
    CHECKBOX(ConditionBrowserType.CHECKBOX, "复选框", true, false, false, true),
    SELECT(ConditionBrowserType.SELECT, "下拉框", true, false, false, true),
    COMBOSELECT(ConditionBrowserType.COMBOSELECT, "多级下拉框", true, false, false, true),
    IMAGERADIOBOX(ConditionBrowserType.IMAGERADIOBOX, "图片单选", true, false, false, true),
    IMAGECHECKBOX(ConditionBrowserType.IMAGECHECKBOX, "图片多选", true, false, false, true),
    MATRIXCOMPONENT(ConditionBrowserType.MATRIXCOMPONENT, "矩阵", true, false, false, true),
    CASCADER(ConditionBrowserType.CASCADER, "级联选择", true, false, false, true),
    SELECTMULTIPLE(ConditionBrowserType.SELECTMULTIPLE, "下拉多选", true, false, false, true),
    RELATEBROWSER(ConditionBrowserType.RELATEBROWSER, "关联浏览框", false, false, false, true),
    EMPLOYEE(ConditionBrowserType.EMPLOYEE, "人员", false, true, true, false),
    DEPARTMENT(ConditionBrowserType.DEPARTMENT, "部门", false, true, true, false),
    SUBCOMPANY(ConditionBrowserType.SUBCOMPANY, "分部", false, true, true, false),
    POSITION(ConditionBrowserType.POSITION, "岗位", false, true, true, false),
    ROLE(ConditionBrowserType.ROLE, "角色", false, true, true, false),
    GRADE(ConditionBrowserType.GRADE, "职级", false, true, true, false),
    EMPLOYEE_DEPARTMENT(ConditionBrowserType.EMPLOYEE_DEPARTMENT, "人员部门", false, true, false, false),
    EMPLOYEE_POSITION(ConditionBrowserType.EMPLOYEE_POSITION, "人员岗位", false, true, false, false),
    EMPLOYEEORGANIZATION(ConditionBrowserType.EMPLOYEEORGANIZATION, "人员组织", false, true, false, false),
    CREATOR(ConditionBrowserType.CREATOR, "创建人", false, true, false, false),
    CREATOR_DEPARTMENT(ConditionBrowserType.CREATOR_DEPARTMENT, "创建人部门", false, true, false, false),
    CREATOR_SUBCOMPANY(ConditionBrowserType.CREATOR_SUBCOMPANY, "创建人分部", false, true, false, false),
    CREATOR_POSITION(ConditionBrowserType.CREATOR_POSITION, "创建人岗位", false, true, false, false),
    CREATOR_GRADE(ConditionBrowserType.CREATOR_GRADE, "创建人职级", false, true, false, false),
    CURRENT_OPERATOR(ConditionBrowserType.CURRENT_OPERATOR, "当前操作者", false, true, false, false),
    REQUEST_LEVEL(ConditionBrowserType.REQUEST_LEVEL, "紧急程度", true, false, false, false),
    REQUEST_SECRET_LEVEL(ConditionBrowserType.REQUEST_SECRET_LEVEL, "密级", true, false, false, false),
    DOCUMENT(ConditionBrowserType.DOCUMENT, "文档", false, false, true, false),
    WORKFLOW(ConditionBrowserType.WORKFLOW, "流程", false, false, true, false),
    WORKFLOWPATH(ConditionBrowserType.WORKFLOWPATH, "路径", false, false, true, false),
    CUSTOMERCOMPONENT(ConditionBrowserType.CUSTOMERCOMPONENT, "客户", false, false, true, false);

    private static final Map<String, ConditionBrowserInfo> nameMap = new HashMap<>();

    static {
        for (ConditionBrowserInfo item : values()) {
            nameMap.put(item.browserType.getName(), item);
        }
    }

    private final ConditionBrowserType browserType;
    private final String labelName;
    private final boolean select;
    private final boolean supportContainType;
    private final boolean supportPubCondition;
    private final boolean needFormParam;

    ConditionBrowserInfo(ConditionBrowserType browserType, String labelName, boolean select, boolean supportContainType,
            boolean supportPubCondition, boolean needFormParam) {
        this.browserType = browserType;
        this.labelName = labelName;
        this.select = select;
        this.supportContainType = supportContainType;
        this.supportPubCondition = supportPubCondition;
        this.needFormParam = needFormParam;
    }

    public int getLabelId() {
        return 0;
    }

    public String getLabelName() {
        return labelName;
    }

    public boolean isSupportPubCondition() {
        return supportPubCondition;
    }

    public boolean needFormParam() {
        return needFormParam;
    }

    /** Info of the browser type with this name, or null. */
    public static ConditionBrowserInfo getBrowserInfo(String name) {
        return name == null ? null : nameMap.get(name);
    }

    /** Whether the browser type with this name takes its values from the field's options. */
    public static boolean verifyIsSelect(String name) {
        ConditionBrowserInfo info = getBrowserInfo(name);
        return info != null && info.select;
    }

    /** Whether "contains any / all" applies to the browser type with this name. */
    public static boolean verifyIsSupportContainType(String name) {
        ConditionBrowserInfo info = getBrowserInfo(name);
        return info != null && info.supportContainType;
    }
}
