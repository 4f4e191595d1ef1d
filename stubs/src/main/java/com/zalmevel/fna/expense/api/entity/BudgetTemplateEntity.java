// Stand-in for the finance service's released budget template; not this product's code.
package com.zalmevel.fna.expense.api.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A budget template: its id and its dimensions (each a map with "field" and "fieldType"). */
public class BudgetTemplateEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String tenantKey;
    private List<Map<String, String>> budgetDimensionMapList = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    public List<Map<String, String>> getBudgetDimensionMapList() { return budgetDimensionMapList; }
    public void setBudgetDimensionMapList(List<Map<String, String>> budgetDimensionMapList) { this.budgetDimensionMapList = budgetDimensionMapList; }
}
