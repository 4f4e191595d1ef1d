/*
 * Kinds of change recorded in the delegation settings log, create through delete, each keyed by
 * its lower-case constant name with a Chinese default text and a label id.
 */
package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * @ClassName: AgentSetLogTypeEnum
 * @Description:  委托设置日志
 */
public enum AgentSetLogTypeEnum {

    create("创建了委托", 98005),
    edit("编辑了委托", 98009),
    open("启用了委托", 98010),
    close("停用了委托", 98011),
    recover("收回了委托", 97791),
    delete("删除了委托", 98012),
           ;

    private int labelid;

    private String displayName;

    AgentSetLogTypeEnum(String displayName, int labelid) {
        this.displayName = displayName;
        this.labelid = labelid;
    }

    public static AgentSetLogTypeEnum getAgentSetLogType(String name) {
        for(AgentSetLogTypeEnum agentSetLogTypeEnum : AgentSetLogTypeEnum.values()) {
            // Matching ignores case, so "EDIT" or "Edit" return edit; an unmatched name returns
            // null, and a null name throws NullPointerException from toLowerCase.
            if (agentSetLogTypeEnum.name().toLowerCase().equals(name.toLowerCase())) {
                return agentSetLogTypeEnum;
            }
        }
        return null;
    }

    public int getLabelid() {
        return labelid;
    }

    public String getDisplayName(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid,languageid,tenantKey,displayName);
    }

    /**
     * Returns the constant name as declared, e.g. "recover", which getAgentSetLogType accepts
     * back.
     */
    public String getName() {
        return this.name();
    }
}
