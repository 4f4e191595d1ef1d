/*
 * Wraps a list of assignment log entries with an isShrinkage flag and a title as one result
 * object.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import java.util.List;

public class RequestAssignedResultEntity {
    private List<RequestAssignedLogEntity> assignedLogs;
    /**
     * A boxed Integer, so it is null when unset instead of defaulting to 0.
     */
    private Integer isShrinkage;
    private String title;

    public List<RequestAssignedLogEntity> getAssignedLogs() {
        return assignedLogs;
    }

    public void setAssignedLogs(List<RequestAssignedLogEntity> assignedLogs) {
        this.assignedLogs = assignedLogs;
    }

    public Integer getIsShrinkage() {
        return isShrinkage;
    }

    public void setIsShrinkage(Integer isShrinkage) {
        this.isShrinkage = isShrinkage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
