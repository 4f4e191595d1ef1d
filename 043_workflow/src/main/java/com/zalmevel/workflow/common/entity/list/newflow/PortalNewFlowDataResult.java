/*
 * Serializable response wrapper holding an int newFlowDataType, a list of PortalNewFlowDataEntity
 * rows and an openPersonalApprove flag, all filled through setters.
 */
package com.zalmevel.workflow.common.entity.list.newflow;

import java.io.Serializable;
import java.util.List;

public class PortalNewFlowDataResult implements Serializable {
    private static final long serialVersionUID = 1821274288754575821L;

    private int newFlowDataType;

    /**
     * Null until setData is called. getData returns the stored list itself, not a copy, so callers
     * must treat a null list separately from an empty one.
     */
    private List<PortalNewFlowDataEntity> data;

    private boolean openPersonalApprove;


    public int getNewFlowDataType() {
        return newFlowDataType;
    }

    public void setNewFlowDataType(int newFlowDataType) {
        this.newFlowDataType = newFlowDataType;
    }

    public List<PortalNewFlowDataEntity> getData() {
        return data;
    }

    public void setData(List<PortalNewFlowDataEntity> data) {
        this.data = data;
    }

    public boolean isOpenPersonalApprove() {
        return openPersonalApprove;
    }

    public void setOpenPersonalApprove(boolean openPersonalApprove) {
        this.openPersonalApprove = openPersonalApprove;
    }
}
