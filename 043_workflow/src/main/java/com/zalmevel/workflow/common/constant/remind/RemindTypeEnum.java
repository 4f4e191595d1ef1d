/*
 * Catalogues the workflow reminder types. Each type pairs a string code with a label id, and for
 * each of four channels (SMS, email body, email title and system message) it holds an int label id
 * plus a default text. Callers resolve a code such as "12" in three ways: to its constant with
 * getRemindContentTypeByCode, to its label id with getLabelIdByCode, or to a message-centre event
 * with getMessageEvent. All three compare the given string against the code field. Codes run from
 * "10" to "28" with "14" unused and are all distinct, so each lookup matches at most one constant.
 */
package com.zalmevel.workflow.common.constant.remind;

import com.google.common.base.Strings;
import com.zalmevel.mc.api.entity.MessageEvent;

public enum RemindTypeEnum {

    /**
     * Constructor arguments come in this order: code, labelId, name, then the SMS, email content,
     * email title and system content label ids, then the four default texts in the same channel
     * order. In every constant the SMS default uses the [-313] token where the email body default
     * uses [-320].
     */
    APPROVAL("10",175085L,"审批提醒",121009,159764,175482,229447,"您收到[-201]提交的[-313]审批，请及时处理！",
            "您收到[-201]提交的[-320]审批，请及时处理！","审批提醒：[-313]([-314])","流程已提交给您，请处理"),

    CONFIRM("11",92309L,"确认提醒",121010,159765,121022,229447,"[-313]-需要您的确认，请查阅",
            "[-320]-需要您的确认，请查阅","确认提醒：[-313]([-314])","流程已提交给您，请处理"),

    BACK("12",92312L,"退回提醒",121011,159766,121023,244549,"[-313]-被退回，请您了解",
            "[-320]-被退回，请您了解","退回提醒：[-313]([-314])",
            "此流程已被[-336]退回，请处理"),

    CC("13",92310L,"抄送提醒",121013,159768,121025,244556,"[-313]-抄送给您，请查阅",
            "[-320]-抄送给您，请查阅","抄送提醒：[-313]([-314])","流程已抄送给您，请查阅"),

    FORWARD("15",92311L,"转发提醒",121015,159770,121027,244551,"[-313]-转发给您，请查阅"
            ,"[-320]-转发给您，请查阅",
            "转发提醒：[-313]([-314])-转发给您，请查阅","流程已转发给您，请查阅"),

    TRANS("16",121463L,"转办提醒",121016,159771,121028,244552,"[-313]-转办给您，请查阅",
            "[-320]-转办给您，请查阅","转办提醒：[-313]([-314])-转办给您，请查阅",
            "此流程由[-336]转办给您，请处理"),

    TAKE("17",121466L,"意见征询提醒",121018,159773,121030,244555,"[-313]-意见征询给您，请查阅",
            "[-320]-意见征询给您，请查阅","意见征询提醒：[-313]([-314])-意见征询给您，请查阅",
            "此流程需要征询您的意见，请处理"),

    CHUANYUE("18",121465L,"传阅提醒",121019,159774,121031,244554,"[-313]-传阅给您，请查阅",
            "[-320]-传阅给您，请查阅","传阅提醒：[-313]([-314])-传阅给您，请查阅",
            "流程已传阅给您，请查阅"),

    URGE("19",91643L,"催办提醒",245141,245143,245140,245142,"您收到来自[-336]的[-313]流程催办，请及时处理",
            "您收到来自[-336]的[-320]流程催办，请及时处理",
            "催办提醒：[-313]([-314])","请帮忙尽快处理一下这个流程，谢谢"),

    BACK_REQUEST("20",91644L,"退回申请提醒",121012,159767,121024,244550,
            "您收到[-201]提交的[-313]审批退回申请，请及时处理！",
            "您收到[-201]提交的[-320]审批退回申请，请及时处理！"
            ,"退回申请提醒：[-313]([-314])",
            "[-336]已发起退回申请，请处理"),

    END("21",91645L,"结束提醒",121014,159769,121026,244548,"[-313]已审批结束，请知晓！",
            "[-320]-已审批结束，请知晓！","结束提醒：[-313]([-314])","流程已审批结束，请知晓"),

