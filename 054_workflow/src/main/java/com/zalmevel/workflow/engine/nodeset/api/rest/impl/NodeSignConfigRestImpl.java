/*
 * Serves node sign (opinion) configuration through WfpNodeSignConfigRest. Each method resolves a
 * NodeSignConfigServiceImpl for the WeaUser supplied by the caller and passes the same user into
 * the service call. No org lookup happens here, so the caller controls both the service scope and
 * the user the answer is computed for.
 */
package com.zalmevel.workflow.engine.nodeset.api.rest.impl;

import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeSignConfigService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeSignConfigServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 节点意见配置 服务实现类; callers supply the WeaUser directly.
 */
@Service("workflowPath_WfpNodeSignConfigRest")
public class NodeSignConfigRestImpl implements WfpNodeSignConfigRest {

    /**
     * Resolves the service on every call; this class holds no state of its own.
     */
    private NodeSignConfigService getService(WeaUser user) {
        return ServiceUtil.getService(NodeSignConfigServiceImpl.class, user);
    }

    /**
     * 获取节点意见配置信息
     */
    @Override
    public WfpNodeSignConfigRpcDto getNodeSignConfigInfo(long workflowId, long nodeId, WeaUser user) {
        // Delegates to getSignConfigInfo; the interface method name and the service method name
        // differ.
        return getService(user).getSignConfigInfo(workflowId, nodeId, user);
    }

    /**
     * 获取节点可操作的意见框
     */
    @Override
    public WfpNodeSignConfigOperateRpcDto getNodeSignConfigOperateType(long workflowId, long nodeId, WeaUser user) {
        return getService(user).getSignConfigOperateType(workflowId, nodeId, user);
    }

    /**
     * 批量获取节点可操作的意见框
     */
    @Override
    public List<WfpNodeSignConfigOperateRpcDto> getBatchNodeSignOperateType(long workflowId, List<Long> nodeIds, WeaUser user) {
        // The batch variant shares one workflowId across all node ids, so nodes from different
        // workflows need separate calls.
        return getService(user).getBatchNodeSignOperateType(workflowId, nodeIds, user);
    }

}
