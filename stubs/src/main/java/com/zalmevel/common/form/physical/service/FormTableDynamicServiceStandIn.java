// Stand-in for the platform's form table service (the tables of the stored forms); not this product's code.
package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Service;

/** The main table of a stored form is the table name the form holds. */
@Service
public class FormTableDynamicServiceStandIn implements FormTableDynamicService {

    private final FormEngineStore store;

    public FormTableDynamicServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public FormTable findTableName(long formId, SimpleEmployee employee) {
        Form form = store.forms.get(formId);
        if (form == null) {
            return null;
        }
        FormTable table = new FormTable();
        table.setFormId(formId);
        table.setTableName(form.getTableName());
        table.setForm(form);
        return table;
    }
}
