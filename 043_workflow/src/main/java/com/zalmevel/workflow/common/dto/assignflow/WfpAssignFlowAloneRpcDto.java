/*
 * Holds one node's assign-flow settings toward a single target node, as a mutable bean that
 * Jackson and Java serialization can carry between services. It extends WfpAssignFlowBaseEntity,
 * which keeps its own fields; the only one read here is getSingleOperator, in toString. Callers
 * fill the object through setters in any order, and nothing is checked: primitives stay 0 or false
 * and the three enums stay null until they are set.
 */
package com.zalmevel.workflow.common.dto.assignflow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipNewEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowBaseEntity;

import java.io.Serializable;

/**
 * 分流独立节点配置
 */
public class WfpAssignFlowAloneRpcDto extends WfpAssignFlowBaseEntity implements Serializable {

    /**
     * Jackson writes this field as a JSON string, so 9007199254740993 is sent as
     * "9007199254740993" and readers that hold numbers as doubles keep every digit past 2^53;
     * nodeId and targetNodeId are written the same way.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long  workflowId;
    /**
     * 流程节点序号
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;
    /**
     * 目标节点序号
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long targetNodeId;
    /**
     * 允许修改处理人
     */
    private boolean modifyOperator;
    /**
     * 自动选择处理人
     */
    private boolean autoOperator;
    /**
     * 会签关系
     */
    private WfpSignRelationShipEnum signRelationship;
    /**
     *会签处理人范围
     */

    private int rangeType;

    /**
     * 表单会签-会签相互关系
     * */
    private WfpSignRelationShipNewEnum signRelationshipNew;

    /**
     * 表单会签-抄送设置
     * */
    private WfpAssignFlowCCTypeEnum ccType;

    /**
     * Jackson merges this getter with the annotated field because their names match, and that is
     * what makes workflowId go out as a string; renaming either one would drop the string form.
     */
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

    public long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    public boolean isModifyOperator() {
        return modifyOperator;
    }

    public void setModifyOperator(boolean modifyOperator) {
        this.modifyOperator = modifyOperator;
    }

    public boolean isAutoOperator() {
        return autoOperator;
    }

    public void setAutoOperator(boolean autoOperator) {
        this.autoOperator = autoOperator;
    }

    /**
     * Returns null when the value was never set, so callers that switch on it must handle that
     * case.
     */
    public WfpSignRelationShipEnum getSignRelationship() {
        return signRelationship;
    }

    public void setSignRelationship(WfpSignRelationShipEnum signRelationship) {
        this.signRelationship = signRelationship;
    }

    /**
     * rangeType is a raw int with no check, so any value, including a negative one, is stored as
     * given.
     */
    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public WfpSignRelationShipNewEnum getSignRelationshipNew() {
        return signRelationshipNew;
    }

    public void setSignRelationshipNew(WfpSignRelationShipNewEnum signRelationshipNew) {
        this.signRelationshipNew = signRelationshipNew;
    }

    public WfpAssignFlowCCTypeEnum getCcType() {
        return ccType;
    }

    public void setCcType(WfpAssignFlowCCTypeEnum ccType) {
        this.ccType = ccType;
    }

    @Override
    public String toString() {
        // Enums that were never set print as null. The last entry comes from the parent class, so
        // a change to WfpAssignFlowBaseEntity can change this text.
        return "WfpAssignFlowAloneRpcDto{" +
                "workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", targetNodeId=" + targetNodeId +
                ", modifyOperator=" + modifyOperator +
                ", autoOperator=" + autoOperator +
                ", signRelationship=" + signRelationship +
                ", rangeType=" + rangeType +
                ", signRelationshipNew=" + signRelationshipNew +
                ", ccType=" + ccType +
                ", singleOperator=" + super.getSingleOperator() +
                '}';
    }
}
