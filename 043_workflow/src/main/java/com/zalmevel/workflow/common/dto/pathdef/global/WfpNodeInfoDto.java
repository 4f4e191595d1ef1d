/*
 * Describes one workflow node for transfer: its id, the id of a shared public node, name, type,
 * attribute, sort order and optional merge settings. One constructor builds a node from a public
 * node id and an order, leaving the name null and the type and attribute at their APPROVE and
 * COMMON defaults. The other sets name, type and attribute directly and leaves publicNodeId at 0.
 */
package com.zalmevel.workflow.common.dto.pathdef.global;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.io.Serializable;

/**
 * 流程节点信息传递Dto
 *
 **/
public class WfpNodeInfoDto extends WfpOpenBaseDto implements Serializable {

	@JsonSerialize(using = ToStringSerializer.class)
	private long id;
	/**
	 * 公共流程节点ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long publicNodeId;
	/**
	 * 节点名称
	 */
	private String nodeName;
	/**
	 * 节点类型
	 */
	private int nodeType = WfpNodeType.APPROVE.getType();
	/**
	 * 节点属性类型
	 */
	private int nodeAttr = WfpNodeAttr.COMMON.getCode();
	/**
	 * 排序id
	 */
	private float orderId;

	/**
	 * Null unless setMergeInfoDto is called; neither constructor fills it.
	 */
	private WfpNodeMergeInfoDto mergeInfoDto;

	/**
	 * Starts at 0 and is not printed by toString.
	 */
	private int flag;

	/**
	 * For example, new WfpNodeInfoDto(7, 3, 1.0f) gives id 7, publicNodeId 3, nodeType set to
	 * APPROVE's type and nodeAttr set to COMMON's code.
	 */
	public WfpNodeInfoDto(long id, long publicNodeId, float orderId) {
		this.id = id;
		this.publicNodeId = publicNodeId;
		this.orderId = orderId;
	}

	/**
	 * Overwrites the field defaults for nodeType and nodeAttr with the passed values.
	 */
	public WfpNodeInfoDto(long id, String nodeName, int nodeType, int nodeAttr, float orderId) {
		this.id = id;
		this.nodeName = nodeName;
		this.nodeType = nodeType;
		this.nodeAttr = nodeAttr;
		this.orderId = orderId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPublicNodeId() {
		return publicNodeId;
	}

	public void setPublicNodeId(long publicNodeId) {
		this.publicNodeId = publicNodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public int getNodeAttr() {
		return nodeAttr;
	}

	public void setNodeAttr(int nodeAttr) {
		this.nodeAttr = nodeAttr;
	}

	public float getOrderId() {
		return orderId;
	}

	public void setOrderId(float orderId) {
		this.orderId = orderId;
	}

	public WfpNodeMergeInfoDto getMergeInfoDto() {
		return mergeInfoDto;
	}

	public void setMergeInfoDto(WfpNodeMergeInfoDto mergeInfoDto) {
		this.mergeInfoDto = mergeInfoDto;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Nests the merge settings through their own toString, or prints null when none are attached.
	 */
	@Override
	public String toString() {
		return (new StringBuilder()).append("WfpNodeInfoDto{")
				.append("id=").append(id)
				.append(", publicNodeId=").append(publicNodeId)
				.append(", nodeName='").append(nodeName).append('\'')
				.append(", nodeType=").append(nodeType)
				.append(", nodeAttr=").append(nodeAttr)
				.append(", orderId=").append(orderId)
				.append(", mergeInfoDto=").append(mergeInfoDto)
				.append('}')
				.toString();
	}
}
