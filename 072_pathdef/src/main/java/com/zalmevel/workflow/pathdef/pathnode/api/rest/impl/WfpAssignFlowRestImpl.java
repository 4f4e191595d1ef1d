/*
 * Serves a node's assign-flow settings to remote callers. Each method turns the numeric userId
 * into a user with OrgUtil.getUser, binds AssignFlowServiceImpl to that user through ServiceUtil,
 * and makes one call. No state is kept between calls.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpAssignFlowRest;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.AssignFlowServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpAssignFlowRest")
public class WfpAssignFlowRestImpl implements WfpAssignFlowRest {

    @Override
    public WfpAssignFlowRpcDto getAssignFlowInfo(long workflowId, long nodeId, long userId) {
        // The service is looked up as the implementation class rather than an interface. Switching
        // to an interface requires these Rpc methods to be declared there.
        return ServiceUtil.getService(AssignFlowServiceImpl.class, OrgUtil.getUser(userId)).getAssignFlowInfoRpc(workflowId, nodeId);
    }

    /**
     * Results come back without a WeaResult wrapper, so exceptions from the user lookup or the
     * service reach the caller directly.
     */
    @Override
    public List<WfpAssignFlowAloneRpcDto> getAssignFlowAloneList(long workflowId, long nodeId, long userId) {
        return ServiceUtil.getService(AssignFlowServiceImpl.class, OrgUtil.getUser(userId)).getAssignFlowAloneListRpc(workflowId, nodeId);
	}

	/**
	 * The service's map is returned exactly as built, with no copying or filtering here.
	 */
	@Override
	public Map<Long, WfpReceiverRangeRpcDto> getAssignFlowAloneReceiverList(long workflowId, long nodeId, long userId) {
		return ServiceUtil.getService(AssignFlowServiceImpl.class, OrgUtil.getUser(userId)).getAssignFlowAloneReceiverListRpc(workflowId, nodeId);
	}

	/**
	 * Same per-call lookup. This service method takes no user argument, because the user is
	 * already fixed when the service is fetched.
	 */
	@Override
    public WfpAssignParallelRpcDto getAssignFlowParallelInfo(long workflowId, long nodeId, long userId) {
        return ServiceUtil.getService(AssignFlowServiceImpl.class, OrgUtil.getUser(userId)).getAssignFlowParallelInfo(workflowId, nodeId);
    }

}
