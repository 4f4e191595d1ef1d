/*
 * Serializable data holder that pairs an agent record's fields (id, range type and range object,
 * agent type) with one detail row's fields (detail id, user, agent user, their types, rule and
 * module). It holds plain get/set pairs and no logic or validation. Every field is a primitive, so
 * unset values read as 0, never null.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import java.io.Serializable;

public class AgentAndAgentDtEntity implements Serializable {
    private long agentId;

    private int rangeType;

    private  long rangeObject;

    private long agentDtId;

    private int agentType;

    private long userId;

    private int userType;

    private long agentUserId;

    private int agentUserType;

    /**
     * ruleId is an int here but a long in AgentDetailInfoEntity, so moving a value from there
     * needs an explicit narrowing cast, and Spring BeanUtils will not copy it across because the
     * types differ.
     */
    private int ruleId;
    
    private int module;

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public long getAgentDtId() {
        return agentDtId;
    }

    public void setAgentDtId(long agentDtId) {
        this.agentDtId = agentDtId;
    }

    public int getAgentType() {
        return agentType;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public int getAgentUserType() {
        return agentUserType;
    }

    public void setAgentUserType(int agentUserType) {
        this.agentUserType = agentUserType;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public long getRangeObject() {
        return rangeObject;
    }

    public void setRangeObject(long rangeObject) {
        this.rangeObject = rangeObject;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }
    
    public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}
    
}
