/*
 * Offers one read of a node's reject settings by workflow id and node id, with the acting user
 * passed in.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "退回设置接口")
public interface WfpNodeRejectRest {
    /**
     * 获取节点退回配置信息
     */
    @ApiOperation(value = "获取节退回设置信息")
    WfpNodeRejectEntity getNodeRejectInfo(long workflowId, long nodeId, WeaUser weaUser);

}
