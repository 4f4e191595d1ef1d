// Stand-in for the form engine's FormDataExportHtmlService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.formdataexport.FormDataExport;
import com.zalmevel.common.form.formdataexport.FormDataExportEntity;
import com.zalmevel.common.form.formdataexport.html.FormDataExportHtmlService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.stream.Collectors;

/** A plain HTML table of the record's values: one row per detail, the field's title and its value. */
public class FormDataExportHtmlServiceStandIn implements FormDataExportHtmlService {
    private final FormEngineStore store;

    public FormDataExportHtmlServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public FormDataExport exportFormDataHtmlInfo(FormDataExportEntity entity, SimpleEmployee employee) {
        FormData data = entity == null || entity.getFormDataId() == null ? null : store.formData.get(entity.getFormDataId());
        if (data == null) {
            return null;
        }
        Form form = data.getFormId() == null ? null : store.forms.get(data.getFormId());
        StringBuilder html = new StringBuilder("<html><body>");
        if (form != null && form.getName() != null) {
            html.append("<h1>").append(escape(form.getName())).append("</h1>");
        }
        html.append("<table>");
        for (FormDataDetail detail : data.getDataDetails()) {
            FormField field = detail.getFormField();
            FormField stored = field == null || field.getId() == null ? null : store.fields.get(field.getId());
            String title = stored != null ? stored.getTitle() : field != null ? field.getTitle() : null;
            String value = detail.getContent();
            if (detail.getDataOptions() != null && !detail.getDataOptions().isEmpty()) {
                value = detail.getDataOptions().stream().map(FormDataOption::getContent).map(String::valueOf).collect(Collectors.joining(", "));
            }
            html.append("<tr><th>").append(escape(title)).append("</th><td>").append(escape(value)).append("</td></tr>");
        }
        html.append("</table></body></html>");
        FormDataExport export = new FormDataExport();
        export.setFormDataId(data.getId());
        export.setFormId(data.getFormId());
        export.setHtml(html.toString());
        return export;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
