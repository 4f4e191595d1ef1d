/*
 * Declares one call that resolves system field values for running an ESB action. It takes a
 * parameter object and returns the values wrapped in a WeaResult.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.esb.GetSysValueParamsDto;
import com.zalmevel.workflow.common.dto.esb.GetSysValueResultDto;

import io.swagger.annotations.ApiOperation;

public interface WfcEsbRest {

    /**
     * 获取执行esb的系统字段值
     * @param param 参数对象
     * @return 结果对象
     */
    @ApiOperation(value = "获取执行esb的系统字段值")
    WeaResult<GetSysValueResultDto> getSysFieldValue(GetSysValueParamsDto param);

}
