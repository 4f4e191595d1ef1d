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

    @Override
    public Map<Long, ExpressFormula> batchCopyExcelFormula(com.zalmevel.excel.formula.api.entity.ExportExcelConfig config) {
        Map<Long, ExpressFormula> result = new java.util.HashMap<>();
        if (config == null || config.getFormulaIds() == null) {
            return result;
        }
        for (Long id : config.getFormulaIds()) {
            ExpressFormula old = id == null ? null : store.get(id);
            if (old == null) {
                continue;
            }
            ExpressFormula copy = new ExpressFormula();
            copy.setId(com.zalmevel.common.distribution.genid.IdGenerator.generate());
            copy.setName(old.getName());
            copy.setFormula(mapIds(old.getFormula(), config.getLinkIdMap()));
            copy.setParameter(mapIds(old.getParameter(), config.getLinkIdMap()));
            copy.setTenantKey(old.getTenantKey());
            store.put(copy.getId(), copy);
            result.put(id, copy);
        }
        return result;
    }

    private static String mapIds(String text, Map<String, String> linkIdMap) {
        if (text == null || linkIdMap == null) {
            return text;
        }
        for (Map.Entry<String, String> e : linkIdMap.entrySet()) {
            text = text.replace(e.getKey(), e.getValue());
        }
        return text;
    }
}
