/*
 * Links each workflow operation to the log type it is recorded as, holding a label id and a
 * Chinese name for both sides, plus a numeric code. In every constant declared here, the operation
 * label and name equal the log label and name. The codes are all distinct but do not follow
 * declaration order, so the ordinal cannot stand in for the code. Setters let callers change any
 * field at run time.
 */
package com.zalmevel.workflow.common.constant.operatetype;

public enum OperateMappingLogTypeEnum {

    SUBMIT(63087, "提交", 63087, "提交", 2),
    APPROVE(1074, "批准", 1074, "批准", 0),
    VERIFY(57435, "确认", 57435, "确认", 42),
    REJECT(80799, "退回", 80799, "退回", 3),
    ADD_SIGN(64827, "加签", 64827, "加签", 27),
    JOIN_SIGN(106837, "加审", 106837, "加审", 28),
    MINUS_APPROVAL(140016, "减审", 140016, "减审", 44),
    CC(57696, "抄送", 57696, "抄送", 16),
    CC_ANNOTATION(84974, "抄送批注", 84974, "抄送批注", 8),
    FORWARD(57697, "转发", 57697, "转发", 7),
    FORWARD_ANNOTATION(84973, "转发批注", 84973, "转发批注", 30),
    CONSULTATION(65318, "意见征询", 65318, "意见征询", 9),
    CONSULTATION_REPLY(91432, "征询回复", 91432, "征询回复", 35),
    CONSULTATION_OVER(86482, "结束征询", 86482, "结束征询", 36),
    CONSULT_TURN_TODO(93633, "征询转办", 93633, "征询转办", 37),
    CHUANYUE(57698, "传阅", 57698, "传阅", 11),
    COMMENT(65332, "批示", 65332, "批示", 17),
    REJECT_APPLY(61436, "退回申请", 61436, "退回申请", 19),
    ENTEUSTED(57868, "委托", 57868, "委托", 21),
    TURNTODO(90812, "转办", 90812, "转办", 13),
    SUPERVISE(58832, "督办", 58832, "督办", 15),
    WITHDRAW(58980, "撤回", 58980, "撤回", 20),
    FORCED_ARCHIVING(100163, "强制结束", 100163, "强制结束", 12),
    OVERTIME_INTERVENOR(103424, "超时干预", 103424, "超时干预", 39),
    EXCEPTION_INTERVENE(107061, "异常干预", 107061, "异常干预", 40),
    REJECT_APPLY_AGREE(12087, "接受退回申请", 12087, "接受退回申请", 23),
    REJECT_APPLY_REFUSE(80111, "拒绝退回申请", 80111, "拒绝退回申请", 22),
    EXCEPTION_DESIGNATE_INTERVENER(107920, "异常指定干预人", 107920, "异常指定干预人", 41),
    INTERVENOR(57858, "干预", 57858, "干预", 14),
    CUSTOM_FLOW(64688, "自定义流转", 64688, "自定义流转", 26),
    OVERTIME_DESIGNATE_INTERVENER(61615, "超时处理", 61615, "超时处理", 38),
    RECOVER_TODO(155710, "恢复待办", 155710, "恢复待办", 47),
    FINISH_TODO(155709, "结束待办", 155709, "结束待办", 46),
    DRAFT_OPINION(178245, "拟签意见", 178245, "拟签意见", 51),
    APPEND_REMARK(157782, "追加意见", 157782, "追加意见", 50),
    GENERATERECORD(157661, "代录意见", 157661, "代录意见", 49),
    RESERVED_OPINIONS(176583, "保留意见", 176583, "保留意见", 48);

    /**
     * Operation label id and default name, paired with the log-side fields below, which hold the
     * same values in each constant declared here.
     */
    private int operateTypeNameLabel;
    private String operateTypeName;

    private int logTypeNameLabel;
    private String logTypeName;

    /**
     * Numeric code for the operation; for example, APPROVE is 0 and SUBMIT is 2, even though
     * SUBMIT is declared first.
     */
    private int code;

    OperateMappingLogTypeEnum(int operateTypeNameLabel, String operateTypeName, int logTypeNameLabel, String logTypeName, int code) {
        this.operateTypeNameLabel = operateTypeNameLabel;
        this.operateTypeName = operateTypeName;
        this.logTypeNameLabel = logTypeNameLabel;
        this.logTypeName = logTypeName;
        this.code = code;
    }


    public String getOperateTypeName() {
        return operateTypeName;
    }

    /**
     * Enum constants are single shared instances, so any setter call changes the value for every
     * user of that constant in the running JVM, and nothing here restores the declared value.
     */
    public void setOperateTypeName(String operateTypeName) {
        this.operateTypeName = operateTypeName;
    }

    public String getLogTypeName() {
        return logTypeName;
    }

    public void setLogTypeName(String logTypeName) {
        this.logTypeName = logTypeName;
    }

    public int getCode() {
        return code;
    }

    public int getOperateTypeNameLabel() {
        return operateTypeNameLabel;
    }

    public void setOperateTypeNameLabel(int operateTypeNameLabel) {
        this.operateTypeNameLabel = operateTypeNameLabel;
    }

    public int getLogTypeNameLabel() {
        return logTypeNameLabel;
    }

    public void setLogTypeNameLabel(int logTypeNameLabel) {
        this.logTypeNameLabel = logTypeNameLabel;
    }

    /**
     * Changing a code can make two constants share it, since no uniqueness check is made.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
