/*
 * One message type covering several workflow base-info change events. The event field selects
 * which case applies, and each case fills its own group of fields while the rest keep their
 * defaults: null lists and entities, and zero ids and ints. Readers should check the event before
 * reading a group, because a zero or null in another group only means that group was not set. Both
 * constructors go through WfBaseInfoMessage.
 */
package com.zalmevel.workflow.common.entity.mq.baseinfo;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.io.Serializable;
import java.util.List;

public class WfChangeBaseInfoMessage extends WfBaseInfoMessage implements Serializable {
	/**
	 * Holds one of the five WfChangeEventEnum values, or null if setEvent was never called.
	 */
	private WfChangeEventEnum event;

    //----------以下为 create时设置--------
    private WfpBaseInfoEntity newEntity;

    //----------以下为 updateStopFlowData 时设置---------
    private int stopFlowData;
    /**
     * The list is stored by reference, so later changes the caller makes to it show through this
     * message.
     */
    private List<Long> stopFlowDataWfIds;

    //-----------以下为 deleteType 改变时
    private WfBaseInfoDeleteTypeEnum deleteType;
	//变化的工作流ID
    private List<Long> deleteTypeChangedWfIds;

    //-----------以下为 changeForm时设置
    private List<Long> changeWorkflowIds;
    /**
     * The form ids default to 0 and the relation types to null until the form-change group is set.
     */
    private long oldFormId;
    private WfpRelateFormType oldRelateType;
    private long newFormId;
    private WfpRelateFormType newRelateType;
    
    //-----------以下修改基础信息时设置--------
    private int oldStatus;
    private int newStatus;
    
    /**
     * Delegates to the base no-argument constructor, so user, tenant and module must then be set
     * through their setters.
     */
    public WfChangeBaseInfoMessage() {
		super();
	}
	
	/**
	 * Passes user, tenant and module to the base constructor. The event and its payload group
	 * still need their setters.
	 */
	public WfChangeBaseInfoMessage(long userId, String tenantKey, ModuleType module) {
		super(userId, tenantKey, module);
	}
	
	public WfChangeEventEnum getEvent() {
		return event;
	}
	public void setEvent(WfChangeEventEnum event) {
		this.event = event;
	}
	public WfpBaseInfoEntity getNewEntity() {
		return newEntity;
	}
	public void setNewEntity(WfpBaseInfoEntity newEntity) {
		this.newEntity = newEntity;
	}
	public int getStopFlowData() {
		return stopFlowData;
	}
	public void setStopFlowData(int stopFlowData) {
		this.stopFlowData = stopFlowData;
	}
	
	public List<Long> getStopFlowDataWfIds() {
		return stopFlowDataWfIds;
	}
	public void setStopFlowDataWfIds(List<Long> stopFlowDataWfIds) {
		this.stopFlowDataWfIds = stopFlowDataWfIds;
	}
	public WfBaseInfoDeleteTypeEnum getDeleteType() {
		return deleteType;
	}
	public void setDeleteType(WfBaseInfoDeleteTypeEnum deleteType) {
		this.deleteType = deleteType;
	}
	public List<Long> getDeleteTypeChangedWfIds() {
		return deleteTypeChangedWfIds;
	}
	public void setDeleteTypeChangedWfIds(List<Long> deleteTypeChangedWfIds) {
		this.deleteTypeChangedWfIds = deleteTypeChangedWfIds;
	}
	public List<Long> getChangeWorkflowIds() {
		return changeWorkflowIds;
	}

	public void setChangeWorkflowIds(List<Long> changeWorkflowIds) {
		this.changeWorkflowIds = changeWorkflowIds;
	}

	public long getOldFormId() {
		return oldFormId;
	}
	public void setOldFormId(long oldFormId) {
		this.oldFormId = oldFormId;
	}
	public WfpRelateFormType getOldRelateType() {
		return oldRelateType;
	}
	public void setOldRelateType(WfpRelateFormType oldRelateType) {
		this.oldRelateType = oldRelateType;
	}
	public long getNewFormId() {
		return newFormId;
	}
	public void setNewFormId(long newFormId) {
		this.newFormId = newFormId;
	}
	public WfpRelateFormType getNewRelateType() {
		return newRelateType;
	}
	public void setNewRelateType(WfpRelateFormType newRelateType) {
		this.newRelateType = newRelateType;
	}

	public int getOldStatus() {
		return oldStatus;
	}

	public void setOldStatus(int oldStatus) {
		this.oldStatus = oldStatus;
	}

	public int getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(int newStatus) {
		this.newStatus = newStatus;
	}

	/**
	 * Covers only the fields of this class, so the base-class user, tenant and module values do
	 * not appear in the output.
	 */
	@Override
	public String toString() {
		return "WfChangeBaseInfoMessage{" +
				"event=" + event +
				", newEntity=" + newEntity +
				", stopFlowData=" + stopFlowData +
				", stopFlowDataWfIds=" + stopFlowDataWfIds +
				", deleteType=" + deleteType +
				", deleteTypeChangedWfIds=" + deleteTypeChangedWfIds +
				", changeWorkflowIds=" + changeWorkflowIds +
				", oldFormId=" + oldFormId +
				", oldRelateType=" + oldRelateType +
				", newFormId=" + newFormId +
				", newRelateType=" + newRelateType +
				", oldStatus=" + oldStatus +
				", newStatus=" + newStatus +
				'}';
	}
}
