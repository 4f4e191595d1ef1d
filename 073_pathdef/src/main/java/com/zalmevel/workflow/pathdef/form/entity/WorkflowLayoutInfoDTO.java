/*
 * Groups a form id with its PC and mobile layout id lists and two flags for initial creation and
 * permission or preview relation. The layout ids are held as strings while the form id is a long
 * written as a JSON string.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class WorkflowLayoutInfoDTO implements Serializable {
    /**
     * The ToStringSerializer keeps the formId exact on JavaScript clients when it is above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long formId;
    
    /**
     * Both lists are stored by reference and are null until set. Nothing here requires them to be
     * the same length or pairs PC entries with mobile ones.
     */
    private List<String> pcLayoutIds;
    
    private List<String> mobileLayoutIds;
    
    /**
     * A primitive boolean that defaults to false when it is never set.
     */
    private boolean newDesigner;	//是否为初始化
    
    private boolean onlyPermissionOrViewRelate;

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

	public boolean isNewDesigner() {
		return newDesigner;
	}

	public void setNewDesigner(boolean newDesigner) {
		this.newDesigner = newDesigner;
	}

	public List<String> getPcLayoutIds() {
		return pcLayoutIds;
	}

	public void setPcLayoutIds(List<String> pcLayoutIds) {
		this.pcLayoutIds = pcLayoutIds;
	}

	public List<String> getMobileLayoutIds() {
		return mobileLayoutIds;
	}

	public void setMobileLayoutIds(List<String> mobileLayoutIds) {
		this.mobileLayoutIds = mobileLayoutIds;
	}

	public boolean isOnlyPermissionOrViewRelate() {
		return onlyPermissionOrViewRelate;
	}

	public void setOnlyPermissionOrViewRelate(boolean onlyPermissionOrViewRelate) {
		this.onlyPermissionOrViewRelate = onlyPermissionOrViewRelate;
	}
	
}
