// Stand-in for the platform's FreePrintTemplateService (com.zalmevel.teams.print.remote); not this product's code.
package com.zalmevel.teams.print.remote;

import com.zalmevel.print.bean.vo.log.PrintLogDataVo;
import com.zalmevel.print.bean.vo.log.PrintLogSettingVo;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/** The hooks a business module gives the print center for its free print templates. */
public interface FreePrintTemplateService {

    /** Cleans the module's data tied to deleted print templates. */
    void deletePrintTempAssociatedData(List<Long> printTempIds, SimpleEmployee employee);

    /** The print-log list settings (columns and the advanced search form). */
    PrintLogSettingVo findPrintLogCustomSetting(PrintLogSettingVo printLogSettingVo, SimpleEmployee employee);

    /** Fills the module's custom columns of a page of print logs. */
    Page<PrintLogDataVo> findPrintLogCustomData(Page<PrintLogDataVo> printLogDataVoPage, SimpleEmployee employee);
}
