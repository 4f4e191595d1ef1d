package com.zalmevel.workflow.common.constant.pathdef.path;

/**
 * Whether the chosen nodes are the ones allowed (INCLUDE, "选择") or the ones left out
 * (EXCLUDE, "排除选择"). type is the stored code.
 */
public enum WfpNodeOperatorScopeEnum {
    INCLUDE(0),
    EXCLUDE(1);

    private final int type;

    WfpNodeOperatorScopeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
