package com.zalmevel.workflow.core.services;

import com.zalmevel.excel.formula.entity.parameter.standard.ExcelPage;
import com.zalmevel.excel.formula.entity.parameter.standard.FormulaDataSource;
import com.zalmevel.excel.formula.entity.standard.execute.ExcelDataEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 远程excel数据源服务
 */
public interface WfcRemoteExcelDataSourceService {
    /**
     * 获取模块数据
     */
    ExcelDataEntity getModuleData(String moduleId, SimpleEmployee selectEmployee);

    /**
     * 分页获取模块数据列表
     */
    ExcelPage<FormulaDataSource> getModuleDataList(String str, String keyword, int pageSize, int pageNum, SimpleEmployee selectEmployee);
}
