package com.zalmevel.workflow.pathdef.pathnode.entity.forknode;

import lombok.Data;
import java.util.Map;

import java.io.Serializable;

/**
 * Result of computing the branch-start nodes of fork nodes: node id to its branch start, and branch start to its parent.
 */
@Data
public class WfpCalNodeForkBranchStartResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<Long, Long> result;
    private Map<Long, Long> branchStartParentMap;
}
