/*
 * Extends the node base entity with the ids of the nodes that follow it.
 */
package com.zalmevel.workflow.pathdef.path.dto;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.io.Serializable;
import java.util.List;

public class WfpNodeBaseOpenApiEntity extends WfpNodeBaseEntity implements Serializable {

    /**
     * 下一节点集合
     */
    private List<Long> nextNodeList;

    /**
     * Null until set; returns the stored list itself.
     */
    public List<Long> getNextNodeList() {
        return nextNodeList;
    }

    public void setNextNodeList(List<Long> nextNodeList) {
        this.nextNodeList = nextNodeList;
    }


}
