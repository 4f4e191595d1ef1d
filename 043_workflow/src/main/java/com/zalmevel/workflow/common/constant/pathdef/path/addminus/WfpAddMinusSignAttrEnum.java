/*
 * Lists the countersign attributes for add or minus signatures, with ids 1 to 6, each with a label
 * id and Chinese text. getAttr maps a stored id back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.addminus;

/**
 * 加减签属性
 */
public enum WfpAddMinusSignAttrEnum {
    FOLLOW_OPERATOR(1, 281854, "跟随操作者会签属性"),
    USER_SELECT(2, 156630, "用户选择"),
    SIGN(3, 57995, "会签"),
    NO_SIGN(4, 57996, "非会签"),
    HANDLE_ONE_BY_ONE(5, 58919, "依次逐个处理"),
    PARALLEL(6, 91706, "并行分流");

    private int id;
    private int labelId;
    private String desc;

    public int getId() {
        return id;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    WfpAddMinusSignAttrEnum(int id, int labelId, String desc) {
        this.id = id;
        this.labelId = labelId;
        this.desc = desc;
    }

    /**
     * Scans in declaration order. Ids start at 1, so 0 or any value above 6 returns null.
     */
    public static WfpAddMinusSignAttrEnum getAttr(int id) {
        for (WfpAddMinusSignAttrEnum value : WfpAddMinusSignAttrEnum.values()) {
            if (value.getId() == id) {
                return value;
            }
        }
        return null;
    }

}
