// Stand-in for the platform excel-formula service's RPC interface; not this product's code.
package com.zalmevel.excel.formula.api.rest;

import com.zalmevel.excel.formula.api.entity.ExpressFormula;

import java.util.List;

public interface RemoteExcelformulaService {

    /** The tenant's formulas with these ids. */
    List<ExpressFormula> queryByIds(List<Long> ids, String tenantKey);

    /** Copies the formulas, applying the id mapping; the copies keyed by the old formula id. */
    java.util.Map<Long, ExpressFormula> batchCopyExcelFormula(com.zalmevel.excel.formula.api.entity.ExportExcelConfig config);
}
