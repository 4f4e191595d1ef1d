/*
 * Exposes workflow node definitions (node records, fork and branch structure, merge and vote
 * settings, display titles and multilingual names) as a service. Nearly every method wraps its
 * arguments in a command object and runs it through the inherited commandExecutor. The command
 * gets the inherited current user, or a WeaUser passed in by the caller, and its result is
 * returned unchanged. A few methods skip the executor and call the injected utilities, or reach
 * NodeForkServiceImpl through ServiceUtil. No state is kept between calls beyond the injected
 * utilities and the inherited user and executor, so the methods need no call order.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeSearchCondition;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.base.FilterDeletedNodeCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetAllNodeNameMultilangCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetAllVersionNodeIdsCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetNodeBaseByIdCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.base.SearchNodeByConditonCmd;
import com.zalmevel.workflow.pathdef.global.util.CalBranchGroupIdUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.AddNodeMergeConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.AddNodeVoteConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.CalSingleNodeBranchStartNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.DeleteAllFreeNodeAndLinkByRequestIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.DeleteNodeAndLinkByRequestIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.DeleteNodeMergeConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.DeleteNodeVoteConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.DoAddNodeBaseCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.DoBatchAddNodeBaseCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.DoBatchDeleteNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.DoDeleteNodeBaseCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.DoUpdateNodeBaseCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.FindCanSelectNodesListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetAfterNodesCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetAllForkMiddleNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetCreateNodeBaseByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetEndNodeBaseByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetEndNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetFieldPermissionByWorkflowIdAndNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetForkEndByForkStartNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetForkMiddleAndStartAndEndNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetForkMiddleByNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetForkNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetFreeCreateNodeBaseByRequestIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetFreeNodeByConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetFreeNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetMaxBranchNumCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeAndLinkInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeBaseByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeBaseCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeBaseListInfo4ForecastCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeByWorkflowIdAndNodeAttrCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeEditTableCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeInfoListByIdsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeInfoMapCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeListByRequestIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeMergeConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeShowTitleContentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeShowTitleSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeVoteConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeVoteConfigFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetPreForkStartNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetPreNodesCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetSingleNodeShowTitleContentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetSrcNodeListByDestCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetStartAndEndNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.SaveNodeEditTableCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.SaveNodeSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.SaveNodeShowTitleSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.SaveNodeVoteConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.SearchNodeIdByNameCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.UpdateFreeNodeAndLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.UpdateNodeOrderCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.UpdateNodeVoteConfigCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.merge.SaveNodeMergeConfigListCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkBranchStartResult;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.util.AppendNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 节点信息管理 服务实现
 */

public class NodeBaseServiceImpl extends WeaService implements NodeBaseService {
	/**
	 * Gives node names by id and a workflow's node and link ids; used only by getNodeAndLinkIds
	 * and getNodeNameBylangId.
	 */
	@Autowired
	WfpNodeUtil wfpNodeUtil;
	/**
	 * Used only by calBranchGroupId, which hands it the workflow and request ids together with the
	 * current user.
	 */
	@Autowired
	CalBranchGroupIdUtil calBranchGroupIdUtil;
	/**
	 * Backs the two repair methods, which pass it the caller's WeaUser rather than the inherited
	 * user.
	 */
	@Autowired
	AppendNodeUtil appendNodeUtil;
	/**
	 * Reads a node's custom name per language; getNodeNameBylangId is its only caller here.
	 */
	@Autowired
	WfpMultiLangUtil wfpMultiLangUtil;
	/**
	 * Resolves the active workflow id for getWorkflowVersion.
	 */
	@Autowired
	private WorkflowNewVersionUtil workflowNewVersionUtil;
	/**
	 * Instance used for the segment-based id lookup; the public-segment test itself is a static
	 * call on the class.
	 */
	@Autowired
	private WfpPublicFlowUtil publicFlowUtil;

	/**
	 * The new node and the inherited user go to DoAddNodeBaseCmd, and the entity that command
	 * returns is the result.
	 */
	@Override
	public WfpNodeBaseEntity addWfpNodeBase(WfpNodeBaseEntity wfpNodeBaseEntity) {
		return commandExecutor.execute(new DoAddNodeBaseCmd(wfpNodeBaseEntity, user));
	}

