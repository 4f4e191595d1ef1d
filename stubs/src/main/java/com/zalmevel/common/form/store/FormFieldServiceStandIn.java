// Stand-in for the form engine's FormFieldService; not this product's code.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class FormFieldServiceStandIn implements FormFieldService {
    private final FormEngineStore store;

    public FormFieldServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The form's fields that are not deleted, only those of the sub-form when one is given. */
    @Override
    public List<FormField> selectFormFieldContainsLayoutDetail(Long formId, Long subFormId, SimpleEmployee employee) {
        return store.fieldsOf(formId).stream().filter(f -> !f.isDelete())
                .filter(f -> subFormId == null || Objects.equals(subFormId, f.getSubForm() != null ? f.getSubForm().getId() : f.getSFormId()))
                .collect(Collectors.toList());
    }

    /** The fields with the given ids, and the fields of the complex fields with those ids. */
    @Override
    public List<FormField> listFieldByIdsAndComplexIds(FormFieldSearchEntity se, SimpleEmployee employee) {
        List<Long> ids = se.getFieldIdList();
        return store.fields.values().stream()
                .filter(f -> ids.contains(f.getId()) || (f.getComplexField() != null && ids.contains(f.getComplexField().getId())))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }
}
