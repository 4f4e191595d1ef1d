// Stand-in for the platform excel-formula engine's result; not this product's code.
package com.zalmevel.excel.formula.entity.parameter.standard;

import java.io.Serializable;

import lombok.Data;

/** A formula's result: the formula (and field) it belongs to and its value. */
@Data
public class ExcelResult implements Serializable {
    private String formulaId;
    private String fieldId;
    private Object data;
}
