/*
 * Declares one lookup that returns the parallel shunt configuration entity for a layout id and
 * workflow id.
 */
package com.zalmevel.workflow.pathdef.api.rest.shunt;

import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;

import io.swagger.annotations.ApiOperation;

public interface WfpParallelShuntConfigRest {
    @ApiOperation("获取并行分流设置信息")
    WfpParallelShuntConfigEntity getParallelShuntConfig(long layoutId, long workflowId);
}
