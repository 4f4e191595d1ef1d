/*
 * Describes one chart link from a source node to a destination node, with its display status,
 * through plain accessors.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.view.ChartLinkStatusEnum;

import java.io.Serializable;

public class ChartLinkEntity implements Serializable {
    /**
     * Jackson's ToStringSerializer writes the three long ids to JSON as strings. JavaScript
     * clients that parse numbers as doubles therefore keep ids above 2^53 exact.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeId;
    @JsonSerialize(using= ToStringSerializer.class)
    private long destNodeId;
    private ChartLinkStatusEnum chartStatusEnum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ChartLinkStatusEnum getChartStatusEnum() {
        return chartStatusEnum;
    }

    public void setChartStatusEnum(ChartLinkStatusEnum chartStatusEnum) {
        this.chartStatusEnum = chartStatusEnum;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getDestNodeId() {
        return destNodeId;
    }

    public void setDestNodeId(long destNodeId) {
        this.destNodeId = destNodeId;
    }
}
