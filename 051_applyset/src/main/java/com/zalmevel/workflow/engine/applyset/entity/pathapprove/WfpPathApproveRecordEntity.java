package com.zalmevel.workflow.engine.applyset.entity.pathapprove;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * One row of wfp_path_approve_record: an approval request started for a change of a flow.
 */
@Data
public class WfpPathApproveRecordEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String tenantKey;

    private Long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private int deleteType;

    private long workflowId;

    private long requestId;

    /** WfpPathApproveEventEnum */
    private int approveEvent;

    /** WfpPathApproveFlowStatusEnum */
    private int flowStatus;

    /** WfpPathApproveResultEnum */
    private int approveResult;

    private String oldValue;

    private String newValue;
}
