/*
 * Holds what an operator may do at the current point of a flow: a right value, whether the current
 * node is finished, the current node ids, a set of node ids, receiver range data keyed by a Long
 * id, and a parallel flag. Instances start from init, which fixes the right to NO_RIGHT and the
 * done flag to false. Callers then fill the other fields through setters. Only the current node
 * list has a non-null default; the set and map stay null until set.
 */
package com.zalmevel.workflow.common.entity.core.flow.operator;

import com.zalmevel.workflow.common.constant.core.flow.OperatorRightEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WfcOperatorRightEntity {

    private OperatorRightEnum operatorRightEnum;

    private Set<Long> addMinusNodeIds;

    private boolean currentNodeDone;

    /**
     * Left null at construction; read it through getCurrentNodes, which supplies an empty list on
     * demand.
     */
    private List<Long> currentNodes;

    /**
     * No default, so getReceiverRangeInfo returns null until a map is set.
     */
    private Map<Long, WfpReceiverRangeRpcDto> receiverRangeInfo;

    private boolean isParallel;

    public Map<Long, WfpReceiverRangeRpcDto> getReceiverRangeInfo() {
        return receiverRangeInfo;
    }

    public boolean isParallel() {
        return isParallel;
    }

    public void setParallel(boolean parallel) {
        isParallel = parallel;
    }

    public void setReceiverRangeInfo(Map<Long, WfpReceiverRangeRpcDto> receiverRangeInfo) {
        this.receiverRangeInfo = receiverRangeInfo;
    }

    public OperatorRightEnum getOperatorRightEnum() {
        return operatorRightEnum;
    }

    public void setOperatorRightEnum(OperatorRightEnum operatorRightEnum) {
        this.operatorRightEnum = operatorRightEnum;
    }

    public boolean isCurrentNodeDone() {
        return currentNodeDone;
    }

    public void setCurrentNodeDone(boolean currentNodeDone) {
        this.currentNodeDone = currentNodeDone;
    }

    public Set<Long> getAddMinusNodeIds() {
        return addMinusNodeIds;
    }

    public void setAddMinusNodeIds(Set<Long> addMinusNodeIds) {
        this.addMinusNodeIds = addMinusNodeIds;
    }

    /**
     * Never returns null. On the first call with no list, it stores a new empty ArrayList and
     * returns that same list, so elements a caller adds to the result stay in this object. Passing
     * null to setCurrentNodes makes the next call create a fresh empty list.
     */
    public List<Long> getCurrentNodes() {
        if (currentNodes == null) {
            currentNodes = new ArrayList<>();
        }
        return currentNodes;
    }

    public void setCurrentNodes(List<Long> currentNodes) {
        this.currentNodes = currentNodes;
    }

    /**
     * Builds the starting state: right NO_RIGHT, current node not done, every other field at its
     * Java default or null.
     */
    public static WfcOperatorRightEntity init(RequestUserAuthorityDataEntity userAuth) {
        WfcOperatorRightEntity wfcOperatorRightEntity = new WfcOperatorRightEntity();
        wfcOperatorRightEntity.setOperatorRightEnum(OperatorRightEnum.NO_RIGHT);
        wfcOperatorRightEntity.setCurrentNodeDone(false);
        return wfcOperatorRightEntity;
    }
}
