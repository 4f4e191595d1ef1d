/*
 * Collects one batch of changes to a workflow graph. It holds the target workflow id, the node
 * lists to add and update, and the node ids to delete. It holds the same three groups for links,
 * plus a flag to delete every existing link before adding. Nothing here applies the changes or
 * checks that an id appears in only one group. Each list stays null until its setter runs, so
 * readers must handle null as well as empty. Only targetId goes out as a JSON string; the ids
 * inside the delete lists go out as numbers.
 */
package com.zalmevel.workflow.common.dto.pathdef.global;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * 更新流程参数模型
 **/
public class WfpUpdateParams implements Serializable {

	/**
	 * 目标流程ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long targetId;
	
	/**
	 * 新增节点列表
	 */
	private List<WfpNodeInfoDto> addNodeList;
	
	/**
	 * 更新节点列表
	 */
	private List<WfpNodeInfoDto> updateNodeList;
	
	/**
	 * 删除节点ID列表
	 */
	private List<Long> deleteNodeIds;
	
	/**
	 * 新增节点连线列表
	 */
	private List<WfpLinkInfoDto> addLinkList;
	
	/**
	 * 更新节点连线列表
	 */
	private List<WfpLinkInfoDto> updateLinkList;
	
	/**
	 * 删除节点连线ID列表
	 */
	private List<Long> deleteLinkIds;

	/**
	 * 先删除所有的link再增加
	 */
	private boolean preDeleteLink;

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public List<WfpNodeInfoDto> getAddNodeList() {
		return addNodeList;
	}

	public void setAddNodeList(List<WfpNodeInfoDto> addNodeList) {
		this.addNodeList = addNodeList;
	}

	public List<WfpNodeInfoDto> getUpdateNodeList() {
		return updateNodeList;
	}

	public void setUpdateNodeList(List<WfpNodeInfoDto> updateNodeList) {
		this.updateNodeList = updateNodeList;
	}

	/**
	 * Holds boxed Long values, so an entry can itself be null.
	 */
	public List<Long> getDeleteNodeIds() {
		return deleteNodeIds;
	}

	public void setDeleteNodeIds(List<Long> deleteNodeIds) {
		this.deleteNodeIds = deleteNodeIds;
	}

	public List<WfpLinkInfoDto> getAddLinkList() {
		return addLinkList;
	}

	public void setAddLinkList(List<WfpLinkInfoDto> addLinkList) {
		this.addLinkList = addLinkList;
	}

	public List<WfpLinkInfoDto> getUpdateLinkList() {
		return updateLinkList;
	}

	public void setUpdateLinkList(List<WfpLinkInfoDto> updateLinkList) {
		this.updateLinkList = updateLinkList;
	}

	public List<Long> getDeleteLinkIds() {
		return deleteLinkIds;
	}

	public void setDeleteLinkIds(List<Long> deleteLinkIds) {
		this.deleteLinkIds = deleteLinkIds;
	}

	/**
	 * Starts false, so a caller must set it explicitly to ask for links to be cleared first.
	 */
	public boolean isPreDeleteLink() {
		return preDeleteLink;
	}

	public void setPreDeleteLink(boolean preDeleteLink) {
		this.preDeleteLink = preDeleteLink;
	}

	/**
	 * Each list prints through its elements' own toString, so node and link DTOs appear in full.
	 */
	@Override
	public String toString() {
		return (new StringBuilder()).append("WfpUpdateParams{")
				.append("targetId=").append(targetId)
				.append(", addNodeList=").append(addNodeList)
				.append(", updateNodeList=").append(updateNodeList)
				.append(", deleteNodeIds=").append(deleteNodeIds)
				.append(", addLinkList=").append(addLinkList)
				.append(", updateLinkList=").append(updateLinkList)
				.append(", deleteLinkIds=").append(deleteLinkIds)
				.append(", preDeleteLink=").append(preDeleteLink)
				.append('}')
				.toString();
	}
}
