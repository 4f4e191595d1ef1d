// Stand-in for the form engine's ComplexFieldService; not this product's code.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ComplexFieldServiceStandIn implements ComplexFieldService {
    private final FormEngineStore store;

    public ComplexFieldServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public List<ComplexField> queryByIds(List<Long> ids) {
        List<ComplexField> result = new ArrayList<>();
        for (Long id : ids) {
            ComplexField f = getById(id);
            if (f != null) {
                result.add(f);
            }
        }
        return result;
    }

    @Override
    public ComplexField getById(Long id) {
        return id == null ? null : store.complexFields.get(id);
    }
}
