/*
 * Enumerates reasons a workflow cannot be processed straight from a message entry, each pairing an
 * enum code, a comma-separated list of workflow exception codes, a label id and a message telling
 * the user to act from the detail view. Callers resolve a constant either by its enum code via
 * getEnumByCode or by a workflow exception code via getEnumByFlowExCode; both scan values() in
 * declaration order and return null when nothing matches.
 */
package com.zalmevel.workflow.core.constant.message;

import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * 流程从消息入口操作流程异常枚举
 *
 */
public enum WfcMsgFlowErrorEnum {

    REJECT_APPLY(1, "32", 217930, "当前流程存在退回申请，不能直接从消息入口处理流程，请从详情操作"),

    /**
     * An empty exception-code string means getEnumByFlowExCode never returns this constant; it is
     * reachable only by its enum code 2.
     */
    FORM_REQUIRED(2, StringUtils.EMPTY, 217931, "当前流程存在字段或明细行未填写，不能直接从消息入口处理流程，请从详情操作"),

    MUST_SIGNATURE(3, StringUtils.EMPTY, 217932, "当前操作必须使用手写签批或电子签名，不能直接从消息入口处理流程，请从详情操作"),

    REJECT_NOT_SELECT_NODE(4, StringUtils.EMPTY, 217933, "退回时需选择退回节点，不能直接从消息入口处理流程，请从详情操作"),

    REJECT_NOT_SELECT_REASON(5, StringUtils.EMPTY, 217934, "退回时需选择退回原因，不能直接从消息入口处理流程，请从详情操作"),

    COMPLIANCE_CHECK_NOT_PASS(6, "44", 217935, "合规校验不通过，请从详情操作，查看具体校验信息"),

    NODE_EXCEPTION_HANDLE_WAY_SET_OPERATOR(7, "75", 217936, "下一节点异常处理方式为由用户指定操作者，不能直接从消息入口处理流程，请从详情操作"),

    NODE_OPEN_SECOND_CHECK(8, StringUtils.EMPTY, 217937, "当前节点开启了处理流程二次校验，不能直接从消息入口处理流程，请从详情操作"),

    NODE_OPEN_SPECIFIED_FLOW(9, "16", 217938, "当前节点启用了指定流转，不能直接从消息入口处理流程，请从详情操作"),

    LINK_CONDITION_NOT_MET(10, "62", 217939, "出口条件不满足，请打开详情查看具体信息"),

    /**
     * The only constant listing two exception codes, so both 91 and 92 resolve to it.
     */
    NODE_OPERATE_EX_FAIL(11, "91,92", 217940, "节点附加操作执行失败，请打开详情查看具体信息"),

    LINK_OPERATE_EX_FAIL(12, "93", 217941, "出口附加规则执行失败，请打开详情查看具体信息"),

    RULE_EX_FAIL(13, StringUtils.EMPTY, 217942, "触发规则执行失败，请打开详情查看具体信息"),

    NODE_NOT_SUBMIT_LINK(14, StringUtils.EMPTY, 217943, "当前节点未设置提交出口，请打开详情查看具体信息"),

    NODE_NOT_REJECT_LINK(15, StringUtils.EMPTY, 217944, "当前节点未设置退回出口，请打开详情查看具体信息"),

    NODE_NOT_FOUND_OPERATE(16, "64", 217945, "节点操作者批次条件不满足或节点操作者无法找到，请打开详情查看具体信息"),

    SUB_REQUEST_NOT_OVER(17, StringUtils.EMPTY, 217946, "子流程未归档，主流程无法提交，请打开详情查看具体信息"),

    NOT_REQUEST_OPERATE(18, "30", 219289, "您已失去操作权限"),

    /**
     * The enum codes jump from 18 to 100, so getEnumByCode(19) through getEnumByCode(99) return
     * null.
     */
    SYS_ERROR(100, StringUtils.EMPTY,217948, "系统异常，请联系管理员查找原因");

    /**
     * 枚举编码
     */
    private int code;

    /**
     * 流程异常编码
     */
    private String requestFlowExceptionCode;

    /**
     * 描述
     */
    private String desc;

    /**
     * imLabelId
     */
    private int labelId;

    WfcMsgFlowErrorEnum(int code, String requestFlowExceptionCode, int labelId, String desc) {
        this.code = code;
        this.requestFlowExceptionCode = Optional.of(requestFlowExceptionCode).orElse(StringUtils.EMPTY);
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * 根据错误编码获取枚举实体
     *
     * @param code
     * @return
     */
    public static WfcMsgFlowErrorEnum getEnumByCode(int code) {
        // Linear scan; for example code 100 returns SYS_ERROR, while any undefined code falls
        // through to null.
        for (WfcMsgFlowErrorEnum _enum : WfcMsgFlowErrorEnum.values()) {
            if (_enum.getCode() == code) {
                return _enum;
            }
        }

        return null;
    }

    /**
     * 根据流程异常编码获取枚举实体
     *
     * @param code
     * @return
     */
    public static WfcMsgFlowErrorEnum getEnumByFlowExCode(int code) {
        for (WfcMsgFlowErrorEnum _enum : WfcMsgFlowErrorEnum.values()) {
            String flowCodeStr = _enum.getRequestFlowExceptionCode();

            // Empty strings are skipped first; the rest are split on commas and each piece is
            // compared as text with the decimal form of code, so 92 matches "91,92" but a piece
            // with surrounding spaces would not.
            if (StringUtils.isNotEmpty(flowCodeStr)
                    && (Arrays.stream(flowCodeStr.split(",")).filter(flowCode -> flowCode.equals(String.valueOf(code))).count() > 0)) {
                return _enum;
            }
        }

        return null;
    }

    public int getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so this and the other setters change the value
     * seen by every caller of the constant.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getRequestFlowExceptionCode() {
        return requestFlowExceptionCode;
    }

    public void setRequestFlowExceptionCode(String requestFlowExceptionCode) {
        this.requestFlowExceptionCode = requestFlowExceptionCode;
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
