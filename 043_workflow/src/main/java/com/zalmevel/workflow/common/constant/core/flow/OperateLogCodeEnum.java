/*
 * Defines the operation-log codes, each with a numeric code, a label, a source string and a
 * description. It offers lookups by code and by source string. Classifier methods sort an
 * OperateLogEntity's operation into groups. isAnnotate and isSameAnnotate read the entity's
 * operate code first, and use its operateType string when the code is null or does not match.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;

public enum OperateLogCodeEnum {

    /**
     * MANUAL_CC and FORWARD use negative codes, and many constants use -1 as their label.
     */
    MANUAL_CC( -3,- 1, "manualCc",  "手动抄送"),
    FORWARD( -2,6011, "forward", "转发"),


    SUBMIT(1, 63087, "submit", "提交"),
    REJECT(2, 236, "reject", "退回"),
    INTERVENOR(3, 57858, "intervention", "干预"),
    TURNTODO(4,23745,"turnTodo","转办"),
    CONSULTATION(5, 82578, "consultation", "意见征询"),
    CONSULTATION_REPLY(6, 91432, "replyConsultation", "征询回复"),
    TAKEEND(7, 86482, "overConsultation", "结束征询"),
    ANNOTATION(8, 84974, "ccAnnotation", "抄送批注"),
    FORCED_ARCHIVING(9,100163,"mandatoryArchive","强制结束"),
    FORWARDREPLY(10,84973,"annotation","转发批注"),
    REPLY(11,117,"reply","回复"),
    WITHDRAW(12,-1,"withDraw","撤回"),
    CHUANYUE(13,23028,"circulate","传阅"),
    SUPERVISE(14,21223,"supervise","督办"),
    ADDSIGN(15, -1, "addSign", "加签"),
    ADDSIGN_AND_SUBMIT(16, -1, "addSignAndSubmit", "加签并提交"),
    REJECT_APPLY(17, -1, "rejectApply", "退回申请"),
    REJECT_APPLY_AGREE(18, -1, "agreeRejectApply", "同意退回申请"),
    /**
     * CUSTOM_FLOW repeats code 18 from REJECT_APPLY_AGREE. getRequestLogEnum(18) therefore returns
     * REJECT_APPLY_AGREE, the first declared.
     */
    CUSTOM_FLOW(18, -1, "customFlow", "自由流转"),
    JOIN_SIGN(19, -1, "joinSign", "会签"),
    JOIN_SIGN_AND_SUBMIT(20, -1, "joinSignAndSubmit", "会签并提交"),
    MANUAL_AGENT(21, -1, "manualAgent", "手动代理"),
    CONSULT_TURN_TODO(22, -1, "consulTurnTodo", "征询转办"),
    OVERTIME_DESIGNATE_INTERVENER(23, -1, "overtimeDesignatedIntervener", "超时干预"),

    /**
     * This constant's src "instruction" is also the operateType string that isAnnotate checks when
     * an entity has no operate code.
     */
    instruction(24,-1,"instruction","传阅批示"),
    EXCEPTION_DESIGNATE_INTERVENER(25, -1, "exceptionDesignatedIntervener", "异常干预"),

    STOP(26, -1, "stop", "暂停"),
    CANCEL(27, -1, "cancel", "撤销"),
    OPEN(28, -1, "open", "启用"),
    MINUS_APPROVAL(29, -1, "minus", "减审"),
    MINUS_APPROVAL_AND_SUBMIT(30, -1, "minusAndSubmit", "减审并批准"),

    FINISH_TODO(31, 155709, "finishTodo", "结束待办"),
    RECOVER_TODO(32, 155710, "recoverTodo", "恢复待办"),
    RESERVED_OPINIONS(33,176583,"reservedOpinions","保留意见"),

    ;
    private int code;

    private int label;

    /**
     * Source string that getCode(String) compares against, exactly and case-sensitively.
     */
    private String src;

    // 描述
    private String desc;

    OperateLogCodeEnum(int code, int label, String src, String desc) {
        this.code = code;
        this.label = label;
        this.src = src;
        this.desc = desc;
    }

    /**
     * Returns the first constant with this code in declaration order, or null when no constant has
     * it.
     */
    public static OperateLogCodeEnum getRequestLogEnum(int code) {
        for (OperateLogCodeEnum item : OperateLogCodeEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns 0 when nothing matches; no constant has code 0, so 0 means not found. A null src
     * also yields 0. Matching is case-sensitive: "withdraw" yields 0 because WITHDRAW's src is
     * "withDraw".
     */
    public static int getCode(String src) {
        for (OperateLogCodeEnum s : OperateLogCodeEnum.values()) {
            if (s.getSrc().equals(src)) {
                return s.code;
            }
        }
        return 0;
    }

    /**
     * Returns true for the fourteen listed codes and false for null and all others. ADDSIGN is in
     * the list while ADDSIGN_AND_SUBMIT is not.
     */
    public static boolean isUnFlowOperate(OperateLogCodeEnum operateLogCodeEnum) {
        if (operateLogCodeEnum == null) {
            return false;
        }
        switch (operateLogCodeEnum) {
            case MANUAL_CC:
            case ANNOTATION:
            case FORWARD:
            case FORWARDREPLY:
            case CHUANYUE:
            case instruction:
            case CONSULTATION:
            case CONSULTATION_REPLY:
            case CONSULT_TURN_TODO:
            case TAKEEND:
            case ADDSIGN:
            case REJECT_APPLY:
            case MANUAL_AGENT:
            case TURNTODO:
                return true;
            default:
                return false;
        }
    }

    /**
     * Dereferences operateLogEntity without a null check. With a null code, it returns true only
     * when operateType equals "instruction".
     */
    public static boolean isAnnotate(OperateLogEntity operateLogEntity) {
        OperateLogCodeEnum logCodeEnum = operateLogEntity.getOperateCode();
        if (logCodeEnum == null) {
            if ("instruction".equals(operateLogEntity.getOperateType())) {
                return true;
            }
            return false;
        }
        switch (logCodeEnum) {
            case ANNOTATION:
            case FORWARDREPLY:
            case instruction:
                return true;
            default:
                return false;
        }
    }

    /**
     * Because && binds tighter than ||, the result is true if both codes are non-null and
     * identical, or if both type strings are non-empty and equal. For example, two null codes with
     * operateType "instruction" on both sides give true.
     */
    public static boolean isSameAnnotate(OperateLogEntity srcOperateLog, OperateLogEntity destOperateLog) {
        OperateLogCodeEnum srcLogCode = srcOperateLog.getOperateCode();
        String srcOperateType = DataTransUtil.null2String(srcOperateLog.getOperateType());
        OperateLogCodeEnum destLogCode = destOperateLog.getOperateCode();
        String destOperateType = DataTransUtil.null2String(destOperateLog.getOperateType());

        return srcLogCode != null && destLogCode != null && srcLogCode == destLogCode || (!"".equals(srcOperateType) && !"".equals(destOperateType) && srcOperateType.equals(destOperateType));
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

    public String getSrc() {
        return src;
    }

    /**
     * Returns true only for SUBMIT and the three "and submit" variants; null gives false.
     */
    public static boolean isSubmit(OperateLogCodeEnum code) {
        if (code == null) {
            return false;
        }
        switch (code) {
            case SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case ADDSIGN_AND_SUBMIT:
            case MINUS_APPROVAL_AND_SUBMIT:
                return true;
            default:
                return false;
        }
    }
}
