/*
 * Exposes one lookup that returns the base-info entity of a single workflow, named by a primitive
 * long id, for the given user.
 */
package com.zalmevel.workflow.pathdef.api.rest.bpm;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api("给bpm服务提供的接口")
public interface WfpBpmRest {

    @ApiOperation("获取路径基础信息接口")
    WfpBaseInfoEntity getWorkflowBaseInfo(long workflowId, WeaUser weaUser);

}
