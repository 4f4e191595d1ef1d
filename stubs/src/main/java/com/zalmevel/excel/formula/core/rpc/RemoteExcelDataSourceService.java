// Stand-in for the platform's RemoteExcelDataSourceService (com.zalmevel.excel.formula.core.rpc); not this product's code.
package com.zalmevel.excel.formula.core.rpc;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.excel.formula.entity.standard.execute.ExcelDataEntity;
import com.zalmevel.excel.formula.entity.parameter.standard.FormulaDataSource;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelPage;
public interface RemoteExcelDataSourceService {

    ExcelDataEntity getModuleData(String dataId, SimpleEmployee currentEmployee);

    ExcelPage<FormulaDataSource> getModuleDataList(String dataSourceId, String keyWord, int pageNumber, int pageSize, SimpleEmployee currentEmployee);
}
