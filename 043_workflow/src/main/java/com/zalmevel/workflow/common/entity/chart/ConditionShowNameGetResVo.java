/*
 * Wraps a single map from string keys to property maps; the field starts null and the getter
 * returns the stored map itself, not a copy.
 */
package com.zalmevel.workflow.common.entity.chart;

import java.io.Serializable;
import java.util.Map;

public class ConditionShowNameGetResVo implements Serializable {
    Map<String, Map<String, Object>> conditionMap;

    public Map<String, Map<String, Object>> getConditionMap() {
        return conditionMap;
    }

    public void setConditionMap(Map<String, Map<String, Object>> conditionMap) {
        this.conditionMap = conditionMap;
    }
}
