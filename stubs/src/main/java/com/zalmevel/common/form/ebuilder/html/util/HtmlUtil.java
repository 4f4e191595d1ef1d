// Stand-in for the platform's form engine HTML export util; not this product's code.
package com.zalmevel.common.form.ebuilder.html.util;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;

import java.util.ArrayList;
import java.util.List;

public final class HtmlUtil {

    private HtmlUtil() {
    }

    /** The details of the context's form data whose field has the given title or data key. */
    public static List<FormDataDetail> findFormDataDetailList(ExporterContext context, String fieldName) {
        List<FormDataDetail> found = new ArrayList<>();
        FormData formData = context == null ? null : context.getFormData();
        if (formData == null || formData.getDataDetails() == null || fieldName == null) {
            return found;
        }
        for (FormDataDetail detail : formData.getDataDetails()) {
            FormField field = detail.getFormField();
            if (field != null && (fieldName.equals(field.getTitle()) || fieldName.equals(field.getDataKey()))) {
                found.add(detail);
            }
        }
        return found;
    }
}
