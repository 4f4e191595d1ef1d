/*
 * Mutable, serializable bundle that carries an agent record, a user, a part-time job, a new-flow
 * data source and a numeric user key together as one parameter. It has only the implicit default
 * constructor, so each field is null until its setter runs.
 */
package com.zalmevel.workflow.common.entity.list.newflow;

import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

public class ConvertNewFlowParamEntity implements Serializable {
    private AgentCreateEntity agenter;
    private WeaUser user;
    private WeaPartTimeJob partTimeJob;
    /**
     * Holds one NewFlowDataSourceEnum constant or null; a switch on it while it is null throws
     * NullPointerException.
     */
    private NewFlowDataSourceEnum dataSourceEnum;
    /**
     * Boxed Long, so it may be null, and unboxing it then throws NullPointerException.
     */
    private Long userIdKey;

    public NewFlowDataSourceEnum getDataSourceEnum() {
        return dataSourceEnum;
    }

    public WeaPartTimeJob getPartTimeJob() {
        return partTimeJob;
    }

    public void setPartTimeJob(WeaPartTimeJob partTimeJob) {
        this.partTimeJob = partTimeJob;
    }

    public void setDataSourceEnum(NewFlowDataSourceEnum dataSourceEnum) {
        this.dataSourceEnum = dataSourceEnum;
    }

    public AgentCreateEntity getAgenter() {
        return agenter;
    }

    public void setAgenter(AgentCreateEntity agenter) {
        this.agenter = agenter;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public Long getUserIdKey() {
        return userIdKey;
    }

    public void setUserIdKey(Long userIdKey) {
        this.userIdKey = userIdKey;
    }
}
