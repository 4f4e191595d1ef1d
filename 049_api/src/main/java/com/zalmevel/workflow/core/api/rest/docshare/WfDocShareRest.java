/*
 * Declares how rights are granted to a form's organization fields, either from a request id, field
 * values and user id, or from one bundled parameter object.
 */
package com.zalmevel.workflow.core.api.rest.docshare;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.docshare.WfDocShareOrgFieldValueDto;
import com.zalmevel.workflow.common.dto.docshare.WfDocShareRpcParamDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api(value = "流程文档共享接口")
public interface WfDocShareRest {

    /**
     * Unless an implementation overrides it, this overload returns a failed WeaResult instead of
     * throwing, so callers must check the result.
     */
    @ApiOperation(value = "给表单组织字段赋权")
    default WeaResult<Boolean> addDocShareForOrgField(Long requestId, List<WfDocShareOrgFieldValueDto> orgFieldValueDtos, Long userId) {
        return WeaResult.fail("默认实现返回的返回值");
    }

    /**
     * Like the first overload, this one falls back to a failed WeaResult when it is not
     * overridden.
     */
    @ApiOperation(value = "给表单组织字段赋权")
    default WeaResult<Boolean> addDocShareForOrgField(WfDocShareRpcParamDto wfDocShareRpcParamDto) {
        return WeaResult.fail("默认实现返回的返回值");
    }
}
