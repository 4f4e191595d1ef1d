// Stand-in for the platform excel-formula service's formula variable; not this product's code.
package com.zalmevel.excel.formula.api.entity;

import java.io.Serializable;

import lombok.Data;

/** A variable of a formula: the field it stands for and the value (content) it has in a run. */
@Data
public class FormulaVar implements Serializable {
    private String formId;
    private String fieldId;
    private String fieldName;
    private String properKey;
    private String module;
    private String content;
    private String fieldType;
    private Object options;
}
