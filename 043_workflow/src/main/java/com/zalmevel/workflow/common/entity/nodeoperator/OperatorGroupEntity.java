package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperatorGroupEntity implements Serializable {

    private int dataSrc;
    private int deleteType;
    private String groupName;
    private long id;
    private long nodeId;
    private OperatorSourceType sourceType;
    private long workflowId;
    private LocalDateTime createTime;
    private Long creator;
    private long requestId;
    private String tenantKey;
    private LocalDateTime updateTime;
}
