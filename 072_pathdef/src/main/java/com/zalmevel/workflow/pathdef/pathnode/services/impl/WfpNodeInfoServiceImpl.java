package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.api.crossmodule.WfpNodeInfoService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeInfoListByIdsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetHasNestForkCmd;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Runs node lookups as commands, except getBranchNodesByParam, which goes through
 * NodeForkServiceImpl.
 */
@Service
public class WfpNodeInfoServiceImpl implements WfpNodeInfoService {
    @Override
    public List<WfpNodeBaseEntity> getNodeInfoListByIds(List<Long> nodeIds, WeaUser user) {
        return CommandExecutorUtil.execute(new GetNodeInfoListByIdsCmd(nodeIds, user));
    }

    @Override
    public List<WfpNodeBaseEntity> getBranchNodesByParam(WfpForkNodeBaseParamDto paramDto, WeaUser user) {
        // Delegates to the NodeForkServiceImpl instance that ServiceUtil returns for this user.
        return ServiceUtil.getService(NodeForkServiceImpl.class, user).getBranchNodesByParam(paramDto);
    }

    @Override
    public Boolean hasNestFork(long workflowId, WeaUser user) {
        // The result is a boxed Boolean, so a null result passes through to the caller.
        return CommandExecutorUtil.execute(new GetHasNestForkCmd(workflowId, user));
    }

    /**
     * Whether the extended operators of the node's operator setting are switched on: the node's
     * operator group id ("groupId") and the number of open extended operator sets ("openCount").
     */
    @Override
    public Map<String, Object> getOperatorCheckShow(long workflowId, long nodeId, WeaUser user) {
        return ServiceUtil.getService(OperatorSetServiceImpl.class, user).getExtendCheckShow(nodeId, OperatorSourceType.NODE_OPERATOR, user);
    }
}
