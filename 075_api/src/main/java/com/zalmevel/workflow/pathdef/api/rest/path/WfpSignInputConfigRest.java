/*
 * Exposes one call that returns the sign-input settings DTO for a workflow, a node and a tenant
 * key, passed in that argument order.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api("意见输入框设置项接口")
public interface WfpSignInputConfigRest {

    @ApiOperation("获取意见输入框相关设置项")
    WfpSignInputConfigDto getSignInputConfig(long workflowId, long nodeId, long tenantKey);

}
