/*
 * Lists the outcomes a request operation can report, each with a numeric code, a label id and a
 * Chinese description read through plain getters. The codes fall into separate numeric bands, and
 * isTipsType picks out the band from 20 to 24.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum RequestOperationResultTypeEnum {

    /**
     * Codes 1 to 8 form the first band. Code 8 is declared before code 5, so ordinal order does
     * not follow code order.
     */
    SUCCESS_RELOAD_CURRENT_PAGE(1,95284,"流程操作成功，直接刷新流程表单"),
    SUCCESS_CLOSE_CURRENT_PAGE(2,95285,"关闭流程标签页，刷新列表"),
    SUCCESS_SHOW_FLOW_CHART(3,95286,"流程提交之后显示流程图"),
    SUCCESS_SHOW_CUSTOM_PAGE(4,95287,"流程提交后显示自定义页面"),
    SUCCESS_READ_PATH_CONFIG(8,232161,"流程提交成功读取后端配置"),
    ASYNC_SUBMIT(5,95288, "流程异步提交"),
    ONLY_SHOW_MESSAGE(6,95289, "前台给提示信息"),
    SUCCESS_SILENT_REFRESH(7,95290, "操作成功，局部刷新（刷新意见列表）"),



    /**
     * These five constants, codes 20 to 24, are exactly the ones isTipsType reports as true.
     */
    NEED_SHOW_SELECT_FLOW(20,96471, "该审批需要进行指定流转操作"),
    EXCEPTION_CHOSE_OPERATOR(21,95291, "异常处理，用户手动选择操作者"),
    SUBMIT_CONFIRM(22,95292, "流程提交确认"),
    NEED_SHOW_NODE_LINK_TIPS(23,236986, "需确认流程提醒/出口提示信息"),
    SHOW_SUBMIT_CONFIRM_TIPS(24,65581, "提交确认弹窗"),

    /**
     * Codes in this band are not contiguous: 50 to 58 are interleaved with 71, 79, 80 and 81, and
     * code 70 sits in its own entry below. Nothing shown here checks that codes are unique.
     */
    REQUEST_OPERATED_FAILED(50, 95297, "流程操作失败"),
    FAIL_NO_OPERATED_RIGHT(51, 66443, "无流程操作权限"),
    FAIL_NO_FORWARD_RIGHT(71, 95293, "无流程转发权限"),
    FAIL_SHOW_ERROR_MSG(52, 95294, "流转异常显示异常信息"),
    SAVE_FORM_DATA_FAILED(53, 95295, "流程表单数据保存失败"),
    BATCH_SUBMIT_FAILED(54, 133875, "审批没有开启批量提交，或者没有在允许批量提交的范围内"),
    BATCH_SUBMIT_SECOND_FAILED(55, 139126, "审批当前节点开启了二次数据校验，不允许批量提交"),
    BATCH_FORWARD_RECEIVER_FAILED(56, 139141, "审批当前节点开启了限制接收人员范围，不允许批量转发"),
    BATCH_FORWARD_SECOND_FAILED(57, 139142, "审批当前节点开启了二次数据校验，不允许批量转发"),
    MUST_SIGN_NATURE_FAILED(58, 174362,"当前操作必须使用手写签批或者电子签名"),
    FAIL_NO_TURN_TODO_RIGHT(79, 192474, "无流程转办权限"),
    FAIL_NO_CONSULT_RIGHT(80, 192475, "无流程意见征询权限"),

    BATCH_SUBMIT_HOOK_FAILED(81, 283549, "批量提交前置二开校验拦截"),



    PARAM_ERROR(70, 95296, "参数异常"),

    SHOW_CONSUL_CONFIRM_TIPS(90, 300680, "意见征询确认弹窗"),
;
    private int code;
    private int label;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
    public int getLabel() {
        return label;
    }

    RequestOperationResultTypeEnum(int code, int label, String desc) {
        this.code = code;
        this.label = label;
        this.desc = desc;
    }

    /**
     * Prints only the code, so for example SUBMIT_CONFIRM renders as
     * RequestOperationResultTypeEnum{code=22}, without its name or description.
     */
    @Override
    public String toString() {
        return "RequestOperationResultTypeEnum{" +
                "code=" + code +
                '}';
    }

    /**
     * Returns false for null and for every constant outside codes 20 to 24, including the code-90
     * constant.
     */
    public static boolean isTipsType(RequestOperationResultTypeEnum resultType) {
        if(resultType == null) {
            return false;
        }
        switch (resultType) {
            case NEED_SHOW_SELECT_FLOW:
            case EXCEPTION_CHOSE_OPERATOR:
            case SUBMIT_CONFIRM:
            case NEED_SHOW_NODE_LINK_TIPS:
            case SHOW_SUBMIT_CONFIRM_TIPS:
                return true;
            default:break;
        }
        return false;
    }
}
