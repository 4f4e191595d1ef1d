/*
 * Describes the kinds a mark variable can be bound to. Each constant pairs a relateObjValue code
 * ("1xx" for text and dates, "2xx" for browse boxes) with a component type string, a default name
 * and a label id. The static helpers look up a constant by relateObjValue and return either its
 * localized name or its component type string, falling back to an empty string. The constants have
 * public setters, so a change made through them is seen by every later lookup.
 */
package com.zalmevel.workflow.mark.type;

import com.aliyuncs.utils.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 变量类型
 */
public enum VariableTypeEnum {

    /**
     * 文本框类型
     */
    INPUT_VARIABLE_INPUT("100", "Text", "文本框类型", 225710),

    /**
     * 日期类型
     */
    DATE_VARIABLE_DATE_YAER("101", "DateComponent", "日期类型-年", 225711),
    /**
     * The three date kinds share the type "DateComponent" and differ only in relateObjValue, name
     * and label.
     */
    DATE_VARIABLE_DATE_MONTH("102", "DateComponent", "日期类型-年月",
            225714),
    DATE_VARIABLE_DATE_DAY("103", "DateComponent", "日期类型-年月日",
            225715),

    /**
     * 浏览框
     */
    BROWSER_VARIABLE_HRM("201", "hrm", "浏览框-人员类型", 223113),
    BROWSER_VARIABLE_DEPT("202", "Department", "浏览框-部门类型", 223114),
    BROWSER_VARIABLE_SUBCOM("203", "Subcompany", "浏览框-分部类型", 223115),
    BROWSER_VARIABLE_CONCAT("204", "ContractComponent", "浏览框-合同类型", 223116),
    BROWSER_VARIABLE_OTDER("205", "OrderComponent", "浏览框-订单类型", 223117),
    BROWSER_VARIABLE_PRODUCT("206", "ProductionComponent", "浏览框-产品类型",
            223118),
    BROWSER_VARIABLE_CUSTOMER("207", "CustomerComponent", "浏览框-客户类型",
            223119);

    private String relateObjValue;

    private String seqAloneFromIndex;

    private String name;

    private long labelId;

    VariableTypeEnum(String relateObjValue, String name, long labelId) {
        this.relateObjValue = relateObjValue;
        this.name = name;
        this.labelId = labelId;
    }

    VariableTypeEnum(String relateObjValue, String seqAloneFromIndex,
                     String name, long labelId) {
        this.relateObjValue = relateObjValue;
        this.seqAloneFromIndex = seqAloneFromIndex;
        this.name = name;
        this.labelId = labelId;
    }

    /**
     * @description 获取所有relateObjValue集合
     */
    public static List<String> getAllRelateObjValueList() {
        // Builds a new list on each call, holding all eleven codes in declaration order, from
        // "100" to "207".
        List<String> resuleList = new ArrayList<>();
        for (VariableTypeEnum variableTypeEnum : VariableTypeEnum.values()) {
            resuleList.add(variableTypeEnum.getRelateObjValue());
        }
        return resuleList;
    }

    public static String getNameByRelateObjValue(String relateObjValue) {
        // An empty code returns "" without scanning; otherwise equals runs on the argument, so a
        // match needs exact, case-sensitive text.
        if (StringUtils.isEmpty(relateObjValue)) {
            return "";
        }
        for (VariableTypeEnum variableTypeEnum : VariableTypeEnum.values()) {
            if (relateObjValue
                    .equals(variableTypeEnum.getRelateObjValue())) {
                // Passes the label id together with the default Chinese name to
                // SystemEnv.getHtmlLabelName and returns its result.
                return SystemEnv.getHtmlLabelName(variableTypeEnum.getLabelId(), variableTypeEnum.getName());
            }
        }
        // Unmatched codes such as "300" also give "", so callers cannot tell an unknown code from
        // an empty one.
        return "";
    }

    public static String getTypeByRelateObjValue(String relateObjValue) {
        if (StringUtils.isEmpty(relateObjValue)) {
            return "";
        }
        for (VariableTypeEnum variableTypeEnum : VariableTypeEnum.values()) {
            if (relateObjValue
                    .equals(variableTypeEnum.getRelateObjValue())) {
                // Returns the component type string; for example, "201" gives "hrm" and "102"
                // gives "DateComponent".
                return variableTypeEnum.getSeqAloneFromIndex();
            }
        }
        return "";
    }

    public String getRelateObjValue() {
        return relateObjValue;
    }

    /**
     * Changing relateObjValue on a constant changes which code both lookups match, for every
     * caller of the enum.
     */
    public void setRelateObjValue(String relateObjValue) {
        this.relateObjValue = relateObjValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getSeqAloneFromIndex() {
        return seqAloneFromIndex;
    }

    public void setSeqAloneFromIndex(String seqAloneFromIndex) {
        this.seqAloneFromIndex = seqAloneFromIndex;
    }
}
