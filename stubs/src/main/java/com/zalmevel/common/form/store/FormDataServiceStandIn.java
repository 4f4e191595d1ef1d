// Stand-in for the form engine's FormDataService; not this product's code.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class FormDataServiceStandIn implements FormDataService {
    private final FormEngineStore store;

    public FormDataServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public FormData createFormData(FormLayoutVersion layout, SimpleEmployee employee, boolean initDefaultValue) {
        if (layout == null) {
            throw new IllegalArgumentException("no layout for the form");
        }
        FormData data = new FormData();
        data.setFormId(layout.getFormId());
        return data;
    }

    /** Stores the data, giving it an id when it has none. */
    @Override
    public FormData saveFormData(FormData formData, boolean isNew, SimpleEmployee employee) {
        if (formData.getId() == null) {
            formData.setId(store.nextId());
        }
        store.formData.put(formData.getId(), formData);
        return formData;
    }
}
