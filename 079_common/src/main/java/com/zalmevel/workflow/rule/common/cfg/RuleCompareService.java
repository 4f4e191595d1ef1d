package com.zalmevel.workflow.rule.common.cfg;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.ConditionContainType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;

import java.util.List;

/**
 * Evaluates a condition's expression tree directly, with the same meaning as the DRL that
 * DroolsGenerator builds: children joined by the group's relation (OR, else AND), each comparison
 * reading its values through the RuleValueManager; detail comparisons run over the rows (ONE:
 * some row matches, ANY: every row matches).
 */
public class RuleCompareService {

    private final RuleSystemFunc func = RuleValueManager.systemFunc;

    public boolean compareRule(ExpressionEntity expressionEntity, RuleValueManager manager) throws Exception {
        List<Object> childrens = expressionEntity.getChildrens();
        if (childrens == null || childrens.isEmpty()) {
            return true;
        }
        boolean or = expressionEntity.getRelation() == ConditionRelation.OR;
        for (Object child : childrens) {
            boolean result = child instanceof ExpressionEntity ? compareRule((ExpressionEntity) child, manager)
                    : compareBase((ExpressionBaseEntity) child, manager);
            if (or && result) {
                return true;
            }
            if (!or && !result) {
                return false;
            }
        }
        return !or;
    }

    private boolean compareBase(ExpressionBaseEntity exp, RuleValueManager manager) throws Exception {
        ConditionDetailOption detailOption = exp.getDetailOption();
        if (detailOption != null) {
            int rowNum = manager.getIndex(exp.getId());
            for (int i = 0; i < rowNum; i++) {
                boolean rowResult = compareRow(exp, manager, i);
                if (detailOption == ConditionDetailOption.ANY && !rowResult) {
                    manager.setNoPassRowNum(i);
                    return false;
                }
                if (detailOption != ConditionDetailOption.ANY && rowResult) {
                    return true;
                }
            }
            return detailOption == ConditionDetailOption.ANY;
        }
        ValueBaseEntity value1Entity = exp.getElementValue1();
        ValueBaseEntity value2Entity = exp.getElementValue2();
        ConditionTypeHrm typeHrm = exp.getTypeHrm();
        CompareType option1 = exp.getCompareOption1();
        CompareType option2 = exp.getCompareOption2();
        Object data = manager.getValue(key(exp.getDataValueEntity()));
        if (typeHrm != null) {
            boolean partTime = option1 == CompareType.INWITHOTHER_POSITION || option1 == CompareType.NOTINWITHOTHER_POSITION
                    || option1 == CompareType.INWITHOTHER_DEPARTMENT || option1 == CompareType.NOTINWITHOTHER_DEPARTMENT;
            data = RuleSystemFunc.getTypeHrmValue(data, partTime ? ConditionTypeHrm.EMPLOYEE.getType() : typeHrm.getType());
        }
        if (!compare(exp, data, value1Entity, option1, manager, false, 0)) {
            return false;
        }
        ConditionValueOption valueOption2 = value2Entity == null ? null : value2Entity.getValueOption();
        if (option2 != null && value2Entity != null && (!"".equals(DataTransUtil.null2String(value2Entity.getValue()))
                || valueOption2 == ConditionValueOption.CURRENT_DATE || valueOption2 == ConditionValueOption.CURRENT_TIME
                || valueOption2 == ConditionValueOption.CURRENT_DATETIME || valueOption2 == ConditionValueOption.CURRENT_YEAR
                || valueOption2 == ConditionValueOption.CURRENT_YEARMONTH)) {
            return compare(exp, data, value2Entity, option2, manager, false, 0);
        }
        return true;
    }

    private boolean compareRow(ExpressionBaseEntity exp, RuleValueManager manager, int row) throws Exception {
        Object data = manager.getStringValue(key(exp.getDataValueEntity()), row);
        if (exp.getTypeHrm() != null) {
            data = RuleSystemFunc.getTypeHrmValue(data, exp.getTypeHrm().getType());
        }
        if (!compare(exp, data, exp.getElementValue1(), exp.getCompareOption1(), manager, true, row)) {
            return false;
        }
        ValueBaseEntity value2Entity = exp.getElementValue2();
        if (exp.getCompareOption2() != null && value2Entity != null && !"".equals(DataTransUtil.null2String(value2Entity.getValue()))) {
            return compare(exp, data, value2Entity, exp.getCompareOption2(), manager, true, row);
        }
        return true;
    }

