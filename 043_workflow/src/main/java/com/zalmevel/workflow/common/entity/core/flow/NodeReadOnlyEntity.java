/*
 * Pairs a node id with a read-only flag. Both are boxed, so either can be null, and a null flag is
 * not the same as false.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;

public class NodeReadOnlyEntity implements Serializable {

    Long nodeId;

    Boolean isReadOnly;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Boolean getReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        isReadOnly = readOnly;
    }
}
