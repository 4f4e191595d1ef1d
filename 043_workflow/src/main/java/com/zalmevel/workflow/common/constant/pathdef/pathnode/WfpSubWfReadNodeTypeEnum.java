/*
 * Encodes the subprocess read scope, meaning all nodes, included nodes or excluded nodes, as codes
 * 1 to 3.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 子流程查阅配置-全部查阅、包含节点、不包含节点
 * 
 */
public enum WfpSubWfReadNodeTypeEnum {

    ALL(1, 102833),
    INCLUDE(2, 56327),
    EXCLUDE(3, 58121);

    private int code;
    /**
     * name is an int, the second constructor argument, not a string.
     */
    private int name;

    WfpSubWfReadNodeTypeEnum(int code, int name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public int getName() {
        return name;
    }

    /**
     * Returns null for any code other than 1, 2 or 3, for example 0.
     */
    public static WfpSubWfReadNodeTypeEnum getEnumByCode(int code) {
        WfpSubWfReadNodeTypeEnum[] emuns = WfpSubWfReadNodeTypeEnum.values();
        for (WfpSubWfReadNodeTypeEnum e : emuns) {
            if (e.getCode() == code)
                return e;
        }
        return null;
    }
}
