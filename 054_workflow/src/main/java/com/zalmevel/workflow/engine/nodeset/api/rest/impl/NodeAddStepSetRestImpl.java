/*
 * Exposes the node add-step (加减签) configuration lookup as the WfpNodeAddStepSetRest remote
 * interface. Each call turns the caller's userId into a user, resolves a NodeAddStepSetServiceImpl
 * for that user and returns the service result unchanged.
 */
package com.zalmevel.workflow.engine.nodeset.api.rest.impl;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeAddStepSetService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeAddStepSetServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 加减签配置表 服务实现类
 * </p>
 */
@Service("workflowPath_WfpNodeAddStepConfigRest")
public class NodeAddStepSetRestImpl implements WfpNodeAddStepSetRest {

    @Override
    public WfpNodeAddStepEntity getNodeAddStepSetInfo(long workflowId, long nodeId, long userId) {
        // userId only selects the service instance; the lookup itself is keyed by workflow and
        // node.
        return getService(userId).getNodeAddStepSetInfo(workflowId, nodeId);
    }

    /**
     * 按用户获取服务实现
     */
    private NodeAddStepSetService getService(long userId) {
        // OrgUtil.getUser turns the id into a user, which ServiceUtil uses to pick the service
        // implementation for that user.
        return ServiceUtil.getService(NodeAddStepSetServiceImpl.class, OrgUtil.getUser(userId));
    }
}
