/*
 * Works out which nodes of a running request lie downstream of its current nodes and have not been
 * passed yet, covering regular nodes with positive ids and free-thread nodes with negative ids.
 * execute loads the current nodes; getWithoutNode merges workflow and free links, swaps each free
 * current node for the regular nodes where its thread exits, marks nodes on paths from the start
 * node to a current node in afterNodeSet, then walks forward from each current node and collects
 * every node it reaches that is not in that set. filterNode then drops end and fork nodes
 * according to the switches, and type picks positive, negative or all ids. The sets are instance
 * fields that execute never clears, so a second run on the same instance starts from the first
 * run's results.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 没有走到的节点
 * 
 */
public class GetWithoutNodeCmd extends AbstractCommand<List<Long>> {
	/** 请求id */
	private long requestId;
	/** 流程Id */
	private long workflowId;
	/** 节点类型 默认-两者都有 1-常规节点 2-自由节点*/
	private int type;
	/** 没有走到的节点集合 */
	private Set<Long> withoutNodeSet = new HashSet<>();
	/**
	 * Nodes on some path from the start node to a current node, the current node itself excluded;
	 * the forward walk stops at them.
	 */
	private Set<Long> afterNodeSet = new HashSet<>();
	/** 是否过滤结束节点开关 */
	private boolean isFilterEndNode;
	/** 是否过滤分叉开始节点开关 */
	private boolean isFilterForkStartNode = true;
	/** 是否过滤分叉结束节点开关 */
	private boolean isFilterForkEndNode = false;

	@RpcReference(group = "workflow_engine")
	private WfpNodeLinkRest nodeLinkRest;
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;
	@Autowired
	private CurrentNodeDao currentNodeDao;
	@Autowired
	private FreeNodePropDao freeNodePropDao;

	/**
	 * Ids of the current nodes; after getWithoutNode, free ids are replaced by the regular nodes
	 * where their threads exit.
	 */
	private List<Long> currentNode;

	/**
	 * Set from getStartAndEndNode; each stays 0 if no START or END node comes back.
	 */
	private long startNodeId;
	private long endNodeId;

	/**
	 * 构造方法
	 * 
	 * @param requestId  请求id
	 * @param workflowId 流程id
	 * @param type       类型 常规为1，自由为2
	 * @param user       用户信息
	 */
	public GetWithoutNodeCmd(long requestId, long workflowId, int type, WeaUser user) {
		// Defaults: the end node is kept, fork-start nodes are filtered and fork-end nodes are
		// kept.
		this(requestId, workflowId, type, user, false, true, false);
	}

	/**
	 * 构造方法
	 * 
	 * @param requestId       请求id
	 * @param workflowId      流程id
	 * @param type            类型 常规为1，自由为2
	 * @param user            用户信息
	 * @param isFilterEndNode 是否过滤结束节点
	 */
	public GetWithoutNodeCmd(long requestId, long workflowId, int type, WeaUser user, boolean isFilterEndNode) {
		this(requestId, workflowId, type, user, isFilterEndNode, true, false);
	}

	/**
	 * 构造方法
	 * 
	 * @param requestId            请求id
	 * @param workflowId           流程id
	 * @param type                 类型 常规为1，自由为2
	 * @param user                 用户信息
	 * @param isFilterEndNode      开关 是否过滤结束节点
	 * @param isFilterForkStartNode 开关 是否过滤分叉开始节点
	 * @param isFilterForkEndNode   开关 是否过滤分叉结束节点
	 */
	public GetWithoutNodeCmd(long requestId, long workflowId, int type, WeaUser user, boolean isFilterEndNode, boolean isFilterForkStartNode, boolean isFilterForkEndNode) {
		this.requestId = requestId;
		this.workflowId = workflowId;
		this.type = type;
		this.user =user;
		this.isFilterEndNode = isFilterEndNode;
		this.isFilterForkStartNode = isFilterForkStartNode;
		this.isFilterForkEndNode = isFilterForkEndNode;
	}

	@Override
	public List<Long> execute(CommandContext commandContext) {
		// getWithoutNode must run before filterNode, because filterNode reads endNodeId and the
		// set that getWithoutNode fills.
		List<CurrentNodeEntity> currentNodeList = currentNodeDao.findByRequestId(requestId,
				user.getTenantKey());
		getWithoutNode(currentNodeList);
		filterNode();
		// Type 1 keeps positive (regular) ids, 2 keeps negative (free) ids, and any other value
		// returns all ids; the list follows HashSet order, not flow order.
		if (type == 1) {
			return withoutNodeSet.stream().filter(item -> item > 0L).collect(Collectors.toList());
		} else if(type == 2) {
			return withoutNodeSet.stream().filter(item -> item < 0L).collect(Collectors.toList());
		}
		return withoutNodeSet.stream().collect(Collectors.toList());
	}

