// Stand-in for the platform's form component; not this product's code.
package com.zalmevel.common.component.form;

import com.zalmevel.common.component.form.item.WeaFormItem;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A form component: its items by key and the values by key. */
public class WeaForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, WeaFormItem> items = new LinkedHashMap<>();
    private Map<String, Object> data = new HashMap<>();

    public Map<String, WeaFormItem> getItems() {
        return items;
    }

    public void setItems(Map<String, WeaFormItem> items) {
        this.items = items;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    // The layout rows (by line), the groups and the screen's own parameters of the form.
    private java.util.List<java.util.List<com.zalmevel.common.component.form.layout.WeaFormLayout>> layout = new java.util.ArrayList<>();
    private java.util.List<com.zalmevel.common.component.form.group.WeaFormGroup> groups = new java.util.ArrayList<>();
    private Map<String, Object> customParameters;

    public java.util.List<java.util.List<com.zalmevel.common.component.form.layout.WeaFormLayout>> getLayout() { return layout; }
    public void setLayout(java.util.List<java.util.List<com.zalmevel.common.component.form.layout.WeaFormLayout>> layout) { this.layout = layout; }
    public java.util.List<com.zalmevel.common.component.form.group.WeaFormGroup> getGroups() { return groups; }
    public void setGroups(java.util.List<com.zalmevel.common.component.form.group.WeaFormGroup> groups) { this.groups = groups; }
    public Map<String, Object> getCustomParameters() { return customParameters; }
    public void setCustomParameters(Map<String, Object> customParameters) { this.customParameters = customParameters; }
}
