/*
 * Declares one stateless call that maps a primitive user id to a primitive long result.
 */
package com.zalmevel.workflow.list.api.rest.list4core;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "兼容审批列表服务拆分前core服务发布的http包")
public interface WflRequestApiRest {

    @ApiOperation(value = "兼容/api/app/workflow/core/list/corner/todoListCorner接口")
    long getTodoListCorner(long userId);

}
