/*
 * Exposes path definition lookups to outside callers: a batch read by path ids for an employee,
 * and a read by model id that returns plain maps wrapped in a WeaResult.
 */
package com.zalmevel.workflow.pathdef.api.rest.publicapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.rpc.WfpPathRpcEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * 公开的api接口
 *
 */
@Api(value = "路径定义对外暴露api")
public interface WfpPublicRest {

    @ApiOperation(value = "批量获取路径定义信息")
    List<WfpPathRpcEntity> getPathInfo(List<Long> pathIds,SimpleEmployee employee);

    @ApiOperation(value = "获取路径定义信息，兼容发票云历史rest接口使用")
    WeaResult<List<Map<String, Object>>> getPathBaseInfo(String modelId,String userId);
}
