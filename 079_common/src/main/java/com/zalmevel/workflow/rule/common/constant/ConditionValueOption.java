package com.zalmevel.workflow.rule.common.constant;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.rule.common.cfg.item.CurrentTimeItem;
import com.zalmevel.workflow.rule.common.cfg.item.CustomItem;
import com.zalmevel.workflow.rule.common.cfg.item.FieldValueItem;
import com.zalmevel.workflow.rule.common.cfg.item.FunctionItem;
import com.zalmevel.workflow.rule.common.cfg.item.InputValueItem;
import com.zalmevel.workflow.rule.common.cfg.item.SystemVariableItem;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where a condition value comes from. getClazz() names the item class that RuleValueManager
 * instantiates to compute the value. Codes: INPUT_VALUE is 1 (TransDataManager forces option 1
 * when a typeHrm takes no value option), CUSTOM is 97 (the default "selectType").
 */
public enum ConditionValueOption {
    INPUT_VALUE(1, 0, "固定值", InputValueItem.class),
    FORM_FIELD(2, 0, "表单字段", FieldValueItem.class),
    FIELD(3, 0, "字段", FieldValueItem.class),
    VARIABLE(4, 0, "变量", FieldValueItem.class),
    SYSTEM_VARIABLE(5, 0, "系统变量", SystemVariableItem.class),
    FUNCTION(6, 0, "函数", FunctionItem.class),
    CURRENT_DATE(7, 0, "当前日期", CurrentTimeItem.class),
    CURRENT_TIME(8, 0, "当前时间", CurrentTimeItem.class),
    CURRENT_DATETIME(9, 0, "当前日期时间", CurrentTimeItem.class),
    CURRENT_YEAR(10, 0, "当前年", CurrentTimeItem.class),
    CURRENT_YEARMONTH(11, 0, "当前年月", CurrentTimeItem.class),
    CUSTOM(97, 0, "自定义", CustomItem.class);

    private static final Map<Integer, ConditionValueOption> valuesMap = new HashMap<>();

    static {
        for (ConditionValueOption item : values()) {
            valuesMap.put(item.type, item);
        }
    }

    private final int type;
    private final int lableId;
    private final String labelName;
    private final Class<?> clazz;

    ConditionValueOption(int type, int lableId, String labelName, Class<?> clazz) {
        this.type = type;
        this.lableId = lableId;
        this.labelName = labelName;
        this.clazz = clazz;
    }

    public int getType() {
        return type;
    }

    public int getLableId() {
        return lableId;
    }

    public String getLabelName() {
        return labelName;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /** The option with the given code, or null for an unknown code. */
    public static ConditionValueOption getRuleValueType(int type) {
        return valuesMap.get(type);
    }

    /** Select options for the given value options; the first one is selected. */
    public static List<WeaFormConditionOption> getConditionValueOptions(ConditionValueOption... options) {
        return getConditionValueOptions(1, options);
    }

    /** Select options; slectedIndex is 1-based, 0 selects none. */
    public static List<WeaFormConditionOption> getConditionValueOptions(int slectedIndex, ConditionValueOption... options) {
        List<WeaFormConditionOption> list = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            list.add(new WeaFormConditionOption(options[i].type + "", SystemEnv.getHtmlLabelName(options[i].lableId, options[i].labelName), i == slectedIndex - 1));
        }
        return list;
    }
}
