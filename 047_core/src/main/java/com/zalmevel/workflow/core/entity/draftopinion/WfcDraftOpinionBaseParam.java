package com.zalmevel.workflow.core.entity.draftopinion;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import lombok.Data;

@Data
public class WfcDraftOpinionBaseParam {

    private String clientType;
    private long requestId;
    private long nodeId;
    private long currentUserId;
    private String clientIp;
    private long workflowId;

    private Integer identityType;
    private Long identityId;
    private String tenantKey;
    private WeaUser user;
}
