package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorApproveType;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperatorSupApproveSetEntity implements Serializable {

    private long groupDetailId;
    private long id;
    private long nodeId;
    private long targetId;
    private OperatorApproveType targetType;
    private LocalDateTime createTime;
    private Long creator;
    private long groupId;
    private String tenantKey;
    private LocalDateTime updateTime;
    private long workflowId;
}
