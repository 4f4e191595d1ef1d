/*
 * Defines the newer set of added-signer relationship options, coded 0 to 5 in declaration order,
 * with a code lookup that returns null on a miss.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 节点设置-操作按钮-加签配置
 * 
 */
public enum WfpSignRelationShipNewEnum {

    /**
     * 用户选择
     */
    USER_SELECT(0, "用户选择", 156630),
    /**
     * 会签
     */
    SIGN(1, "会签", 57995),
    /**
     * 非会签
     */
    NO_SIGN(2, "非会签", 57996),

    /**
     * Reuses the label ids of WfpSignRelationShipEnum, but the codes differ: PARALLEL is 5 here
     * and 9 there, and SIGN is 1 here and 0 there, so a stored code cannot be read with the other
     * enum.
     */
    HANDLE_ONE_BY_ONE(3, "依次逐个处理", 58919),
    /**
     * 节点操作者设置
     */
    NODE_OPERATOR(4, "节点操作者设置", 156629),

    /**
     * 并行分流
     */
    PARALLEL(5, "并行分流", 91706);

    private int code;
    private String name;
    private int lableId;

    WfpSignRelationShipNewEnum(int code, String name, int lableId) {
        this.code = code;
        this.name = name;
        this.lableId = lableId;
    }

    public int getLableId() {
        return lableId;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static WfpSignRelationShipNewEnum getScene(int code) {
        for (WfpSignRelationShipNewEnum item : values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }
}
