/*
 * Flat serializable row for one workflow node setting: a record id, the workflow and node ids with
 * their display names, and two on/off switches, with only get/set pairs and no logic.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfpNodeSecondVerifySetListDTO implements Serializable {
    /**
     * ToStringSerializer makes Jackson write this long and the two ids below as JSON strings, e.g.
     * id 9007199254740993 goes out as "9007199254740993", which JavaScript clients can read
     * without the rounding a number past 2^53 would suffer; the names and booleans keep their
     * normal JSON types.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    private String nodeName;
    private String workflowName;
    private boolean enableViewAuth;
    private boolean enableHandleAuth;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public boolean isEnableViewAuth() {
        return enableViewAuth;
    }

    public void setEnableViewAuth(boolean enableViewAuth) {
        this.enableViewAuth = enableViewAuth;
    }

    public boolean isEnableHandleAuth() {
        return enableHandleAuth;
    }

    public void setEnableHandleAuth(boolean enableHandleAuth) {
        this.enableHandleAuth = enableHandleAuth;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
}
