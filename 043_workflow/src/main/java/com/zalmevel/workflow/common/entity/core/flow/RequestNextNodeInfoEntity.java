/*
 * Carries the intermediate result of working out a flow's next step: the link taken, the target
 * node, its candidate operators, the fork and branch marks, the source node and the kind of
 * calculation. The static factory fills only the node, link and filtered operators from a
 * RequestFlowTempDataEntity and leaves the other fields at their defaults for later stages to set.
 * The operator list getter creates an empty list on demand, so callers can add to it without
 * checking for null.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 流程操作的中间缓存实体
 */
public class RequestNextNodeInfoEntity implements Serializable {

	/**
	 * 计算下一节点中间实体传值1 - 透传计算的节点连线
	 */
	private WfpNodeLinkEntity nodeLink;

	/**
	 * 计算下一节点中间实体传值2 - 透传计算的下一个节点
	 */
	private WfpNodeEntity nextNode;

	/**
	 * 计算下一节点中间实体传值3 - 透传计算的下一个节点可能的所有操作者
	 */
	private List<OperatorInfoEntity> nodeOperators;
	/**
	 * 获取下一节点中间实体传值4 - fork-join分叉标识
	 */
	private long forkMark;
	/**
	 * 获取下一节点中间实体传值5 - 分支标识
	 */
	private long branchMark;
	/**
	 * 环节是否启动且被拦截只展现【保存】按钮
	 */
	private boolean isOnlyVerifyCanFlow;
	/**
	 * 逐一审批实体
	 */
	private OneByOneHrmEntity oneByOneHrmEntity;
	/**
	 * 源节点
	 */
	private WfpNodeEntity srcNode;
	/**
	 * 获取下一节点中间实体传值6 - CalFlowInfoTypeEnum
	 */
	private CalFlowInfoTypeEnum calFlowInfoType;

	/**
	 * Stores whatever the three getters of flowTempData return, without copying them here;
	 * forkMark and branchMark start at 0, isOnlyVerifyCanFlow at false, and srcNode,
	 * oneByOneHrmEntity and calFlowInfoType at null. A null flowTempData throws
	 * NullPointerException on the first getter call.
	 */
	public static RequestNextNodeInfoEntity initNextNodeInfo(RequestFlowTempDataEntity flowTempData) {
		RequestNextNodeInfoEntity nextNodeInfo = new RequestNextNodeInfoEntity();
		nextNodeInfo.setNextNode(flowTempData.getNextNode());
		nextNodeInfo.setNodeLink(flowTempData.getNodeLink());
		nextNodeInfo.setNodeOperators(flowTempData.getNodeFilteredOperates());
		return nextNodeInfo;
	}


	public WfpNodeLinkEntity getNodeLink() {
		return nodeLink;
	}

	public void setNodeLink(WfpNodeLinkEntity nodeLink) {
		this.nodeLink = nodeLink;
	}

	public WfpNodeEntity getNextNode() {
		return nextNode;
	}

	public void setNextNode(WfpNodeEntity nextNode) {
		this.nextNode = nextNode;
	}

	/**
	 * The first call on an unset entity creates a new ArrayList and keeps it, so later calls
	 * return that same instance; setNodeOperators(null) clears it and makes the next call create a
	 * fresh empty list.
	 */
	public List<OperatorInfoEntity> getNodeOperators() {
		if(nodeOperators == null){
			nodeOperators = new ArrayList<>();
		}
		return nodeOperators;
	}

	/**
	 * 0 is both the default and the only sign that forkMark or branchMark was never set.
	 */
	public long getForkMark() {
		return forkMark;
	}

	public void setForkMark(long forkMark) {
		this.forkMark = forkMark;
	}

	public void setNodeOperators(List<OperatorInfoEntity> nodeOperators) {
		this.nodeOperators = nodeOperators;
	}

	public long getBranchMark() {
		return branchMark;
	}

	public void setBranchMark(long branchMark) {
		this.branchMark = branchMark;
	}

	/**
	 * The field carries the is-prefix itself, so the accessors are isOnlyVerifyCanFlow and
	 * setOnlyVerifyCanFlow.
	 */
	public boolean isOnlyVerifyCanFlow() {
		return isOnlyVerifyCanFlow;
	}

	public void setOnlyVerifyCanFlow(boolean onlyVerifyCanFlow) {
		isOnlyVerifyCanFlow = onlyVerifyCanFlow;
	}

	public OneByOneHrmEntity getOneByOneHrmEntity() {
		return oneByOneHrmEntity;
	}

	public void setOneByOneHrmEntity(OneByOneHrmEntity oneByOneHrmEntity) {
		this.oneByOneHrmEntity = oneByOneHrmEntity;
	}

	public WfpNodeEntity getSrcNode() {
		return srcNode;
	}

	public void setSrcNode(WfpNodeEntity srcNode) {
		this.srcNode = srcNode;
	}

	public CalFlowInfoTypeEnum getCalFlowInfoType() {
		return calFlowInfoType;
	}

	public void setCalFlowInfoType(CalFlowInfoTypeEnum calFlowInfoType) {
		this.calFlowInfoType = calFlowInfoType;
	}
}
