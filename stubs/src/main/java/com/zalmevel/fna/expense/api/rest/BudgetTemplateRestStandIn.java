// Stand-in for the finance service's budgets; not this product's code.
package com.zalmevel.fna.expense.api.rest;

import com.zalmevel.fna.expense.api.entity.BudgetTemplateEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * Keeps templates and, per template and dimension values, the budget and the used amount (each
 * a result map) in memory; a dimension set with no entry answers an empty map.
 */
@Service
public class BudgetTemplateRestStandIn implements BudgetTemplateRest {

    private final Map<String, BudgetTemplateEntity> templates = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> sums = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> reverses = new ConcurrentHashMap<>();

    public void putTemplate(BudgetTemplateEntity template) {
        templates.put(template.getTenantKey() + "|" + template.getId(), template);
    }

    public void putBudget(Long templateId, Map<String, Object> dimensionMap, String tenantKey,
                          Map<String, Object> sum, Map<String, Object> reverse) {
        sums.put(key(templateId, dimensionMap, tenantKey), new HashMap<>(sum));
        reverses.put(key(templateId, dimensionMap, tenantKey), new HashMap<>(reverse));
    }

    @Override
    public BudgetTemplateEntity getTemplateByTemplateId(Long templateId, String tenantKey) {
        return templates.get(tenantKey + "|" + templateId);
    }

    @Override
    public Map<String, Object> getBudgetSumByTemplate(Long templateId, Map<String, Object> dimensionMap, String tenantKey) {
        return new HashMap<>(sums.getOrDefault(key(templateId, dimensionMap, tenantKey), new HashMap<>()));
    }

    @Override
    public Map<String, Object> getBudgetReverseByTemplate(Long templateId, Map<String, Object> dimensionMap, String tenantKey) {
        return new HashMap<>(reverses.getOrDefault(key(templateId, dimensionMap, tenantKey), new HashMap<>()));
    }

    private static String key(Long templateId, Map<String, Object> dimensionMap, String tenantKey) {
        return tenantKey + "|" + templateId + "|" + new TreeMap<>(dimensionMap == null ? new HashMap<>() : dimensionMap);
    }
}