	/**
	 * 按开关过滤节点
	 */
	private void filterNode() {
		// 常规和全部需要过滤结束节点
		if (type != 2 && isFilterEndNode) {
			// 去除结束节点
			withoutNodeSet.remove(endNodeId);
			// Regular fork nodes are filtered only inside this branch, so with isFilterEndNode
			// false no regular fork node is removed even when the fork switches are on.
			List<WfpNodeBaseEntity> nodeBaseInfo = Optional
					.ofNullable(wfpNodeRest.getNodeBaseListInfo(workflowId, user.getUserId().longValue())).orElse(new ArrayList<>());
			filterForkNode(nodeBaseInfo);
		}
		// 自由和全部需要过滤分叉开始节点
		if (type != 1 && isFilterForkStartNode) {
			// Free fork nodes come from this request's free node list; the branch needs
			// isFilterForkStartNode, even though filterForkNode can also drop fork-end nodes.
			List<WfpNodeBaseEntity> freeNodeBaseInfo = Optional
					.ofNullable(wfpNodeRest.getFreeNodeByRequestId(requestId, user.getUserId())).orElse(new ArrayList<>());
			filterForkNode(freeNodeBaseInfo);
		}
	}

	/**
	 * 去掉分叉结束分叉开始节点
	 * 
	 * @param nodeBaseInfo 节点信息
	 */
	private void filterForkNode(List<WfpNodeBaseEntity> nodeBaseInfo) {
		// 分叉开始和结束节点
		Map<Long, Long> filterNodeId = nodeBaseInfo.stream()
				.filter(item -> item.getNodeAttr() != null && (isFilterForkStartNode && item.getNodeAttr() == WfpNodeAttr.FORK_START || isFilterForkEndNode && item.getNodeAttr() == WfpNodeAttr.FORK_END))
				.map(WfpNodeBaseEntity::getId).collect(Collectors.toMap(item -> item, item -> item));
		// 去除要过滤的分叉开始和结束节点
		for (Iterator<Long> iterator = withoutNodeSet.iterator(); iterator.hasNext();) {
			// The map serves only as an id lookup; a repeated id in nodeBaseInfo would make
			// Collectors.toMap throw IllegalStateException. Removing through the iterator avoids
			// modifying the set while it is being iterated.
			if (filterNodeId.containsKey(iterator.next())) {
				iterator.remove();
			}
		}
	}

	/**
	 * 获取没有走到的节点
	 * 
	 * @param currentNodeList 当前节点
	 * @return 没有走到的节点id
	 */
	private List<Long> getWithoutNode(List<CurrentNodeEntity> currentNodeList) {
		// This list is later changed in place: free ids are removed and their exit nodes added.
		this.currentNode = currentNodeList.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toList());

		// 流程节点连线集合
		List<WfpNodeLinkEntity> nodeLinkList = Optional
				.ofNullable(nodeLinkRest.getLinkByWorkflowId(workflowId, user.getUserId())).orElse(new ArrayList<>());
		// 自由线程节点连线集合
		List<WfpNodeLinkEntity> freeNodeLinkList = Optional
				.ofNullable(nodeLinkRest.getFreeLinkByRequestId(requestId, user.getUserId())).orElse(new ArrayList<>());
		// 所有节点连线集合
		List<WfpNodeLinkEntity> allNodeLinkList = new ArrayList<>(nodeLinkList);
		// Free links are appended to the workflow links so the walks below can cross between
		// regular and free nodes.
		allNodeLinkList.addAll(freeNodeLinkList);
		Iterator<Long> currentNodeIter = this.currentNode.iterator();
		// 把将要运营的节点中的自由线程的出口节点替换为最近的常规节点
		HashSet<Long> nodeSet = new HashSet<>();
		// Narrows the list for the exit search; every link leaving a free node has a negative
		// source, so none of those are lost.
		List<WfpNodeLinkEntity> filterFreeNodeLinkList = allNodeLinkList.stream()
				.filter(item -> item.getSrcNodeId() < 0 || item.getDestNodeId() < 0).collect(Collectors.toList());
		while (currentNodeIter.hasNext()) {
			long currentNode = currentNodeIter.next();
			// Example: current [-3, 7] with free links -3→-4 and -4→12 puts -3 and -4 into
			// withoutNodeSet and 12 into nodeSet, and currentNode becomes [7, 12].
			if (currentNode < 0) {
				findFreeBorderNode(currentNode, filterFreeNodeLinkList, nodeSet);
				currentNodeIter.remove();
			}
		}
		this.currentNode.addAll(nodeSet);
		// 查开始和结束节点
		wfpNodeRest.getStartAndEndNode(workflowId, user.getUserId()).stream().forEach(item -> {
			if (item.getNodeType() == WfpNodeType.START) {
				startNodeId = item.getId();
			}
			if (item.getNodeType() == WfpNodeType.END) {
				endNodeId = item.getId();
			}
		});
		// 查可能运营到的节点
		getNodeByStartNodeId(startNodeId, allNodeLinkList, new HashSet<>());
		// Example: links S→A, A→B, A→D, B→C, C→E, D→E and current [B]. The start walk puts A and S
		// into afterNodeSet; the walk from B then adds B, C and E, while D, reached only from A,
		// is left out. With isFilterEndNode set, filterNode later removes E.
		this.currentNode.stream().forEach(item -> {
			getWithoutNodeBySrcNode(item, allNodeLinkList);
		});

