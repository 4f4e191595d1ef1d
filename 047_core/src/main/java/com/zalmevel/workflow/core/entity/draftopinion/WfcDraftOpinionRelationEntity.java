/*
 * Associates a draft opinion with one countersign dimension and records the countersign status for
 * that pairing. It is a plain bean with getters and setters, and the two id fields and signStatus
 * all default to 0 when never set.
 */
package com.zalmevel.workflow.core.entity.draftopinion;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 拟签意见与维度关联对象
 */
@ApiModel("拟签意见关联")
public class WfcDraftOpinionRelationEntity extends BaseEntity implements Serializable {
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "拟签意见Id")
    private long opinionId;

    /**
     * signStatus is a bare int with no range check, and unlike the two ids it is serialized as a
     * JSON number rather than a string.
     */
    @ApiModelProperty(value = "会签状态")
    private int signStatus;

    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "会签维度Id")
    private long dimensionId;

    public long getOpinionId() {
        return opinionId;
    }

    public void setOpinionId(long opinionId) {
        this.opinionId = opinionId;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(long dimensionId) {
        this.dimensionId = dimensionId;
    }
}
