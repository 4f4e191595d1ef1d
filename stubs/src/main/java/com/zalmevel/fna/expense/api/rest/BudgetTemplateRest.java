// Stand-in for the finance service's budget RPC interface; not this product's code.
package com.zalmevel.fna.expense.api.rest;

import com.zalmevel.fna.expense.api.entity.BudgetTemplateEntity;

import java.util.Map;

public interface BudgetTemplateRest {

    /** The released template of that id of the tenant; null when none. */
    BudgetTemplateEntity getTemplateByTemplateId(Long templateId, String tenantKey);

    /** The budget of the template for the given dimension values (field -> value). */
    Map<String, Object> getBudgetSumByTemplate(Long templateId, Map<String, Object> dimensionMap, String tenantKey);

    /** The budget used (reversed) of the template for the given dimension values. */
    Map<String, Object> getBudgetReverseByTemplate(Long templateId, Map<String, Object> dimensionMap, String tenantKey);
}
