// Stand-in for the platform's search condition component; not this product's code.
package com.zalmevel.common.component.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A search condition form: its id and the values by key. */
public class WeaSearchCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String conditionId;
    private Map<String, Object> data = new HashMap<>();

    public WeaSearchCondition() {
    }

    public WeaSearchCondition(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
