package com.zalmevel.workflow.common.constant.list.checkdata;

/**
 * 校验数据日志状态 (wfl_check_data_log.log_status)
 */
public enum WflCheckDataLogStatusEnum {
    NORMAYL(0, "正常"),
    FAIL(1, "失败"),
    ;
    private int status;
    private String desc;

    WflCheckDataLogStatusEnum(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
