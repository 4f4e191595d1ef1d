/*
 * Carries the same flow point fields as FlowPointParamEntity plus an isDelete flag, as a mutable
 * bean read and written through get/set pairs. Jackson writes the two long ids as JSON strings so
 * that large values keep their precision in JavaScript clients, and all other fields keep their
 * plain JSON types.
 */
package com.zalmevel.workflow.common.entity.core.flow.flowpoint;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class LoadFlowPointDto implements Serializable {
    /**
     * 流程节点信息实体类
     */

    @JsonSerialize(using = ToStringSerializer.class)
    private long pointId;
    /**
     * Serialized as a string like pointId; any value above 2^53, such as 9007199254740993, would
     * otherwise lose digits when parsed as a JavaScript number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long pointVersionId;
    private String pointName;
    private boolean selectedPoint;
    private boolean mustVerify;
    private boolean needNotes;
    private String addNotes;
    private int orderId;
    /**
     * Defaults to false when never set or absent from the input.
     */
    private boolean isDelete;

    public long getPointId() {
        return pointId;
    }

    public void setPointId(long pointId) {
        this.pointId = pointId;
    }

    public long getPointVersionId() {
        return pointVersionId;
    }

    public void setPointVersionId(long pointVersionId) {
        this.pointVersionId = pointVersionId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public boolean getSelectedPoint() {
        return selectedPoint;
    }

    public void setSelectedPoint(boolean selectedPoint) {
        this.selectedPoint = selectedPoint;
    }

    public boolean getMustVerify() {
        return mustVerify;
    }

    public void setMustVerify(boolean mustVerify) {
        this.mustVerify = mustVerify;
    }

    public boolean getNeedNotes() {
        return needNotes;
    }

    public void setNeedNotes(boolean needNotes) {
        this.needNotes = needNotes;
    }

    public String getAddNotes() {
        return addNotes;
    }

    public void setAddNotes(String addNotes) {
        this.addNotes = addNotes;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Jackson drops the get prefix and lowercases the next letter, so this pair maps to the JSON
     * property isDelete rather than delete.
     */
    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
