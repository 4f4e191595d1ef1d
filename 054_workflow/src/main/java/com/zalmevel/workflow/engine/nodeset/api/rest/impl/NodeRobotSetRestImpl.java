/*
 * Provides read access to robot node settings through WfpNodeRobotSetRest: single-node settings,
 * batch operator names and email settings. Each method forwards its arguments unchanged to a
 * NodeRobotSetServiceImpl resolved for the current user. Tenant key and language id travel as
 * explicit parameters rather than coming from that user.
 */
package com.zalmevel.workflow.engine.nodeset.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotEmailSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeRobotSetService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeRobotSetServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 流程路径-节点机器人设置 服务实现类
 * </p>
 */
@Service("workflowPath_WfpNodeRobotConfigRest")
public class NodeRobotSetRestImpl implements WfpNodeRobotSetRest {

    @Override
    public WfpNodeRobotSetDTO getNodeRobotSetInfo(long workflowId, long nodeId, String tenantKey, int languageId) {
        // Delegates to getRobotNodeSetInfo, whose name differs from this interface method.
        return getService().getRobotNodeSetInfo(workflowId, nodeId, tenantKey, languageId);
    }

    @Override
    public List<WfpNodeRobotSetDTO> getBatchRobotSetOperatorName(List<Long> nodeIds, String tenantKey, int languageId) {
        // Whatever list the service builds for the given node ids is returned as is; this layer
        // neither filters nor reorders it.
        return getService().getBatchRobotSetOperatorName(nodeIds, tenantKey, languageId);
    }

    @Override
    public WfpNodeRobotEmailSetDTO getRobotNodeEmailSetInfo(long workflowId, long nodeId, String tenantKey, int languageId) {
        // Email settings come from a separate service call but use the same workflow, node, tenant
        // and language keys.
        return getService().getRobotNodeEmailSetInfo(workflowId, nodeId, tenantKey, languageId);
    }

    /**
     * 获取服务实现
     */
    private NodeRobotSetService getService() {
        // The service instance is chosen by OrgUtil.getCurrentUser, so it is independent of the
        // tenantKey passed to the public methods.
        return ServiceUtil.getService(NodeRobotSetServiceImpl.class, OrgUtil.getCurrentUser());
    }


}
