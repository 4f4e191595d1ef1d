// Stand-in for the platform's browser search condition; not this product's code.
package com.zalmevel.common.component.browser.search;

import java.io.Serializable;

public class WeaBrowserSearchCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    // the search items by name, rules of items that show other items, the items shown first, and layout settings
    private java.util.Map<String, com.zalmevel.common.component.search.item.WeaSearchConditionItem> items = new java.util.LinkedHashMap<>();
    private java.util.Map<String, Object> cascadeRules = new java.util.LinkedHashMap<>();
    private String[] defaultCom;
    private java.util.Map<String, Object> layoutSettingConfig;

    public java.util.Map<String, com.zalmevel.common.component.search.item.WeaSearchConditionItem> getItems() { return items; }
    public void setItems(java.util.Map<String, com.zalmevel.common.component.search.item.WeaSearchConditionItem> items) { this.items = items; }
    public java.util.Map<String, Object> getCascadeRules() { return cascadeRules; }
    public void setCascadeRules(java.util.Map<String, Object> cascadeRules) { this.cascadeRules = cascadeRules; }
    public String[] getDefaultCom() { return defaultCom; }
    public void setDefaultCom(String[] defaultCom) { this.defaultCom = defaultCom; }
    public java.util.Map<String, Object> getLayoutSettingConfig() { return layoutSettingConfig; }
    public void setLayoutSettingConfig(java.util.Map<String, Object> layoutSettingConfig) { this.layoutSettingConfig = layoutSettingConfig; }
}
