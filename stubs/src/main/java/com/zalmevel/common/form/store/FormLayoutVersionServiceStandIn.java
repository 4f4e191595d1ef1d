// Stand-in for the form engine's FormLayoutVersionService; not this product's code.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class FormLayoutVersionServiceStandIn implements FormLayoutVersionService {
    private final FormEngineStore store;

    public FormLayoutVersionServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The stored form's current layout version (made on first use); null for a form not stored. */
    @Override
    public FormLayoutVersion getByFormIdRewrite(Long formId, SimpleEmployee employee) {
        if (formId == null || !store.forms.containsKey(formId)) {
            return null;
        }
        return store.layoutVersions.computeIfAbsent(formId, id -> {
            FormLayoutVersion version = new FormLayoutVersion();
            version.setId(store.nextId());
            version.setFormId(id);
            return version;
        });
    }
}
