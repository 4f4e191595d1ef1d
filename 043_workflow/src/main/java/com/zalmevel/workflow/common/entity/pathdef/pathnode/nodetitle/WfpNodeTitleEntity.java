package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpNodeTitleEntity implements Serializable {

    private long id;
    private long nodeId;
    private String nodeTitle;
    private long requestId;
    private LocalDateTime createTime;
    private int deleteType;
    private String tenantKey;
    private LocalDateTime updateTime;
    private long workflowId;
}
