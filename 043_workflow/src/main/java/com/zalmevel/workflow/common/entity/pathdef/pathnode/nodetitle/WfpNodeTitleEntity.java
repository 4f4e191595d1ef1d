package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle;

import java.sql.Timestamp;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpNodeTitleEntity implements Serializable {

    private long id;
    private long nodeId;
    private String nodeTitle;
    private long requestId;
    private Timestamp createTime;
    private int deleteType;
    private String tenantKey;
    private Timestamp updateTime;
    private long workflowId;
}
