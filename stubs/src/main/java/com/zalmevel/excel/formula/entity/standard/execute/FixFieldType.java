// Stand-in for the platform excel-formula engine's fixed (system) field types; not this product's code.
package com.zalmevel.excel.formula.entity.standard.execute;

public enum FixFieldType {
    Text, Employee, Department
}
