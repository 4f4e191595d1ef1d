/*
 * Implements the custom-report-type interface with methods that ignore their parameters and return
 * null, both for saving or editing a type and for listing type data.
 */
package com.zalmevel.workflow.report.api.rest.reportstat.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreporttype.WfrCustomReportTypeDTO;
import com.zalmevel.workflow.common.req.report.wfrcustomreporttype.WfrCustomReportTypeParamsReq;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCustomReportTypeRest;

public class WfrCustomReportTypeDefImplRest implements WfrCustomReportTypeRest {
    @Override
    public Integer customReportTypeSaveAndEdit(WfrCustomReportTypeParamsReq params, long userId, boolean freePass) {
        return null;
    }

    /**
     * The table result is null, not an empty WeaTable, so code that renders it must handle null.
     */
    @Override
    public WeaTable<WfrCustomReportTypeDTO> customReportTypeDatas(WfrCustomReportTypeParamsReq params, long userId, boolean freePass) {
        return null;
    }
}
