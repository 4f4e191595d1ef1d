// Stand-in for the platform excel-formula engine's variable builder; not this product's code.
package com.zalmevel.excel.formula.util.standard;

import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.entity.standard.execute.FixFieldType;

import java.util.List;

public class ExcelTransUtil {

    /** A variable for a fixed (system) field of the form with its value and options. */
    public static FormulaVar buildFixField(Long formId, String fieldId, String fieldName, String content, List<?> options, FixFieldType type) {
        FormulaVar var = new FormulaVar();
        var.setFormId(formId == null ? null : String.valueOf(formId));
        var.setFieldId(fieldId);
        var.setFieldName(fieldName);
        var.setContent(content);
        var.setOptions(options);
        var.setFieldType(type == null ? null : type.name());
        return var;
    }

    /** One formula variable per form data value (field id, title and content). */
    public List<FormulaVar> transFieldForForm(List<com.zalmevel.common.form.data.detail.FormDataDetail> dataDetails, Long layoutId, long formId,
                                              com.zalmevel.common.form.metadata.ModuleSource module, com.zalmevel.teams.domain.user.SimpleEmployee employee) {
        List<FormulaVar> result = new java.util.ArrayList<>();
        if (dataDetails == null) {
            return result;
        }
        for (com.zalmevel.common.form.data.detail.FormDataDetail detail : dataDetails) {
            com.zalmevel.common.form.metadata.field.FormField field = detail.getFormField();
            FormulaVar var = new FormulaVar();
            var.setFormId(String.valueOf(formId));
            var.setFieldId(field == null || field.getId() == null ? null : String.valueOf(field.getId()));
            var.setFieldName(field == null ? null : field.getTitle());
            var.setModule(module == null ? null : module.name());
            var.setContent(detail.getContent());
            result.add(var);
        }
        return result;
    }
}
