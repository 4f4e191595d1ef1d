// Stand-in for the platform excel-formula engine's data types; not this product's code.
package com.zalmevel.excel.formula.util.standard;

public enum ExcelDataType {
    Text, Number, Date, Employee, Department
}
