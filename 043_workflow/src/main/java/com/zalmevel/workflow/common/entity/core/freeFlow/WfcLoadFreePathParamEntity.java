package com.zalmevel.workflow.common.entity.core.freeFlow;

import lombok.Data;

@Data
public class WfcLoadFreePathParamEntity {

    private long userCurrentNodeId;
    private boolean template;
    private boolean create;
    private long requestId;
    private long workflowId;
    private long identityId;
    private long templateId;
    private boolean mobile;
    private int isFree;
    private int isAddStep;
    private boolean forecast;

    private String authStr;
    private String authSignatureStr;
    private boolean test;
    private long testOperateUserId;
}
