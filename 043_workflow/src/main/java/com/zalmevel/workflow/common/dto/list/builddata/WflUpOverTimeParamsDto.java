/*
 * Carries the inputs of one update: a list of ids, an int processed value, the acting user and a
 * workflow id, set through the four-argument constructor or the setters. With only the no-argument
 * constructor, processed and workflowId stay at 0, and that cannot be told apart from an explicit
 * 0.
 */
package com.zalmevel.workflow.common.dto.list.builddata;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

public class WflUpOverTimeParamsDto implements Serializable {
    /**
     * 处理的流程ids
     */
    private List<Long> cidList;

    private int processed;

    /**
     * 当前操作的用户
     */
    private WeaUser user;

    /**
     * 当前操作的流程id
     */
    private long workflowId;

    public WflUpOverTimeParamsDto() {
    }

    /**
     * The cid list and the user are stored by reference, not copied.
     */
    public WflUpOverTimeParamsDto(List<Long> cidList, int processed, WeaUser user, long workflowId) {
        this.cidList = cidList;
        this.processed = processed;
        this.user = user;
        this.workflowId = workflowId;
    }

    public List<Long> getCidList() {
        return cidList;
    }

    public void setCidList(List<Long> cidList) {
        this.cidList = cidList;
    }

    public int getProcessed() {
        return processed;
    }

    public void setProcessed(int processed) {
        this.processed = processed;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }
}
