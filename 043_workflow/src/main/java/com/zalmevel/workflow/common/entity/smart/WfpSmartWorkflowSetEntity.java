package com.zalmevel.workflow.common.entity.smart;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpSmartWorkflowSetEntity implements Serializable {

    private long workflowId;
    private String workflowName;
    private LocalDateTime createTime;
    private long creator;
    private int deleteType;
    private long id;
    private String tenantKey;
    private LocalDateTime updateTime;
}
