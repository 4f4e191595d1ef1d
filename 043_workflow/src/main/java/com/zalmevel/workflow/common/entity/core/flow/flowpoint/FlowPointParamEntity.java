/*
 * Holds one flow point's settings as a mutable bean: its id, version id, name, a selected flag, a
 * must-verify flag, a needs-notes flag, the added notes and an order number. Jackson writes the
 * two long ids as JSON strings; every other field goes out as is through plain get/set pairs.
 */
package com.zalmevel.workflow.common.entity.core.flow.flowpoint;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class FlowPointParamEntity implements Serializable {

    /**
     * 流程节点信息实体类
     */

    @JsonSerialize(using = ToStringSerializer.class)
    private long pointId;
    /**
     * Also written as a JSON string, so a 64-bit value such as 9007199254740993 reaches a
     * JavaScript client intact instead of being rounded to a double.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long pointVersionId;
    private String pointName;
    /**
     * Primitive fields default to false, or 0 for orderId, when they are never set.
     */
    private boolean selectedPoint;
    private boolean mustVerify;
    private boolean needNotes;
    private String addNotes;
    private int orderId;

    public long getPointId() {
        return pointId;
    }

    public void setPointId(long pointId) {
        this.pointId = pointId;
    }

    public long getPointVersionId() {
        return pointVersionId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setPointVersionId(long pointVersionId) {
        this.pointVersionId = pointVersionId;
    }

    /**
     * Named with get rather than is; Jackson still maps it to the property selectedPoint, and the
     * same holds for the other boolean getters.
     */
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
}
