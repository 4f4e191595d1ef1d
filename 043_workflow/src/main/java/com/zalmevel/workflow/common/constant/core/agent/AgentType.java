/*
 * Enumerates three agent kinds, each with an integer code for lookup, a default description and a
 * label id. getAgentType maps a stored code back to its constant, and getDesc turns the label id
 * into text for a given language and tenant.
 */
package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum AgentType {

    MANUAL_AGENT(0, "手动委托", 13707),

    AUTO_AGENT(1, "自动委托", 31707),

    ASSISTANT_AGENT(2, "助理委托", 207599);

    int agentType;

    String desc;

    private long labelid;

    AgentType(int agentType, String desc, long labelid) {
        this.agentType = agentType;
        this.desc = desc;
        this.labelid = labelid;
    }

    /**
     * Scans the constants in declaration order; a code with no match, such as 5, yields null, so
     * callers must check the result.
     */
    public static AgentType getAgentType(int type) {
        for (AgentType agentType : AgentType.values()) {
            if (agentType.getAgentType() == type) {
                return agentType;
            }
        }
        return null;
    }

    public int getAgentType() {
        return agentType;
    }

    /**
     * Resolves labelid for the given language and tenant, passing desc as the last argument.
     */
    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid, languageid, tenantKey, desc);
    }
}
