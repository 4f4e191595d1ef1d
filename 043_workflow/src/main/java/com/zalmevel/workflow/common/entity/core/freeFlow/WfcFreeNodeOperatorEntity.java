/*
 * Serializable bean for one operator of a workflow node. It holds user id and type, name,
 * department and subcompany ids, group, remark and status codes, processing and agent user fields,
 * and a flag for whether the user operates the node. It has only accessors.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import java.io.Serializable;

/**
 * 工作流节点操作者信息
 *
 */

public class WfcFreeNodeOperatorEntity implements Serializable {
	/**
	 * All numeric fields are primitive ints, so an unset value reads as 0 rather than null. Code
	 * that reads them cannot tell "not supplied" from a real zero id.
	 */
	private int userid;
	private int usertype;
    private String lastname;
    private int deptid;
    private int subcomdid;
    private int isremark;
    private int groupid;
    private int processUser;
    private int beAgentUserId;
    private String beAagentUserName;
    private int status;
    /**
     * The boolean accessors are isNodeOperator and setNodeOperator, so bean tools see a property
     * named "nodeOperator", not "isNodeOperator".
     */
    private boolean isNodeOperator;

	
	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
	
	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public int getSubcomdid() {
		return subcomdid;
	}

	public void setSubcomdid(int subcomdid) {
		this.subcomdid = subcomdid;
	}

	public int getIsremark() {
		return isremark;
	}

	public void setIsremark(int isremark) {
		this.isremark = isremark;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getProcessUser() {
		return processUser;
	}

	public void setProcessUser(int processUser) {
		this.processUser = processUser;
	}
	
	public int getBeAgentUserId() {
		return beAgentUserId;
	}

	public void setBeAgentUserId(int beAgentUserId) {
		this.beAgentUserId = beAgentUserId;
	}

	/**
	 * The accessor names keep the field's spelling "beAagentUserName". Renaming either side
	 * changes the bean property name that mappers and serializers bind to.
	 */
	public String getBeAagentUserName() {
		return beAagentUserName;
	}

	public void setBeAagentUserName(String beAagentUserName) {
		this.beAagentUserName = beAagentUserName;
	}


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isNodeOperator() {
		return isNodeOperator;
	}

	public void setNodeOperator(boolean nodeOperator) {
		isNodeOperator = nodeOperator;
	}
}
