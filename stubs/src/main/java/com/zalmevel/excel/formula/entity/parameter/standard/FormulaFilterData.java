// Stand-in for the platform excel-formula engine's filter of an aggregate; not this product's code.
package com.zalmevel.excel.formula.entity.parameter.standard;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** Keeps the values of a field that contain one of the ids. */
@Data
public class FormulaFilterData implements Serializable {
    private String fieldId;
    private List<String> ids;
}
