package com.zalmevel.workflow.common.entity.chart;

import lombok.Data;

import java.io.Serializable;

@Data
public class FlowChartNodeEntity implements Serializable {
}
