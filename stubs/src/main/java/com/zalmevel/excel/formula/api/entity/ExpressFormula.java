// Stand-in for the platform excel-formula service's formula entity; not this product's code.
package com.zalmevel.excel.formula.api.entity;

import java.io.Serializable;

import lombok.Data;

/** A stored formula: its id, name, expression text and parameter JSON (with "formulavars"). */
@Data
public class ExpressFormula implements Serializable {
    private Long id;
    private String name;
    /** the expression, e.g. SUM(fieldId) */
    private String formula;
    /** JSON, e.g. {"formulavars":[{"fieldId":"..."}]} */
    private String parameter;
    private String tenantKey;
}
