package com.zalmevel.workflow.common.entity.chart.dynamicchart;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A dynamic chart to lay out: the root of the node tree, the links, the start and end node ids and,
 * for each fork start node, its matching end node.
 */
@Getter
@Setter
public class DynamicChartInfoDto implements Serializable {

    private DynamicChartNodeDto dynamicChartNodeDto;

    private List<DynamicChartLinkDto> dynamicChartLinkDtoList;

    /**
     * Whether the preview builds the chart links itself from the node tree.
     */
    private boolean generateChartLink;

    private long startNodeId;

    private long endNodeId;

    private Map<Long, Long> start2EndNodeMap;

    private long workflowId;

    private long templateId;

    private long userId;

    private Map<String, Object> otherParamsMap;
}
