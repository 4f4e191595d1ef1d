/*
 * Pairs a receive time with a node id for one operator's view data; receiveDatetime is null until
 * set, while nodeId starts at 0.
 */
package com.zalmevel.workflow.core.entity.flow.view;

import java.io.Serializable;
import java.time.LocalDateTime;

public class ViewOperatorDataEntity implements Serializable {
    private LocalDateTime receiveDatetime;
    private long nodeId;

    public LocalDateTime getReceiveDatetime() {
        return receiveDatetime;
    }

    public void setReceiveDatetime(LocalDateTime receiveDatetime) {
        this.receiveDatetime = receiveDatetime;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
}