	/**
	 * All entities go to one DoBatchAddNodeBaseCmd in a single call, and its result map is
	 * returned as it comes.
	 */
	@Override
	public Map<String, Object> batchAddNodeInfo(List<WfpNodeBaseEntity> wfpNodeBaseEntityList) {
		return commandExecutor.execute(new DoBatchAddNodeBaseCmd(wfpNodeBaseEntityList, user));
	}

	/**
	 * The lookup is scoped by both workflow id and node id; GetNodeBaseByIdCmd, used by
	 * getNodeInfoById, needs only the node id.
	 */
	@Override
	public WfpNodeBaseEntity getWfpNodeBase(long workflowId, long nodeId) {
		return commandExecutor.execute(new GetNodeBaseCmd(workflowId, nodeId, user));
	}

	@Override
	public WfpNodeBaseEntity updateWfpNodeBase(WfpNodeBaseEntity wfpNodeBaseEntity) {
		return commandExecutor.execute(new DoUpdateNodeBaseCmd(wfpNodeBaseEntity, user));
	}

	/**
	 * The executor's result is cast to boolean, so a null result would throw NullPointerException
	 * on unboxing instead of reading as false; the other boolean methods here share this.
	 */
	@Override
	public boolean deleteWfpNodeBase(long workflowId, long nodeId) {
		return (boolean) commandExecutor.execute(new DoDeleteNodeBaseCmd(workflowId, nodeId, user));
	}

	/**
	 * *******************************************************************************************************************************
	 * 根据requestId获取并删除所有请求的非自由节点和流程图
	 * 
	 * @param requestId
	 * @return 更新结果
	 */
	@Override
	public boolean deleteNodeAndLinkByRequestId(long requestId) {
		// Only the request id and the current user reach the command; it needs no workflow id.
		return (boolean) commandExecutor.execute(new DeleteNodeAndLinkByRequestIdCmd(requestId, user));
	}

	/**
	 * *******************************************************************************************************************************
	 * 根据requestId获取并删除所有请求的自由节点和流程图
	 * 
	 * @param requestId
	 * @return 更新结果
	 */
	@Override
	public boolean deleteAllFreeNodeAndLinkByRequestId(long requestId) {
		// Counterpart of deleteNodeAndLinkByRequestId that targets the free nodes of the request
		// and their links.
		return (boolean) commandExecutor.execute(new DeleteAllFreeNodeAndLinkByRequestIdCmd(requestId, user));
	}

	/**
	 * Workflow id, request id and the whole id list go to one command, so the deletion is a single
	 * executor call.
	 */
	@Override
	public boolean batchDeleteNode(long workflowId, long requestId, List<Long> nodeIds) {
		return (boolean) commandExecutor.execute(new DoBatchDeleteNodeCmd(workflowId, requestId, nodeIds, user));
	}

	/**
	 * Uses the two-argument GetNodeBaseByWorkflowIdCmd constructor; the request-scoped variant
	 * below passes a request id as well.
	 */
	@Override
	public List<WfpNodeBaseEntity> getWfpNodeBaseByWorkflowId(long workflowId) {
		return commandExecutor.execute(new GetNodeBaseByWorkflowIdCmd(workflowId, user));
	}

	/**
	 * Same command as getWfpNodeBaseByWorkflowId, built with the extra request id.
	 */
	@Override
	public List<WfpNodeBaseEntity> getWfpNodeBaseByWorkflowIdAndRequestId(long workflowId, long requestId) {
		return commandExecutor
				.execute(new GetNodeBaseByWorkflowIdCmd(workflowId, requestId, user));
	}

	/**
	 * The node attribute is passed to the command as given, so callers choose the kind of node to
	 * list.
	 */
	@Override
	public List<WfpNodeBaseEntity> getNodeByWorkflowIdAndNodeAttr(long workflowId, WfpNodeAttr wfpNodeAttr) {
		return commandExecutor
				.execute(new GetNodeByWorkflowIdAndNodeAttrCmd(workflowId, wfpNodeAttr, user));
	}

