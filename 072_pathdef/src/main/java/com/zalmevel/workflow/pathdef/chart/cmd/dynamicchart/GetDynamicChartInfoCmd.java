/*
 * Turns a flat list of workflow nodes and links into a nested chart tree. execute indexes nodes by
 * id and links by source and by destination, then picks a start node and an end node. It walks
 * every path from the start to pair each fork start (more than one outgoing link) with its join
 * (more than one incoming link). It then drops links that run straight from a fork start to its
 * join, and calcNextNode builds chains of DynamicChartNodeDto with parallel branch lists. The maps
 * and counters are instance fields filled during execute and never cleared.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartInfoDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartLinkDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartNodeDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicNodeEntityDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.GenerateChartInfoDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetDynamicChartInfoCmd extends AbstractCommand<DynamicChartInfoDto> {

	private static Logger logger = LoggerFactory.getLogger(GetDynamicChartInfoCmd.class);

	/**
	 * Supplies the node list and link list read by execute.
	 */
	private GenerateChartInfoDto generateChartInfoDto;

	/** 节点id 节点 */
	private Map<Long, WfpNodeBaseEntity> nodeMap = new HashMap<>();

	/** 节点id 起点-～终点 */
	private Map<Long, List<WfpNodeLinkEntity>> srcNodelinkMap = new HashMap<>();

	/** 节点id 终点-～起点 */
	private Map<Long, List<WfpNodeLinkEntity>> destNodeLinkMap = new HashMap<>();

	/** 分叉起点id -- 分叉终点id */
	private Map<Long, Long> forkStart2ForkEndMap = new HashMap<>();

	/**
	 * Each counter tallies total calls, not depth, of its recursive method; past 5000 the method
	 * throws, and execute turns that into a null result.
	 */
	private int calcStartNode2EndNodeMapCount = 0;
	private int calcNextNode = 0;

	public GetDynamicChartInfoCmd(GenerateChartInfoDto generateChartInfoDto) {
		this.generateChartInfoDto = generateChartInfoDto;
	}

	@Override
	public DynamicChartInfoDto execute(CommandContext commandContext) {
		List<WfpNodeLinkEntity> nodeLinkEntityList = generateChartInfoDto.getNodeLinkEntityList();
		List<WfpNodeBaseEntity> nodeBaseEntityList = generateChartInfoDto.getNodeBaseEntityList();

		List<Long> linkSrcNodeIdList = new ArrayList<>();
		List<Long> linkDestNodeIdList = new ArrayList<>();

		// These id lists only serve to find the start and end nodes below.
		for (WfpNodeLinkEntity nodeLinkEntity : nodeLinkEntityList) {
			linkSrcNodeIdList.add(nodeLinkEntity.getSrcNodeId());
			linkDestNodeIdList.add(nodeLinkEntity.getDestNodeId());
		}

		// 起点 终点
		WfpNodeBaseEntity startNodeEntity = null;
		WfpNodeBaseEntity endNodeEntity = null;

		for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
			if (!linkDestNodeIdList.contains(nodeBaseEntity.getId()) && startNodeEntity == null) {
				// 没有作为终点  且没有赋过值 == 起点
				startNodeEntity = nodeBaseEntity;
			}
			if (!linkSrcNodeIdList.contains(nodeBaseEntity.getId()) && endNodeEntity == null) {
				// 没有作为起点  且没有赋过值 == 终点
				endNodeEntity = nodeBaseEntity;
			}
			nodeMap.put(nodeBaseEntity.getId(),nodeBaseEntity);
		}
		List<DynamicChartLinkDto> links = new ArrayList<>();
		for (WfpNodeLinkEntity linkEntity : nodeLinkEntityList) {
			DynamicChartLinkDto dynamicChartLinkDto = new DynamicChartLinkDto();
			dynamicChartLinkDto.setId(linkEntity.getId());
			dynamicChartLinkDto.setSrcNodeId(linkEntity.getSrcNodeId());
			dynamicChartLinkDto.setDestNodeId(linkEntity.getDestNodeId());
			links.add(dynamicChartLinkDto);

			// Per-node link lists keep the input order, which later fixes the order of parallel
			// branches.
			List<WfpNodeLinkEntity> wfpNodeLinkEntities = Optional.ofNullable(srcNodelinkMap.get(linkEntity.getSrcNodeId())).orElse(new ArrayList<>());
			wfpNodeLinkEntities.add(linkEntity);
			srcNodelinkMap.put(linkEntity.getSrcNodeId(),wfpNodeLinkEntities);

			List<WfpNodeLinkEntity> destLinks = Optional.ofNullable(destNodeLinkMap.get(linkEntity.getDestNodeId())).orElse(new ArrayList<>());
			destLinks.add(linkEntity);
			destNodeLinkMap.put(linkEntity.getDestNodeId(),destLinks);
		}

		try {
			// Seeds the whole chart as an outer fork pair from start to end, so the returned map
			// always holds this entry.
			forkStart2ForkEndMap.put(startNodeEntity.getId(),endNodeEntity.getId());

			calcStartNode2EndNodeMap(startNodeEntity.getId(),new ArrayList<>());
			for (WfpNodeLinkEntity wfpNodeLinkEntity : nodeLinkEntityList) {
				if (forkStart2ForkEndMap.get(wfpNodeLinkEntity.getSrcNodeId()) != null
						&& forkStart2ForkEndMap.get(wfpNodeLinkEntity.getSrcNodeId()).longValue() == wfpNodeLinkEntity.getDestNodeId()){
					List<WfpNodeLinkEntity> wfpNodeLinkEntities = srcNodelinkMap.get(wfpNodeLinkEntity.getSrcNodeId());
					wfpNodeLinkEntities.remove(wfpNodeLinkEntity);
				}
			}

			DynamicChartNodeDto root = new DynamicChartNodeDto();
			root.setDynamicNodeEntityDto(getDynamicNodeEntityDto(startNodeEntity));
			root.setNodeElement(true);
			root.setId(IdGenerator.generate());

			// With two nodes, the direct start-to-end link was just removed, leaving start with no
			// outgoing links, so the end node is attached by hand.
			if (nodeBaseEntityList.size() == 2) {
				DynamicChartNodeDto endNode = new DynamicChartNodeDto();
				endNode.setDynamicNodeEntityDto(getDynamicNodeEntityDto(endNodeEntity));
				endNode.setNodeElement(true);
				endNode.setId(IdGenerator.generate());
				root.setHasNext(true);
				root.setNextDynamicChartNodeDto(endNode);
			} else {
				// 0 means no enclosing fork.
				root = calcNextNode(root, 0L);
			}

			DynamicChartInfoDto dynamicChartInfoDto = new DynamicChartInfoDto();
			dynamicChartInfoDto.setDynamicChartNodeDto(root);
			dynamicChartInfoDto.setDynamicChartLinkDtoList(links);
			dynamicChartInfoDto.setGenerateChartLink(false);
			dynamicChartInfoDto.setStartNodeId(startNodeEntity.getId());
			dynamicChartInfoDto.setEndNodeId(endNodeEntity.getId());
			dynamicChartInfoDto.setStart2EndNodeMap(forkStart2ForkEndMap);
			return dynamicChartInfoDto;
		} catch (Exception e) {
			logger.error("权责表生成流程图报错",e);
			return null;
		}
	}

	/**
	 * Depth-first walk over every path; forkList holds the fork starts and joins met so far and is
	 * copied per branch so sibling paths don't share it. At a node with no outgoing links the list
	 * is closed and paired. A node that is both fork and join is added twice.
	 */
	private void calcStartNode2EndNodeMap(long nodeId, List<WfpNodeBaseEntity> forkList) throws Exception {
		calcStartNode2EndNodeMapCount ++;
		if (calcStartNode2EndNodeMapCount > 5000) {
			throw new Exception("GetDynamicChartInfoCmd===计算开始结，循环1000+");
		}
		List<WfpNodeLinkEntity> wfpNodeLinkEntities = srcNodelinkMap.get(nodeId);
		if(CollectionUtils.isEmpty(wfpNodeLinkEntities)) {
			forkList.add(nodeMap.get(nodeId));
			initForkInfo(forkList);
			return;
		}
		for (WfpNodeLinkEntity wfpNodeLinkEntity : wfpNodeLinkEntities) {
			List<WfpNodeBaseEntity> newList = new ArrayList<>(forkList);
			if (isStartForkNode(nodeId)) {
				newList.add(nodeMap.get(nodeId));
			}
			if (isEndForkNode(nodeId)) {
				newList.add(nodeMap.get(nodeId));
			}
			calcStartNode2EndNodeMap(wfpNodeLinkEntity.getDestNodeId(),newList);
		}
	}

	private boolean isStartForkNode(long nodeId) {
		return srcNodelinkMap.get(nodeId) != null && srcNodelinkMap.get(nodeId).size() > 1;
	}

	private boolean isEndForkNode(long nodeId) {
		return destNodeLinkMap.get(nodeId) != null && destNodeLinkMap.get(nodeId).size() > 1;
	}

	/**
	 * 从路径上的分叉节点中依次配对相邻的分叉起点与分叉终点
	 *
	 * @param forkList
	 */
	private void initForkInfo(List<WfpNodeBaseEntity> forkList) {
		// Repeatedly finds the first adjacent pair of fork start then join, records it and removes
		// both, so inner forks pair first. [A, B, C, D, E] with A and B forks and C and D joins
		// gives B→C, then [A, D, E] gives A→D. A later path can overwrite a fork start's pair.
		if(forkList.size() < 2){
			return;
		}
		// Stays true when a pass finds no adjacent pair, which ends the recursion.
		boolean isCircle = true;
        for (int i = 1; i < forkList.size();i++) {
            WfpNodeBaseEntity preNode = forkList.get(i-1);
            WfpNodeBaseEntity currentNode = forkList.get(i);
            if (isStartForkNode(preNode.getId()) && isEndForkNode(currentNode.getId())) {
                forkStart2ForkEndMap.put(preNode.getId(),currentNode.getId());
                // The second remove at the same index takes the element that shifted down, so both
                // paired nodes go.
                forkList.remove(i-1);
                forkList.remove(i-1);
                isCircle = false;
                break;
            }
        }
		// 判断该路径是否存在循环结构
		if (isCircle) {
			return;
		}
		initForkInfo(forkList);
	}


	/**
	 * Extends the chart from root's node; forkStartNodeId is the innermost enclosing fork start,
	 * whose join ends a branch. A node with no outgoing links is returned unchanged.
	 */
	private DynamicChartNodeDto calcNextNode(DynamicChartNodeDto root, long forkStartNodeId) throws Exception {
		calcNextNode ++;
		if (calcNextNode > 5000) {
			throw new Exception("GetDynamicChartInfoCmd===计算下个节点，循环1000+");
		}
		List<WfpNodeLinkEntity> wfpNodeLinkEntities = srcNodelinkMap.get(root.getDynamicNodeEntityDto().getId());
		if (CollectionUtils.isNotEmpty(wfpNodeLinkEntities)) {
			// Each destination becomes a parallel branch built with this node as its fork start;
			// then this node's paired join, if any, becomes next and continues under the outer
			// fork.
			if (wfpNodeLinkEntities.size() > 1) { // 并行结构
				List<DynamicChartNodeDto> list = new ArrayList<>();
				for (WfpNodeLinkEntity wfpNodeLinkEntity : wfpNodeLinkEntities) {
					DynamicChartNodeDto dynamicChartNodeDto = new DynamicChartNodeDto();
					dynamicChartNodeDto.setDynamicNodeEntityDto(getDynamicNodeEntityDto(nodeMap.get(wfpNodeLinkEntity.getDestNodeId())));
					dynamicChartNodeDto.setNodeElement(true);
					dynamicChartNodeDto.setId(IdGenerator.generate());
					// The return value is unused; the child is filled in place.
					calcNextNode(dynamicChartNodeDto, root.getDynamicNodeEntityDto().getId());
					list.add(dynamicChartNodeDto);
				}
				root.setParallelNodeList(list);
				// 终点
				if (forkStart2ForkEndMap.get(root.getDynamicNodeEntityDto().getId()) != null) {
					root.setHasNext(true);
					DynamicChartNodeDto dynamicChartNodeDto = new DynamicChartNodeDto();
					dynamicChartNodeDto.setDynamicNodeEntityDto(getDynamicNodeEntityDto(nodeMap.get(forkStart2ForkEndMap.get(root.getDynamicNodeEntityDto().getId()))));
					dynamicChartNodeDto.setNodeElement(true);
					dynamicChartNodeDto.setId(IdGenerator.generate());
					root.setNextDynamicChartNodeDto(dynamicChartNodeDto);
					calcNextNode(dynamicChartNodeDto, forkStartNodeId);
				}
			}  else {
				WfpNodeBaseEntity nodeBaseEntity = nodeMap.get(wfpNodeLinkEntities.get(0).getDestNodeId());
				// 判断终点
				if (forkStartNodeId > 0L && forkStart2ForkEndMap.containsKey(forkStartNodeId) && forkStart2ForkEndMap.get(forkStartNodeId).longValue() == nodeBaseEntity.getId()) {
					return root;
				}
				root.setHasNext(true);
				DynamicChartNodeDto dynamicChartNodeDto = new DynamicChartNodeDto();
				dynamicChartNodeDto.setDynamicNodeEntityDto(getDynamicNodeEntityDto(nodeBaseEntity));
				dynamicChartNodeDto.setNodeElement(true);
				dynamicChartNodeDto.setId(IdGenerator.generate());
				root.setNextDynamicChartNodeDto(dynamicChartNodeDto);
				calcNextNode(dynamicChartNodeDto,forkStartNodeId);
			}
		}
		return root;
	}

	/**
	 * A null attribute or type on the entity throws here, and execute catches it.
	 */
	private DynamicNodeEntityDto getDynamicNodeEntityDto(WfpNodeBaseEntity wfpNodeBaseEntity) {
		DynamicNodeEntityDto dynamicNodeEntityDto = new DynamicNodeEntityDto();
		dynamicNodeEntityDto.setId(wfpNodeBaseEntity.getId());
		dynamicNodeEntityDto.setNodeName(wfpNodeBaseEntity.getNodeName());
		dynamicNodeEntityDto.setNodeAttr(wfpNodeBaseEntity.getNodeAttr().getCode());
		dynamicNodeEntityDto.setNodeType(wfpNodeBaseEntity.getNodeType().getType());
		return dynamicNodeEntityDto;
	}
}
