/*
 * Serializable bean for one link drawn on a flow chart: ids tying it to a chart, workflow and
 * link; start and end directions; entry and exit coordinates; a draw style; a points string; and
 * audit fields. It also carries a ChartLinkEntity and a WfpNodeLinkEntity in package-private
 * fields, and two order numbers as nullable Integers. All long ids, including creator, are written
 * to JSON as strings. Every method only reads or writes one field.
 */
package com.zalmevel.workflow.common.entity.chart;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.core.view.ChartLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

public class FlowChartLinkEntity implements Serializable {
    /**
     * Boxed so that null can mean "not set", separate from 0; unboxing a null orderId or
     * targetOrderId into an int throws NullPointerException.
     */
    private Integer orderId;
    private Integer targetOrderId;
    /**
     * Package-private, like wfpNodeLinkEntity, so classes in this package can reach it without the
     * accessors.
     */
    ChartLinkEntity chartLinkEntity;
    /**
     * Accessors are isParallelLink and setParallelLink, so bean tools see the property
     * parallelLink; it defaults to false.
     */
    private boolean isParallelLink;
    WfpNodeLinkEntity wfpNodeLinkEntity;
    /**
     * Defaults to false; the accessors are isAdd and setAdd, so the property name stays add.
     */
    private boolean add;
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    @JsonSerialize(using = ToStringSerializer.class)
    private long chartId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long linkId;
    /**
     * Direction codes default to 0, and nothing here checks their range.
     */
    private int startDirection;
    private int endDirection;
    /**
     * All four coordinates are doubles that start at 0, so an unset entry or exit point reads as
     * the origin.
     */
    private double entryX = 0d;
    private double entryY = 0d;
    private double exitX = 0d;
    private double exitY = 0d;
    private String drawStyle;
    /**
     * Kept as one opaque String; this class neither parses nor checks its format.
     */
    private String points;
    /**
     * Unlike FlowChartStatusEntity, these timestamps have no JsonFormat pattern, so their JSON
     * form follows the mapper's own settings.
     */
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * Starts at 0 unless set.
     */
    private int deleteType = 0;
    private String tenantKey;

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public WfpNodeLinkEntity getWfpNodeLinkEntity() {
        return wfpNodeLinkEntity;
    }

    public void setWfpNodeLinkEntity(WfpNodeLinkEntity wfpNodeLinkEntity) {
        this.wfpNodeLinkEntity = wfpNodeLinkEntity;
    }

    public int getStartDirection() {
        return startDirection;
    }

    public void setStartDirection(int startDirection) {
        this.startDirection = startDirection;
    }

    public int getEndDirection() {
        return endDirection;
    }

    public void setEndDirection(int endDirection) {
        this.endDirection = endDirection;
    }

    public String getDrawStyle() {
        return drawStyle;
    }

    public void setDrawStyle(String drawStyle) {
        this.drawStyle = drawStyle;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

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

    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getChartId() {
        return chartId;
    }

    public void setChartId(long chartId) {
        this.chartId = chartId;
    }

    public double getEntryX() {
        return entryX;
    }

    public void setEntryX(double entryX) {
        this.entryX = entryX;
    }

    public double getEntryY() {
        return entryY;
    }

    public void setEntryY(double entryY) {
        this.entryY = entryY;
    }

    public double getExitX() {
        return exitX;
    }

    public void setExitX(double exitX) {
        this.exitX = exitX;
    }

    public double getExitY() {
        return exitY;
    }

    public void setExitY(double exitY) {
        this.exitY = exitY;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public ChartLinkEntity getChartLinkEntity() {
        return chartLinkEntity;
    }

    public void setChartLinkEntity(ChartLinkEntity chartLinkEntity) {
        this.chartLinkEntity = chartLinkEntity;
    }

    public boolean isParallelLink() {
        return isParallelLink;
    }

    public void setParallelLink(boolean parallelLink) {
        isParallelLink = parallelLink;
    }

    public Integer getTargetOrderId() {
        return targetOrderId;
    }

    public void setTargetOrderId(Integer targetOrderId) {
        this.targetOrderId = targetOrderId;
    }
}
