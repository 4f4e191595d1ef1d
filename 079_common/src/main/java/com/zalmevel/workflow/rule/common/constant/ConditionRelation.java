package com.zalmevel.workflow.rule.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * How the expressions of a condition are joined. Stored code: 1 = AND (all must hold, like the
 * "is_all" flag and the connector's default relation 1), 0 = OR.
 */
public enum ConditionRelation {

    AND(1),
    OR(0);

    private static final Map<Integer, ConditionRelation> valuesMap = new HashMap<>();

    static {
        for (ConditionRelation item : values()) {
            valuesMap.put(item.type, item);
        }
    }

    private final int type;

    ConditionRelation(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The relation with the given code, or null for an unknown code.
     */
    public static ConditionRelation getRuleRelation(int type) {
        return valuesMap.get(type);
    }
}
