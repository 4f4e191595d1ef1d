package com.zalmevel.workflow.rule.common.cfg;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionContainType;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Comparison helpers that the generated DRL ($obj.systemFunc...) and RuleCompareService call.
 * Browser values are comma-separated id lists.
 *
 * The org-structure variants (including lower levels, part-time posts, employee to department
 * etc.) need the platform's HR data, which this program has no service for: they compare the ids
 * as given.
 */
public class RuleSystemFunc {

    /** Converts an employee value into the compared kind; levels give the max/min of the values. */
    public static Object getTypeHrmValue(Object value, int typeHrm) {
        ConditionTypeHrm type = ConditionTypeHrm.getConditionTypeHrm(typeHrm);
        if (type == ConditionTypeHrm.LEVEL_MAX || type == ConditionTypeHrm.LEVEL_MIN) {
            Double result = null;
            for (String id : toIds(value)) {
                double level = DataTransUtil.getDoubleValue(id, 0.0);
                if (result == null || (type == ConditionTypeHrm.LEVEL_MAX ? level > result : level < result)) {
                    result = level;
                }
            }
            return result == null ? "" : DataTransUtil.null2String(result.longValue());
        }
        return value;
    }

    /** 属于: every data id is one of the compared ids. */
    public boolean browserContains(Object dataValue, Object compareValue) {
        Set<String> data = toIds(dataValue);
        Set<String> compare = toIds(compareValue);
        return !data.isEmpty() && compare.containsAll(data);
    }

    public boolean notBrowserContains(Object dataValue, Object compareValue) {
        return !browserContains(dataValue, compareValue);
    }

    /** 包含: the data ids hold one (ONEVALUE) or all (ALLVALUE) of the compared ids. */
    public boolean browserContains(Object dataValue, Object compareValue, int containType) {
        Set<String> data = toIds(dataValue);
        Set<String> compare = toIds(compareValue);
        if (data.isEmpty() || compare.isEmpty()) {
            return false;
        }
        if (containType == ConditionContainType.ALLVALUE.getType()) {
            return data.containsAll(compare);
        }
        for (String id : compare) {
            if (data.contains(id)) {
                return true;
            }
        }
        return false;
    }

    public boolean notBrowserContains(Object dataValue, Object compareValue, int containType) {
        return !browserContains(dataValue, compareValue, containType);
    }

    public boolean stringContain(Object dataValue, Object compareValue) {
        String data = DataTransUtil.null2String(dataValue);
        String compare = DataTransUtil.null2String(compareValue);
        return !"".equals(compare) && data.contains(compare);
    }

    public boolean stringNotContain(Object dataValue, Object compareValue) {
        return !stringContain(dataValue, compareValue);
    }

    public boolean browserIncludingLower(Object dataValue, Object compareValue, int containType) {
        return browserContains(dataValue, compareValue, containType);
    }

    public boolean notBrowserIncludingLower(Object dataValue, Object compareValue, int containType) {
        return !browserIncludingLower(dataValue, compareValue, containType);
    }

    public boolean browserIncludingPartTime(Object dataValue, Object compareValue, int containType) {
        return browserContains(dataValue, compareValue, containType);
    }

    public boolean notBrowserIncludingPartTime(Object dataValue, Object compareValue, int containType) {
        return !browserIncludingPartTime(dataValue, compareValue, containType);
    }

    public boolean includingPositinPartTime(Object dataValue, Object compareValue, int containType) {
        return browserContains(dataValue, compareValue, containType);
    }

    public boolean notIncludingPositinPartTime(Object dataValue, Object compareValue, int containType) {
        return !includingPositinPartTime(dataValue, compareValue, containType);
    }

    public boolean subcompanyIncludingLower(Object dataValue, Object compareValue, int containType) {
        return browserContains(dataValue, compareValue, containType);
    }

    public boolean notSubcompanyIncludingLower(Object dataValue, Object compareValue, int containType) {
        return !subcompanyIncludingLower(dataValue, compareValue, containType);
    }

    /** The non-empty trimmed ids of a comma-separated value (or of a collection). */
    static Set<String> toIds(Object value) {
        Set<String> ids = new LinkedHashSet<>();
        List<Object> parts = new ArrayList<>();
        if (value instanceof Iterable) {
            for (Object o : (Iterable<?>) value) {
                parts.add(o);
            }
        } else {
            parts.add(value);
        }
        for (Object part : parts) {
            for (String id : DataTransUtil.null2String(part).split(",")) {
                if (!"".equals(id.trim())) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}
