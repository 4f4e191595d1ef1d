/*
 * Manages flow-control settings of workflow nodes through command objects run by the inherited
 * executor. The entity methods take the acting user as an explicit argument and pass it to the
 * command, while the two draw-back form methods use the user held by WeaService, so which user
 * applies depends on the method called. Single and batch variants exist for add and update, along
 * with lookups by node and by workflow.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol.AddNodeFlowControlSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol.BatchAddFlowControlSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol.BatchUpdateFlowControlSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol.DeleteNodeFLowControlSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol.GetNodeFLowControlSetListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol.GetNodeFlowControlFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol.GetNodeFlowControlSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol.SaveNodeFlowControlFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol.UpdateNodeFlowControlSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeFlowControlSetService;

import java.util.List;
import java.util.Map;

/**
 * 
 * 节点流转控制设置服务层实现类
 *
 */
public class NodeFlowControlSetServiceImpl extends WeaService implements NodeFlowControlSetService {

	/**
	 * The command receives currentUser rather than the inherited user field, so a caller can act
	 * for a user other than the one bound to this service.
	 */
	@Override
	public Map<String, Object> addFlowControlSet(WfpNodeFlowControlEntity wfpNodeFlowControlEntity,WeaUser currentUser) {
		return commandExecutor.execute(new AddNodeFlowControlSetCmd(wfpNodeFlowControlEntity, currentUser));
	}
	
	@Override
	public Map<String, Object> batchAddFlowControlSet(List<WfpNodeFlowControlEntity> flowControlEntities,WeaUser currentUser) {
		// The whole list goes to a single command, so that command decides how an empty list or a
		// partial failure is handled.
		return commandExecutor.execute(new BatchAddFlowControlSetCmd(flowControlEntities, currentUser));
	}

	@Override
	public WfpNodeFlowControlEntity getFlowControlSet(long workflowId, long nodeId,WeaUser currentUser) {
		return commandExecutor.execute(new GetNodeFlowControlSetCmd(workflowId,nodeId,currentUser));
	}

	@Override
	public Map<String, Object> updateFlowControlSet(WfpNodeFlowControlEntity wfpNodeFlowControlEntity,WeaUser currentUser) {
		return commandExecutor.execute(new UpdateNodeFlowControlSetCmd(wfpNodeFlowControlEntity, currentUser));
	}
	
	@Override
	public List<WfpNodeFlowControlEntity> batchUpdateFlowControlSet(List<WfpNodeFlowControlEntity> nodeFlowControlEntities,WeaUser currentUser) {
		// Returns the list produced by the command, not the map result that the single update
		// returns.
		return commandExecutor.execute(new BatchUpdateFlowControlSetCmd(nodeFlowControlEntities, currentUser));
	}

	@Override
	public Map<String, Object> deleteFlowControlSet(long workflowId, long nodeId,WeaUser currentUser) {
		return commandExecutor.execute(new DeleteNodeFLowControlSetCmd(workflowId, nodeId, currentUser));
	}

	@Override
	public List<WfpNodeFlowControlEntity> getFlowControlSetList(long workflowId, WeaUser currentUser) {
		// Looks up by workflow ID alone, with no node ID.
		return commandExecutor.execute(new GetNodeFLowControlSetListCmd(workflowId, currentUser));
	}

	@Override
	public WeaForm getDrawBackSetForm(long workflowId, long nodeId) {
		// The draw-back form is built with the inherited user, unlike the entity methods above.
		return commandExecutor.execute(new GetNodeFlowControlFormCmd(workflowId, nodeId, user));
	}

	@Override
	public boolean saveDrawBackSetForm(Map<String, Object> paramMap) {
		// The cast unboxes the result, so a null from the save command would throw
		// NullPointerException.
		return (boolean)commandExecutor.execute(new SaveNodeFlowControlFormCmd(paramMap, user));
	}

}