    ENTRUST("22",91646L,"委托提醒",121017,159772,121029,244553,
            "您收到来自[-201]提交的[-313]审批委托，请及时处理",
            "您收到来自[-201]提交的[-320]审批委托，请及时处理","委托提醒：[-313]([-314])委托给您，请查阅",
            "此流程由[-336]委托给您，请处理"),

    /**
     * Label ids are not unique across constants. OVER_TIME_BEFORE and OVER_TIME_AFTER share email
     * title id 291847, and the over-time and limit-time constants share system content id 229430
     * before and 229431 after.
     */
    OVER_TIME_BEFORE("23",122811L,"超时前提醒",293484,236714,291847,229430,"[-313]-即将超时，请尽快处理",
            "[-320]-即将超时，请尽快处理","超时提醒：[-313]([-314])","此流程即将超时，请尽快处理"),

    OVER_TIME_AFTER("24",150194L,"超时后提醒",150984,236710,291847,229431,"[-313]-已超时","[-320]-已超时",
            "超时提醒：[-313]([-314])","此流程已超时"),

    /**
     * LIMIT_TIME_BEFORE and LIMIT_TIME_AFTER carry -1 as labelId. That is the same value
     * getLabelIdByCode returns for an unknown code, so a -1 result does not tell the two cases
     * apart.
     */
    LIMIT_TIME_BEFORE("25",-1L,"限时提醒，超时前",236715,236714,236711,229430,"[-313]即将超时，请尽快处理",
            "[-320]-即将超时，请尽快处理","超时提醒-[-313]","此流程即将超时，请尽快处理"),

    LIMIT_TIME_AFTER("26",-1L,"限时提醒，超时后",236709,236710,236711,229431,"[-313]已超时","[-320]-已超时",
            "超时提醒-[-313]","此流程已超时"),

    FORCE_END("27",239992L,"流程强制结束提醒",239984,239993,239985,239982,"[-313]已强制结束，请知晓",
            "[-320]-已强制结束，请知晓","强制结束提醒：[-313]([-314])","流程已强制结束，请知晓"),

    RECOVER_TODO("28",259752L,"恢复待办提醒",259748,259749,259750,259751,"[-313]已恢复至待办，请及时处理",
            "[-320]-已恢复至待办，请及时处理","恢复待办提醒：[-313]([-314])","流程已恢复至待办，请处理");

    /**
     * Lookup key for every static method here, matched with exact, case-sensitive String.equals.
     */
    private String code;

    /**
     * Returned by getLabelIdByCode; it is -1 for the two limit-time constants.
     */
    private long labelId;

    private String name;

    /**
     * The four int fields are per-channel label ids, each paired with the default text field of
     * the same channel below.
     */
    private int defSmsContentlabeLId;

    private int defEmailContentlabeLId;

    private int defEmailTitlelabeLId;

    private int systemContentLabeLId;

    /**
     * Default texts carry bracketed tokens such as [-313] verbatim.
     */
    private String defSmsContent;

    private String defEmailContent;

    private String defEmailTitle;

    private String defSystemContent;

    RemindTypeEnum(String code, long labelId, String name,int defSmsContentlabeLId, int defEmailContentlabeLId,
            int defEmailTitlelabeLId,int systemContentLabeLId,String defSmsContent, String defEmailContent,
            String defEmailTitle,String defSystemContent) {
        this.code = code;
        this.labelId = labelId;
        this.name = name;
        this.defSmsContentlabeLId = defSmsContentlabeLId;
        this.defEmailContentlabeLId = defEmailContentlabeLId;
        this.defEmailTitlelabeLId = defEmailTitlelabeLId;
        this.systemContentLabeLId = systemContentLabeLId;
        this.defSmsContent = defSmsContent;
        this.defEmailContent = defEmailContent;
        this.defEmailTitle = defEmailTitle;
        this.defSystemContent = defSystemContent;
    }

