/*
 * Print contract covering batch export of request pages to PDF or to Word/Excel for a given user,
 * plus a per-workflow string map lookup.
 */
package com.zalmevel.workflow.core.services.print;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.entity.print.PrintParamDto;

import java.util.Map;

/**
 * A流程打印接口
 */

public interface RequestPrintService {

    /**
     * 流程批量打印pdf
     *
     * @param printParam
     * @param user
     */
    void findPrintPagePdf(PrintParamDto printParam, WeaUser user);

    /**
     * 流程批量打印word/excel
     *
     * @param printParam
     * @param user
     */
    void findPrintPageWordOrExcel(PrintParamDto printParam, WeaUser user);

    /**
     * Returns a String-to-String map for one workflow. The id is a boxed Long, so a null argument
     * compiles.
     */
    Map<String, String> getFixFieldMap(Long workflowId, WeaUser user);
}
