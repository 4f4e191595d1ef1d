/*
 * Implements the custom-report interface in downgrade form: every permission check returns false,
 * so each user is denied, and the save, share-add and share-query calls return null without
 * touching any data. Only the one-argument permission check and the view check log that the
 * downgrade class was entered.
 */
package com.zalmevel.workflow.report.api.rest.reportstat.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.report.customreport.WfrCustomReportShareDTO;
import com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreport.WfrReportResultEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.req.report.wfrcustomreport.WfrCustomReportShareParamsReq;
import com.zalmevel.workflow.common.req.report.wfrcustomreport.WfrReportParamsReq;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCustomReportRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfrCustomReportDefImplRest implements WfrCustomReportRest {

    private static Logger logger = LoggerFactory.getLogger(WfrCustomReportDefImplRest.class);

    @Override
    public boolean hasOperateCustomReportPermission(WeaUser user) {
        logger.info("进入自定义报表 RPC 权限降级类..........");
        return false;
    }

    /**
     * Unlike the one-argument overload, this one denies silently, whatever related form is passed.
     */
    @Override
    public boolean hasOperateCustomReportPermission(WeaUser user, WfpRelateFormEntity relateFormEntity) {
        return false;
    }

    @Override
    public boolean checkCustomReportViewRequestPermByUser(WeaUser weaUser, long customReportId, long requestId) {
        logger.info("checkCustomReportViewRequestPermByUser ==>> 进入自定义报表 RPC 权限降级类..........");
        return false;
    }

    /**
     * Returns null rather than a result entity, so callers must null-check before reading it; the
     * freePass flag is ignored here and in the share-add method.
     */
    @Override
    public WfrReportResultEntity customReportSaveAndEdit(WfrReportParamsReq params, long userId, boolean freePass) {
        return null;
    }

    @Override
    public Integer customReportShareAdd(WfrCustomReportShareParamsReq params, long userId, boolean freePass) {
        return null;
    }

    /**
     * Null comes back instead of a WeaResult wrapper, so a caller cannot read a failure code from
     * it.
     */
    @Override
    public WeaResult<WfrCustomReportShareDTO> getCustomReportShareSQL(WfrCustomReportShareParamsReq params, long userId) {
        return null;
    }
}
