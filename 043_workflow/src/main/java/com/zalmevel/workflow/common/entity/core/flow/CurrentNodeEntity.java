package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class CurrentNodeEntity implements Serializable {

    private LocalDateTime createTime;
    private int deleteType;
    private long id;
    private long nodeId;
    private WfpNodeType nodeType;
    private long requestId;
    private String tenantKey;
    private long creator;
    private long operateLogId;
}
