/*
 * Reports a change of deletion state, such as moving to or restoring from the recycle bin, for a
 * list of workflow ids.
 */
package com.zalmevel.workflow.common.entity.mq.baseinfo;

import java.io.Serializable;
import java.util.List;

public class WfDeleteTypeChangeMessage extends WfBaseInfoMessage implements Serializable {

	private WfBaseInfoDeleteTypeEnum deleteType;
    /**
     * Null until setWokflowIds is called, and the getter returns the caller's list as it is.
     */
    private List<Long> wokflowIds;
    
    
    
    
	public WfBaseInfoDeleteTypeEnum getDeleteType() {
		return deleteType;
	}
	public void setDeleteType(WfBaseInfoDeleteTypeEnum deleteType) {
		this.deleteType = deleteType;
	}
	public List<Long> getWokflowIds() {
		return wokflowIds;
	}
	public void setWokflowIds(List<Long> wokflowIds) {
		this.wokflowIds = wokflowIds;
	}
	@Override
	public String toString() {
		return "WfDeleteTypeChangeMessage{deleteType=" + deleteType + ", wokflowIds=" + wokflowIds + '}';
	}
	
    
    
}
