/*
 * Announces a newly created workflow: its id, the created base-info entity and the related form
 * type. The three-argument constructor hands user, tenant and module to WfBaseInfoMessage.
 */
package com.zalmevel.workflow.common.entity.mq.baseinfo;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.io.Serializable;

public class WfCreateBaseInfoMessage extends WfBaseInfoMessage implements Serializable {
	private long workflowId;
    private WfpBaseInfoEntity newEntity;
    /**
     * Kept as a plain String here, unlike the WfpRelateFormType enum used by the change messages,
     * so any conversion is left to the reader.
     */
    private String relateFormType;
	
	public WfCreateBaseInfoMessage() {
		super();
	}

	public WfCreateBaseInfoMessage(long userId, String tenantKey, ModuleType module) {
		super(userId, tenantKey, module);
	}
	
	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	public WfpBaseInfoEntity getNewEntity() {
		return newEntity;
	}

	public void setNewEntity(WfpBaseInfoEntity newEntity) {
		this.newEntity = newEntity;
	}

    public String getRelateFormType() {
        return relateFormType;
    }

    public void setRelateFormType(String relateFormType) {
        this.relateFormType = relateFormType;
    }

    /**
     * Leaves out the base-class fields.
     */
    @Override
    public String toString() {
        return "WfCreateBaseInfoMessage{" +
                "workflowId=" + workflowId +
                ", newEntity=" + newEntity +
                ", relateFormType=" + relateFormType +
                '}';
    }
}
