package com.zalmevel.workflow.core.constant.publicApi;

/**
 * Result codes of the request open API with their default messages (used when no message of its own is
 * given; codes as the API's "code&message&label" strings use them).
 */
public enum RequestPAResultMsgEnum {
    SUCCESS("0", "成功"),
    USER_EXCEPTION("1200301", "用户信息异常"),
    NO_PERMISSION("1200303", "无权限"),
    PARAM_ERROR("1200306", "必填字段没有填写"),
    CREATE_PARAM_ERROR("1200306", "创建参数错误"),
    SYSTEM_INNER_ERROR("1200500", "系统内部错误");

    private final String code;
    private final String desc;

    RequestPAResultMsgEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
