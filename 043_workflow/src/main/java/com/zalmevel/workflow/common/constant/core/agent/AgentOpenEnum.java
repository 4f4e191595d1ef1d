/*
 * Holds the enable states of a delegation, codes 0 to 3 for not enabled, enabled, ended and being
 * taken back, each with a label id for localized text; no lookup by code exists, so callers
 * compare getAgentOpen() themselves.
 */
package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum AgentOpenEnum {
    AGENT_CLOSD(0, "未启用", 76126L),
    AGENT_OPEN(1, "启用", 29146L),
    AGENT_FINISH(2, "已结束", 57686L),
    AGENT_RECOVER(3,"收回中" ,97188L),
    ;

    private int agentOpen;
    private String desc;
    private long labelid;

    AgentOpenEnum(int agentOpen, String desc, long labelid) {
        this.agentOpen = agentOpen;
        this.desc = desc;
        this.labelid = labelid;
    }

    public int getAgentOpen() {
        return agentOpen;
    }

    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid,languageid,tenantKey,desc);
    }
}
