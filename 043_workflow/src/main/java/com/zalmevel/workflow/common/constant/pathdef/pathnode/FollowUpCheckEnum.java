/*
 * Describes the options that are checked on the server at submit time for automatic handling of
 * later nodes. Each constant carries a numeric type, a Chinese description and a label id, and get
 * resolves a stored type back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * @Description 后续节点校验枚举（提交时后台校验）
 */
public enum FollowUpCheckEnum {
    /**
     * 节点可修改审批内容时关闭自动处理
     */
    UPDATE_CLOSE_AUTO(0, "节点可修改审批内容时关闭自动处理", 56208),
    /**
     * 自动处理时在签字意见留痕
     */
    UPDATE_SIGN(1, "自动处理时在签字意见留痕", 56210),
    /**
     * 自动填写用户最后一次手动操作的意见
     */
    AUTO_LAST(2, "自动填写用户最后一次手动操作的意见", 56211),
    /**
     * 仅当后续节点操作者为本人一人时自动处理
     */
    ONLY_SELF(3, "仅当后续节点操作者为本人一人时自动处理", 56212),
    MUST_CLOSE_AUTO(4, "存在必填项时关闭自动处理", 274120);

    private int type;

    private String desc;

    /**
     * Label id for the localized text of desc; it is a separate value from the type code.
     */
    private long labelid;

    FollowUpCheckEnum(int type, String desc, long labelid) {
        this.type = type;
        this.desc = desc;
        this.labelid = labelid;
    }

    public int getType() {
        return type;
    }

    /**
     * Each enum constant is a single shared instance, so these setters change the value for every
     * user of that constant for as long as the JVM runs.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getLabelid() {
        return labelid;
    }

    public void setLabelid(long labelid) {
        this.labelid = labelid;
    }

    /**
     * Scans values() in order and returns null for a code outside 0 to 4, for example get(5), so
     * callers must check the result before using it.
     */
    public static FollowUpCheckEnum get(int type) {
        FollowUpCheckEnum[] followUpCheckEnums = values();
        for (FollowUpCheckEnum item : followUpCheckEnums) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }
}
