package com.zalmevel.workflow.common.entity.common;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The options of an ECharts pie chart: colours, legend, toolbox and series.
 */
@Data
public class EchartPieConfigEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String[] color;
    private Map<String, Object> legend;
    private Map<String, Object> toolbox;
    private List<Map<String, Object>> series;
}
