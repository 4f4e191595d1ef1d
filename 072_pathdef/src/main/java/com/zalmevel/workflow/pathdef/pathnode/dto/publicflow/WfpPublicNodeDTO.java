/*
 * Holds the design-time details of one node in a shared path, such as its localized names, merge
 * settings and branch list. It is a mutable bean with getters, setters and a debugging toString,
 * and nothing here checks that the values agree with each other.
 */
package com.zalmevel.workflow.pathdef.pathnode.dto.publicflow;

import java.util.Map;

/**
 * 公共路径设计-节点信息
 */
public class WfpPublicNodeDTO {

    /**
     * This is a plain long with no ToStringSerializer, so it goes to JSON as a number; it reads 0
     * until set.
     */
    private long nodeId;

    private String nodeName;

    private String nodeDesc;

    /**
     * The getter returns the stored map itself, not a copy, so a caller's edits change this
     * object.
     */
    private Map<String, Object> nodeNameMultiLang;

    private String nodeType;

    private int nodeAttr;

    /**
     * This is a loosely typed map whose keys are not checked here, and it is exposed without
     * copying.
     */
    private Map<String, Object> mergeConfig;

    /**
     * Stored as a single String rather than a collection, so any separator format is handled by
     * the code that reads it.
     */
    private String branchNodes;

    private boolean flowToForkend;

    private long segmentId;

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

    public String getNodeDesc() {
        return nodeDesc;
    }

    public void setNodeDesc(String nodeDesc) {
        this.nodeDesc = nodeDesc;
    }

    public Map<String, Object> getNodeNameMultiLang() {
        return nodeNameMultiLang;
    }

    public void setNodeNameMultiLang(Map<String, Object> nodeNameMultiLang) {
        this.nodeNameMultiLang = nodeNameMultiLang;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public int getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(int nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public Map<String, Object> getMergeConfig() {
        return mergeConfig;
    }

    public void setMergeConfig(Map<String, Object> mergeConfig) {
        this.mergeConfig = mergeConfig;
    }

    public String getBranchNodes() {
        return branchNodes;
    }

    public void setBranchNodes(String branchNodes) {
        this.branchNodes = branchNodes;
    }

    public boolean isFlowToForkend() {
        return flowToForkend;
    }

    public void setFlowToForkend(boolean flowToForkend) {
        this.flowToForkend = flowToForkend;
    }

    public long getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(long segmentId) {
        this.segmentId = segmentId;
    }

    /**
     * Maps print through their own toString and strings print in single quotes, so a null nodeName
     * shows as nodeName='null'.
     */
    @Override
    public String toString() {
        return "WfpPublicNodeDTO{" +
                "nodeId=" + nodeId +
                ", nodeName='" + nodeName + '\'' +
                ", nodeDesc='" + nodeDesc + '\'' +
                ", nodeNameMultiLang=" + nodeNameMultiLang +
                ", nodeType='" + nodeType + '\'' +
                ", nodeAttr=" + nodeAttr +
                ", mergeConfig=" + mergeConfig +
                ", branchNodes='" + branchNodes + '\'' +
                ", flowToForkend=" + flowToForkend +
                ", segmentId=" + segmentId +
                '}';
    }
}
