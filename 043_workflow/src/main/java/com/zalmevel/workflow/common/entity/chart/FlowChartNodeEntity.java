package com.zalmevel.workflow.common.entity.chart;

import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class FlowChartNodeEntity implements Serializable {

    private ChartNodeEntity chartNodeEntity;
    private String drawStyle;
    private float height;
    private long id;
    private WfpNodeBaseEntity nodeBaseEntity;
    private long nodeId;
    private Integer orderId;
    private float width;
    private float xpos;
    private float ypos;
    private boolean add;
    private boolean parallelNode;
    private long chartId;
    private LocalDateTime createTime;
    private long creator;
    private String tenantKey;
    private LocalDateTime updateTime;
    private long workflowId;

    /** Sizes are kept as float, like the position; chart XML values are read as double. */
    public void setWidth(double width) {
        this.width = (float) width;
    }

    public void setHeight(double height) {
        this.height = (float) height;
    }
}
