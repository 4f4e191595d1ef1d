/*
 * Implements the analysis-report permission check in downgrade form: it logs that the downgrade
 * class was entered and then denies access.
 */
package com.zalmevel.workflow.report.api.rest.reportstat.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrAnalyseReportRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfrAnalyseReportDefImplRest implements WfrAnalyseReportRest {

    private static Logger logger = LoggerFactory.getLogger(WfrAnalyseReportDefImplRest.class);

    /**
     * Returns false for any user, report and request, so no request can be viewed through an
     * analysis report while this class answers.
     */
    @Override
    public boolean checkAnalyseReportViewRequestPermByUser(WeaUser weaUser, long analyseReportId, long requestId) {
        logger.info("checkAnalyseReportViewRequestPermByUser ==>> 进入报表分析 RPC 权限降级类..........");
        return false;
    }
}
