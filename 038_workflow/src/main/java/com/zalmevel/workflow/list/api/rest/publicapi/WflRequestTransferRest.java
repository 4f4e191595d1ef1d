/*
 * Declares three transfer operations, for to-do items, done items and monitor rights. Each takes
 * the same RequestTransferParamEntity and the acting SimpleEmployee and returns a
 * RequestTransferResultEntity wrapped in WeaResult.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferResultEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "流程权限调整对外接口")
public interface WflRequestTransferRest {

    @ApiOperation(value = "待办转移")
    WeaResult<RequestTransferResultEntity> doTransferTodo(RequestTransferParamEntity param, SimpleEmployee simpleEmployee);

    @ApiOperation(value = "已办转移")
    WeaResult<RequestTransferResultEntity> doTransferDone(RequestTransferParamEntity param, SimpleEmployee simpleEmployee);

    /**
     * Monitor-right transfer uses the same parameter type as the item transfers, so one entity
     * shape carries all three kinds of request.
     */
    @ApiOperation(value = "监控转移")
    WeaResult<RequestTransferResultEntity> doTransferMonitorRight(RequestTransferParamEntity param, SimpleEmployee simpleEmployee);

}
