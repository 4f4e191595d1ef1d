// Stand-in for the form engine's FormLayoutMultipleAPIService; not this product's code.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class FormLayoutMultipleAPIServiceStandIn implements FormLayoutMultipleAPIService {
    private final FormEngineStore store;

    public FormLayoutMultipleAPIServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee) {
        return store.layouts.values().stream()
                .filter(l -> entity.getFormId() == null || Objects.equals(entity.getFormId(), l.getFormId()))
                .filter(l -> entity.getLayoutIds() == null || entity.getLayoutIds().contains(l.getId()))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }
}
