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
}
