package com.zalmevel.workflow.common.entity.core.requestmsg;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class MsgCommonDataEntity implements Serializable {

    private long creator;
    private long requestId;
    private String requestName;
    private long workflowId;
    private long workflowTypeId;
    private boolean test;
    private LocalDateTime createDateTime;
    private String requestMark;
    private String requestNameNew;
    private String workflowName;
}
