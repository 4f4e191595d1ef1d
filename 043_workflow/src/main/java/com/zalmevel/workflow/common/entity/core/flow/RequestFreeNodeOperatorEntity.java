/*
 * Describes one operator entry for a free node: an item type, the id of the object it refers to, a
 * sign order and a list of user ids. RequestFlowTempDataEntity keeps lists of these keyed by a
 * Long id.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestFreeNodeOperatorEntity implements Serializable
{
	private OperatorItemType operatorItemType;
	private long objId;

	private SignOrder signOrder;

	private List<Long> userIds;



	public long getObjId() {
		return objId;
	}

	public void setObjId(long objId) {
		this.objId = objId;
	}

	public OperatorItemType getOperatorItemType() {
		return operatorItemType;
	}

	public void setOperatorItemType(OperatorItemType operatorItemType) {
		this.operatorItemType = operatorItemType;
	}

	/**
	 * Creates an empty list on first read and keeps it, so callers may add ids to the returned
	 * list. This also covers a null passed to the constructor or setter.
	 */
	public List<Long> getUserIds() {
		if(userIds == null){
			userIds = new ArrayList<>();
		}
		return userIds;
	}

	public void setUserIds(List<Long> userIds) {
		this.userIds = userIds;
	}

	public SignOrder getSignOrder() {
		return signOrder;
	}

	public void setSignOrder(SignOrder signOrder) {
		this.signOrder = signOrder;
	}

	public RequestFreeNodeOperatorEntity(){}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes made through either
	 * reference show in both.
	 */
	public RequestFreeNodeOperatorEntity(OperatorItemType type,long objId,SignOrder signOrder,List<Long> userIds){
		this.operatorItemType = type;
		this.objId = objId;
		this.signOrder = signOrder;
		this.userIds =  userIds;
	}


}
