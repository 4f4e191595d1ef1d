/*
 * Lists the six display states of a delegation, codes 1 to 6, and builds localized search filter
 * options from them.
 */
package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum AgentStateEnum {
    AGENT_CLOSD(1, "未启用", 76126L),
    AGENT_INVALID(2, "未生效", 29146L),
    AGENT_VALID(3, "生效中", 97187L),
    AGENT_RECOVER(4,"收回中", 97188L),
    AGENT_FINISH(5,"已结束", 57686L),
    AGENT_DELETE(6,"已删除" ,61087L);
    private int status;
    private String desc;
    private long labelid;

    AgentStateEnum(int status, String desc, long labelid) {
        this.status = status;
        this.desc = desc;
        this.labelid = labelid;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid,languageid,tenantKey,desc);
    }

    /**
     * Returns null for any status outside 1 to 6; 0 exists only as a search option and has no
     * constant.
     */
    public static AgentStateEnum getAgentStateEnum(int status) {
        for (AgentStateEnum agentStatusEnum : values()) {
            if (agentStatusEnum.status == status) {
                return agentStatusEnum;
            }
        }
        return null;
    }

    public static List<WeaSearchConditionOption> getWeaSearchConditionOption(int languageid, String tenantKey) {
        List<WeaSearchConditionOption> searchConditionOptions = new ArrayList<>();
        // Six options in declaration order, with values "1" to "6".
        for(AgentStateEnum agentStatusEnum : values()){
            searchConditionOptions.add(new WeaSearchConditionOption(agentStatusEnum.status+"",SystemEnv.getHtmlLabelName(agentStatusEnum.labelid,languageid,tenantKey,agentStatusEnum.desc)));
        }
        //新增一个“未结束”选项
        searchConditionOptions.add(new WeaSearchConditionOption("0",SystemEnv.getHtmlLabelName(65646L,languageid,tenantKey,"未结束")));
        return searchConditionOptions;
    }
}
