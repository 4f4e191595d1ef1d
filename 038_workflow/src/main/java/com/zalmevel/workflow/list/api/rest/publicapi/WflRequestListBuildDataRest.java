/*
 * Exposes one Swagger-documented remote command that rebuilds to-do and done list data from a
 * correction entity and returns a string-keyed result map.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

@Api(value = "流程构建数据远端接口")
public interface WflRequestListBuildDataRest {

    @ApiOperation(value = "重新构建待办已办数据")
    Map<String, Object> buildCorrectDataCmd(RequestListCorrectDataEntity requestListCorrectDataEntity);

}
