/*
 * Serves node form-log range configuration through the WfpNodeFormLogRangeSetRest interface by
 * delegating to NodeFormLogRangeSetServiceImpl. The service is always resolved for the current
 * user. The caller's userId, or the user looked up from it, is passed along only as a parameter.
 */
package com.zalmevel.workflow.engine.nodeset.api.rest.impl;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeFormLogRangeSetService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeFormLogRangeSetServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeFormLogRangeSetRest;

import org.springframework.stereotype.Service;

/**
 * 流程路径-流程日志设置 服务实现类
 */
@Service("workflowPath_WfpNodeFormLogRangeConfigRest")
public class NodeFormLogRangeSetRestImpl implements WfpNodeFormLogRangeSetRest {
    @Override
    public WfpFormLogRangeEntity getFormLogRangeSetInfo(long workflowId, long nodeId, long userId) {
        // The raw userId goes to the service as a plain argument and does not affect which service
        // instance is chosen.
        return getService().getFormLogRangeSetInfo(workflowId, nodeId, userId);
    }

    /**
     * (获取节点操作日志权限范围设置后的最终范围及需要同步设置后的节点清单)
     */
    @Override
    public WfpFormLogRangeEntity getFormLogNodeConfig(Long workflowId, Long nodeId, Long requestId, long userId) {
        // Here the id is converted to a user object before delegation, and requestId is forwarded
        // alongside workflow and node.
        return getService().getFormLogNodeConfig(workflowId, nodeId, requestId, OrgUtil.getUser(userId));
    }

    /**
     * 未实现，始终返回 null
     */
    @Override
    public WfpFormLogRangeEntity getFormLogNodeConfig(Long workflowId, Long nodeId, long userId) {
        return null;
    }

    /**
     * 获取服务实现
     */
    public NodeFormLogRangeSetService getService() {
        // Resolution depends on OrgUtil.getCurrentUser, not on any userId argument of the public
        // methods.
        return ServiceUtil.getService(NodeFormLogRangeSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
