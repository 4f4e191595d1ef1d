/*
 * Answers the cache-deletion request with false for any form parameters and user, and removes
 * nothing from any cache.
 */
package com.zalmevel.workflow.report.api.rest.reportstat.impl;

import com.zalmevel.workflow.common.dto.report.form.WfrFormParamsDTO;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrFormInfoRest;

//soa降级
public class WfrFormInfoDefImplRest implements WfrFormInfoRest {
    @Override
    public boolean deleteDataSourceFormFieldCache(WfrFormParamsDTO formParamsDTO, Long userId) {
        return false;
    }
}
