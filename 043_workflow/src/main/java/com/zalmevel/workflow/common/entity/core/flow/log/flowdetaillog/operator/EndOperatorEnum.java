/*
 * Enumerates the four kinds of operator recorded for a terminated node. Each constant carries a
 * numeric code, a key string, a display description and a label id, and getEndOperatorEnum maps a
 * stored code back to its constant.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator;

/**
 * 终止的节点的操作者
 */
public enum EndOperatorEnum {
    /**
     * Codes run 1 to 4 and are distinct as declared, so the lookup below can find at most one
     * match.
     */
    CREATOR(1, "creator", "（流程发起人）",235864),
    END_OPERATOR(2, "endOperator", "（当前执行强制结束操作的人员）",235865),
    CC_FEED(3, "ccFeed", "[抄送(需批注)]", 235866),
    CC_NO_FEED(4, "ccNoFeed", "[抄送(无需批注)]", 235867)
    ;

    private int code;
    private String detailMenu;
    private String desc;
    private int labelId;

    EndOperatorEnum(int code, String detailMenu, String desc, int labelId) {
        this.code = code;
        this.detailMenu = detailMenu;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument, so 3 gives CC_FEED. Any other code, such as 0 or 5, yields null, so callers must
     * check the result.
     */
    public static EndOperatorEnum getEndOperatorEnum(int code) {
        for (EndOperatorEnum endOperatorEnum : values()) {
            if (endOperatorEnum.code == code) {
                return endOperatorEnum;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDetailMenu() {
        return detailMenu;
    }

    public void setDetailMenu(String detailMenu) {
        this.detailMenu = detailMenu;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }
}
