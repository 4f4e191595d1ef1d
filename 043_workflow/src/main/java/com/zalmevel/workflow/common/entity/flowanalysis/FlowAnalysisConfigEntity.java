/*
 * Describes one workflow's on/off setting for forecasting the flows about to arrive, tied to the
 * table wfp_flowanalysis_set, with @ElogTransform labels for the table and each field.
 */
package com.zalmevel.workflow.common.entity.flowanalysis;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

@ElogTransform(tablename = "wfp_flowanalysis_set", name = "预测即将到达表", labelId = 160186)
public class FlowAnalysisConfigEntity extends BaseEntity implements Serializable {

    /**
     * valuesKVPairs has entries only for the values 0 and 1; an int field that was never set reads
     * 0.
     */
    @ElogTransform(name = "智能预测即将到达的流程", labelId = 157963, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int open;

    @ElogTransform(name = "工作流id", labelId = -1, ignore = true)
    private long workflowId;

    @ElogTransform(name = "审批流设置修改时间", labelId = -1, ignore = true)
    private LocalDateTime wfChangeTime;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }


    public LocalDateTime getWfChangeTime() {
        return wfChangeTime;
    }

    public void setWfChangeTime(LocalDateTime wfChangeTime) {
        this.wfChangeTime = wfChangeTime;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
