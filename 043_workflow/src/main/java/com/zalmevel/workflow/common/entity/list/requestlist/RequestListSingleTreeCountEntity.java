/*
 * Holds one counted row: four long identifiers, a set of int markers and a count, each with a
 * getter and setter and no other behavior. It has only the default constructor and no toString,
 * equals or hashCode. Two instances with equal values are therefore still different objects as
 * keys in sets and maps.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import java.io.Serializable;

public class RequestListSingleTreeCountEntity implements Serializable {
    private static final long serialVersionUID = -3160456739228549206L;
    /**
     * The identifiers are long, while the markers below are int. All of them start at 0, and
     * nothing here treats 0 as an invalid id.
     */
    private long workflowId;
    private long workflowType;
    private long activeWfid;
    private long parentTypeid;
    /**
     * Int flags with no range check, so any int can be stored, not only 0 or 1.
     */
    private int isRemark;
    private int isProcessed;
    private int isBreject;

    /**
     * An int, so it cannot hold a total above Integer.MAX_VALUE. RequestListSmartProcessStatEntity
     * keeps its count as a long instead.
     */
    private int count;
    private int readMark;
    private int feedBack;
    private int overMark;
    private int supMark;
    private int userSource;
    private int ofsType;
    private int flowStatus;
    private int triggerSource;


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public int getUserSource() {
        return userSource;
    }

    public void setUserSource(int userSource) {
        this.userSource = userSource;
    }

    public long getActiveWfid() {
        return activeWfid;
    }

    public void setActiveWfid(long activeWfid) {
        this.activeWfid = activeWfid;
    }

    public long getParentTypeid() {
        return parentTypeid;
    }

    public void setParentTypeid(long parentTypeid) {
        this.parentTypeid = parentTypeid;
    }

    public int getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(int isRemark) {
        this.isRemark = isRemark;
    }

    public int getIsProcessed() {
        return isProcessed;
    }

    public void setIsProcessed(int isProcessed) {
        this.isProcessed = isProcessed;
    }

    public int getIsBreject() {
        return isBreject;
    }

    public void setIsBreject(int isBreject) {
        this.isBreject = isBreject;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getReadMark() {
        return readMark;
    }

    public void setReadMark(int readMark) {
        this.readMark = readMark;
    }

    public int getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(int feedBack) {
        this.feedBack = feedBack;
    }

    public int getOverMark() {
        return overMark;
    }

    public void setOverMark(int overMark) {
        this.overMark = overMark;
    }

    public int getSupMark() {
        return supMark;
    }

    public void setSupMark(int supMark) {
        this.supMark = supMark;
    }

    public int getOfsType() {
        return ofsType;
    }

    public void setOfsType(int ofsType) {
        this.ofsType = ofsType;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    public int getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(int triggerSource) {
        this.triggerSource = triggerSource;
    }
}
