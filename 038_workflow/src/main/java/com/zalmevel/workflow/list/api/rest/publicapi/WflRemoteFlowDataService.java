/*
 * Defines one remote Swagger-documented query that, for a list of request ids, returns
 * UnOperatorResDto results keyed by string, with paging and a select-all flag.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api(value="流程数据获取接口")
public interface WflRemoteFlowDataService {

    @ApiOperation(value = "获取流程未操作者" )
    Map<String, UnOperatorResDto> getUnOperator(List<Long> requestIds, Integer pageNum, Boolean selectAll);


}