	/**
	 * Shares GetForkNodeCmd with getAllForkStartNodeCmd; the two differ only in the attribute
	 * constant, FORK_END here, and needFree is passed through.
	 */
	@Override
	public List<WfpNodeBaseEntity> getAllForkEndNodeCmd(long workflowId, long requestId, boolean needFree) {
		return commandExecutor
				.execute(new GetForkNodeCmd(workflowId, requestId, WfpNodeAttr.FORK_END, needFree, user));
	}

	/**
	 * Same as getAllForkEndNodeCmd but with WfpNodeAttr.FORK_START.
	 */
	@Override
	public List<WfpNodeBaseEntity> getAllForkStartNodeCmd(long workflowId, long requestId, boolean needFree) {
		return commandExecutor
				.execute(new GetForkNodeCmd(workflowId, requestId, WfpNodeAttr.FORK_START, needFree, user));
	}

	/**
	 * Keyed by workflow id alone; the free-node counterpart below is keyed by request id.
	 */
	@Override
	public WfpNodeBaseEntity getWfpCreateNodeBaseByWorkflowId(long workflowId) {
		return commandExecutor.execute(new GetCreateNodeBaseByWorkflowIdCmd(workflowId, user));
	}

	/**
	 * Looks the create node up by request id only, with no workflow id.
	 */
	@Override
	public WfpNodeBaseEntity getWfpFreeCreateNodeBaseByRequestId(long requestId) {
		return commandExecutor.execute(new GetFreeCreateNodeBaseByRequestIdCmd(requestId, user));
	}

	/**
	 * Merge settings are read by node id alone.
	 */
	@Override
	public WfpNodeMergeConfigEntity getNodeMergeConfigByNodeId(long nodeId) {
		return commandExecutor.execute(new GetNodeMergeConfigCmd(nodeId, user));
	}

	@Override
	public Map<String, Object> addNodeMergeConfig(WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity) {
		return commandExecutor.execute(new AddNodeMergeConfigCmd(wfpNodeMergeConfigEntity, user));
	}

	/**
	 * Returns null and runs no command; saveNodeMergeConfigList takes a list of merge settings.
	 */
	@Override
	@Deprecated
	public Map<String, Object> updateNodeMergeConfig(WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity) {
		return null;
	}

	/**
	 * The whole list goes to one SaveNodeMergeConfigListCmd.
	 */
	@Override
	public Map<String, Object> saveNodeMergeConfigList(List<WfpNodeMergeConfigEntity> nodeMergeConfigEntityList) {
		return commandExecutor.execute(new SaveNodeMergeConfigListCmd(nodeMergeConfigEntityList, user));
	}

	@Override
	public Map<String, Object> deleteNodeMergeConfigByNodeId(long nodeId) {
		return commandExecutor.execute(new DeleteNodeMergeConfigCmd(nodeId, user));
	}

	/**
	 * Vote settings are read by node id alone, like merge settings.
	 */
	@Override
	public WfpNodeVoteConfigEntity getNodeVoteConfigByNodeId(long nodeId) {
		return commandExecutor.execute(new GetNodeVoteConfigCmd(nodeId, user));
	}

	/**
	 * The request parameters are passed on unread, and the command builds the form.
	 */
	@Override
	public WeaForm getNodeVoteConfigForm(Map<String, Object> params) {
		return commandExecutor.execute(new GetNodeVoteConfigFormCmd(params, user));
	}

	/**
	 * Add, update and save each run their own command with the same entity type, so each call
	 * reaches only the command it names.
	 */
	@Override
	public Map<String, Object> addNodeVoteConfig(WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity) {
		return commandExecutor.execute(new AddNodeVoteConfigCmd(wfpNodeVoteConfigEntity, user));
	}

	@Override
	public Map<String, Object> updateNodeVoteConfig(WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity) {
		return commandExecutor.execute(new UpdateNodeVoteConfigCmd(wfpNodeVoteConfigEntity, user));
	}

	@Override
	public Map<String, Object> saveNodeVoteConfig(WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity) {
		return commandExecutor.execute(new SaveNodeVoteConfigCmd(wfpNodeVoteConfigEntity, user));
	}

	/**
	 * Vote settings are deleted by node id alone.
	 */
	@Override
	public Map<String, Object> deleteNodeVoteConfigByNodeId(long nodeId) {
		return commandExecutor.execute(new DeleteNodeVoteConfigCmd(nodeId, user));
	}

