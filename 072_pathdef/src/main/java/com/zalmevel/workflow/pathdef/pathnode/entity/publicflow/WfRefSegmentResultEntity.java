package com.zalmevel.workflow.pathdef.pathnode.entity.publicflow;

import lombok.Data;
import java.util.List;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.io.Serializable;

/**
 * Result of referencing public flow segments into a workflow: success flag, message and the nodes and links added.
 */
@Data
public class WfRefSegmentResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String msg;
    private long workflowId;
    private List<Long> segmentIds;
    private List<WfpNodeBaseEntity> addNodeList;
    private List<WfpNodeLinkEntity> addLinkList;
}
