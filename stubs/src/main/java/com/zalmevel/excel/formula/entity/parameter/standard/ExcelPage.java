// Stand-in for the platform's ExcelPage (com.zalmevel.excel.formula.entity.parameter.standard); not this product's code.
package com.zalmevel.excel.formula.entity.parameter.standard;


import java.util.List;
import lombok.Data;

@Data
public class ExcelPage<T> {

    private int pageNo;
    private int pageSize;
    private String keywords;
    private int count;
    private List<T> pageResult;
}
