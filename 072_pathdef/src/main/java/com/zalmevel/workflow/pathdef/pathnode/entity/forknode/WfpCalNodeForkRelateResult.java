/*
 * Serializable wrapper pairing a fork branch-start result with a fork group result, so a fork
 * relation calculation can hand back both in one object. Each field is null until its setter runs,
 * and getters return the stored reference.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity.forknode;

import java.io.Serializable;

public class WfpCalNodeForkRelateResult implements Serializable {

    private WfpCalNodeForkBranchStartResult calNodeForkBranchStartResult;

    private WfpCalNodeForkGroupResult calNodeForkGroupResult;

    public WfpCalNodeForkBranchStartResult getCalNodeForkBranchStartResult() {
        return calNodeForkBranchStartResult;
    }

    public void setCalNodeForkBranchStartResult(WfpCalNodeForkBranchStartResult calNodeForkBranchStartResult) {
        this.calNodeForkBranchStartResult = calNodeForkBranchStartResult;
    }

    public WfpCalNodeForkGroupResult getCalNodeForkGroupResult() {
        return calNodeForkGroupResult;
    }

    public void setCalNodeForkGroupResult(WfpCalNodeForkGroupResult calNodeForkGroupResult) {
        this.calNodeForkGroupResult = calNodeForkGroupResult;
    }
}
