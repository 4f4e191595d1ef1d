// Stand-in for the platform's FormManageServiceImpl (com.zalmevel.common.form.formmanage.service.impl); not this product's code.
package com.zalmevel.common.form.formmanage.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.store.FormEngineStore;
import java.util.Map;
import java.util.Objects;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.form.formmanage.service.FormManageService;

public class FormManageServiceImpl implements FormManageService {

    @Autowired
    protected FormEngineStore formEngineStore;
    /** Stores the form (a new id for a new form). */
    public Form saveManageForm(Form form, SimpleEmployee employee, Map<String, Object> customParam) {
        if (form.getId() == null) {
            form.setId(formEngineStore.nextId());
        }
        formEngineStore.forms.put(form.getId(), form);
        return form;
    }
    /** Whether another stored form has the same name. */
    public boolean checkFormNameRepeat(Form form, SimpleEmployee employee) {
        return formEngineStore.forms.values().stream().anyMatch(f -> !Objects.equals(f.getId(), form.getId())
                && f.getName() != null && f.getName().equals(form.getName()));
    }
}
