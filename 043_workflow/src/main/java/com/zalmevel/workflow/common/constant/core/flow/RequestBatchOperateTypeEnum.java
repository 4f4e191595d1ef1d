/*
 * Names the batch actions on requests, from submit (1) to reject (11), and resolves a code back to
 * its action.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum RequestBatchOperateTypeEnum {
    BATCH_SUBMIT(1, "批量提交"),
    BATCH_FORWARD(2, "批量转发"),
    BATCH_SHARE(3, "批量共享"),
    BATCH_AGENT(4, "批量委托"),
    BATCH_SUPERVISE(5, "批量催办"),
    BATCH_ATTENTION(6, "批量关注"),
    BATCH_TURN_TODO(7, "批量转办"),
    BATCH_CONSULT(8, "批量意见征询"),
    BATCH_ARCHIVE(9, "批量强制结束"),
    BATCH_INTERVENTION(10, "批量干预"),
    BATCH_REJECT(11, "批量退回");
    private int code;
    private String desc;

    RequestBatchOperateTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Scans in declaration order. For example, 11 gives BATCH_REJECT, while 0 or 12 gives null
     * because codes run from 1 to 11.
     */
    public static RequestBatchOperateTypeEnum getByCode(int code){
        for (RequestBatchOperateTypeEnum item : RequestBatchOperateTypeEnum.values()) {
            if(item.getCode() == code){
                return item;
            }
        }
        return null;
    }
    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
