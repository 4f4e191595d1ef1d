package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmOperatorSetEntity implements Serializable {

    private long groupDetailId;
    private long id;
    private long nodeId;
    private long objId;
    private OperatorItemType type;
    private LocalDateTime createTime;
    private Long creator;
    private int dataSrc;
    private long groupId;
    private int orders;
    private long requestId;
    private String tenantKey;
    private LocalDateTime updateTime;
    private long workflowId;
}
