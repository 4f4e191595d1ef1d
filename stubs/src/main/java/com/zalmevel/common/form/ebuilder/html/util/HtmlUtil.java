// Stand-in for the platform's form engine HTML export util; not this product's code.
package com.zalmevel.common.form.ebuilder.html.util;

import java.util.Map;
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

    /** Whether the field's title stands beside its value (config "titleLayout" is "horizontal"). */
    public static boolean fieldTitleHoz(Map<String, Object> config) {
        Object layout = findKeyValueByMap(config, "titleLayout");
        return layout != null && "horizontal".equalsIgnoreCase(String.valueOf(layout));
    }
    /** CSS text of a style map: "key:value;" for each entry. */
    public static String getStyleContent(Map<String, Object> style) {
        StringBuilder css = new StringBuilder();
        if (style != null) {
            for (Map.Entry<String, Object> e : style.entrySet()) {
                if (e.getValue() != null) {
                    css.append(e.getKey()).append(':').append(e.getValue()).append(';');
                }
            }
        }
        return css.toString();
    }
    /** The value under the key, searched in the map and in its nested maps. */
    @SuppressWarnings("unchecked")
    public static Object findKeyValueByMap(Map<String, Object> map, String key) {
        if (map == null || key == null) {
            return null;
        }
        if (map.containsKey(key)) {
            return map.get(key);
        }
        for (Object value : map.values()) {
            if (value instanceof Map) {
                Object found = findKeyValueByMap((Map<String, Object>) value, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The CSS class of a component's container: "field_" and the component's field id. */
    public static String getFieldClass(Map<String, Object> config) {
        Object fieldId = config == null ? null : config.get("fieldId");
        return fieldId == null ? "" : "field_" + fieldId;
    }
}
