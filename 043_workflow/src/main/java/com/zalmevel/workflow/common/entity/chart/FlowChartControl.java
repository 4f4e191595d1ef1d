package com.zalmevel.workflow.common.entity.chart;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class FlowChartControl implements Serializable {

    private long commonSegmentId;
    private String drawStyle;
    private double height;
    private long id;
    private String textInfo;
    /** FlowChartControlType code, e.g. 4 = common segment area */
    private int type;
    private double width;
    private long workflowId;
    private double xpos;
    private double ypos;
    private long chartId;
    private LocalDateTime createTime;
    private long creator;
    private String tenantKey;
    private LocalDateTime updateTime;
}
