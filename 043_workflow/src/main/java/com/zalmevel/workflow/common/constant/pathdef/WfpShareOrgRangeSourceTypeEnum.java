/*
 * Lists the source object types for default permissions. Only a person type (1) is defined so far.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 默认权限的来源对象类型
 */
public enum WfpShareOrgRangeSourceTypeEnum {
    RESOURCE(1),   // 1: 人员
    ;

    private int typeid;

    WfpShareOrgRangeSourceTypeEnum(int typeid) {
        this.typeid = typeid;
    }

    public int getTypeid() {
        return typeid;
    }
}
