package com.zalmevel.workflow.common.entity.nodeoperator;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperatorMatrixRuleEntity implements Serializable {

    private String content;
    private long id;
    private String operate;
    private long optMatrixId;
    private long sourceField;
    private String sourceName;
    private String sourceType;
    private long targetField;
    private String targetName;
    private int type;
    private long virtualId;
    private LocalDateTime createTime;
    private Long creator;
    private long nodeId;
    private String tenantKey;
    private LocalDateTime updateTime;
    private long workflowId;
}
