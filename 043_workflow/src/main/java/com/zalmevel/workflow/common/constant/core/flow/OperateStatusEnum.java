/*
 * Defines the display statuses of a workflow operator record, each with a numeric code, a label
 * and a foreground/background color pair, and derives which status applies to a given record. The
 * main derivation checks fields of an OperateEntity (remark, previous remark, operate type, view
 * and operate times, who acted) against the node type in a fixed priority order. It returns the
 * first match, so earlier checks override later ones. isSubmitStatus classifies a code as
 * acted-on, and isOperateBySelf is the shared test for who acted.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

import java.time.LocalDateTime;


public enum OperateStatusEnum {


    /**
     * Codes are not in declaration order and have gaps, and CONSULTATION_REPLY uses 91432, so look
     * up by value, never by ordinal. All unviewed entries share one color pair, viewed entries a
     * second, and every later status a third.
     */
    NO_VIEWED(0, "未查看", "#FF4D4F", "#FFE8E8"),
    NO_VIEWED_CC_SUBMIT(1, "未查看(抄送需批注)", "#FF4D4F", "#FFE8E8"),
    NO_VIEWED_CC_NOSUBMIT(2, "未查看(抄送无需批注)", "#FF4D4F", "#FFE8E8"),
    NO_VIEWED_FORWARD_SUBMIT(3, "未查看(转发需批注)", "#FF4D4F", "#FFE8E8"),
    NO_VIEWED_FORWARD_NOSUBMIT(4, "未查看(转发无需批注)", "#FF4D4F", "#FFE8E8"),
    NO_VIEWED_CIRCULATE_SUBMIT(5, "未查看(传阅需批示)", "#FF4D4F", "#FFE8E8"),
    NO_VIEWED_CIRCULATE_NOSUBMIT(6, "未查看(传阅无需批示)", "#FF4D4F",
            "#FFE8E8"),
    VIEWED(10, "已查看", "#FAAD14", "#FFF5DB"),
    VIEWED_CC_SUBMIT(11, "已查看(抄送需批注)", "#FAAD14", "#FFF5DB"),
    VIEWED_FORWARD_SUBMIT(12, "已查看(转发需批注)", "#FAAD14", "#FFF5DB"),
    VIEWED_CIRCULATE_SUBMIT(13, "已查看(传阅需批示)", "#FAAD14", "#FFF5DB"),
    CC_SUBMITTED(20, "批注(抄送需批注)", "#52C41A", "#DBFBCB"),
    CC_NOSUBMITTED(21, "批注(抄送无需批注)", "#52C41A", "#DBFBCB"),

    FORWARD_SUBMITTED(22, "批注(转发需批注)", "#52C41A", "#DBFBCB"),
    FORWARD_NO_SUBMITTED(23, "批注(转发无需批注)", "#52C41A", "#DBFBCB"),
    CIRCULATE_SUBMITTED(24, "批示(传阅需批示)", "#52C41A", "#DBFBCB"),
    CIRCULATE_NO_SUBMITTED(25, "批示(传阅无需批示)", "#52C41A", "#DBFBCB"),

    REJECT(30, "退回", "#52C41A", "#DBFBCB"),
    WITHDRAW(40, "被撤回", "#52C41A", "#DBFBCB"),
    TAKEBACK(50, "收回", "#52C41A", "#DBFBCB"),
    CUSTOMFLOW(60, "自定义流转", "#52C41A", "#DBFBCB"),
    CONSULTATION_REPLY(91432, "征询回复", "#52C41A", "#DBFBCB"),

    SUBMITTED(70, "提交", "#52C41A", "#DBFBCB"),
    APPROVE(80, "批准", "#52C41A", "#DBFBCB"),
    CONFIRM(90, "确认", "#52C41A", "#DBFBCB"),
    REAR_FLOW(91, "后置处理", "#52C41A", "#DBFBCB"),
    RESERVED_OPINIONS(92, "保留意见", "#52C41A", "#DBFBCB"),

    TURNTODO(100, "转办", "#52C41A", "#DBFBCB"),
    CONSULTURNTODO(110, "征询转办", "#52C41A", "#DBFBCB"),
    CHECKED(115, "已查阅", "#52C41A", "#DBFBCB"),
    STOP(120, "暂停", "#52C41A", "#DBFBCB"),
    CANCEL(130, "撤销", "#52C41A", "#DBFBCB"),
    OPEN(140, "启用", "#52C41A", "#DBFBCB"),
    MANDATORY_ARCHIVE(150, "强制结束", "#52C41A", "#DBFBCB"),
    FINISH_TODO(151, "结束待办", "#52C41A", "#DBFBCB"),
    OVERTIME_INTERVENTION(160, "超时干预", "#52C41A", "#DBFBCB"),
    ONE_BY_ONE_OPERATE(161, "依次处理且未到达", "#52C41A", "#DBFBCB"),

    ;

    /**
     * Numeric status code matched by isSubmitStatus and the code lookup.
     */
    private int satus;

    private String desc;

    private String color;

    private String bgColor;

    OperateStatusEnum(int satus, String desc, String color, String bgColor) {
        this.satus = satus;
        this.desc = desc;
        this.color = color;
        this.bgColor = bgColor;
    }

    /**
     * Linear scan over values() that returns null for a code no constant carries, for example 7.
     * Being an instance method, it must be called on some constant, but the receiver does not
     * affect the result.
     */
    public OperateStatusEnum getOperateStatusEnum(int status) {
        for (OperateStatusEnum operateStatusEnum : OperateStatusEnum.values()) {
            if (operateStatusEnum.getSatus() == status) {
                return operateStatusEnum;
            }
        }
        return null;
    }

    /**
     * True for every code except the unviewed and viewed ones and STOP, CANCEL, OPEN and
     * ONE_BY_ONE_OPERATE. For example, 70 (SUBMITTED) gives true and 10 (VIEWED) gives false.
     */
    public static boolean isSubmitStatus(int status) {
        if (status == OperateStatusEnum.CC_SUBMITTED.getSatus()
                || status == OperateStatusEnum.CC_NOSUBMITTED.getSatus()
                || status == OperateStatusEnum.REJECT.getSatus()
                || status == OperateStatusEnum.TAKEBACK.getSatus()
                || status == OperateStatusEnum.CUSTOMFLOW.getSatus()
                || status == OperateStatusEnum.SUBMITTED.getSatus()
                || status == OperateStatusEnum.APPROVE.getSatus()
                || status == OperateStatusEnum.CONFIRM.getSatus()
                || status == OperateStatusEnum.WITHDRAW.getSatus()
                || status == OperateStatusEnum.FORWARD_SUBMITTED.getSatus()
                || status == OperateStatusEnum.FORWARD_NO_SUBMITTED.getSatus()
                || status == OperateStatusEnum.CONSULTATION_REPLY.getSatus()
                || status == OperateStatusEnum.CIRCULATE_SUBMITTED.getSatus()
                || status == OperateStatusEnum.CIRCULATE_NO_SUBMITTED.getSatus()
                || status == OperateStatusEnum.TURNTODO.getSatus()
                || status == OperateStatusEnum.CONSULTURNTODO.getSatus()
                || status == OperateStatusEnum.OVERTIME_INTERVENTION.getSatus()
                || status == OperateStatusEnum.MANDATORY_ARCHIVE.getSatus()
                || status == OperateStatusEnum.CHECKED.getSatus()
                || status == OperateStatusEnum.REAR_FLOW.getSatus()
                || status == OperateStatusEnum.RESERVED_OPINIONS.getSatus()
                || status == OperateStatusEnum.FINISH_TODO.getSatus()
        ) {
            return true;
        }
        return false;
    }

    /**
     * Counts as self when the record's user is the processing user, or when the processing user
     * equals the user's master id. For example, userId 5, processUser 7 and userMasterId 7 give
     * true.
     */
    public static boolean isOperateBySelf(OperateEntity operateEntity) {
        long userId = operateEntity.getUserId();
        long processUser = operateEntity.getProcessUser();
        long userMasterId = operateEntity.getUserMasterId();
        return userId == processUser || processUser == userMasterId;
    }

    // Derives the display status of an operator record from its remark, operate type, view/operate times and node type.
    public static OperateStatusEnum getOperateStatusEnum(OperateEntity operateEntity, WfpNodeType wfpNodeType) {

        // A record with no remark at all is reported as waiting in a one-by-one sequence before
        // any other field is read.
        OperateRemarkEnum isRemark = operateEntity.getIsRemark();
        if (isRemark == null) {
            return OperateStatusEnum.ONE_BY_ONE_OPERATE;
        }
        OperateSmallTypeEnum operateType = operateEntity.getOperateType();
        operateEntity.getUserSource();

        // When the current remark is not a done remark and there is no earlier role, or the
        // earlier role was a plain node operator, the current remark stands in as the role. The
        // switches below key on preIsRemark.
        boolean isDoneRemark = OperateRemarkEnum.isDoneRemark(isRemark.getCode());
        OperateRemarkEnum preIsRemark = operateEntity.getPreIsRemark();
        if (isDoneRemark == false &&
                (preIsRemark == null || preIsRemark == OperateRemarkEnum.NODE_OPERATOR)) {
            preIsRemark = isRemark;
        }
        LocalDateTime operateDateTime = operateEntity.getOperateDatetime();
        LocalDateTime viewDateTime = operateEntity.getFirstViewDatetime();
        boolean isOperateBySelf = isOperateBySelf(operateEntity);

        // Withdrawal wins over every other rule, whoever acted.
        if (isRemark == OperateRemarkEnum.OPERATED_BY_WITHDRAW) {
            return OperateStatusEnum.WITHDRAW;
        }
        // A consultation reply counts only when the user acted personally and the operation was
        // not CONSUL_OVER.
        if ((isRemark == OperateRemarkEnum.CONSULT_REPLY
                || isRemark == OperateRemarkEnum.CONSULT_REPLY_AGENT)
                && isOperateBySelf
                && operateType != OperateSmallTypeEnum.CONSUL_OVER) {
            return CONSULTATION_REPLY;
        }
        if (isRemark == OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_TURN_TODO
                && isOperateBySelf
        ) {
            return CONSULTURNTODO;
        }
        // These operate-type rules come before any view or done check. TAKE_BACK, REAR_FLOW,
        // RESERVED_OPINIONS and FINISH_TODO apply regardless of who acted, while VERIFY needs
        // isOperateBySelf.
        if (operateType == OperateSmallTypeEnum.TAKE_BACK) {
            return OperateStatusEnum.TAKEBACK;
        }
        if (operateType == OperateSmallTypeEnum.VERIFY && isOperateBySelf) {
            return CONFIRM;
        }

        if (operateType == OperateSmallTypeEnum.REAR_FLOW) {
            return REAR_FLOW;
        }
        if (operateType == OperateSmallTypeEnum.RESERVED_OPINIONS) {
            return RESERVED_OPINIONS;
        }
        if (operateType == OperateSmallTypeEnum.FINISH_TODO) {
            return FINISH_TODO;
        }
        // Competitive sign-off records only ever show as viewed or unviewed, never as a handled
        // status.
        if (operateType == OperateSmallTypeEnum.COMPETE_SIGN) {
            if (viewDateTime == null) {
                return OperateStatusEnum.NO_VIEWED;
            } else {
                return OperateStatusEnum.VIEWED;
            }
        }

        // The handled branch needs a done remark, a recorded operate time and a personal action,
        // with CONSUL_OVER and INTERVENTION_FLOW excluded. Records that fail any of these fall
        // through to the view-based switches.
        if (isDoneRemark == true &&
                operateDateTime != null
                && isOperateBySelf
                && operateType != OperateSmallTypeEnum.CONSUL_OVER && operateType != OperateSmallTypeEnum.INTERVENTION_FLOW
        ) {

            switch (preIsRemark) {
                case CC_OPERATOR:
                case CC_OPERATOR_AGENT:
                    return CC_SUBMITTED;
                case FORWARD_OPERATOR:
                case FORWARD_OPERATOR_AGENT:
                    return FORWARD_SUBMITTED;
                case FORWARD_OPERATOR_NO_FEEDBACK:
                case FORWARD_OPERATOR_NO_FEEDBACK_AGENT:
                    return FORWARD_NO_SUBMITTED;
                case CC_OPERATOR_NO_FEEDBACK:
                case CC_OPERATOR_NO_FEEDBACK_AGENT:
                    return CC_NOSUBMITTED;
                case CIRCULATE_OPERATOR:
                case CIRCULATE_OPERATOR_AGENT:
                    return CIRCULATE_SUBMITTED;
                case CIRCULATE_OPERATOR_NO_BACK:
                case CIRCULATE_OPERATOR_NO_BACK_AGENT:
                    return CIRCULATE_NO_SUBMITTED;
                case OVERTIME_DESIGNATED_INTERVENER:
                case OVERTIME_DESIGNATED_INTERVENER_AGENT:
                    return OVERTIME_INTERVENTION;
                case AFTER_CONSULT_RECEIVE_CONSULTED_TURN_TODO:
                    return CONSULTURNTODO;
                // A co-operator carbon copy with no operate type is treated as not needing
                // feedback, and any operate type marks it as submitted.
                case CC_CO_OPERATOR:
                    if (operateType == null) {
                        return CC_NOSUBMITTED;
                    } else {
                        return CC_SUBMITTED;
                    }
                default:
                    // Operate type is checked before node type. For example, CUSTOM_FLOW gives
                    // CUSTOMFLOW on any node, while an APPROVE node with none of the four listed
                    // types gives APPROVE. An unmatched node type also falls back to APPROVE.
                    if (operateType == OperateSmallTypeEnum.TURN_TO_DO_FLOW  ) {
                        return TURNTODO;
                    } else if (operateType == OperateSmallTypeEnum.CUSTOM_FLOW) {
                        return CUSTOMFLOW;
                    } else if (OperateSmallTypeEnum.isReject(operateType)) {
                        return REJECT;
                    } else if (operateType == OperateSmallTypeEnum.MANDATORY_ARCHIVING_FLOW) {
                        return MANDATORY_ARCHIVE;
                    } else if (wfpNodeType.getType() == WfpNodeType.APPROVE.getType()) {
                        return APPROVE;
                    } else if (wfpNodeType.getType() == WfpNodeType.COMMIT.getType()) {
                        return CONFIRM;
                    } else if (wfpNodeType.getType() == WfpNodeType.START.getType()) {
                        return SUBMITTED;
                    } else if (wfpNodeType == WfpNodeType.LOOK_UP) {
                        return CHECKED;
                    }
                    return APPROVE;

            }
        }




        // Viewed but not handled. A no-feedback carbon copy goes straight to its final
        // CC_NOSUBMITTED once viewed, while no-feedback forwards and circulations fall to the
        // plain VIEWED.
        if (viewDateTime != null) {

            switch (preIsRemark) {
                case CC_OPERATOR:
                case CC_OPERATOR_AGENT:
                case CC_CO_OPERATOR:
                    return VIEWED_CC_SUBMIT;
                case FORWARD_OPERATOR:
                case FORWARD_OPERATOR_AGENT:
                    return VIEWED_FORWARD_SUBMIT;
                case CC_OPERATOR_NO_FEEDBACK:
                case CC_OPERATOR_NO_FEEDBACK_AGENT:
                    return CC_NOSUBMITTED;
                case CIRCULATE_OPERATOR:
                case CIRCULATE_OPERATOR_AGENT:
                    return VIEWED_CIRCULATE_SUBMIT;
                default:
                    return VIEWED;
            }
        }
        // Never viewed. Each role maps to its unviewed variant, and unlisted roles give the plain
        // NO_VIEWED.
        switch (preIsRemark) {
            case CC_OPERATOR:
            case CC_OPERATOR_AGENT:
            case CC_CO_OPERATOR:
                return NO_VIEWED_CC_SUBMIT;
            case FORWARD_OPERATOR:
            case FORWARD_OPERATOR_AGENT:
                return NO_VIEWED_FORWARD_SUBMIT;
            case FORWARD_OPERATOR_NO_FEEDBACK:
            case FORWARD_OPERATOR_NO_FEEDBACK_AGENT:
                return NO_VIEWED_FORWARD_NOSUBMIT;
            case CC_OPERATOR_NO_FEEDBACK:
            case CC_OPERATOR_NO_FEEDBACK_AGENT:
                return NO_VIEWED_CC_NOSUBMIT;
            case CIRCULATE_OPERATOR:
            case CIRCULATE_OPERATOR_AGENT:
                return NO_VIEWED_CIRCULATE_SUBMIT;
            case CIRCULATE_OPERATOR_NO_BACK:
            case CIRCULATE_OPERATOR_NO_BACK_AGENT:
                return NO_VIEWED_CIRCULATE_NOSUBMIT;
            default:
                return OperateStatusEnum.NO_VIEWED;
        }
    }

    public String getColor() {
        return color;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getSatus() {
        return satus;
    }

    public String getDesc() {
        return desc;
    }

}
