// Stand-in for the platform's WeaSearchConditionLayout (com.zalmevel.common.component.search.layout); not this product's code.
package com.zalmevel.common.component.search.layout;


import java.util.Map;
import lombok.Data;

import java.io.Serializable;

@Data
public class WeaSearchConditionLayout implements Serializable {
    private static final long serialVersionUID = 1L;

    // One row of a search form's layout: its id, label, group, the keys of the items it shows and how it is shown.
    private String id;
    private String label;
    private String groupId;
    private String[] items;
    private boolean hide;
    private boolean needQuickSearch;
    private boolean disableCustomConditions;
    private int labelSpan;

    public WeaSearchConditionLayout() {
    }

    public WeaSearchConditionLayout(String id, String label, String[] items) {
        this.id = id;
        this.label = label;
        this.items = items;
    }

    public WeaSearchConditionLayout(String id, String label, String groupId, String[] items) {
        this.id = id;
        this.label = label;
        this.groupId = groupId;
        this.items = items;
    }

    private Map<String,Object> cascadeRules;

    private boolean custom;
    public boolean isCustom() { return custom; }
    public void setCustom(boolean custom) { this.custom = custom; }

    private String customParameterName;
}
