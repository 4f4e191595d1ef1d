/*
 * Groups four int flags, each with a name and a 0/1 value map, into a Serializable bean tagged
 * with ElogTransform for table wfp_apply_flowset. With only the implicit constructor, every flag
 * starts at 0 and changes only through its setter, and each getter returns the stored value
 * unchanged.
 */
package com.zalmevel.workflow.engine.applyset.dto.transfer;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

@ElogTransform(tablename="wfp_apply_flowset", name="操作者读取设置", labelId=152147)
public class WfpOperatorReadSetLogDTO implements Serializable {
    /**
     * All four fields share one value map, which gives 0 and 1 the same two label ids.
     */
    @ElogTransform(name="退回至目标节点时读取节点操作者设置", labelId=152153,valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int targetReadOperator;
    @ElogTransform(name="退回后直达本节点时读取操作者设置", labelId=152154,valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int directReadOperator;
    @ElogTransform(name="加签回到本节点时读取节点操作者设置", labelId=152155,valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int addStepReadOperator;
    /**
     * This last field, like autoDoneIntervene in the intervene settings, has no labelId attribute.
     */
    @ElogTransform(name="干预后读取节点操作者设置", valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int interveneReadOperator;

    public int getTargetReadOperator() {
        return targetReadOperator;
    }

    public void setTargetReadOperator(int targetReadOperator) {
        this.targetReadOperator = targetReadOperator;
    }

    public int getDirectReadOperator() {
        return directReadOperator;
    }

    public void setDirectReadOperator(int directReadOperator) {
        this.directReadOperator = directReadOperator;
    }

    public int getAddStepReadOperator() {
        return addStepReadOperator;
    }

    public void setAddStepReadOperator(int addStepReadOperator) {
        this.addStepReadOperator = addStepReadOperator;
    }

    public int getInterveneReadOperator() {
        return interveneReadOperator;
    }

    public void setInterveneReadOperator(int interveneReadOperator) {
        this.interveneReadOperator = interveneReadOperator;
    }
}
