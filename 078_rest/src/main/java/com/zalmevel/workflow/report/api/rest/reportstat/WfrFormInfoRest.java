/*
 * Declares one boolean operation, taking form parameters and a tenant key, for clearing a data
 * source's form-field cache.
 */
package com.zalmevel.workflow.report.api.rest.reportstat;

import com.zalmevel.workflow.common.dto.report.form.WfrFormParamsDTO;

public interface WfrFormInfoRest {

    boolean deleteDataSourceFormFieldCache(WfrFormParamsDTO paramsDTO, Long tenantKey);

}
