package com.zalmevel.workflow.rule.common.constant;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request's system variables a condition can use. Each is one of the system (negative-code)
 * ConditionBrowserType entries: code, name, value kind and field tag are that entry's, and
 * SystemVariableItem reads the value from the request values under that code.
 */
public enum ConditionSystemVariable {
    REQUEST_NAME(ConditionBrowserType.REQUEST_NAME, "请求标题"),
    CREATOR(ConditionBrowserType.CREATOR, "创建人"),
    REQUEST_TIME(ConditionBrowserType.REQUEST_TIME, "创建日期"),
    CREATOR_DEPARTMENT(ConditionBrowserType.CREATOR_DEPARTMENT, "创建人部门"),
    CREATOR_SUBCOMPANY(ConditionBrowserType.CREATOR_SUBCOMPANY, "创建人分部"),
    CREATOR_POSITION(ConditionBrowserType.CREATOR_POSITION, "创建人岗位"),
    CREATOR_GRADE(ConditionBrowserType.CREATOR_GRADE, "创建人职级"),
    CURRENT_OPERATOR(ConditionBrowserType.CURRENT_OPERATOR, "当前操作者"),
    STEP_TIMEOUT(ConditionBrowserType.STEP_TIMEOUT, "节点超时时间"),
    STEP_PASSTIME(ConditionBrowserType.STEP_PASSTIME, "节点停留时间"),
    FINISH_TIME(ConditionBrowserType.FINISH_TIME, "归档日期"),
    REQUEST_LEVEL(ConditionBrowserType.REQUEST_LEVEL, "紧急程度"),
    REQUEST_SECRET_LEVEL(ConditionBrowserType.REQUEST_SECRET_LEVEL, "密级"),
    CREATOR_MANAGER(ConditionBrowserType.CREATOR_MANAGER, "创建人上级"),
    CURRENT_OPERATOR_MANAGER(ConditionBrowserType.CURRENT_OPERATOR_MANAGER, "当前操作者上级"),
    ALL(ConditionBrowserType.ALL, "所有人"),
    WORKFLOWNAME(ConditionBrowserType.WORKFLOWNAME, "流程名称"),
    WORKFLOWDESC(ConditionBrowserType.WORKFLOWDESC, "流程描述"),
    WORKFLOWTYPE(ConditionBrowserType.WORKFLOWTYPE, "流程类型"),
    WORKFLOWID(ConditionBrowserType.WORKFLOWID, "所属流程"),
    OPERATOR(ConditionBrowserType.OPERATOR, "操作者"),
    SUBCOMPANYID(ConditionBrowserType.SUBCOMPANYID, "所属分部"),
    THISWEEKSTARTDATE(ConditionBrowserType.THISWEEKSTARTDATE, "本周开始日期"),
    THISWEEKENDDATE(ConditionBrowserType.THISWEEKENDDATE, "本周结束日期"),
    THISMONTHSTARTDATE(ConditionBrowserType.THISMONTHSTARTDATE, "本月开始日期"),
    THISMONTHENDDATE(ConditionBrowserType.THISMONTHENDDATE, "本月结束日期"),
    THISQUARTERSTARTDATE(ConditionBrowserType.THISQUARTERSTARTDATE, "本季开始日期"),
    THISQUARTERENDDATE(ConditionBrowserType.THISQUARTERENDDATE, "本季结束日期"),
    THISYEARSTARTDATE(ConditionBrowserType.THISYEARSTARTDATE, "本年开始日期"),
    THISYEARENDDATE(ConditionBrowserType.THISYEARENDDATE, "本年结束日期");

    private static final Map<Integer, ConditionSystemVariable> valuesMap = new HashMap<>();

    static {
        for (ConditionSystemVariable item : values()) {
            valuesMap.put(item.getType(), item);
        }
    }

    private final ConditionBrowserType browserType;
    private final String labelName;

    ConditionSystemVariable(ConditionBrowserType browserType, String labelName) {
        this.browserType = browserType;
        this.labelName = labelName;
    }

    public int getType() {
        return browserType.getType();
    }

    public String getName() {
        return browserType.getName();
    }

    public int getLabelId() {
        return 0;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getBrowserDetail() {
        return browserType.getBrowserDetail();
    }

    public String getFieldTypeTag() {
        return browserType.getFieldTypeTag();
    }

    public String getBrowserSearchType() {
        return browserType.getBrowserSearchType();
    }

    /** The variable with the given code, or null. */
    public static ConditionSystemVariable getConditionSystemVariable(int type) {
        return valuesMap.get(type);
    }

    /** Value kind of the variable with the given code, or "" for an unknown code. */
    public static String getBrowserDetail(int type) {
        ConditionSystemVariable item = valuesMap.get(type);
        return item == null ? "" : item.getBrowserDetail();
    }

    /** Value type of the variable with the given code, or null for an unknown code. */
    public static ConditionValueType getConditionBrowserValueType(int type) {
        ConditionSystemVariable item = valuesMap.get(type);
        return item == null ? null : item.browserType.getValueType();
    }

    /** Select options; the first one is selected. */
    public static List<WeaFormConditionOption> getSystemVariableOptions(ConditionSystemVariable... variables) {
        return getSystemVariableOptions(1, variables);
    }

    /** Select options; slectedIndex is 1-based, 0 selects none. */
    public static List<WeaFormConditionOption> getSystemVariableOptions(int slectedIndex, ConditionSystemVariable... variables) {
        List<WeaFormConditionOption> list = new ArrayList<>();
        for (int i = 0; i < variables.length; i++) {
            list.add(new WeaFormConditionOption(variables[i], i == slectedIndex - 1));
        }
        return list;
    }
}