    public String getCode() {
        return code;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getName() {
        return name;
    }

    public int getDefSmsContentlabeLId() {
        return defSmsContentlabeLId;
    }

    public int getDefEmailContentlabeLId() {
        return defEmailContentlabeLId;
    }

    public int getDefEmailTitlelabeLId() {
        return defEmailTitlelabeLId;
    }

    public int getSystemContentLabeLId() {
        return systemContentLabeLId;
    }

    public String getDefSmsContent() {
        return defSmsContent;
    }

    public String getDefEmailContent() {
        return defEmailContent;
    }

    public String getDefEmailTitle() {
        return defEmailTitle;
    }

    public String getDefSystemContent() {
        return defSystemContent;
    }

    /**
     * Linear scan over values(). Null or empty input and any code with no constant (for example
     * "14") return null, so callers must null-check the result.
     */
    public static RemindTypeEnum getRemindContentTypeByCode(String code) {
        if (Strings.isNullOrEmpty(code)) {
            return null;
        }
        for (RemindTypeEnum e : RemindTypeEnum.values()) {
            // The constant's own code is never null, so calling equals on it is safe against any
            // input and non-matching codes are just skipped.
            if (e.getCode().equals(code)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Same scan as getRemindContentTypeByCode but returns the label id, with -1 for null, empty or
     * unknown codes. For example, "23" gives 122811 and "25" gives -1.
     */
    public static long getLabelIdByCode(String code) {
        long labelId = -1;
        if (Strings.isNullOrEmpty(code)) {
            return labelId;
        }
        for (RemindTypeEnum e : RemindTypeEnum.values()) {
            if (e.getCode().equals(code)) {
                labelId = e.getLabelId();
                // Codes are distinct, so stopping at the first match loses nothing.
                break;
            }
        }
        return labelId;
    }

    /**
     * Tests the code branch by branch; since codes are distinct, at most one branch matches and
     * their order does not matter. Any code without a branch falls through to WORK_FLOW_PENGING:
     * null, "19" (URGE), "20" (BACK_REQUEST), "22" (ENTRUST) and unknown codes.
     */
    public static MessageEvent getMessageEvent(String remindTypeCode) {
       if(RemindTypeEnum.APPROVAL.getCode().equals(remindTypeCode)||
               RemindTypeEnum.CONFIRM.getCode().equals(remindTypeCode)||RemindTypeEnum.TRANS.getCode().equals(remindTypeCode)) {
           return MessageEvent.WORK_FLOW_PENGING;
       }
        if(RemindTypeEnum.TAKE.getCode().equals(remindTypeCode)) {
            return MessageEvent.WORK_FLOW_CONSUL_NOTOFY;
        }
        if(RemindTypeEnum.BACK.getCode().equals(remindTypeCode)) {
            return MessageEvent.WORK_FLOW_RETURN;
        }
        if(RemindTypeEnum.CC.getCode().equals(remindTypeCode)) {
            return MessageEvent.WORK_FLOW_CC;
        }
        if(RemindTypeEnum.FORWARD.getCode().equals(remindTypeCode)) {
            return MessageEvent.WORK_FLOW_FORWARD;
        }
        if(RemindTypeEnum.CHUANYUE.getCode().equals(remindTypeCode)) {
            return MessageEvent.WORK_FLOW_;
        }
        if(RemindTypeEnum.END.getCode().equals(remindTypeCode)) {
            return MessageEvent.WORK_FLOW_COMPLATE_NOTIFY;
        }
        // Over-time and limit-time reminders of the same phase share one event, so "23" and "25"
        // both give WORK_FLOW_BEFORE_TIMEOUT_NOTIFY.
        if(RemindTypeEnum.OVER_TIME_BEFORE.getCode().equals(remindTypeCode)||RemindTypeEnum.LIMIT_TIME_BEFORE.getCode().equals(remindTypeCode)) {
            return MessageEvent.WORK_FLOW_BEFORE_TIMEOUT_NOTIFY;
        }
        if(RemindTypeEnum.OVER_TIME_AFTER.getCode().equals(remindTypeCode)||RemindTypeEnum.LIMIT_TIME_AFTER.getCode().equals(remindTypeCode)) {
            return MessageEvent.WORK_FLOW_AFTER_TIMEOUT_NOTIFY;
        }
        if(RemindTypeEnum.FORCE_END.getCode().equals(remindTypeCode)) {
            return MessageEvent.PROCESS_MANDATORY_END_REMINDER;
        }
        if(RemindTypeEnum.RECOVER_TODO.getCode().equals(remindTypeCode)) {
            return MessageEvent.WORKFLOW_RESUMPTION_PENDING_TASK_REMINDER;
        }
       // The same event as the APPROVAL, CONFIRM and TRANS branch, so unmatched codes are treated
       // like a pending-task reminder.
       return MessageEvent.WORK_FLOW_PENGING;
    }
}
