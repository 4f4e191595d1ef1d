package com.zalmevel.workflow.common.entity.core.flow.operator;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class OperateUserEntity implements Serializable {

    private long agentUserId;
    private long userId;
    private boolean agent;
    private String agentUserName;
    private String userName;

    public OperateUserEntity(long userId, String userName, boolean agent, Long agentUserId, String agentUserName) {
        this.userId = userId;
        this.userName = userName;
        this.agent = agent;
        this.agentUserId = agentUserId == null ? 0L : agentUserId;
        this.agentUserName = agentUserName;
    }
}
