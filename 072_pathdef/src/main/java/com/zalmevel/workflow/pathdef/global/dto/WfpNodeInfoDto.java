/*
 * Holds one node of a workflow path: its id, a public node id, name, type, attribute, sort order
 * and optional merge details. Two constructors cover different uses. One is keyed by public node
 * id and the other by name, type and attribute, and whichever is used, the fields it does not take
 * keep their initial values. Ids are written to JSON as strings.
 */
package com.zalmevel.workflow.pathdef.global.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.io.Serializable;

/**
 * 工作流中的节点信息
 */
public class WfpNodeInfoDto extends WfpOpenBaseDto implements Serializable {
    /**
     * Written as a JSON string to keep 64-bit precision; publicNodeId is handled likewise.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    @JsonSerialize(using = ToStringSerializer.class)
    private long publicNodeId;
    private String nodeName;
    /**
     * Defaults to the APPROVE type, and nodeAttr defaults to the COMMON code; only the second
     * constructor overrides them.
     */
    private int nodeType = WfpNodeType.APPROVE.getType();
    private int nodeAttr = WfpNodeAttr.COMMON.getCode();
    private float orderId;
    /**
     * Stays null unless setMergeInfoDto is called, since neither constructor sets it.
     */
    private WfpNodeMergeInfoDto mergeInfoDto;

    /**
     * Leaves nodeName null and keeps nodeType and nodeAttr at their defaults.
     */
    public WfpNodeInfoDto(long id, long publicNodeId, float orderId) {
        this.id = id;
        this.publicNodeId = publicNodeId;
        this.orderId = orderId;
    }

    /**
     * Leaves publicNodeId at 0, the default for a long field.
     */
    public WfpNodeInfoDto(long id, String nodeName, int nodeType, int nodeAttr, float orderId) {
        this.id = id;
        this.nodeName = nodeName;
        this.nodeType = nodeType;
        this.nodeAttr = nodeAttr;
        this.orderId = orderId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPublicNodeId() {
        return publicNodeId;
    }

    public void setPublicNodeId(long publicNodeId) {
        this.publicNodeId = publicNodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(int nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    public WfpNodeMergeInfoDto getMergeInfoDto() {
        return mergeInfoDto;
    }

    public void setMergeInfoDto(WfpNodeMergeInfoDto mergeInfoDto) {
        this.mergeInfoDto = mergeInfoDto;
    }

    @Override
    public String toString() {
        // Embeds mergeInfoDto's own toString output, or the text null when it is unset.
        return "WfpNodeInfoDto{" +
                "id=" + id +
                ", publicNodeId=" + publicNodeId +
                ", nodeName='" + nodeName + '\'' +
                ", nodeType=" + nodeType +
                ", nodeAttr=" + nodeAttr +
                ", orderId=" + orderId +
                ", mergeInfoDto=" + mergeInfoDto +
                '}';
    }
}
