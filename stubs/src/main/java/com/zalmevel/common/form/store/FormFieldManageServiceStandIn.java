// Stand-in for the form engine's FormFieldManageService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public class FormFieldManageServiceStandIn implements FormFieldManageService {
    private final FormEngineStore store;

    public FormFieldManageServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Saves the field given as JSON (a new id when it has none) and hands it back. */
    @Override
    public FormTableField saveFormFieldNew(String json, SimpleEmployee employee) {
        FormField field = JSON.parseObject(json, FormField.class);
        if (field == null) {
            throw new IllegalArgumentException("no field given");
        }
        if (field.getId() == null) {
            field.setId(store.nextId());
        }
        store.fields.put(field.getId(), field);
        FormTableField tableField = new FormTableField();
        tableField.setFormField(field);
        return tableField;
    }
}