	/**
	 * Workflow-only lookup; getEndNode below also scopes by request id and runs GetEndNodeCmd.
	 */
	@Override
	public List<WfpNodeBaseEntity> getWfpEndNodeBaseByWorkflowId(long workflowId) {
		return commandExecutor.execute(new GetEndNodeBaseByWorkflowIdCmd(workflowId, user));
	}

	@Override
	public List<WfpNodeBaseEntity> getEndNode(long workflowId, long requestId) {
		return commandExecutor.execute(new GetEndNodeCmd(workflowId, requestId, user));
	}

	/**
	 * Paging and filter values stay inside params; the command reads them and builds the table.
	 */
	@Override
	public WeaTable getNodeListPageByWorkflowId(Map<String, Object> params) {
		return commandExecutor.execute(new GetNodeListCmd(params, user));
	}

	@Override
	public EditTableEntity getNodeEditTableByWorkflowId(Map<String, Object> params) {
		return commandExecutor.execute(new GetNodeEditTableCmd(params, user));
	}

	/**
	 * Saves what the edit table sends back; the table itself comes from
	 * getNodeEditTableByWorkflowId.
	 */
	@Override
	public Map<String, Object> saveNodeEditTable(Map<String, Object> params) {
		return commandExecutor.execute(new SaveNodeEditTableCmd(params, user));
	}

	/**
	 * Packs the ids and the needUpdate and needCalFree flags into a WfpCalNodeForkRelateParamDto
	 * and has NodeForkServiceImpl compute the branch starts with the current user. The typed
	 * result is then copied into a new map under the keys "result" and "branchStartParentMap".
	 */
	@Override
	public Map<String, Object> calBranchStartNode(long workflowId, long requestId, boolean needFirstBranchNode, boolean needUpdate, boolean needCalFree) {
		WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
		calNodeForkRelateParamDto.setWorkflowId(workflowId);
		calNodeForkRelateParamDto.setRequestId(requestId);
		calNodeForkRelateParamDto.setNeedUpdate(needUpdate);
		calNodeForkRelateParamDto.setNeedCalFree(needCalFree);
		// The fork service is fetched through ServiceUtil with the current user instead of being
		// injected.
		WfpCalNodeForkBranchStartResult wfpCalNodeForkBranchStartResult = ServiceUtil.getService(NodeForkServiceImpl.class, user).calNodeForkBranchStart(calNodeForkRelateParamDto);
		Map<String, Object> resultInfo = new HashMap<>();
		resultInfo.put("result", wfpCalNodeForkBranchStartResult.getResult());
		resultInfo.put("branchStartParentMap", wfpCalNodeForkBranchStartResult.getBranchStartParentMap());
		return resultInfo;
	}

	/**
	 * Delegates to calBranchGroupIdUtil with the current user and returns its map unchanged.
	 */
	@Override
	public Map<Long, Long> calBranchGroupId(long workflowId, long requestId) {
		return calBranchGroupIdUtil.updateBranchGroupId(workflowId,requestId, true, user);
	}

	/**
	 * Takes the request id as well as the workflow id, so lookups can be scoped to one request.
	 */
	@Override
	public List<WfpNodeBaseEntity> getForkMiddleByNodeId(long workflowId, long requestId, long nodeid) {
		return commandExecutor
				.execute(new GetForkMiddleByNodeIdCmd(workflowId, requestId, nodeid, user));
	}

	/**
	 * The same arguments as getForkMiddleByNodeId, but a different command runs.
	 */
	@Override
	public List<WfpNodeBaseEntity> getForkMiddleAndStartAndEnd(long workflowId, long requestId, long nodeid) {
		return commandExecutor
				.execute(new GetForkMiddleAndStartAndEndNodeCmd(workflowId, requestId, nodeid, user));
	}

	/**
	 * The condition map is passed on unread.
	 */
	@Override
	public List<WfpNodeBaseEntity> getFreeNodeByCondition(Map<String, Object> condition) {
		return commandExecutor.execute(new GetFreeNodeByConditionCmd(condition, user));
	}

	@Override
	public WeaForm getNodeSetForm(Map<String, Object> params) {
		return commandExecutor.execute(new GetNodeSetFormCmd(params, user));
	}

