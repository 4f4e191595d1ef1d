// Stand-in for the platform's FormulaDataSource (com.zalmevel.excel.formula.entity.parameter.standard); not this product's code.
package com.zalmevel.excel.formula.entity.parameter.standard;

import lombok.Data;

@Data
public class FormulaDataSource {

    private String dataId;
    private Object title;
}
