/*
 * Carries the inputs for working out a receiver range: the request, workflow and current-node ids,
 * the scene enum, the node ids to compute, a per-node operator map and the request's base info.
 * The one constructor fills all seven fields, setters may replace any of them later, and two
 * accessors turn a null collection into an empty one.
 */
package com.zalmevel.workflow.core.entity.flow.selectflow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计算接收范围的参数实体
 */
public class CalReceiverRangParamsEntity implements Serializable {
    private long requestId;
    private long workflowId;
    private long userCurrentNodeId;
    private ReceiverRangeSceneEnum rangeSceneEnum;
    private List<Long> calNodeIds;
    private Map<java.lang.Long, List<RequestOperatorEntity>> canNodeOperatorMap;

    private RequestBaseInfoEntity requestBaseInfo;

    /**
     * Assigns each argument as given with no null checks, so a null calNodeIds passed here stays
     * null and getCalNodeIds returns it; only setCalNodeIds swaps null for an empty list.
     */
    public CalReceiverRangParamsEntity(long requestId, long workflowId, long userCurrentNodeId, ReceiverRangeSceneEnum rangeSceneEnum, List<Long> calNodeIds, Map<Long, List<RequestOperatorEntity>> canNodeOperatorMap, RequestBaseInfoEntity requestBaseInfo) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.userCurrentNodeId = userCurrentNodeId;
        this.rangeSceneEnum = rangeSceneEnum;
        this.calNodeIds = calNodeIds;
        this.canNodeOperatorMap = canNodeOperatorMap;
        this.requestBaseInfo = requestBaseInfo;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    public ReceiverRangeSceneEnum getRangeSceneEnum() {
        return rangeSceneEnum;
    }

    public void setRangeSceneEnum(ReceiverRangeSceneEnum rangeSceneEnum) {
        this.rangeSceneEnum = rangeSceneEnum;
    }

    public List<Long> getCalNodeIds() {
        return calNodeIds;
    }

    /**
     * A null argument becomes a new empty ArrayList, so after this call getCalNodeIds does not
     * return null.
     */
    public void setCalNodeIds(List<Long> calNodeIds) {
        if (calNodeIds == null) {
            calNodeIds = new ArrayList<>();
        }
        this.calNodeIds = calNodeIds;
    }

    /**
     * Lazily creates and stores an empty HashMap when the field is null, so entries put into the
     * returned map are kept; for example, a null from the constructor becomes an empty map on
     * first read.
     */
    public Map<java.lang.Long, List<RequestOperatorEntity>> getCanNodeOperatorMap() {
        if(canNodeOperatorMap==null){
            canNodeOperatorMap=new HashMap<>();
        }
        return canNodeOperatorMap;
    }

    /**
     * Accepts null; the next getCanNodeOperatorMap call then replaces it with an empty map.
     */
    public void setCanNodeOperatorMap(Map<java.lang.Long, List<RequestOperatorEntity>> canNodeOperatorMap) {
        this.canNodeOperatorMap = canNodeOperatorMap;
    }

    public RequestBaseInfoEntity getRequestBaseInfo() {
        return requestBaseInfo;
    }

    public void setRequestBaseInfo(RequestBaseInfoEntity requestBaseInfo) {
        this.requestBaseInfo = requestBaseInfo;
    }
}
