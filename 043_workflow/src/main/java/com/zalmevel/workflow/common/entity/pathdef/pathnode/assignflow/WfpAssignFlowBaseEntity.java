/*
 * Holds the singleOperator flag, an int keyed 0 and 1 in its valuesKVPairs, which subclasses such
 * as WfpAssignFlowAloneEntity inherit through the getter and setter.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

public class WfpAssignFlowBaseEntity implements Serializable {

    @ElogTransform(name = "操作者单选", labelId = 271071, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int singleOperator;

    public int getSingleOperator() {
        return singleOperator;
    }

    public void setSingleOperator(int singleOperator) {
        this.singleOperator = singleOperator;
    }

    /**
     * Prints only singleOperator, and a subclass that overrides toString replaces this output.
     */
    @Override
    public String toString() {
        return "WfpAssignFlowBaseEntity{" +
                "singleOperator=" + singleOperator +
                '}';
    }
}
