// Stand-in for the form engine's FormDataLayoutRelevanceService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public class FormDataLayoutRelevanceServiceStandIn implements FormDataLayoutRelevanceService {
    private final FormEngineStore store;

    public FormDataLayoutRelevanceServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /**
     * The layout version the record was kept with; for a new layout (or a record without one) the form's current
     * version, which is then kept for the record. Null when the form has no layout.
     */
    @Override
    public Long getVersionId(Long formId, Long formDataId, Long multipleLayoutId, boolean newLayout, SimpleEmployee employee) {
        if (!newLayout && formDataId != null && store.dataLayoutVersions.containsKey(formDataId)) {
            return store.dataLayoutVersions.get(formDataId);
        }
        FormLayoutVersion current = formId == null ? null : store.layoutVersions.get(formId);
        if (current == null || current.getId() == null) {
            return null;
        }
        if (formDataId != null) {
            store.dataLayoutVersions.put(formDataId, current.getId());
        }
        return current.getId();
    }
}
