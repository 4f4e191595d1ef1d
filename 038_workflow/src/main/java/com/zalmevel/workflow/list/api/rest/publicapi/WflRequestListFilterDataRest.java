/*
 * Declares one list-filter operation mapping request ids, for a workflow and a parameter string,
 * to Boolean results.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

@Api(value = "列表数据过滤接口")
public interface WflRequestListFilterDataRest {

    Map<Long,Boolean> buildCorrectDataCmd(List<Long> requestIds,Long workflowId,String param);

}
