/*
 * Serializable chart edge: its id plus the source and destination node ids, with Lombok-generated
 * getters and setters.
 */
package com.zalmevel.workflow.common.entity.chart.dynamicchart;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class DynamicChartLinkDto implements Serializable {

    private long id;
    private long srcNodeId;
    private long DestNodeId;
}
