/*
 * Describes one node of a request for open-API output: its name, id, type, attribute, operator
 * users, the ids of following nodes, and whether it is current and part of the flow. Jackson
 * writes nodeId as a string. The getIs/setIs accessor names keep the JSON keys "isCurrentNode" and
 * "isFlow".
 */
package com.zalmevel.workflow.core.entity.flow.openApi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.util.List;

public class OpenApiNodeContentEntity {

    private String nodeName;

    /**
     * Written as a JSON string, so a large id such as 1234567890123456789 keeps all its digits in
     * JavaScript clients. A null id is still written as null.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nodeId;

    private WfpNodeType nodeType;

    private WfpNodeAttr nodeAttr;

    private List<OpenApiOperatorUser> operatorUsers;

    /**
     * Stored as Strings, unlike nodeId, which is a Long serialized to a string.
     */
    private List<String> nextNodeIds;

    /**
     * A wrapper Boolean, so it can be null in addition to true and false. A null value here is not
     * treated as false.
     */
    private Boolean isCurrentNode;

    private boolean isFlow;//是否走流程：true-流程节点，false-非流程节点

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public List<OpenApiOperatorUser> getOperatorUsers() {
        return operatorUsers;
    }

    public void setOperatorUsers(List<OpenApiOperatorUser> operatorUsers) {
        this.operatorUsers = operatorUsers;
    }

    public WfpNodeAttr getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(WfpNodeAttr nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public List<String> getNextNodeIds() {
        return nextNodeIds;
    }

    public void setNextNodeIds(List<String> nextNodeIds) {
        this.nextNodeIds = nextNodeIds;
    }

    public Boolean getIsCurrentNode() {
        return isCurrentNode;
    }

    public void setIsCurrentNode(Boolean currentNode) {
        isCurrentNode = currentNode;
    }

    /**
     * The "get" prefix on a primitive boolean gives the property the name "isFlow", and that name
     * matches the setter.
     */
    public boolean getIsFlow() {
        return isFlow;
    }

    public void setIsFlow(boolean flow) {
        isFlow = flow;
    }
}
