package com.zalmevel.workflow.pathdef.api.rest.resourceshare;

import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * Every call takes the acting user's id as a primitive long, next to path ids.
 */
@Api(value = "功能设置 - 资源共享设置rpc")
public interface WfpResourceShareConfigRest {

    @ApiOperation(value = "获取资源共享设置信息")
    WfpResourceShareConfigEntity getResourceShareConfig(long workflowId, long userId);

    @ApiOperation(value = "批量获取资源共享设置信息")
    List<WfpResourceShareConfigEntity> batchGetResourceShareConfig(List<Long> workflowIds, long userId);
}
