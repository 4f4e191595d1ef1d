/*
 * Pairs a start-node layout id with a related form entity. The id starts at -1 and the form starts
 * at null until the setters fill them.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.plan;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;

import java.io.Serializable;

/**
 * 定时任务触发工作流发起时需要的信息，通过rpc的方式传递到flow
 */
public class WfpPlanWfInfoRpcDto implements Serializable {

    /**
     * 流程开始节点的大布局元素id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long startNodeLayoutId = -1;

    /**
     * 表单数据
     */
    private WfpRelateFormEntity firstRelateForm;

    /**
     * Returns -1 when setStartNodeLayoutId was never called. In JSON the value, including -1, is
     * written as a string.
     */
    public long getStartNodeLayoutId() {
        return startNodeLayoutId;
    }

    public void setStartNodeLayoutId(long startNodeLayoutId) {
        this.startNodeLayoutId = startNodeLayoutId;
    }

    public WfpRelateFormEntity getFirstRelateForm() {
        return firstRelateForm;
    }

    public void setFirstRelateForm(WfpRelateFormEntity firstRelateForm) {
        this.firstRelateForm = firstRelateForm;
    }

    /**
     * Uses firstRelateForm's own toString for the form part, and prints null when no form was set.
     */
    @Override
    public String toString() {
        return "WfpPlanWfInfoRpcDto{" +
                "startNodeLayoutId=" + startNodeLayoutId +
                ", firstRelateForm=" + firstRelateForm +
                '}';
    }
}
