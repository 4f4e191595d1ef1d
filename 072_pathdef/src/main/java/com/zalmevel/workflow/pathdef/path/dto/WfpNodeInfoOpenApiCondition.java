/*
 * Carries the query options for fetching a node's basic info: the user, the workflow, an optional
 * node, and two flags asking for reject links and next-node data.
 */
package com.zalmevel.workflow.pathdef.path.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 获取节点基本信息的查询条件
 */
public class WfpNodeInfoOpenApiCondition implements Serializable {

    /**
     * 用户id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userid;

    /**
     * 工作流程ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 是否需要驳回连线
     */
    private boolean needRejectLink;

    /**
     * 节点id（可选）
     */
    private long nodeId;

    /**
     * 是否需要下一节点信息（默认false）
     */
    private boolean needNextNode;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isNeedRejectLink() {
        return needRejectLink;
    }

    public void setNeedRejectLink(boolean needRejectLink) {
        this.needRejectLink = needRejectLink;
    }

    /**
     * As a primitive, an omitted nodeId reads as 0, not null. It has no ToStringSerializer, so
     * Jackson writes it as a JSON number while userid and workflowId are written as strings.
     */
    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Defaults to false when never set, as does needRejectLink.
     */
    public boolean isNeedNextNode() {
        return needNextNode;
    }

    public void setNeedNextNode(boolean needNextNode) {
        this.needNextNode = needNextNode;
    }

    /**
     * Prints all five fields, for example WfpNodeInfoOpenApiCondition{userid=1, workflowId=2,
     * needRejectLink=false, nodeId=0, needNextNode=false}.
     */
    @Override
    public String toString() {
        return "WfpNodeInfoOpenApiCondition{" +
                "userid=" + userid +
                ", workflowId=" + workflowId +
                ", needRejectLink=" + needRejectLink +
                ", nodeId=" + nodeId +
                ", needNextNode=" + needNextNode +
                '}';
    }
}
