/*
 * Holds the inputs for a time-limit lookup on one record: a tenant key, the record's mainid, its
 * workflow id, and two flags saying whether a flow remark and a reminder are wanted. Both flags
 * start true from their field initializers; the three-argument constructor keeps them, while the
 * five-argument one overwrites them.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.limittime;

import java.io.Serializable;

public class LimitTimeConditionsEntity implements Serializable {
    //租户key
	private String tenantKey;
    //数据id
    private long mainid;
    //流程workflowid
    private long workflowid;
    // 是否需要流转意见
    private boolean needFlowRemark = true;
    // 是否需要提醒
    private boolean needRemind = true;


    public LimitTimeConditionsEntity(String tenantKey,long mainid,long workflowid,boolean needFlowRemark, Boolean needRemind) {
    	this.tenantKey = tenantKey;
        this.mainid = mainid;
        this.workflowid = workflowid;
        this.needFlowRemark = needFlowRemark;
        // needRemind arrives as a boxed Boolean and is unboxed here, so passing null throws
        // NullPointerException.
        this.needRemind = needRemind;
    }
    
    /**
     * Leaves needFlowRemark and needRemind at their initial value of true.
     */
    public LimitTimeConditionsEntity(String tenantKey,long mainid,long workflowid) {
    	this.tenantKey = tenantKey;
        this.mainid = mainid;
        this.workflowid = workflowid;
    }

    public boolean isNeedRemind() {
        return needRemind;
    }

    public void setNeedRemind(boolean needRemind) {
        this.needRemind = needRemind;
    }

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public long getMainid() {
		return mainid;
	}

	public void setMainid(long mainid) {
		this.mainid = mainid;
	}

	public long getWorkflowid() {
		return workflowid;
	}

	public void setWorkflowid(long workflowid) {
		this.workflowid = workflowid;
	}

	public boolean isNeedFlowRemark() {
		return needFlowRemark;
	}

	public void setNeedFlowRemark(boolean needFlowRemark) {
		this.needFlowRemark = needFlowRemark;
	}
}
