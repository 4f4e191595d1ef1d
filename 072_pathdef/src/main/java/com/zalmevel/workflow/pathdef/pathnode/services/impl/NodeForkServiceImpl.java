/*
 * Computes fork-branch relations for workflow nodes: group IDs, branch start nodes, parent and
 * child branch members, and whether a workflow or request contains fork nodes. Each public method
 * runs one or more commands on the inherited executor with the inherited user. The recalculation
 * methods first run a link-info command on the parameter DTO, then run the group and/or
 * branch-start commands with that same DTO instance. The branch-node lookups chain two commands:
 * the list found under the requested node ID in the first command's map is fed into the second
 * command.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetNodeBaseByIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.CalForkNodeBranchStartCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.CalForkNodeGroupIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetBranchAndParentBranchNodesCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetCalForkNodeLinkInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetFirstNextGroupStartAndEndNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetForkEndNodeByMiddleCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetHasForkNodeByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetHasForkNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetParentAndChildBranchNodesCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetParentBranchNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetParentBranchNodeInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetTopGroupIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.JudgeFreeNodeCalledForkRelateCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.JudgeIsTopForkNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.JudgeNeedCalGroupCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.ReCalForkFreeNodeByRequestIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkBranchStartResult;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkGroupResult;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateResult;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeForkService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 节点父分支计算接口实现类
 */
public class NodeForkServiceImpl extends WeaService implements NodeForkService {

	/**
	 * 重新计算节点联动信息
	* @param calNodeForkRelateParamDto 参数信息
	* @return
	 */
	@Override
	public WfpCalNodeForkRelateResult calNodeForkRelate(WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto) {
		//获取计算联动需要的节点信息
		this.commandExecutor.execute(new GetCalForkNodeLinkInfoCmd(calNodeForkRelateParamDto, this.user));
		//计算节点分组ID
		WfpCalNodeForkGroupResult calNodeForkGroupResult = this.commandExecutor
				.execute(new CalForkNodeGroupIdCmd(calNodeForkRelateParamDto, this.user));
		//计算节点分支开始节点ID
		WfpCalNodeForkBranchStartResult calNodeForkBranchStartResult = this.commandExecutor
				.execute(new CalForkNodeBranchStartCmd(calNodeForkRelateParamDto, this.user));
		// The link-info command's return value is ignored, and the group and branch-start commands
		// that follow receive the same DTO object; their two results are wrapped together here.
		WfpCalNodeForkRelateResult calNodeForkRelateResult = new WfpCalNodeForkRelateResult();
		calNodeForkRelateResult.setCalNodeForkGroupResult(calNodeForkGroupResult);
		calNodeForkRelateResult.setCalNodeForkBranchStartResult(calNodeForkBranchStartResult);
		return calNodeForkRelateResult;
	}
	
	/**
	 * 重新计算自由节点分组联动信息
	* @param calNodeForkRelateParamDto 节点联动参数
	* @return
	 */
	@Override
	public WfpCalNodeForkGroupResult calNodeForkGroupId(WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto) {
		//获取计算联动需要的节点信息
		this.commandExecutor.execute(new GetCalForkNodeLinkInfoCmd(calNodeForkRelateParamDto, this.user));
		//计算节点分组ID
		WfpCalNodeForkGroupResult calNodeForkGroupResult = this.commandExecutor
				.execute(new CalForkNodeGroupIdCmd(calNodeForkRelateParamDto, this.user));
		// Same first step as calNodeForkRelate, but it stops after the group calculation, so no
		// branch-start result is produced.
		return calNodeForkGroupResult;
	}
	
	
	/**
	 * 计算自由节点分支联动信息
	* @param calNodeForkRelateParamDto 节点联动参数
	* @return WfpCalNodeForkBranchStartResult
	 */
	@Override
	public WfpCalNodeForkBranchStartResult calNodeForkBranchStart(WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto) {
		//获取计算联动需要的节点信息
		this.commandExecutor.execute(new GetCalForkNodeLinkInfoCmd(calNodeForkRelateParamDto, this.user));
		//计算节点分支开始节点ID
		WfpCalNodeForkBranchStartResult calNodeForkBranchStartResult = this.commandExecutor
				.execute(new CalForkNodeBranchStartCmd(calNodeForkRelateParamDto, this.user));
		// Runs the link-info command and then only the branch-start calculation, skipping the
		// group ID step.
		return calNodeForkBranchStartResult;
	}

	@Override
	public boolean judgeNeedCalGroup(long workflowId, long requestId) {
		// The cast unboxes the command's result, so a null result would throw NullPointerException
		// instead of returning false.
		return (boolean) this.commandExecutor.execute(new JudgeNeedCalGroupCmd(workflowId, requestId, this.user));
	}
	
