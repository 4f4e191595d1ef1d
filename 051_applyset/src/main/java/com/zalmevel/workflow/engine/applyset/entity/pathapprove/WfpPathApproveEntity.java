package com.zalmevel.workflow.engine.applyset.entity.pathapprove;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * One row of wfp_path_approve: whether publishing (valid) / activating a flow needs an approval flow, per tenant and module.
 */
@Data
public class WfpPathApproveEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String tenantKey;

    private int sdkModule;

    private Long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private int deleteType;

    private int validOpen;

    private long validConditionId;

    private int activeOpen;

    private long activeConditionId;

    private long approveWorkflowId;

    /** 审批流程名称（显示用，不存库） */
    private String approveWorkflowName;
}
