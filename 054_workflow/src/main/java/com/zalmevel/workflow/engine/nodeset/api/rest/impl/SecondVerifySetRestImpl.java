/*
 * Serves node second-verification settings through WfpSecondVerifySetRest. Each call resolves a
 * NodeSecondVerifySetServiceImpl for the user looked up from the caller's userId.
 */
package com.zalmevel.workflow.engine.nodeset.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeSecondVerifySetService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeSecondVerifySetServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.secondVerify.WfpSecondVerifySetRest;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 流程路径-节点-二次验证配置 服务实现类
 * </p>
 */
@Service("workflowPath_WfpSecondVerifyConfigRest")
public class SecondVerifySetRestImpl implements WfpSecondVerifySetRest {

    @Override
    public WfpSecondVerifySetRpcDTO getSecondVerifySetInfo(long workflowId, long nodeId, long userId) {
        // OrgUtil.getUser is called twice: once to pick the service and once for the user passed
        // into the lookup.
        return getNodeService(OrgUtil.getUser(userId)).getSecondVerifySetInfo(workflowId, nodeId, OrgUtil.getUser(userId));
    }

    @Override
    public List<Long> getHasOpenHandVerifyNodeIds(List<Long> nodeIds, long userId) {
        // Here the raw userId, not a user object, is passed on to the service together with the
        // node ids.
        return getNodeService(OrgUtil.getUser(userId)).getHasOpenHandVerifyNodeIds(nodeIds, userId);
    }

    /**
     * 获取服务实现
     */
    private NodeSecondVerifySetService getNodeService(WeaUser user) {
        // Takes the user explicitly so both public methods can scope the service to the requesting
        // user rather than to the current one.
        return ServiceUtil.getService(NodeSecondVerifySetServiceImpl.class, user);
    }
}
