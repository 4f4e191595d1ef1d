/*
 * Implements the report-statistics interface by answering every call with null, with no lookup and
 * no logging, so callers get no list data, search condition, field calculation or permission map
 * from it.
 */
package com.zalmevel.workflow.report.api.rest.reportstat.impl;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.report.appformstat.AppFormStatReportData;
import com.zalmevel.workflow.common.entity.report.appformstat.AppFormStatReportDataParam;
import com.zalmevel.workflow.report.api.rest.reportstat.WfcReportStatRest;

import java.util.List;
import java.util.Map;

public class WfcReportStatDefImplRest implements WfcReportStatRest {
    @Override
    public AppFormStatReportData getReportStatListData(AppFormStatReportDataParam appFormStatReportDataParam, long userId) {
        return null;
    }

    @Override
    public WeaSearchCondition getAppFormReportDataCondition(long workflowId, long userId) {
        return null;
    }

    /**
     * No calculation is done for any form, field, filter list or condition type; the caller must
     * null-check before reading the map.
     */
    @Override
    public Map<String, Object> findFieldCalculateByCondition(Long formId, Long fieldId, List<FilterFormDataParam> filterFormDatas, String conditionType, SimpleEmployee employee) {
        return null;
    }

    /**
     * The result is null rather than an empty map for every tenant and user, so calling get on it
     * would throw NullPointerException.
     */
    @Override
    public Map<Long, Long> getAllFieldPermissionInfo(String tenantKey, long userId) {
        return null;
    }
}
