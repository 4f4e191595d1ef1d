/*
 * Tells whether a delegation party is a person (0) or an assistant (1), with label ids for
 * localized text.
 */
package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum  AgentIdentityType {

    USER(0,"人员", 58759L),
    ASSISTANT(1,"助理", 175389L);

    int type;
    String desc;
    private long labelid;

    AgentIdentityType(int type, String desc, long labelid) {
        this.type = type;
        this.desc = desc;
        this.labelid = labelid;
    }

    /**
     * Unlike the sibling lookups this never returns null: any unmatched code, e.g. 7, falls back
     * to USER.
     */
    public static AgentIdentityType getAgentIdentityType(int type) {
        for (AgentIdentityType identityType : values()) {
            if (identityType.getType() == type) {
                return identityType;
            }
        }

        return USER;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelid() {
        return labelid;
    }

    /**
     * Localized text comes from SystemEnv by label id, language and tenant, with desc handed over
     * as well.
     */
    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid,languageid,tenantKey,desc);
    }
}