	/**
	 * Unlike most methods here, the result comes wrapped in WeaResult.
	 */
	@Override
	public WeaResult<Map<String, Object>> saveNodeSetFrom(Map<String, Object> params) {
		return commandExecutor.execute(new SaveNodeSetFormCmd(params, user));
	}

	@Override
	public Map<String, Object> getNodeAndLinkInfo(Map<String, Object> params) {
		return commandExecutor.execute(new GetNodeAndLinkInfoCmd(params, user));
	}

	/**
	 * Looks a node up by id alone, with no workflow or request id.
	 */
	@Override
	public WfpNodeBaseEntity getNodeInfoById(long nodeId) {
		return commandExecutor.execute(new GetNodeBaseByIdCmd(nodeId, user));
	}

	/**
	 * Two GetNodeInfoMapCmd constructors are used: this one scopes by workflow and request id,
	 * getNodeInfoMapByNodeIds passes only the ids.
	 */
	@Override
	public Map<String, WfpNodeBaseEntity> getNodeInfoMap(List<Long> nodeids,long workflowId, long requestId) {
		return commandExecutor.execute(new GetNodeInfoMapCmd(nodeids, workflowId, requestId, user));
	}
	
	@Override
	public Map<String, WfpNodeBaseEntity> getNodeInfoMapByNodeIds(List<Long> nodeids) {
		return commandExecutor.execute(new GetNodeInfoMapCmd(nodeids, user));
	}

	/**
	 * The branch is chosen by the workflow id. When WfpPublicFlowUtil.isPublicSegment is true, ids
	 * are read by segment id. Otherwise they come from wfpNodeUtil by workflow id and segmentId is
	 * not used.
	 */
	@Override
	public List<String> getNodeAndLinkIds(long workflowId, long segmentId) {
		if(WfpPublicFlowUtil.isPublicSegment(workflowId)) {
			return publicFlowUtil.getNodeAndLinkIdsBySegmentId(segmentId,user);
		}
		return wfpNodeUtil.getNodeAndLinkIds(workflowId, user);
	}

	/**
	 * orderMap carries the new order value for each node id; the command applies it within the
	 * given workflow and request.
	 */
	@Override
	public boolean updateNodeOrder(Map<Long, Integer> orderMap, long workflowId, long requestId) {
		return (boolean) commandExecutor.execute(new UpdateNodeOrderCmd(orderMap, workflowId, requestId, user));
	}

	/**
	 * Three kinds of change go to one UpdateFreeNodeAndLinkCmd: new and updated free nodes, new
	 * links, and the ids of links and nodes to delete. Note that requestId comes before workflowId
	 * here.
	 */
	@Override
	public boolean updateFreeNodeAndLink(List<WfpNodeBaseEntity> newFreeNodes, List<WfpNodeBaseEntity> updateFreeNodes,
			List<WfpNodeLinkEntity> newNodeLinks, List<Long> delFreeNodeLinks, List<Long> delFreeNodes,
			long requestId, long workflowId) {
		return (boolean) commandExecutor.execute(
				new UpdateFreeNodeAndLinkCmd(newFreeNodes, updateFreeNodes, newNodeLinks, delFreeNodeLinks, delFreeNodes,
						requestId, workflowId, user));
	}

	/**
	 * True only when the given id is the active workflow id; for example, if the active id is 12,
	 * passing 12 gives true and passing 10 gives false.
	 */
	@Override
	public boolean getWorkflowVersion(long workflow) {
		return (workflowNewVersionUtil.getActiveWfId(workflow, user) == workflow);
	}

	/**
	 * Integer, not int, so whatever the command returns, including null, reaches the caller.
	 */
	@Override
	public Integer getMaxBranchNum(long workflowId, long nodeId) {
		return commandExecutor.execute(new GetMaxBranchNumCmd(workflowId, nodeId, user));
	}

	/**
	 * Runs the command with the caller's currentUser instead of the inherited user.
	 */
	@Override
	public Object getNodePermission(long workflowId, long nodeId, WeaUser currentUser) {
		return commandExecutor.execute(
				new GetFieldPermissionByWorkflowIdAndNodeIdCmd(workflowId, nodeId, currentUser));
	}

