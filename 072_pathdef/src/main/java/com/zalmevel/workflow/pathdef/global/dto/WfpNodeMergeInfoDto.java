/*
 * Holds the merge settings of an aggregating node: merge type, merge count, whether every branch
 * flows on past it, and its branch nodes as one String. Unlike the node and link holders, it does
 * not extend WfpOpenBaseDto.
 */
package com.zalmevel.workflow.pathdef.global.dto;

import java.io.Serializable;

/**
 * 聚合节点信息类
 */
public class WfpNodeMergeInfoDto implements Serializable {
    /**
     * Both counts are plain ints set only through the constructor or their setters.
     */
    private int mergeType;
    private int mergeNum;
    //是否所有的分支节点都流到聚合节点后面的信号节点
    private boolean flowToForkend;
    //分支节点列表
    private String branchNodes;


    /**
     * The sole constructor, so all four fields must be supplied; none of the values is checked.
     */
    public WfpNodeMergeInfoDto(int mergeType, int mergeNum, boolean flowToForkend, String branchNodes) {
        this.mergeType = mergeType;
        this.mergeNum = mergeNum;
        this.flowToForkend = flowToForkend;
        this.branchNodes = branchNodes;
    }

    public int getMergeType() {
        return mergeType;
    }

    public void setMergeType(int mergeType) {
        this.mergeType = mergeType;
    }

    public int getMergeNum() {
        return mergeNum;
    }

    public void setMergeNum(int mergeNum) {
        this.mergeNum = mergeNum;
    }

    public boolean isFlowToForkend() {
        return flowToForkend;
    }

    public void setFlowToForkend(boolean flowToForkend) {
        this.flowToForkend = flowToForkend;
    }

    public String getBranchNodes() {
        return branchNodes;
    }

    public void setBranchNodes(String branchNodes) {
        this.branchNodes = branchNodes;
    }

    @Override
    public String toString() {
        // Quotes branchNodes as text and prints the other three fields as raw values.
        return "WfpNodeMergeInfoDto{" +
                "mergeType=" + mergeType +
                ", mergeNum=" + mergeNum +
                ", flowToForkend=" + flowToForkend +
                ", branchNodes='" + branchNodes + '\'' +
                '}';
    }
}
