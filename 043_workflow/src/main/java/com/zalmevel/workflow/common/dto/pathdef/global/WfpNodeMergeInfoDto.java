/*
 * Holds the merge settings of a merge node: the merge type, a numeric merge parameter, whether
 * several merge lines must point to the fork node, and the branch nodes merged along with the
 * fork, kept as one text string. The only constructor takes all four values, so no field has a
 * default.
 */
package com.zalmevel.workflow.common.dto.pathdef.global;

import java.io.Serializable;

/**
 * 合流节点对象
 */
public class WfpNodeMergeInfoDto implements Serializable {


    /**
     * 合流节点类型
     */
    private int mergeType;

    /**
     * 合流条件参数
     */
    private int mergeNum;

    /**
     * 多合流线是否需要指向分流节点
     */
    private boolean flowToForkend;

    /**
     * 与分流节点一起需要合流的节点[nodeId, nodeId, nodeId]
     */
    private String branchNodes;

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

    /**
     * Returns the raw string; nothing here parses it into ids or checks its format.
     */
    public String getBranchNodes() {
        return branchNodes;
    }

    public void setBranchNodes(String branchNodes) {
        this.branchNodes = branchNodes;
    }

    /**
     * Quotes branchNodes so that an empty string stays visible in the output.
     */
    @Override
    public String toString() {
        return "WfpNodeMergeInfoDto{" +
                "mergeType=" + mergeType +
                ", mergeNum=" + mergeNum +
                ", flowToForkend=" + flowToForkend +
                ", branchNodes='" + branchNodes + '\'' +
                '}';
    }
}