	/**
	 * Takes its ids in one WfBaseParamEntity and returns a WfpNodeEntity, not a base entity.
	 */
	@Override
	public WfpNodeEntity getForkEndNodeByForkStart(WfBaseParamEntity base) {
		return commandExecutor.execute(new GetForkEndByForkStartNodeCmd(base, user));
	}

	@Override
	public List<WfpNodeBaseEntity> getPreForkStartNode(long workflowId, long nodeId) {
		return commandExecutor.execute(new GetPreForkStartNodeCmd(workflowId, nodeId, user));
	}

	/**
	 * Returns the command's map as it is; calBranchStartNode, by contrast, copies its result into
	 * a new map.
	 */
	@Override
	public Map<Long, Long> calSingleBranchStartNode(long workflowId, long requestId, long nodeId) {
		return commandExecutor.execute(new CalSingleNodeBranchStartNodeCmd(workflowId, requestId, nodeId, user));
	}

	/**
	 * One-argument form; the overload below also passes needForkNode to GetPreNodesCmd.
	 */
	@Override
	public List<WfpNodeBaseEntity> getPreNodes(WfBaseParamEntity baseParamEntity) {
		return commandExecutor.execute(new GetPreNodesCmd(baseParamEntity,user));
	}

	@Override
	public List<WfpNodeBaseEntity> getPreNodes(WfBaseParamEntity baseParamEntity, boolean needForkNode) {
		return commandExecutor.execute(new GetPreNodesCmd(baseParamEntity,needForkNode,user));
	}

	@Override
	public List<WfpNodeBaseEntity> getAfterNodes(WfBaseParamEntity baseParamEntity) {
		return commandExecutor.execute(new GetAfterNodesCmd(baseParamEntity, user));
	}

	/**
	 * The user parameter hides the inherited field, so appendNodeUtil works with the caller's
	 * user.
	 */
	@Override
	public boolean repairFixWorkFlow(long workflowId, WeaUser user) {
		return appendNodeUtil.repairFixWorkFlow(workflowId, user);
	}

	/**
	 * Like repairFixWorkFlow, uses the caller's user and also passes the request id.
	 */
	@Override
	public boolean repairFreeWorkFlow(long workflowId, long requestId, WeaUser user) {
		return appendNodeUtil.repairFreeWorkFlow(workflowId, requestId, user);
	}

	@Override
	public List<WfpNodeBaseEntity> getNodeBaseListInfo4Forecast(long workflowId, long requestId) {
		return commandExecutor.execute(new GetNodeBaseListInfo4ForecastCmd(workflowId, requestId, user));
	}

	/**
	 * Lists a request's nodes from the request id alone.
	 */
	@Override
	public List<WfpNodeBaseEntity> getNodeListByRequestId(long requestId) {
		return commandExecutor.execute(new GetNodeListByRequestIdCmd(requestId, user));
	}

	/**
	 * The user parameter hides the inherited field, so the form command runs as the caller's user.
	 */
	@Override
	public Map<String, Object> getNodeShowTitle(Map<String, Object> params, WeaUser user) {
		return commandExecutor.execute(new GetNodeShowTitleSetFormCmd(params, user));
	}

	/**
	 * Unlike the read above, the save uses the inherited user.
	 */
	@Override
	public Map<String, Object> updateNodeShowTitle(Map<String, Object> params) {
		return commandExecutor.execute(new SaveNodeShowTitleSetCmd(params, user));
	}

	/**
	 * Runs as the caller's user and returns a title for each node id given.
	 */
	@Override
	public Map<Long, String> getNodeShowTitleContents(List<Long> nodeids, WeaUser user) {
		return commandExecutor.execute(new GetNodeShowTitleContentCmd(nodeids, user));
	}

	/**
	 * Single-node form of getNodeShowTitleContents, again run as the caller's user.
	 */
	@Override
	public String getSingleNodeShowTitleContent(Long nodeId, WeaUser user) {
		return commandExecutor.execute(new GetSingleNodeShowTitleContentCmd(nodeId, user));
	}

	/**
	 * Searches several workflows at once for nodes matching the name.
	 */
	@Override
	public List<Long> searchNodeIdByName(List<Long> workflowIds, String searchNodeName) {
		return commandExecutor.execute(new SearchNodeIdByNameCmd(workflowIds, searchNodeName, user));
	}

