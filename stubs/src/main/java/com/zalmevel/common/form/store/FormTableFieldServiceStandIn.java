// Stand-in for the form engine's FormTableFieldService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class FormTableFieldServiceStandIn implements FormTableFieldService {
    private final FormEngineStore store;

    public FormTableFieldServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The stored fields matching form, component keys, delete state and title (contains), one page of them. */
    @Override
    public Page<FormTableField> pageBySearchEntity(FormFieldSearchEntity se, Page<FormTableField> page, SimpleEmployee employee) {
        List<FormField> all = store.fields.values().stream()
                .filter(f -> se.getFormId() == null || Objects.equals(se.getFormId(), f.getFormId()))
                .filter(f -> se.getComponentKeyList() == null || se.getComponentKeyList().isEmpty() || se.getComponentKeyList().contains(f.getComponentKey()))
                .filter(f -> se.getIsDelete() == null || se.getIsDelete() == (f.isDelete() ? 1 : 0))
                .filter(f -> se.getFieldName() == null || se.getFieldName().isEmpty() || (f.getTitle() != null && f.getTitle().contains(se.getFieldName())))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
        int from = Math.min(all.size(), Math.max(0, (page.getCurrent() - 1) * page.getSize()));
        int to = Math.min(all.size(), from + page.getSize());
        List<FormTableField> records = new ArrayList<>();
        for (FormField f : all.subList(from, to)) {
            FormTableField tf = new FormTableField();
            tf.setFormField(f);
            records.add(tf);
        }
        page.setTotalCount(all.size());
        page.setRecords(records);
        return page;
    }
}
