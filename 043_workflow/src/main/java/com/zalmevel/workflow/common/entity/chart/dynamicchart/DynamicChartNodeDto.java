/*
 * Serializable chart node that wraps one node entity, can chain to a next node and can fan out
 * into a list of parallel child nodes.
 */
package com.zalmevel.workflow.common.entity.chart.dynamicchart;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class DynamicChartNodeDto implements Serializable {

    DynamicNodeEntityDto dynamicNodeEntityDto;

    List<DynamicChartNodeDto> parallelNodeList;

    DynamicChartNodeDto nextDynamicChartNodeDto;

    boolean hasNext;

    boolean isNodeElement;

    long id;
}
