/*
 * Implements WfcEsbRest with one method that ignores its parameter DTO and returns null instead of
 * a WeaResult, so callers must null-check before reading result data.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.esb.GetSysValueParamsDto;
import com.zalmevel.workflow.common.dto.esb.GetSysValueResultDto;
import com.zalmevel.workflow.core.api.rest.flow.WfcEsbRest;

public class WfcEsbRestDefImpl implements WfcEsbRest {
    @Override
    public WeaResult<GetSysValueResultDto> getSysFieldValue(GetSysValueParamsDto sysValueParamsDto) {
        return null;
    }
}
