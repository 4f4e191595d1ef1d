/*
 * Holds a workflow's add/minus-approval operator settings in list form. Compared with
 * WfpAddMinusOperatorEntity, it carries node choices as lists of ids and the receiver range as a
 * WfpReceiverRangeRpcDto object. It drops the audit columns and the text companions used for
 * ElogTransform. id and workflowId are written to JSON as strings, and each id inside the two
 * lists is written as a string too.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.addminus;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Description: 流程加减签设置信息</p>
 */
public class WfpAddMinusOperatorRpcEntity implements Serializable {
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * ToStringSerializer also applies to an int, so a belongType of 2 is written as "2".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int belongType;
    /**
     * Written as a plain JSON number, unlike belongType.
     */
    private int allowNodeType;
    /**
     * contentUsing writes each id as a string inside a JSON array. For example, [12, 34] becomes
     * ["12","34"]. operatorNodeList below is written the same way.
     */
    @JsonSerialize(contentUsing = ToStringSerializer.class)
    private List<Long> allowNodeList;
    /**
     * Kept as a String, as in WfpAddMinusOperatorEntity.
     */
    private String operatorType;
    @JsonSerialize(contentUsing = ToStringSerializer.class)
    private List<Long> operatorNodeList;
    /**
     * A nested DTO that stands where WfpAddMinusOperatorEntity stores the long receiverRangeKey.
     * It is null until set.
     */
    private WfpReceiverRangeRpcDto receiverRangeRpcDto;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getAllowNodeType() {
        return allowNodeType;
    }

    public void setAllowNodeType(int allowNodeType) {
        this.allowNodeType = allowNodeType;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public List<Long> getAllowNodeList() {
        return allowNodeList;
    }

    /**
     * Keeps the caller's list reference instead of copying it.
     */
    public void setAllowNodeList(List<Long> allowNodeList) {
        this.allowNodeList = allowNodeList;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public List<Long> getOperatorNodeList() {
        return operatorNodeList;
    }

    public void setOperatorNodeList(List<Long> operatorNodeList) {
        this.operatorNodeList = operatorNodeList;
    }

    public int getBelongType() {
        return belongType;
    }

    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    public WfpReceiverRangeRpcDto getReceiverRangeRpcDto() {
        return receiverRangeRpcDto;
    }

    public void setReceiverRangeRpcDto(WfpReceiverRangeRpcDto receiverRangeRpcDto) {
        this.receiverRangeRpcDto = receiverRangeRpcDto;
    }

    @Override
    public String toString() {
        return "WfpAddMinusOperatorRpcEntity{" +
                "id=" + id +
                ", workflowId=" + workflowId +
                ", belongType=" + belongType +
                ", allowNodeType=" + allowNodeType +
                ", allowNodeList=" + allowNodeList +
                ", operatorType='" + operatorType + '\'' +
                ", operatorNodeList=" + operatorNodeList +
                ", receiverRangeRpcDto=" + receiverRangeRpcDto +
                '}';
    }
}
