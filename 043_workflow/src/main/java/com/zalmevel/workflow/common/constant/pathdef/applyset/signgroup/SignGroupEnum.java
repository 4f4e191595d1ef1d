/*
 * Holds a single constant that ties the name signGroup to the business type string "14". Both
 * values are fixed at construction and read through getters.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset.signgroup;

public enum SignGroupEnum {

    signGroup("signGroup", "14");


    SignGroupEnum(String name, String businessType) {
        this.name = name;
        this.businessType = businessType;
    }

    /**
     * 名称
     */
    private String name;

    /**
     * 业务类型
     */
    private String businessType;


    public String getName() {
        return name;
    }

    public String getBusinessType() {
        return businessType;
    }
}
