/*
 * Holds one request's measurements for a list, keyed by the long requestid. Each measurement is a
 * nullable Long that stays null until its setter records it. The class is a plain mutable bean:
 * callers construct it, with or without the id, fill in whichever values apply, and read them back
 * through the getters or toString. Entries of this type are gathered into the list owned by
 * RequestListDataResolveTimeEntity, and both classes are Serializable so an entry can be written
 * along with its parent.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class RequestListDataResolveTimeDtEntity implements Serializable {

    /**
     * Keeps the serialized form stable across recompiles; if this value changes, streams written
     * with the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7502423826505227764L;

    /**
     * ToStringSerializer writes the id into JSON as a string, so 9007199254740993 becomes
     * "9007199254740993". A JavaScript client that parses numbers as doubles therefore keeps every
     * digit instead of rounding the id to 9007199254740992; an id never set is written as "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestid;
    /**
     * Each measurement is a boxed Long so that null can mean not recorded, which differs from a
     * recorded 0; arithmetic that unboxes one of these without a null check throws
     * NullPointerException.
     */
    private Long readmarkCost;
    private Long requestnameCost;
    private Long userovertimeCost;
    private Long workflownameCost;
    private Long currentnodeCost;
    private Long unoperatorsCost;
    private Long substatusCost;
    private Long createrCost;
    private Long requestlevelCost;
    private Long flowstatusCost;
    private Long isFinishCost;
    private Long createtimeShowCost;
    private Long deleteTypeShowCost;
    private Long handleCustomLevelCost;

    /**
     * Stored on its own: nothing in this class adds up the per-field values, so it holds whatever
     * the caller sets.
     */
    private Long allCost;

    /**
     * Leaves requestid at its primitive default of 0 and every Long at null; set the id afterwards
     * through setRequestid if the entry must point at a real request.
     */
    public RequestListDataResolveTimeDtEntity() {
    }

    public RequestListDataResolveTimeDtEntity(long requestid) {
        this.requestid = requestid;
    }

    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }

    public Long getReadmarkCost() {
        return readmarkCost;
    }

    public void setReadmarkCost(Long readmarkCost) {
        this.readmarkCost = readmarkCost;
    }

    public Long getRequestnameCost() {
        return requestnameCost;
    }

    public void setRequestnameCost(Long requestnameCost) {
        this.requestnameCost = requestnameCost;
    }

    public Long getUserovertimeCost() {
        return userovertimeCost;
    }

    public void setUserovertimeCost(Long userovertimeCost) {
        this.userovertimeCost = userovertimeCost;
    }

    public Long getWorkflownameCost() {
        return workflownameCost;
    }

    public void setWorkflownameCost(Long workflownameCost) {
        this.workflownameCost = workflownameCost;
    }

    public Long getCurrentnodeCost() {
        return currentnodeCost;
    }

    public void setCurrentnodeCost(Long currentnodeCost) {
        this.currentnodeCost = currentnodeCost;
    }

    public Long getUnoperatorsCost() {
        return unoperatorsCost;
    }

    public void setUnoperatorsCost(Long unoperatorsCost) {
        this.unoperatorsCost = unoperatorsCost;
    }

    public Long getSubstatusCost() {
        return substatusCost;
    }

    public void setSubstatusCost(Long substatusCost) {
        this.substatusCost = substatusCost;
    }

    public Long getCreaterCost() {
        return createrCost;
    }

    public void setCreaterCost(Long createrCost) {
        this.createrCost = createrCost;
    }

    public Long getRequestlevelCost() {
        return requestlevelCost;
    }

    public void setRequestlevelCost(Long requestlevelCost) {
        this.requestlevelCost = requestlevelCost;
    }

    public Long getFlowstatusCost() {
        return flowstatusCost;
    }

    public void setFlowstatusCost(Long flowstatusCost) {
        this.flowstatusCost = flowstatusCost;
    }

    public Long getIsFinishCost() {
        return isFinishCost;
    }

    public void setIsFinishCost(Long isFinishCost) {
        this.isFinishCost = isFinishCost;
    }

    public Long getCreatetimeShowCost() {
        return createtimeShowCost;
    }

    public void setCreatetimeShowCost(Long createtimeShowCost) {
        this.createtimeShowCost = createtimeShowCost;
    }

    public Long getDeleteTypeShowCost() {
        return deleteTypeShowCost;
    }

    public void setDeleteTypeShowCost(Long deleteTypeShowCost) {
        this.deleteTypeShowCost = deleteTypeShowCost;
    }

    public Long getAllCost() {
        return allCost;
    }

    public void setAllCost(Long allCost) {
        this.allCost = allCost;
    }

    public Long getHandleCustomLevelCost() {
        return handleCustomLevelCost;
    }

    public void setHandleCustomLevelCost(Long handleCustomLevelCost) {
        this.handleCustomLevelCost = handleCustomLevelCost;
    }

    /**
     * String concatenation prints each unset measurement as the text null, for example
     * readmarkCost=null, so a log line shows which values were never recorded.
     */
    @Override
    public String toString() {
        return "RequestListDataResolveTimeDtEntity{" +
                "requestid=" + requestid +
                ", readmarkCost=" + readmarkCost +
                ", requestnameCost=" + requestnameCost +
                ", userovertimeCost=" + userovertimeCost +
                ", workflownameCost=" + workflownameCost +
                ", currentnodeCost=" + currentnodeCost +
                ", unoperatorsCost=" + unoperatorsCost +
                ", substatusCost=" + substatusCost +
                ", createrCost=" + createrCost +
                ", requestlevelCost=" + requestlevelCost +
                ", flowstatusCost=" + flowstatusCost +
                ", isFinishCost=" + isFinishCost +
                ", createtimeShowCost=" + createtimeShowCost +
                ", deleteTypeShowCost=" + deleteTypeShowCost +
                ", handleCustomLevelCost=" + handleCustomLevelCost +
                ", allCost=" + allCost +
                '}';
    }
}
