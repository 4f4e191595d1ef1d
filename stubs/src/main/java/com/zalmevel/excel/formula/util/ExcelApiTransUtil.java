// Stand-in for the platform excel-formula engine's field converter; not this product's code.
package com.zalmevel.excel.formula.util;

import com.zalmevel.excel.formula.api.entity.FormulaVar;

import org.springframework.stereotype.Component;

@Component
public class ExcelApiTransUtil {

    /** A variable for a form field of the module with its value. */
    public FormulaVar commonTransField(String formId, String fieldId, String properKey, String module, String content) {
        FormulaVar var = new FormulaVar();
        var.setFormId(formId);
        var.setFieldId(fieldId);
        var.setProperKey(properKey);
        var.setModule(module);
        var.setContent(content);
        return var;
    }
}
