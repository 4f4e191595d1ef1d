/*
 * Maps related resource kinds to an int value, an EntityType from the teams domain and a
 * description.
 */
package com.zalmevel.workflow.common.constant.relatedresurce;

import com.zalmevel.teams.domain.EntityType;

public enum RelatedResourceType {
    DOCUMENT(1, EntityType.document, "文档"),// 文档
    CUSTOMER(2, EntityType.customer, "客户"),// 客户
    HRM(3, EntityType.hruserinfo, "人员"),// 人员
    PROJ(4,EntityType.mainline,"项目"),
    FILE(6,EntityType.file,"附件");



    /**
     * Values run 1 to 4 and then skip to 6 for FILE, so they are not consecutive.
     */
    private int value;
    /**
     * Set for each constant, but it has no getter, so only code inside this enum can read it.
     */
    private EntityType entityType;
    private String desc;

    RelatedResourceType(int value, EntityType entityType,String desc) {
        this.value = value;
        this.entityType = entityType;
        this.desc=desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
