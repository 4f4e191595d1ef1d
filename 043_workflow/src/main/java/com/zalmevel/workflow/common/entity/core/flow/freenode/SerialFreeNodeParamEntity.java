package com.zalmevel.workflow.common.entity.core.flow.freenode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * What a serial free-node change of a request asks for: nodes to add (each after an anchor node),
 * nodes to update, node ids to delete (comma-joined); otherInfo collects the outcome (success and
 * failure ids) while the change is made.
 */
@Data
public class SerialFreeNodeParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long requestId;
    private long workflowId;
    private long userId;
    private String deleteNodeIds;
    private List<WfcFreeNodeConfigEntity> updateFreeNodes;
    private List<WfcFreeNodeAndConfigEntity> addFreeNodes;
    private WfcFreeNodeAndConfigEntity currentAddFreeNode;
    private Map<String, Object> otherInfo = new HashMap<>();
}
