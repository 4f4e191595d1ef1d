/*
 * Reads a node's signature-opinion settings and the operations they permit, for one node or a
 * batch of nodes within a workflow, always with the caller.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;

import java.util.List;

@Api(value = "节点签字意见设置接口")
public interface WfpNodeSignConfigRest {

    /**
     * Returns the settings DTO itself, while the two methods below return operate-type DTOs.
     */
    WfpNodeSignConfigRpcDto getNodeSignConfigInfo(long workflowId, long nodeId, WeaUser weaUser);

    /**
     * 获取节点配置的权限
     */
    WfpNodeSignConfigOperateRpcDto getNodeSignConfigOperateType(long workflowId, long nodeId, WeaUser weaUser);

    /**
     * 获取节点配置的签字意见权限
     */
    List<WfpNodeSignConfigOperateRpcDto> getBatchNodeSignOperateType(long workflowId, List<Long> nodeIds, WeaUser weaUser);

}
