/*
 * Carries a list of node layout entries into a bridge call that processes node layout data.
 */
package com.zalmevel.workflow.common.entity.bridge;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;

import java.io.Serializable;
import java.util.List;

public class BridgeNodeLayoutParamDto implements Serializable {

    /**
     * Package-private field with no initial value, so it is null until set.
     */
    List<WfNodeLayoutDto> nodeLayoutDataProcessData;

    public List<WfNodeLayoutDto> getNodeLayoutDataProcessData() {
        return nodeLayoutDataProcessData;
    }

    public void setNodeLayoutDataProcessData(List<WfNodeLayoutDto> nodeLayoutDataProcessData) {
        this.nodeLayoutDataProcessData = nodeLayoutDataProcessData;
    }
}
