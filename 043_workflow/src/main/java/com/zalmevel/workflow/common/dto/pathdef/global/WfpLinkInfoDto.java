/*
 * Describes one link between two workflow nodes: its name, source and target node ids, reject and
 * default markers, sort order and condition key. Ids and the condition key are sent to JSON
 * clients as strings. The constructor sets every field except flag, which stays 0 until setFlag is
 * called.
 */
package com.zalmevel.workflow.common.dto.pathdef.global;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 流程连线基础信息传递Dto
 *
 **/
public class WfpLinkInfoDto extends WfpOpenBaseDto implements Serializable {

	/**
	 * Serialized as a string, like the node ids and condition key below, so 64-bit values survive
	 * clients that read numbers as doubles.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long id;
	
	/**
	 * 连线名称
	 */
	private String linkName;

	/**
	 * 起始节点
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long srcNodeId;

	/**
	 * 目标节点
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long destNodeId;

	/**
	 * 是否是可以拒绝流程线
	 */
	private int isReject;

	/**
	 * 是否为默认连线
	 */
	private int isdefault;

	/**
	 * 连线顺序
	 */
	private float orderId;

	/**
	 * 条件引擎KEY
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long conditionKey;

	/**
	 * Not taken by the constructor and not printed by toString; it is carried only through its
	 * getter and setter.
	 */
	private int flag;


	/**
	 * isReject and isdefault are ints rather than booleans, so callers pass numeric values.
	 * orderId is a float, so a link can sit between two others, for example 1.5 between 1 and 2.
	 */
	public WfpLinkInfoDto(long id, String linkName, long srcNodeId, long destNodeId,
						  int isReject, int isdefault, float orderId, long conditionKey) {
		this.id = id;
		this.linkName = linkName;
		this.srcNodeId = srcNodeId;
		this.destNodeId = destNodeId;
		this.isReject = isReject;
		this.isdefault = isdefault;
		this.orderId = orderId;
		this.conditionKey = conditionKey;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public long getSrcNodeId() {
		return srcNodeId;
	}

	public void setSrcNodeId(long srcNodeId) {
		this.srcNodeId = srcNodeId;
	}

	public long getDestNodeId() {
		return destNodeId;
	}

	public void setDestNodeId(long destNodeId) {
		this.destNodeId = destNodeId;
	}

	public int getIsReject() {
		return isReject;
	}

	public void setIsReject(int isReject) {
		this.isReject = isReject;
	}

	public int getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	public float getOrderId() {
		return orderId;
	}

	public void setOrderId(float orderId) {
		this.orderId = orderId;
	}

	public long getConditionKey() {
		return conditionKey;
	}

	public void setConditionKey(long conditionKey) {
		this.conditionKey = conditionKey;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Labels the output WfpLinkInfo and lists the fields in constructor order.
	 */
	@Override
	public String toString() {
		return (new StringBuilder()).append("WfpLinkInfo{")
				.append("id=").append(id)
				.append(", linkName='").append(linkName).append('\'')
				.append(", srcNodeId=").append(srcNodeId)
				.append(", destNodeId=").append(destNodeId)
				.append(", isReject=").append(isReject)
				.append(", isdefault=").append(isdefault)
				.append(", orderId=").append(orderId)
				.append(", conditionKey=").append(conditionKey)
				.append('}')
				.toString();
	}
}
