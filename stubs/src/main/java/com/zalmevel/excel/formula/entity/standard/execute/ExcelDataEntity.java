// Stand-in for the platform's ExcelDataEntity (com.zalmevel.excel.formula.entity.standard.execute); not this product's code.
package com.zalmevel.excel.formula.entity.standard.execute;


import com.zalmevel.excel.formula.api.entity.FormulaVar;
import java.util.List;
import lombok.Data;

@Data
public class ExcelDataEntity {

    private String dataId;
    private List<FormulaVar> formulaVarList;
    private List<FormulaVar> sysFormulaVarList;
}
