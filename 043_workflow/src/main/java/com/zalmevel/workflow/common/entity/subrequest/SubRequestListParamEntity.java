package com.zalmevel.workflow.common.entity.subrequest;

import lombok.Data;

@Data
public class SubRequestListParamEntity {

    private String requestId;
    private String nodeId;
    private String current;
    private String pageSize;
    private String moduleType;
    private String workflowId;
}
