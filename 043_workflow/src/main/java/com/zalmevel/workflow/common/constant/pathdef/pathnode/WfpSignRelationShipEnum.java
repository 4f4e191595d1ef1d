/*
 * Defines the relationship options for added signers, each with a code, a Chinese name and a label
 * id.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 节点设置-操作按钮-加签配置
 *
 */
public enum WfpSignRelationShipEnum {

    /**
     * 会签
     */
    SIGN(0, "会签", 57995),
    /**
     * 非会签
     */
    NO_SIGN(1, "非会签", 57996),

    /**
     * Codes are 0, 1 and 2, then 9 for PARALLEL, so codes 3 to 8 have no constant.
     */
    HANDLE_ONE_BY_ONE(2, "依次逐个处理", 58919),

    /**
     * 并行分流
     */
    PARALLEL(9, "并行分流", 91706);

    private int code;
    private String name;
    private int lableId;

    WfpSignRelationShipEnum(int code, String name, int lableId) {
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

    /**
     * Returns null for an unmatched code, for example getScene(3).
     */
    public static WfpSignRelationShipEnum getScene(int code) {
        for (WfpSignRelationShipEnum item : values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }
}
