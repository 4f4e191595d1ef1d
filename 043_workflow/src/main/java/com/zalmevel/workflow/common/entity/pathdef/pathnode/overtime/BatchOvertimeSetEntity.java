package com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime;

import lombok.Data;
import java.util.List;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.io.Serializable;

/**
 * Batch sync of overtime settings from one node to other nodes.
 */
@Data
public class BatchOvertimeSetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long workflowId;
    private long nodeId;
    private List<Long> overtimeIds;
    private List<WfpNodeBaseEntity> syncNodes;
    private int updateType;
    private int isUsed;
}
