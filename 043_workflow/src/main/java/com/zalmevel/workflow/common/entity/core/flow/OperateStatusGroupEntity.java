/*
 * Groups the operator statuses of one workflow node together with per-node counters. The counters
 * are independent int fields set by callers; nothing here derives them from operatorList, so
 * changing the list leaves them unchanged. nodeId is written to JSON as a string.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OperateStatusGroupEntity implements Serializable {
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    private String nodeName;
    /**
     * A plain flag with a boolean-style isUserAddNode getter, which Jackson and bean tools map to
     * the property name userAddNode.
     */
    private boolean userAddNode;
    private int allCount;
    private int allSubmittedCount;
    private int allNoSubmittedCount;
    private int allViewedCount;
    private int allNoViewedCount;

    public  boolean isUserAddNode(){
        return userAddNode;
    }
    public void setUserAddNode(boolean userAddNode){
        this.userAddNode=userAddNode;
    }
    /**
     * Starts as an empty ArrayList, so getOperatorList returns null only after
     * setOperatorList(null). The getter hands out the live list, so callers can add entries to it
     * directly.
     */
    private List<OperateStatusEntity> operatorList =new ArrayList<>();

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getAllSubmittedCount() {
        return allSubmittedCount;
    }

    public void setAllSubmittedCount(int allSubmittedCount) {
        this.allSubmittedCount = allSubmittedCount;
    }

    public int getAllViewedCount() {
        return allViewedCount;
    }

    public void setAllViewedCount(int allViewedCount) {
        this.allViewedCount = allViewedCount;
    }

    public int getAllNoViewedCount() {
        return allNoViewedCount;
    }

    public void setAllNoViewedCount(int allNoViewedCount) {
        this.allNoViewedCount = allNoViewedCount;
    }

    public int getAllNoSubmittedCount() {
        return allNoSubmittedCount;
    }

    public void setAllNoSubmittedCount(int allNoSubmittedCount) {
        this.allNoSubmittedCount = allNoSubmittedCount;
    }

    public List<OperateStatusEntity> getOperatorList() {
        return operatorList;
    }

    public void setOperatorList(List<OperateStatusEntity> operatorList) {
        this.operatorList = operatorList;
    }
}
