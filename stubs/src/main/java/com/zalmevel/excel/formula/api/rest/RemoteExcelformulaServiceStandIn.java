// Stand-in for the platform excel-formula service (another service); not this product's code.
// Keeps its formulas in an in-process store.
package com.zalmevel.excel.formula.api.rest;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class RemoteExcelformulaServiceStandIn implements RemoteExcelformulaService {

    private final Map<Long, ExpressFormula> store = new ConcurrentHashMap<>();

    @Override
    public List<ExpressFormula> queryByIds(List<Long> ids, String tenantKey) {
        List<ExpressFormula> result = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                ExpressFormula formula = id == null ? null : store.get(id);
                if (formula != null && (formula.getTenantKey() == null || Objects.equals(formula.getTenantKey(), tenantKey))) {
                    result.add(formula);
                }
            }
        }
        return result;
    }
}
