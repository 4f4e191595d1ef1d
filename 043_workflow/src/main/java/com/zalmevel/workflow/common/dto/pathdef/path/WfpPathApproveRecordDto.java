package com.zalmevel.workflow.common.dto.pathdef.path;

import lombok.Data;

import java.io.Serializable;

/**
 * A workflow's approval record (the request that approves a change of the workflow).
 */
@Data
public class WfpPathApproveRecordDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private long workflowId;
    private long requestId;
}