    /**
     * One comparison of the data value with a compare value, with the guards DroolsGenerator adds:
     * numbers compared for equality must both be present, strings compared by size must both be
     * non-empty.
     */
    private boolean compare(ExpressionBaseEntity exp, Object data, ValueBaseEntity valueEntity, CompareType option,
            RuleValueManager manager, boolean detail, int row) throws Exception {
        ConditionValueOption valueOption = valueEntity.getValueOption();
        Object compareValue = detail ? manager.getStringValue(key(valueEntity), row) : manager.getValue(key(valueEntity));
        ConditionTypeHrm typeHrm = exp.getTypeHrm();
        if ((valueOption == ConditionValueOption.SYSTEM_VARIABLE
                && DataTransUtil.getIntValue(DataTransUtil.null2String(valueEntity.getValue())) == ConditionSystemVariable.ALL.getType())
                || typeHrm == ConditionTypeHrm.ALL_PERSON) {
            if (!detail) {
                return option == CompareType.EQUAL || option == CompareType.BELONG || option == CompareType.BELONG_INCLUDE_LOWER
                        || option == CompareType.CONTAIN || option == CompareType.INALL || option == CompareType.INWITHOTHER
                        || option == CompareType.INWITHOTHER_DEPARTMENT || option == CompareType.INWITHOTHER_POSITION
                        || option == CompareType.INWITHOTHER_SUBCOMPANY;
            }
        }
        ValueBaseEntity dataEntity = exp.getDataValueEntity();
        ConditionValueType dataType = dataEntity.getValueType();
        boolean sizeCompare = option == CompareType.BIGER || option == CompareType.BIGER_OR_EQUAL
                || option == CompareType.SMALLER || option == CompareType.SMALLER_OR_EQUAL;
        if (option == exp.getCompareOption1() && option == CompareType.EQUAL && !"".equals(valueEntity.getValue())
                && dataType == ConditionValueType.NUMBER && (data == null || compareValue == null)) {
            return false;
        }
        if (sizeCompare && dataType == ConditionValueType.STRING
                && (!"".equals(DataTransUtil.null2String(valueEntity.getValue()))
                        || (valueOption != ConditionValueOption.FORM_FIELD && valueOption != ConditionValueOption.INPUT_VALUE
                                && valueOption != ConditionValueOption.CUSTOM))
                && ("".equals(DataTransUtil.null2String(data)) || "".equals(DataTransUtil.null2String(compareValue)))) {
            return false;
        }
        if (sizeCompare && (data == null || compareValue == null)) {
            return false;
        }
        ConditionValueType valueType = valueEntity.getValueType();
        ConditionContainType containType = exp.getContainType() == null ? ConditionContainType.ONEVALUE : exp.getContainType();
        int contain = containType.getType();
        boolean number = detail && valueType == ConditionValueType.NUMBER;
        switch (option) {
            case BIGER:
                return order(data, compareValue, number) > 0;
            case BIGER_OR_EQUAL:
                return order(data, compareValue, number) >= 0;
            case SMALLER:
                return order(data, compareValue, number) < 0;
            case SMALLER_OR_EQUAL:
                return order(data, compareValue, number) <= 0;
            case EQUAL:
                return same(data, compareValue, number);
            case NOT_EQUAL:
                return !same(data, compareValue, number);
            case BELONG:
                return func.browserContains(data, compareValue);
            case NOT_BELONG:
                return func.notBrowserContains(data, compareValue);
            case CONTAIN:
                return valueType == ConditionValueType.BROWSER ? func.browserContains(data, compareValue, contain)
                        : func.stringContain(data, compareValue);
            case NOT_CONTAIN:
                return valueType == ConditionValueType.BROWSER ? func.notBrowserContains(data, compareValue, contain)
                        : func.stringNotContain(data, compareValue);
            case EMPTY:
                return data == null || "".equals(data);
            case NOT_EMPTY:
                return data != null && !"".equals(data);
            case BELONG_INCLUDE_LOWER:
            case INALL:
                return func.browserIncludingLower(data, compareValue, contain);
            case NOT_BELONG_INCLUDE_LOWER:
            case NOTINALL:
                return func.notBrowserIncludingLower(data, compareValue, contain);
            case INWITHOTHER_DEPARTMENT:
                return func.browserIncludingPartTime(data, compareValue, contain);
            case NOTINWITHOTHER_DEPARTMENT:
                return func.notBrowserIncludingPartTime(data, compareValue, contain);
            case INWITHOTHER_POSITION:
                return func.includingPositinPartTime(data, compareValue, contain);
            case NOTINWITHOTHER_POSITION:
                return func.notIncludingPositinPartTime(data, compareValue, contain);
            case INWITHOTHER_SUBCOMPANY:
                return func.subcompanyIncludingLower(data, compareValue, contain);
            case NOTINWITHOTHER_SUBCOMPANY:
                return func.notSubcompanyIncludingLower(data, compareValue, contain);
            case TRUE:
                return "true".equalsIgnoreCase(DataTransUtil.null2String(data));
            case FALSE:
                return "false".equalsIgnoreCase(DataTransUtil.null2String(data));
            default:
                // INWITHOTHER / NOTINWITHOTHER add no term to the DRL either.
                return true;
        }
    }

    private static String key(ValueBaseEntity valueEntity) {
        return DataTransUtil.null2String(valueEntity.getId());
    }

    /** Numbers (or detail values of number type) by value, everything else as text. */
    private static int order(Object a, Object b, boolean number) {
        if (number || (a instanceof Number && b instanceof Number)) {
            return Double.compare(DataTransUtil.getDoubleValue(a, 0.0), DataTransUtil.getDoubleValue(b, 0.0));
        }
        return DataTransUtil.null2String(a).compareTo(DataTransUtil.null2String(b));
    }

    private static boolean same(Object a, Object b, boolean number) {
        if (a == null || b == null) {
            return a == b;
        }
        return order(a, b, number) == 0;
    }
}
