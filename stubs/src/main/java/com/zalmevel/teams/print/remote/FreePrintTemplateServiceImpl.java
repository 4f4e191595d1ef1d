// Stand-in for the platform's FreePrintTemplateServiceImpl (com.zalmevel.teams.print.remote); not this product's code.
package com.zalmevel.teams.print.remote;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.print.bean.vo.log.PrintLogDataVo;
import com.zalmevel.print.bean.vo.log.PrintLogSettingVo;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.LinkedList;
import java.util.List;

/** Default hooks: nothing to clean, the standard log columns, log pages left as they are. */
public class FreePrintTemplateServiceImpl implements FreePrintTemplateService {

    @Override
    public void deletePrintTempAssociatedData(List<Long> printTempIds, SimpleEmployee employee) {
    }

    /** Gives the settings (a new one for null) the default columns and an empty search form when missing. */
    @Override
    public PrintLogSettingVo findPrintLogCustomSetting(PrintLogSettingVo printLogSettingVo, SimpleEmployee employee) {
        PrintLogSettingVo vo = printLogSettingVo == null ? new PrintLogSettingVo() : printLogSettingVo;
        if (vo.getTableColumns() == null) {
            LinkedList<WeaTableColumn> columns = new LinkedList<>();
            columns.add(new WeaTableColumn("打印人", "printer"));
            columns.add(new WeaTableColumn("打印时间", "printTime"));
            vo.setTableColumns(columns);
        }
        if (vo.getAdvSearchCondition() == null) {
            vo.setAdvSearchCondition(new WeaSearchCondition("printLog"));
        }
        return vo;
    }

    @Override
    public Page<PrintLogDataVo> findPrintLogCustomData(Page<PrintLogDataVo> printLogDataVoPage, SimpleEmployee employee) {
        return printLogDataVoPage;
    }
}
