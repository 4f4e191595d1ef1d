/*
 * Lists the possible outcomes of a request transfer, each pairing an integer status code from 0 to
 * 4 with a Chinese description read through the getters.
 */
package com.zalmevel.workflow.common.constant.list.transfer;

/**
 * 流程转移状态
 */
public enum RequestTransferStatusEnum {
     
    SUCCESS(0, "成功"), EXCEPTION(1, "失败"), CONSULTATION(2, "意见征询流程"),
    AGENT_FAIL(3, "代理中的流程"), CREATE_NOT_TRANS(4, "创建节点中不支持转移的类型");

    private int status;
    private String desc;

    RequestTransferStatusEnum(int status, String desc) {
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
