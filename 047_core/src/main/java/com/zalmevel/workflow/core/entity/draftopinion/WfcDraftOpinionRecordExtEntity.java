/*
 * Holds one extension row of a document-handling result, tying an opinion dimension record to the
 * operator, their department, the opinion content, the node the operation happened on and the
 * approval log entry. All six identifiers are primitive longs with plain getters and setters, so
 * an unset field reads as 0 rather than null.
 */
package com.zalmevel.workflow.core.entity.draftopinion;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description /公文处理结果拓展表
 */
public class WfcDraftOpinionRecordExtEntity  extends BaseEntity implements Serializable {
    /**
     * Each id field here goes through Jackson's ToStringSerializer, so JSON carries it as a
     * string, for example 1234567890123456789 becomes "1234567890123456789". That keeps values
     * above 2^53 exact for readers that parse numbers as doubles. An unset field is written as
     * "0".
     */
    @ApiModelProperty(value ="公文意见维度表id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long opinionId ;
    /**
     * operatorDept and operatorId are set independently, and nothing here ties the department to
     * the operator.
     */
    @ApiModelProperty(value = "操作人部门")
    @JsonSerialize(using= ToStringSerializer.class)
    private long  operatorDept;

    @ApiModelProperty(value = "操作人id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long  operatorId;
    @ApiModelProperty(value = "意见id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long  contentId;
    @ApiModelProperty(value = "操作节点")
    @JsonSerialize(using= ToStringSerializer.class)
    private long  operateNode;
    @ApiModelProperty(value = "审批意见id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long requestLogId;

    public long getOpinionId() {
        return opinionId;
    }

    public void setOpinionId(long opinionId) {
        this.opinionId = opinionId;
    }

    public long getOperatorDept() {
        return operatorDept;
    }

    public void setOperatorDept(long operatorDept) {
        this.operatorDept = operatorDept;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getOperateNode() {
        return operateNode;
    }

    public void setOperateNode(long operateNode) {
        this.operateNode = operateNode;
    }

    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(long requestLogId) {
        this.requestLogId = requestLogId;
    }
}