	/**
	 * 获取父/平级/子分支的节点列表
	* @param wfpForkNodeBaseParamDto 参数信息
	* @return
	 */
	@Override
	public List<WfpNodeBaseEntity> getBranchAndParentBranchNodes(WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto){
		//获取父分支开始节点列表
		Map<Long, List<Long>> parentBranchStartNodeIds = this.commandExecutor
				.execute(new GetParentBranchNodeCmd(Arrays.asList(wfpForkNodeBaseParamDto.getNodeId()),
						wfpForkNodeBaseParamDto.getWorkflowId(), wfpForkNodeBaseParamDto.getRequestId(),
						wfpForkNodeBaseParamDto.isIncludeCurrentBranch(), this.user));
		// The first command is given a one-element list holding the requested node and returns a
		// map from node ID to parent branch start node IDs. Only the requested node's entry is
		// used, and if the map lacks that key, null is passed to the second command.
		List<Long> parentBranchNodes = parentBranchStartNodeIds.get(wfpForkNodeBaseParamDto.getNodeId());
		//获取父分支+平级分支+子分支节点列表
		return this.commandExecutor.execute(new GetBranchAndParentBranchNodesCmd(wfpForkNodeBaseParamDto, parentBranchNodes, this.user));
	}
	
	
	/**
	 * 获取父/平级/子分支的节点列表
	* @param wfpForkNodeBaseParamDto 参数信息
	* @return
	 */
	@Override
	public List<WfpNodeBaseEntity> getBranchNodesByParam(WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto){
		//获取父分支/子分支开始节点列表
		Map<Long, List<Long>> parentAndChildBranchNodes = this.commandExecutor
				.execute(new GetParentAndChildBranchNodesCmd(wfpForkNodeBaseParamDto, this.user));
		// Same two-step chain as getBranchAndParentBranchNodes, but the first map comes from
		// GetParentAndChildBranchNodesCmd, which takes the whole DTO rather than its separate
		// fields.
		List<Long> parentBranchNodes = parentAndChildBranchNodes.get(wfpForkNodeBaseParamDto.getNodeId());
		//获取父分支+平级分支+子分支节点列表
		return this.commandExecutor.execute(new GetBranchAndParentBranchNodesCmd(wfpForkNodeBaseParamDto, parentBranchNodes, this.user));
	}

	@Override
	public Map<Long, List<Long>> getParentBranchStartNode(long workflowId, long requestId, List<Long> nodeIds) {
		// Always passes false for the include-current-branch flag, which
		// getBranchAndParentBranchNodes instead takes from the DTO.
		return this.commandExecutor.execute(new GetParentBranchNodeCmd(nodeIds, workflowId, requestId, false, user));
	}
	
	@Override
	public Map<Long, List<WfpNodeBaseEntity>> getParentBranchStartNodeInfo(long workflowId, long requestId, List<Long> nodeIds) {
		// Takes the same arguments as getParentBranchStartNode, but the map values are node
		// entities instead of IDs.
		return this.commandExecutor.execute(new GetParentBranchNodeInfoCmd(nodeIds, workflowId, requestId, false, user));
	}

	@Override
	public WfpNodeBaseEntity getForkEndNodeByMiddle(long workflowId, long requestId, long nodeId) {
		return this.commandExecutor.execute(new GetForkEndNodeByMiddleCmd(workflowId, requestId, nodeId, user));
	}

	@Override
	public boolean isTopForkNode(long workflowId, long requestId, long nodeId) {	
		return (boolean)this.commandExecutor.execute(new JudgeIsTopForkNodeCmd(workflowId, requestId, nodeId, user));
	}

	@Override
	public List<WfpNodeBaseEntity> getFirstChildForkStartAndEndNode(long workflowId, long requestId, long nodeId) {
		// The node is loaded first only to choose the command. The nodeId itself is passed to
		// neither command; the else branch receives the loaded entity instead.
		WfpNodeBaseEntity nodeBaseEntity = this.commandExecutor.execute(new GetNodeBaseByIdCmd(nodeId, user));
		// A node found with attribute COMMON goes to the top-group command. Any other attribute,
		// or a node that was not found, goes to the else branch with the entity, which may then be
		// null.
		if(nodeBaseEntity != null && nodeBaseEntity.getNodeAttr() == WfpNodeAttr.COMMON){
			return this.commandExecutor.execute(new GetTopGroupIdCmd(workflowId, requestId, user));
		} else {
			return this.commandExecutor.execute(new GetFirstNextGroupStartAndEndNodeCmd(workflowId, requestId, nodeBaseEntity, user));
		}
	}

	@Override
	public boolean hasForkNode(long workflowId, long requestId) {
		// Checks by request as well as workflow, whereas hasForkNodeByWorkflowId below uses the
		// workflow ID alone.
		return (boolean)this.commandExecutor.execute(new GetHasForkNodeCmd(workflowId, requestId, user));
	}

	@Override
	public boolean hasForkNodeByWorkflowId(long workflowId) {
		return (boolean)this.commandExecutor.execute(new GetHasForkNodeByWorkflowIdCmd(workflowId, user));
	}

	@Override
	public boolean reCalForkFreeNodeByRequestId(long workflowId, long requestId) {
		// This command's constructor takes requestId before workflowId, the reverse of this
		// method's parameter order.
		return (boolean)commandExecutor.execute(new ReCalForkFreeNodeByRequestIdCmd(requestId, workflowId, user));
	}
	
	@Override
	public boolean judgeFreeNodeCalledForkRelate(long workflowId, long requestId) {
		return (boolean)commandExecutor.execute(new JudgeFreeNodeCalledForkRelateCmd(workflowId, requestId, user));
	}
}
