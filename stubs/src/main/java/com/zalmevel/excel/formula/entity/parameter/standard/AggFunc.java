// Stand-in for the platform excel-formula engine's aggregate functions; not this product's code.
package com.zalmevel.excel.formula.entity.parameter.standard;

public enum AggFunc {
    count, avg, min, max, sum
}
