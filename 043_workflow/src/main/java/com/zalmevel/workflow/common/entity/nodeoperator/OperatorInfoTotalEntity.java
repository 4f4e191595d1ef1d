/*
 * Collects the result of working out node operators: the operator entry list, an error entity,
 * lists of users grouped by a long key for departure and out-of-secret cases, request flow log
 * entries and a nested map of compete sign-order settings. Each collection getter creates and
 * stores an empty list or map when its field is null, so callers can add to the returned
 * collection directly. The error entity getter has no such default and can return null.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatorInfoTotalEntity implements Serializable {

    /**
     * Package-private, unlike the fields below, so classes in this package can read or replace it
     * without the accessors.
     */
    OperatorErrorEntity operatorErrorEntity;
    /**
     * Also package-private; reading it directly bypasses the lazy creation in getOperatorInfoList
     * and can give null.
     */
    List<OperatorInfoEntity> operatorInfoList;
    private Map<Long, List<WeaUser>> departureOperatorInfo;
    private Map<Long, List<WeaUser>> outOfSecretOperatorInfo;
    private List<RequestFlowLogEntity> requestFlowLogs;

    /**
     * Two-level map from a long key to a map of string keys and integer values; it is filled only
     * by its callers.
     */
    private Map<Long, Map<String, Integer>> competeSignOrderSetMap;

    public OperatorErrorEntity getOperatorErrorEntity() {
        return operatorErrorEntity;
    }

    public void setOperatorErrorEntity(OperatorErrorEntity operatorErrorEntity) {
        this.operatorErrorEntity = operatorErrorEntity;
    }

    public List<OperatorInfoEntity> getOperatorInfoList() {
        // After setOperatorInfoList(null) the next call stores a new empty ArrayList, so a caller
        // still holding the old list no longer writes into this entity.
        if(operatorInfoList == null){
            operatorInfoList = new ArrayList<OperatorInfoEntity>();
        }
        return operatorInfoList;
    }

    public void setOperatorInfoList(List<OperatorInfoEntity> operatorInfoList) {
        // Stores the given list itself, so later changes the caller makes to that list show
        // through getOperatorInfoList.
        this.operatorInfoList = operatorInfoList;
    }

    public Map<Long, List<WeaUser>> getDepartureOperatorInfo() {
        if(departureOperatorInfo == null){
            departureOperatorInfo = new HashMap<>();
        }
        return departureOperatorInfo;
    }

    public void setDepartureOperatorInfo(Map<Long, List<WeaUser>> departureOperatorInfo) {
        this.departureOperatorInfo = departureOperatorInfo;
    }

    public Map<Long, List<WeaUser>> getOutOfSecretOperatorInfo() {
        if(outOfSecretOperatorInfo == null){
            outOfSecretOperatorInfo = new HashMap<>();
        }
        return outOfSecretOperatorInfo;
    }

    public void setOutOfSecretOperatorInfo(Map<Long, List<WeaUser>> outOfSecretOperatorInfo) {
        this.outOfSecretOperatorInfo = outOfSecretOperatorInfo;
    }

    public List<RequestFlowLogEntity> getRequestFlowLogs() {
        if(requestFlowLogs == null){
            requestFlowLogs = new ArrayList<>();
        }
        return requestFlowLogs;
    }

    public void setRequestFlowLogs(List<RequestFlowLogEntity> requestFlowLogs) {
        this.requestFlowLogs = requestFlowLogs;
    }

    public Map<Long, Map<String, Integer>> getCompeteSignOrderSetMap() {
        if(competeSignOrderSetMap == null){
            competeSignOrderSetMap = new HashMap<>();
        }
        return competeSignOrderSetMap;
    }

    public void setCompeteSignOrderSetMap(Map<Long, Map<String, Integer>> competeSignOrderSetMap) {
        this.competeSignOrderSetMap = competeSignOrderSetMap;
    }
}