	@Override
	public List<WfpNodeBaseEntity> getFreeNodeList(long requestId) {
		return commandExecutor.execute(new GetFreeNodeCmd(requestId, user));
	}

	@Override
	public List<WfpNodeBaseEntity> getStartAndEndNode(long workflowId) {
		return commandExecutor.execute(new GetStartAndEndNodeCmd(workflowId, user));
	}

	/**
	 * First asks wfpMultiLangUtil for the node-name field in the given language, with the node id
	 * as a string key and the tenant key of the inherited user. If null2String turns that value
	 * into an empty string, the plain name from wfpNodeUtil is used. For example, nodeId 305 is
	 * looked up under the key "305".
	 */
	@Override
	public String getNodeNameBylangId(long nodeId, int langId) {
		String customName = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_nodename, nodeId+"", langId, user.getTenantKey());
		if("".equals(DataTransUtil.null2String(customName))){
			customName = wfpNodeUtil.getNodeNameById(nodeId, user);
		}
		return customName;
	}

	/**
	 * Two commands run in order: the first loads the node entities for the ids, and the second
	 * gets both the ids and those entities, so it cannot run first.
	 */
	@Override
	public Map<Long, Map<Integer, WfpMultiLangSetDto>> getAllNodeNameMultilang(List<Long> nodeIds) {
		List<WfpNodeBaseEntity> nodeBaseEntityList = commandExecutor.execute(new GetNodeInfoListByIdsCmd(nodeIds, user));
		return commandExecutor.execute(new GetAllNodeNameMultilangCmd(nodeIds, nodeBaseEntityList, user));
	}

	/**
	 * Paging values current and pageSize are passed to the command with the filter params.
	 */
	@Override
	public Map<String, Object> findCanSelectNodesList(Map<String, Object> params, int current, int pageSize, long requestId, long workflowId) {
		return commandExecutor.execute(new FindCanSelectNodesListCmd(params,current,pageSize,requestId,workflowId,user));
	}

	/**
	 * The command returns the nodes related to middleNodeId, and both fork boundary kinds are then
	 * left out. For example, [FORK_START a, b, c, FORK_END d] gives [b, c], collected into a new
	 * list. needNested is not passed on.
	 */
	@Override
	public List<WfpNodeBaseEntity> getAllForkMiddleNode(long workflowId, long requestId, long middleNodeId, boolean needNested) {
		List<WfpNodeBaseEntity> wfpNodeBaseEntityList = commandExecutor.execute(new GetAllForkMiddleNodeCmd(workflowId,requestId,middleNodeId,user));
		// 过滤掉分叉起始节点和分叉结束节点
		return wfpNodeBaseEntityList.stream()
				.filter(entity -> entity.getNodeAttr() != WfpNodeAttr.FORK_END &&
						entity.getNodeAttr() != WfpNodeAttr.FORK_START)
				.collect(Collectors.toList());
	}

	/**
	 * Gives the command the ids together with their request and workflow, and returns whatever id
	 * list it produces.
	 */
	@Override
	public List<Long> filterDeletedNode(List<Long> nodeIds, long requestId, long workflowId) {
		return commandExecutor.execute(new FilterDeletedNodeCmd(nodeIds, requestId, workflowId, user));
	}

	@Override
	public List<WfpNodeBaseEntity> getNodeByCondition(WfpNodeSearchCondition wfpNodeSearchCondition) {
		return commandExecutor.execute(new SearchNodeByConditonCmd(wfpNodeSearchCondition, user));
	}

	/**
	 * Finds the nodes whose links lead to the given node in the workflow.
	 */
	@Override
	public List<WfpNodeBaseEntity> getSrcNodeListByDest(long workflowId, long nodeId) {
		return commandExecutor.execute(new GetSrcNodeListByDestCmd(workflowId, nodeId, user));
	}

	/**
	 * The caller's user, not the inherited one, runs the command; the map's value lists hold the
	 * node ids of each version.
	 */
	@Override
	public Map<Long, List<Long>> getAllVersionNodeIds(List<Long> nodeIds, WeaUser user) {
		return commandExecutor.execute(new GetAllVersionNodeIdsCmd(nodeIds, user));
	}

}
