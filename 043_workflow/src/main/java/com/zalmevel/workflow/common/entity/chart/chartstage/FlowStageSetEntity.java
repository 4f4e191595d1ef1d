/*
 * Stores a workflow's chart stage settings in wfp_stage_set. It also describes each field to the
 * operation-log transform through ElogTransform. openStage selects how node groups become stages,
 * and stageType selects the axis when both groupings exist.
 */
package com.zalmevel.workflow.common.entity.chart.chartstage;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

@TableName("wfp_stage_set")
@ElogTransform(tablename = "wfp_stage_set", name = "流程图阶段表", labelId = -1)
public class FlowStageSetEntity extends BaseEntity implements Serializable {
    /**
     * valuesKVPairs maps each stored code, 0 or 1, to a label id for log display. Any other code
     * has no entry.
     */
    @ElogTransform(name = "节点所属分组作为流程阶段", labelId = 155969, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int openStage;// 0-单列分组名称，1-每组设置单独阶段。
    @ElogTransform(name = "横向和纵向分组均存在时取", labelId = 155971, valuesKVPairs = "{\"0\":\"18207\",\"1\":\"14085\"}")
    private int stageType;// 0-横向分组，1-纵向分组
    /**
     * Marked ignore, so the log transform leaves workflowId out of the recorded fields.
     */
    @ElogTransform(name = "工作流id", labelId = -1, ignore = true)
    private long workflowId;

    public int getOpenStage() {
        return openStage;
    }

    public void setOpenStage(int openStage) {
        this.openStage = openStage;
    }

    public int getStageType() {
        return stageType;
    }

    public void setStageType(int stageType) {
        this.stageType = stageType;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }
}
