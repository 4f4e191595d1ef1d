package com.zalmevel.workflow.common.entity.submitConfirm;

import com.zalmevel.workflow.common.entity.core.flow.operator.OperateUserEntity;
import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class SubmitConfirmUserInfoEntity implements Serializable {

    private long agentUserId;
    private List<OperateUserEntity> agentUsers;
    private long userId;
    private String userName;
    private boolean agent;
    private com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType agentAssistantType;
    private String agentUserName;
}
