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

    /** A condition form with its two groups: "commonGroup" (常用条件) and "otherGroup" (其他条件). */
    public WeaSearchCondition(String conditionId) {
        this.conditionId = conditionId;
        getGroups().add(new com.zalmevel.common.component.search.group.WeaSearchConditionGroup("commonGroup", "常用条件", true));
        getGroups().add(new com.zalmevel.common.component.search.group.WeaSearchConditionGroup("otherGroup", "其他条件", true));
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

    // The items by key, the groups and the layout rows (by line) of the search form.
    private Map<String, com.zalmevel.common.component.search.item.WeaSearchConditionItem> items = new java.util.LinkedHashMap<>();
    private java.util.List<com.zalmevel.common.component.search.group.WeaSearchConditionGroup> groups = new java.util.ArrayList<>();
    private java.util.List<java.util.List<com.zalmevel.common.component.search.layout.WeaSearchConditionLayout>> layout = new java.util.ArrayList<>();

    public Map<String, com.zalmevel.common.component.search.item.WeaSearchConditionItem> getItems() { return items; }
    public void setItems(Map<String, com.zalmevel.common.component.search.item.WeaSearchConditionItem> items) { this.items = items; }
    public java.util.List<com.zalmevel.common.component.search.group.WeaSearchConditionGroup> getGroups() { return groups; }
    public void setGroups(java.util.List<com.zalmevel.common.component.search.group.WeaSearchConditionGroup> groups) { this.groups = groups; }
    public java.util.List<java.util.List<com.zalmevel.common.component.search.layout.WeaSearchConditionLayout>> getLayout() { return layout; }
    public void setLayout(java.util.List<java.util.List<com.zalmevel.common.component.search.layout.WeaSearchConditionLayout>> layout) { this.layout = layout; }
}
