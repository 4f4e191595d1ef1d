/*
 * Lists why a request fails a batch operation check, each with a code, a label number and a
 * description.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * Jackson writes each constant as a JSON object of its getter properties code, label and desc,
 * instead of as its name string.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum RequestBatchExceptionTypeEnum {
    NO_REQUEST_OPERATE_PERMISSION(1, 66443, "无流程操作权限"),
    BATCH_SUBMIT_SECOND_FAILED(2, 139126, "审批当前节点开启了二次数据校验，不允许批量提交"),
    /**
     * The deprecation flags code 3 to callers, but the constant still exists and serializes like
     * the others.
     */
    @Deprecated
    BATCH_SUBMIT_NOT_IN_SCOPE(3, 133875, "审批没有开启批量提交，或者没有在允许批量提交的范围内"),
    BATCH_SUBMIT_SET_FAIL_WORKFLOW(4, 291671, "当前工作流未开启允许批量提交"),
    BATCH_SUBMIT_SET_FAIL_NODE(5, 291672, "当前节点不在批量提交启用节点范围内"),
    BATCH_SUBMIT_SET_FAIL_AUTH_TYPE(6, 291664, "当前身份类型不在允许批量提交的类型范围内"),
    BATCH_SUBMIT_REQUEST_DELETED(7, 10862, "流程已删除"),
    /**
     * Code 99 sits apart from the 1 to 7 run of batch-check failures.
     */
    GET_RUNTIME_OPERATION_RESULT(99, 227953, "取上下文返回值");
    private int code;
    private int label;
    private String desc;
    RequestBatchExceptionTypeEnum(int code, int label, String desc) {
        this.code = code;
        this.label = label;
        this.desc = desc;
    }
    public int getCode() {
        return code;
    }
    public int getLabel() {
        return label;
    }
    public String getDesc() {
        return desc;
    }

    /**
     * Setters change the shared constant, so the new value appears in every later JSON output.
     */
    public void setLabel(int label) {
        this.label = label;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setCode(int code) {
        this.code = code;
    }
}
