package com.zalmevel.workflow.mark.constant;

/**
 * Codes 0 to 5 follow declaration order. The setters change the shared constant, so a new code or
 * description is visible to every user.
 */
public enum MarkReserveSourceEnum {

    SYSTEM_RESERVED(0,"系统预留"),

    DELETEREQUEST_RESERVED(1,"删除流程预留"),

    TEST_RESEREVED(2,"流程测试预留编号，来源重新生成编号，前台预留(后台无法预留)，重新生成编号，手动修改编号"),

    DISPLAY_CHOOSE(3,"禁止前台选择"),

    /** 重新生成编号时释放的原编号, taken again first by the sequence when the definition inserts reserved numbers. */
    REMARK_RESEREVED(4,"重新生成编号释放"),

    /** As REMARK_RESEREVED, for a test request. */
    REMARK_TEST_RESEREVED(5,"流程测试重新生成编号释放");

    private int code;

    private String desc;

    MarkReserveSourceEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
