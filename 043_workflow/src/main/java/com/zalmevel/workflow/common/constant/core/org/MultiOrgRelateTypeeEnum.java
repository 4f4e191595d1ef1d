package com.zalmevel.workflow.common.constant.core.org;

/**
 * What a wfc_multi_org row (an org linked to another record) belongs to: its related_type.
 */
public enum MultiOrgRelateTypeeEnum {

    /** The orgs of an assistant agent setting (the related id is the agent setting's id). */
    ASSISTANT_AGENT("2");

    private final String type;

    MultiOrgRelateTypeeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
