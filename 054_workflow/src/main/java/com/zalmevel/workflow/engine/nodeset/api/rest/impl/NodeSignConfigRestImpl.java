package com.zalmevel.workflow.engine.nodeset.api.rest.impl;

import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeSignConfigService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeSignConfigServiceImpl;

import java.util.List;

/**
 * Carries no Spring annotation and implements no interface, unlike the other rest classes here;
 * callers supply the WeaUser directly.
 */
public class NodeSignConfigRestImpl {

    /**
     * The same user both binds the service and is passed into each call, so both see one identity.
     */
    private NodeSignConfigService getService(WeaUser user) {
        return ServiceUtil.getService(NodeSignConfigServiceImpl.class, user);
    }

    /**
     * 获取节点意见配置信息
     */
    public WfpNodeSignConfigRpcDto getNodeSignConfigInfo(long workflowId, long nodeId, WeaUser user) {
        return getService(user).getSignConfigInfo(workflowId, nodeId, user);
    }

    /**
     * 获取节点可操作的意见框
     */
    public WfpNodeSignConfigOperateRpcDto getNodeSignConfigOperateType(long workflowId, long nodeId, WeaUser user) {
        return getService(user).getSignConfigOperateType(workflowId, nodeId, user);
    }

    /**
     * 批量获取节点可操作的意见框
     */
    public List<WfpNodeSignConfigOperateRpcDto> getBatchNodeSignOperateType(long workflowId, List<Long> nodeIds, WeaUser user) {
        // One workflowId applies to every id in nodeIds.
        return getService(user).getBatchNodeSignOperateType(workflowId, nodeIds, user);
    }

}
