/*
 * Holds one int, operTimeCalmethod, in a bean annotated with ElogTransform for table
 * wfp_apply_flowset. Unlike the other beans in this package, it does not implement Serializable.
 */
package com.zalmevel.workflow.engine.applyset.dto.transfer;

import com.zalmevel.common.elog.annotation.ElogTransform;

@ElogTransform(tablename="wfp_apply_flowset", name="流程操作耗时计算方式设置", labelId=222553)
public class WfpOperTimeCalmethodSetLogDTO {
    /**
     * Keys 0 and 1 map to label ids, and the no-arg constructor leaves the field at 0.
     */
    @ElogTransform(name="操作耗时计算方式", labelId=222176, valuesKVPairs="{\"0\":\"222203\",\"1\":\"222204\"}")
    private int operTimeCalmethod;

    public WfpOperTimeCalmethodSetLogDTO(int operTimeCalmethod) {
        this.operTimeCalmethod = operTimeCalmethod;
    }

    public WfpOperTimeCalmethodSetLogDTO() {
    }

    public int getOperTimeCalmethod() {
        return operTimeCalmethod;
    }

    public void setOperTimeCalmethod(int operTimeCalmethod) {
        this.operTimeCalmethod = operTimeCalmethod;
    }
}
