/*
 * Codes for delegation log entries, delegate (1), take back (2) and send back (3), each with a
 * Chinese default text and a label id.
 */
package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum AgentLogTypeEnum {
    AGENT_LOG(1,"委托", 57868L),
    TAKE_BACK_AGENT(2,"收回", 66592L),
    SEND_BACK_AGENT(3,"送回", 69266L)
    ;
    int logType;
    String desc;
    private long labelid;

    AgentLogTypeEnum(int logType, String desc, long labelid) {
        this.logType = logType;
        this.desc = desc;
        this.labelid = labelid;
    }

    /**
     * Scans all three constants and returns null for any other code, including 0.
     */
    public static AgentLogTypeEnum getAgentLogTypeEnum(int logType) {
        for (AgentLogTypeEnum agentLogTypeEnum : values()) {
            if (agentLogTypeEnum.getLogType() == logType) {
                return agentLogTypeEnum;
            }
        }
        return null;
    }

    public int getLogType() {
        return logType;
    }

    /**
     * desc has no plain getter here, so its text is always read through this label lookup.
     */
    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid,languageid,tenantKey,desc);
    }
}
