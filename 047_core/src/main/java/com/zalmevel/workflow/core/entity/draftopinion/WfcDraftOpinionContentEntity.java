/*
 * Holds one draft opinion's text along with the ids of its relation, operator, department and
 * request log, plus a list of record entries. It extends BaseEntity, is Serializable and is
 * carried as a field of WfcDraftOpinionParam. Only relationId goes to JSON as a string; the other
 * long ids are written as numbers.
 */
package com.zalmevel.workflow.core.entity.draftopinion;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ApiModel("拟签意见内容")
public class WfcDraftOpinionContentEntity extends BaseEntity implements Serializable {

    @ApiModelProperty("意见内容")
    private String opinionContent;

    /**
     * ToStringSerializer writes this long as a JSON string, so ids above 2^53 keep every digit in
     * JavaScript clients; no other id in this class gets that treatment.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("意见Id")
    private long relationId;

    /**
     * This is a primitive long, so an id that was never set reads as 0, not null, and 0 is what a
     * caller sees for an absent value.
     */
    @ApiModelProperty("操作人")
    private long operatorId ;

    @ApiModelProperty("操作人部门")
    private long departmentId ;

    @ApiModelProperty("意见为富文本")
    private String openRichText;

    @ApiModelProperty("审批意见id")
    private long requestLogId;

    /**
     * Starts as an empty ArrayList, so the getter returns a non-null list unless the setter is
     * handed null; the setter keeps the passed reference as it is.
     */
    @ApiModelProperty("意见记录")
    private List<WfcDraftOpinionRecordEntity> opinionRecords = new ArrayList<>();

    public String getOpinionContent() {
        return opinionContent;
    }

    public void setOpinionContent(String opinionContent) {
        this.opinionContent = opinionContent;
    }

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getOpenRichText() {
        return openRichText;
    }

    public void setOpenRichText(String openRichText) {
        this.openRichText = openRichText;
    }

    public List<WfcDraftOpinionRecordEntity> getOpinionRecords() {
        return opinionRecords;
    }

    public void setOpinionRecords(List<WfcDraftOpinionRecordEntity> opinionRecords) {
        this.opinionRecords = opinionRecords;
    }

    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(long requestLogId) {
        this.requestLogId = requestLogId;
    }
}
