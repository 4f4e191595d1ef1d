/*
 * Two task kinds for delegations reaching their end, codes 1 and 2, each with a Chinese
 * description and no label lookup.
 */
package com.zalmevel.workflow.common.constant.core.agent;

public enum AgentTaskTypeEnum {
    AGENT_OUT(1, "到期委托已有待办"),
    AGENT_BACK(2, "到期委托收回");
    private int type;
    private String desc;

    AgentTaskTypeEnum(int type, String des){
        this.type = type;
        this.desc = des;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
