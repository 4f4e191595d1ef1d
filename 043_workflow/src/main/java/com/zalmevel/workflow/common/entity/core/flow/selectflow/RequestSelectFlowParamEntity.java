/*
 * Carries the target nodes chosen for a submit and splits them by whether their operators may be
 * changed. selectNextFlowData is the input, and splitSelectNextFlowData appends each entry to the
 * can-modify or cannot-modify list by its isModifyOperator flag. The two list getters create an
 * empty list on first access, so they never return null. submitToDone and isToMerge are flags set
 * by callers, with mergeNodeId alongside.
 */
package com.zalmevel.workflow.common.entity.core.flow.selectflow;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestSelectFlowParamEntity implements Serializable {

    private List<RequestSelectFlowDataEntity> selectNextFlowData;

    private List<RequestSelectFlowDataEntity> canModifyOpratorNextFlowData;

    private List<RequestSelectFlowDataEntity> unCanModifyOpratorNextFlowData;

    @JsonProperty("submitToDone")
    private boolean submitToDone = true;

    @JsonProperty("isToMerge")
    private boolean isToMerge = false;

    private long mergeNodeId;

    public boolean isToMerge() {
        return isToMerge;
    }

    public void setToMerge(boolean toMerge) {
        isToMerge = toMerge;
    }

    public long getMergeNodeId() {
        return mergeNodeId;
    }

    public void setMergeNodeId(long mergeNodeId) {
        this.mergeNodeId = mergeNodeId;
    }

    public List<RequestSelectFlowDataEntity> getSelectNextFlowData() {
        return selectNextFlowData;
    }

    public void setSelectNextFlowData(List<RequestSelectFlowDataEntity> selectNextFlowData) {
        this.selectNextFlowData = selectNextFlowData;
    }

    public boolean isSubmitToDone() {
        return submitToDone;
    }

    public void setSubmitToDone(boolean submitToDone) {
        this.submitToDone = submitToDone;
    }

    /**
     * The new list is stored in the field, so later calls and splitSelectNextFlowData add to the
     * same list.
     */
    public List<RequestSelectFlowDataEntity> getCanModifyOpratorNextFlowData() {

        if (canModifyOpratorNextFlowData == null) {
            canModifyOpratorNextFlowData = new ArrayList<>();
        }
        return canModifyOpratorNextFlowData;
    }

    public void setCanModifyOpratorNextFlowData(List<RequestSelectFlowDataEntity> canModifyOpratorNextFlowData) {
        this.canModifyOpratorNextFlowData = canModifyOpratorNextFlowData;
    }

    public List<RequestSelectFlowDataEntity> getUnCanModifyOpratorNextFlowData() {

        if (unCanModifyOpratorNextFlowData == null) {
            unCanModifyOpratorNextFlowData = new ArrayList<>();
        }

        return unCanModifyOpratorNextFlowData;
    }

    public void setUnCanModifyOpratorNextFlowData(List<RequestSelectFlowDataEntity> unCanModifyOpratorNextFlowData) {
        this.unCanModifyOpratorNextFlowData = unCanModifyOpratorNextFlowData;
    }

    /**
     * Appends without clearing, so calling it twice puts every entry in a list twice. Entries are
     * shared, not copied: three inputs with flags true, false, true give two in the can-modify
     * list and one in the other.
     */
    public void splitSelectNextFlowData() {

        // A null or empty input returns before the lists are created, leaving them as they were,
        // possibly null.
        if (selectNextFlowData == null || !(selectNextFlowData.size() > 0)) {
            return;
        }

        canModifyOpratorNextFlowData = canModifyOpratorNextFlowData == null ? new ArrayList<>() : canModifyOpratorNextFlowData;
        unCanModifyOpratorNextFlowData = unCanModifyOpratorNextFlowData == null ? new ArrayList<>() : unCanModifyOpratorNextFlowData;

        for (RequestSelectFlowDataEntity selectFlowDataEntity : selectNextFlowData) {

            if (selectFlowDataEntity.isModifyOperator()) {
                canModifyOpratorNextFlowData.add(selectFlowDataEntity);
            } else {
                unCanModifyOpratorNextFlowData.add(selectFlowDataEntity);
            }
        }
    }
}
