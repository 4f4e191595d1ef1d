// Stand-in for the platform excel-formula engine's run parameter; not this product's code.
package com.zalmevel.excel.formula.entity.parameter;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.entity.FormulaVar;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** One formula to run, the key its result is returned under, and its variables' values. */
@Data
public class RunExcelParam implements Serializable {
    private String key;
    private ExpressFormula expressFormula;
    private List<FormulaVar> formulaVarList;
}
