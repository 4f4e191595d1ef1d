/*
 * Carries the 转办设置 for one node: the workflow and node ids and a feedback-control code, with
 * annotations that decide how each field is logged and serialized.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.turntodo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

@ElogTransform(tablename = "", name = "转办设置")
public class WfpNodeTurnTodoSetEntity extends BaseEntity {


    /**
     * The value labels list only the codes 0, 1 and 2, each mapped to a label id, so any other
     * value set here has no label.
     */
    @ElogTransform(name = "反馈控制", labelId = 58117, valuesKVPairs = "{\"0\":\"58112\",\"1\":\"58113\",\"2\":\"58114\"}")
    private int feedbackControl;
    /**
     * ToStringSerializer writes the long as a JSON string, so clients that parse JSON numbers as
     * doubles keep every digit of ids above 2^53; nodeId below works the same way.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "流程id",labelId = 70103, ignore = true)
    private long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "节点id",labelId = 70186, ignore = true)
    private long nodeId;


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getFeedbackControl() {
        return feedbackControl;
    }

    public void setFeedbackControl(int feedbackControl) {
        this.feedbackControl = feedbackControl;
    }

}