		return withoutNodeSet.stream().collect(Collectors.toList());
	}

	/**
	 * 通过流程开始节点查询能到达的节点
	 * 
	 * @param nodeId            开始节点id
	 * @param allNodeLinkList 所有节点的连线
	 * @param nodeIdSet nodeId的集合
	 * @return 是否能到达的标识 ture/false
	 */
	private boolean getNodeByStartNodeId(long nodeId, List<WfpNodeLinkEntity> allNodeLinkList, Set<Long> nodeIdSet) {
		// 开始节点=当前节点 return true;开始节点=出口节点 return false
		if (nodeIdSet.contains(nodeId))
			return afterNodeSet.contains(nodeId) || currentNode.contains(nodeId);
		// A revisited node is not explored again, which keeps loops from recursing forever; it
		// returns true only if it is already known to lead to, or is, a current node.
		nodeIdSet.add(nodeId);
		if (afterNodeSet.contains(nodeId)) {
			return false;
		}
		// A current node returns true without joining afterNodeSet, so the forward walk later
		// counts it as not passed.
		if (currentNode.contains(nodeId)) {
			return true;
		}
		// AtomicBoolean is used because the flag is set inside a lambda, where captured locals
		// must be effectively final.
		AtomicBoolean flag = new AtomicBoolean(false);
		allNodeLinkList.stream().filter(item -> item.getSrcNodeId() == nodeId).map(WfpNodeLinkEntity::getDestNodeId).forEach(item -> {
			if (getNodeByStartNodeId(item, allNodeLinkList, nodeIdSet)) {
				// A node joins afterNodeSet as soon as one outgoing branch reaches a current node,
				// and its other branches are still visited.
				afterNodeSet.add(nodeId);
				flag.set(true);
			}
		});
		return flag.get();
	}

	/**
	 * 找自由线程出口的常规节点
	 * 
	 * @param nodeId            起始节点id
	 * @param allNodeLinkList 全部节点
	 */
	private void findFreeBorderNode(long nodeId, List<WfpNodeLinkEntity> allNodeLinkList, HashSet<Long> nodeSet) {
		// 如果是常规节点 返回常规节点
		if (nodeId > 0) {
			// A regular node ends the free thread: it is recorded as an exit and not followed
			// further.
			nodeSet.add(nodeId);
			return;
		} else if (nodeId < 0){
			// Free nodes on the way count as not reached; an id of 0 is neither recorded nor taken
			// as an exit, but its links are still followed.
			withoutNodeSet.add(nodeId);
		}
		// No visited set is kept here, so a free node reached by two paths is walked twice, and
		// adding it again leaves the set unchanged.
		allNodeLinkList.stream().filter(item -> item.getSrcNodeId() == nodeId)
				.forEach(item -> findFreeBorderNode(item.getDestNodeId(), allNodeLinkList, nodeSet));
	}

	/**
	 * 通过线程的出口节点递归查找没有走到的节点
	 * 
	 * @param srcNodeId         线程的出口节点
	 * @param allNodeLinkList 全部的节点连线信息
	 */
	private void getWithoutNodeBySrcNode(long srcNodeId, List<WfpNodeLinkEntity> allNodeLinkList) {
		// Stops at upstream nodes, so a link looping back to already passed nodes does not pull
		// them in.
		if (afterNodeSet.contains(srcNodeId)) {
			return;
		}
		// withoutNodeSet doubles as the visited set, which ends the recursion when the forward
		// links form a cycle.
		if (withoutNodeSet.contains(srcNodeId)) {
			return;
		}
		withoutNodeSet.add(srcNodeId);
		allNodeLinkList.stream().filter(item -> item.getSrcNodeId() == srcNodeId).forEach(item -> getWithoutNodeBySrcNode(item.getDestNodeId(), allNodeLinkList));
	}
}
