/*
 * Collects the parameters used to fetch an intervention form for a workflow request, and @ApiModel
 * describes it to Swagger. Callers identify the request and workflow, then the current node by
 * string id, type, attribute and name. Booleans flag the kind of action: mobile, next node,
 * modify, add and fork-end handling. Lists carry the exit nodes, the current node's handlers and
 * the node ids to intervene on, and otherParams holds any further keyed values. Every collection
 * is stored and returned by reference, so changes a caller makes to a returned list or map are
 * seen through this object.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ApiModel(description = "获取干预表单参数实体类")
public class RequestFormEntity implements Serializable{

	/**
	 * 流程request id
	 */
	private Long requestid;

	/**
	 * 流程workflow id
	 */
	private Long workFlowId;

	/**
	 * 当前节点id
	 */
	private String nodeId;

	/**
	 * 当前节点的类型
	 */
	private WfpNodeType nodeType;

	/**
	 * 当前请求节点属性
	 */
	private WfpNodeAttr nodeAttr;

	/**
	 * 当前节点name
	 */
	private String nodeName;

	/**
	 * 分叉分支流程提交时  传入分叉节点id
	 */
	private long branchStartNodeId;

	/**
	 * 是否是下一节点
	 */
	private boolean isNextNode;

	/**
	 * 干预节点id
	 */
	private List<Long> interveneNodeId;

	/**
	 * 是否手机端
	 */
	private boolean mobileFlag;

	/**
	 * 是否修改节点
	 */
	private boolean modifyNode;

	/**
	 * 是否新增节点
	 */
	private boolean addNode;

	/**
	 * 分叉汇聚未完全完成时,提交最后一个节点   是否驳回处理
	 */
	private boolean forkEndEditCurrentNode;

	/**
	 * 出口节点信息
	 */
	private List<WfpNodeBaseEntity> currentNodeInfoList;

	/**
	 * 当前节点处理人信息
	 */
	private List<RequestNodeHandlerEntity> requestNodeHandlerEntityList;

	/**
	 * 其他动态参数
	 */
	private Map<String, Object> otherParams;

	public RequestFormEntity() {
	}

	/**
	 * Sets only the two ids; the node fields, lists and map stay null, branchStartNodeId stays 0
	 * and every flag stays false until the setters are called.
	 */
	public RequestFormEntity(Long requestid, Long workFlowId) {
		this.requestid = requestid;
		this.workFlowId = workFlowId;
	}

	public boolean isMobileFlag() {
		return mobileFlag;
	}

	public void setMobileFlag(boolean mobileFlag) {
		this.mobileFlag = mobileFlag;
	}

	public Long getRequestid() {
		return requestid;
	}

	public void setRequestid(Long requestid) {
		this.requestid = requestid;
	}

	public Long getWorkFlowId() {
		return workFlowId;
	}

	public void setWorkFlowId(Long workFlowId) {
		this.workFlowId = workFlowId;
	}

	/**
	 * nodeId is a String here, unlike branchStartNodeId and the numeric ids in the interveneNodeId
	 * list.
	 */
	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * Returns the map itself, which is null when it was never set, so callers reading keys from it
	 * need to check for null first.
	 */
	public Map<String, Object> getOtherParams() {
		return otherParams;
	}

	public void setOtherParams(Map<String, Object> otherParams) {
		this.otherParams = otherParams;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * Named isNextNode with setter setNextNode, so bean-based mappers see the property as
	 * nextNode.
	 */
	public boolean isNextNode() {
		return isNextNode;
	}

	public void setNextNode(boolean nextNode) {
		isNextNode = nextNode;
	}

	public WfpNodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(WfpNodeType nodeType) {
		this.nodeType = nodeType;
	}

	public List<RequestNodeHandlerEntity> getRequestNodeHandlerEntityList() {
		return requestNodeHandlerEntityList;
	}

	public void setRequestNodeHandlerEntityList(List<RequestNodeHandlerEntity> requestNodeHandlerEntityList) {
		this.requestNodeHandlerEntityList = requestNodeHandlerEntityList;
	}

	public List<WfpNodeBaseEntity> getCurrentNodeInfoList() {
		return currentNodeInfoList;
	}

	public void setCurrentNodeInfoList(List<WfpNodeBaseEntity> currentNodeInfoList) {
		this.currentNodeInfoList = currentNodeInfoList;
	}

	public WfpNodeAttr getNodeAttr() {
		return nodeAttr;
	}

	public void setNodeAttr(WfpNodeAttr nodeAttr) {
		this.nodeAttr = nodeAttr;
	}

	/**
	 * A primitive long, so 0 stands for no fork node id; per its field comment it is only filled
	 * when a fork branch is submitted.
	 */
	public long getBranchStartNodeId() {
		return branchStartNodeId;
	}

	public void setBranchStartNodeId(long branchStartNodeId) {
		this.branchStartNodeId = branchStartNodeId;
	}

	public List<Long> getInterveneNodeId() {
		return interveneNodeId;
	}

	public void setInterveneNodeId(List<Long> interveneNodeId) {
		this.interveneNodeId = interveneNodeId;
	}

	public boolean isModifyNode() {
		return modifyNode;
	}

	public void setModifyNode(boolean modifyNode) {
		this.modifyNode = modifyNode;
	}

	public boolean isAddNode() {
		return addNode;
	}

	public void setAddNode(boolean addNode) {
		this.addNode = addNode;
	}

	public boolean isForkEndEditCurrentNode() {
		return forkEndEditCurrentNode;
	}

	public void setForkEndEditCurrentNode(boolean forkEndEditCurrentNode) {
		this.forkEndEditCurrentNode = forkEndEditCurrentNode;
	}
}
