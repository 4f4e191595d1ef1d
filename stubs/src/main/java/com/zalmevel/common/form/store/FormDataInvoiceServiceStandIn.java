// Stand-in for the form engine's FormDataInvoiceService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.invoice.FormDataInvoiceService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public class FormDataInvoiceServiceStandIn implements FormDataInvoiceService {
    private final FormEngineStore store;

    public FormDataInvoiceServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Whether the record holds a filled e-invoice field. */
    @Override
    public boolean isHasInvoice(Long formDataId, SimpleEmployee employee) {
        FormData data = formDataId == null ? null : store.formData.get(formDataId);
        if (data == null) {
            return false;
        }
        for (FormDataDetail detail : data.getDataDetails()) {
            FormField field = detail.getFormField();
            FormField stored = field == null || field.getId() == null ? null : store.fields.get(field.getId());
            String key = stored != null ? stored.getComponentKey() : field != null ? field.getComponentKey() : null;
            boolean filled = (detail.getContent() != null && !detail.getContent().isEmpty())
                    || (detail.getDataOptions() != null && !detail.getDataOptions().isEmpty());
            if (ComponentType.EinvoiceComponent.name().equals(key) && filled) {
                return true;
            }
        }
        return false;
    }
}
