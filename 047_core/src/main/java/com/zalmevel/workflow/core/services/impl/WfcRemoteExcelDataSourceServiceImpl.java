/*
 * Serves Excel formula data-source requests by wrapping their arguments in commands run by the
 * inherited commandExecutor. One call fetches a single data entity by id. The other returns a page
 * of data sources filtered by keyword.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.excel.formula.entity.parameter.standard.ExcelPage;
import com.zalmevel.excel.formula.entity.parameter.standard.FormulaDataSource;
import com.zalmevel.excel.formula.entity.standard.execute.ExcelDataEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.excelDataSource.GetRemoteExcelDataSourceInfoCmd;
import com.zalmevel.workflow.core.cmd.excelDataSource.GetRemoteExcelDataSourceListCmd;
import com.zalmevel.workflow.core.services.WfcRemoteExcelDataSourceService;

public class WfcRemoteExcelDataSourceServiceImpl extends WeaService implements WfcRemoteExcelDataSourceService {

    @Override
    public ExcelDataEntity getModuleData(String dataId, SimpleEmployee currentEmployee) {
        return commandExecutor.execute(new GetRemoteExcelDataSourceInfoCmd(dataId, currentEmployee));
    }

    @Override
    public ExcelPage<FormulaDataSource> getModuleDataList(String dataSourceId, String keyWord, int pageNumber,
                                                          int pageSize, SimpleEmployee currentEmployee) {
        // Paging values go into the command unchanged; no range check is done here.
        return commandExecutor.execute(new GetRemoteExcelDataSourceListCmd(dataSourceId, keyWord, pageNumber, pageSize, currentEmployee));
    }
}
