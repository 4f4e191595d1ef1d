/*
 * Defines the fixed catalogue of operation buttons a workflow node can show. Each constant bundles
 * a primary code, an alternate code, a built-in Chinese title, PC and mobile icon names, an open
 * flag, a numeric key and a label id for localized titles. Callers resolve a constant from stored
 * data with getMenuType (either code), getMenuByKey (numeric key) or convertEtType (alternate code
 * to primary code), each scanning values() in declaration order and taking the first match.
 * isCanFeedBackMenu and getUnFeedBackMenu cover the same ten buttons, so a true result from the
 * first means the second returns a non-null variant. Nothing reassigns the fields after
 * construction.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * 节点操作按钮类型
 */
public enum WfpMenuType {

    /**
     * Arguments per constant are type, ettype, title, pcIcon, mobileIcon, open, key, labelId. Keys
     * rise by one per line, from 1 here to 94 on AGENT_BACK. getMenuByKey returns the first
     * constant with a matching key, so a repeated key would hide the later constant.
     */
    CUSTOM("custom", "freeBtn", "自定义按钮", "Icon-operation02", "Icon-operation02", true, 1, 58119),
    SUBMIT("submit", "request", "提交", "Icon-Enable", "Icon-Enable", true, 2, 63087),
    AGREE("agree", "approver", "批准", "Icon-approval", "Icon-approval", true, 3, 1074),
    VERIFY("verify", "verify", "确认", "Icon-Enable", "Icon-Enable", true, 4, 57435),
    REJECT("reject", "freeReject", "退回", "Icon-Top-left", "Icon-Top-left", true, 5, 1075),
    TAKE_BACK("take_back", "takeBack", "强制收回", "Icon-Compulsory-withdrawal", "Icon-Compulsory-withdrawal", true, 6, 58981),
    ADD_STEP("add_step", "addStep", "加签", "Icon-Countersign", "Icon-Countersign", true, 7, 64827),
    ADD_OPERATOR("add_operator", "joinStep", "加审", "Icon-jointly-sign", "Icon-jointly-sign", true, 8, 106837),
    INSTRUCTION("instruction", "instruction", "抄送批注", "Icon-Electronic-signature-o", "Icon-Electronic-signature-o", true, 9, 84974),
    SHOW_CHART("show_chart", "flowChart", "查看流程图", "Icon-flow-chart", "Icon-flow-chart", false, 10, 65309),
    IMPORT("import", "copyFlow", "复制审批", "Icon-grouping", "Icon-grouping", true, 11, 13870),
    AGENT("agent", "entrust", "委托", "Icon-entrust", "Icon-entrust", true, 12, 57868),
    APPEAL("appeal", "appeal", "退回申请", "Icon-Top-left", "Icon-Top-left", true, 13, 61436),
    CC("cc", "carboncopy", "抄送", "Icon-CC", "Icon-CC", true, 14, 57696),
    COPY_URL("copy_url", "copyUrl", "复制链接", "Icon-Copy-link", "Icon-Copy-link", true, 15, 56165),
    DELETE("delete", "delete", "删除", "Icon-delete02", "Icon-delete02", true, 16, 53465),
    PRINT("print", "flowPrint", "打印", "Icon-Printing", "Icon-Printing", true, 17, 58835),
    MATTERS_FORWARD("matters_forward", "mattersForward", "事项分享", "Icon-Event-sharing", "Icon-Event-sharing", true, 18, 250815),
    MATTERS_GROUP("matters_group", "mattersGroup", "事项群聊", "Icon-group-o", "Icon-group-o", true, 19, 65311),
    MESSAGE_SET("message_set", "messageReceivingSet", "消息接收设置", "Icon-set-up-o", "Icon-set-up-o", true, 20, 65312),
    RE_TRIGGER("re_trigger", "reActiveSubFlow", "重新触发", "Icon-Personal-collaboration-o", "Icon-Personal-collaboration-o", false, 21, 65313),
    REMIND("remind", "remind", "催办", "Icon-remind-o", "Icon-remind-o", true, 22, 64892),
    SAVE_DATA("save_data", "saveData", "保存", "Icon-Save-as-picture", "Icon-Save-as-picture", true, 23, 53484),
    SAVE_DRAFT("save_draft", "saveDraft", "保存草稿", "Icon-Save-as-picture", "Icon-Save-as-picture", false, 24, 65314),
    WATCH("watch", "watch", "关注", "Icon-Collection", "Icon-Collection", true, 25, 58842),
    /**
     * The primary code here is spelled "cancle_watch" while the alternate code is "cancelWatch";
     * getMenuType matches only these exact strings.
     */
    CANCEL_WATCH("cancle_watch", "cancelWatch", "取消关注", "Icon-Collection02", "Icon-Collection02", true, 26, 58841),
    STOP("stop", "stop", "暂停", "Icon-suspend", "Icon-suspend", true, 27, 65315),
    CANCEL("cancel", "cancel", "撤销", "Icon-return", "Icon-return", true, 28, 59804),
    OPEN("open", "open", "启用", "Icon-start-o", "Icon-start-o", true, 29, 107),
    CIRCULATE_BACK("circulate_back", "circulate_back", "传阅收回", "Icon-Circulation-and-withdrawal", "Icon-Circulation-and-withdrawal", true, 30, 65316),
    WITHDRAW("withdraw", "withdraw", "撤回", "Icon-Top-left", "Icon-Top-left", true, 31, 58980),
    FORWARD("forward", "forward", "转发", "Icon-share02", "Icon-share02", true, 32, 57697),
    CIRCULATE("circulate", "circulate", "传阅", "Icon-Circulated", "Icon-Circulated", true, 33, 57698),
    SUBMIT_REJECTNODE("submit_reject_node", "submit_reject_node", "提交至退回节点", "Icon-Return-node", "Icon-Return-node", true, 34, 65317),
    REMARKADVICE("remarkadvice", "remarkadvice", "意见征询", "Icon-Consultation", "Icon-Consultation", true, 35, 65318),
    FORWARD_BACK("forward_back", "forward_back", "转发收回", "Icon-Import", "Icon-Import", true, 36, 65319),
    /**
     * Shares its title and labelId 58981 with TAKE_BACK, but has different codes, key 37 and open
     * set to false.
     */
    DODRAWBACK("dodrawback", "dodrawback", "强制收回", "Icon-Compulsory-withdrawal", "Icon-Compulsory-withdrawal", false, 37, 58981),
    ARICHIVE("arichive", "arichive", "强制结束", "Icon-Force-archiving", "Icon-Force-archiving", true, 38, 100163),
    REMARKADVICE_BACK("remarkadvice_back", "remarkadvice_back", "征询收回", "Icon-Compulsory-withdrawal", "Icon-Compulsory-withdrawal", true, 39, 91464),
    SHARE("share", "share", "分享", "Icon-News-sharing-o", "Icon-News-sharing-o", false, 40, 65322),
    OVERTIME_SET("overtime_set", "overtime_set", "超时设置", "Icon-Timeout-settings", "Icon-Timeout-settings", true, 41, 57453),
    FLOW_SET("flow_set", "flow_set", "流转设定", "Icon-set-up", "Icon-set-up", false, 42, 65323),
    IMPORT_DETAIL("import_detail", "import_detail", "明细导入", "Icon-Excel-import", "Icon-Excel-import", true, 43, 65324),
    EXPORT("export", "export", "导出", "Icon-upload02", "Icon-upload02", false, 44, 65325),
    REQUEST_IMPORT("request_import", "request_import", "导入审批", "Icon-download02", "Icon-download02", true, 45, 100087),
    FORM_LOG("form_log", "form_log", "表单日志", "Icon-Modification-log", "Icon-Modification-log", true, 46, 58833),
    PRINT_LOG("print_log", "print_log", "打印日志", "Icon-Print-log", "Icon-Print-log", true, 47, 65326),
    SUPERVISE("supervise", "supervise", "督办", "Icon-N-Approverefficiency", "Icon-N-Approverefficiency", true, 48, 58832),
    SEND_MESSAGE("send_message", "send_message", "消息催办", "Icon-remind-o", "Icon-remind-o", false, 49, 65327),
    SEND_SMS("send_sms", "send_sms", "短信催办", "Icon-remind-o", "Icon-remind-o", false, 50, 65328),
    SEND_MAIL("send_mail", "send_mail", "邮件催办", "Icon-remind-o", "Icon-remind-o", false, 51, 65329),
    VERSION("version", "version", "流程版本", "Icon-Enable", "Icon-Enable", false, 52, 65330),
    POSTIL_FORWARD("postil_forward", "postil_forward", "转发批注", "Icon-Batch-editing", "Icon-Batch-editing", true, 53, 84973),
    POSTIL_CC("postil_cc", "postil_cc", "批注", "Icon-rename", "Icon-rename", false, 54, 62047),
    REPLY("reply", "reply", "征询回复", "Icon-Comment-reply", "Icon-Comment-reply", true, 55, 91432),
    CIRCULATE_REC("circulate_rec", "circulate_rec", "批示", "Icon-Contact-record-o", "Icon-Contact-record-o", true, 56, 65332),
    DING("DING", "DING", "DING", "Icon-Bida-o", "Icon-Bida-o", true, 57, 157771),
    SETRED_PREVIEW("setred_preview", "setred_preview", "套红预览", "Icon-preview", "Icon-preview", false, 58, 65333),
    CUSTOMIZE_ODOCTYPE("customize_odoctype", "customize_odoctype", "文种变更", "Icon-Import-and-export-o", "Icon-Import-and-export-o", false, 59, 65334),
    CUSTOMIZE_ODOCPRINTMOUD("customize_odocprintmoud", "customize_odocprintmoud", "打印呈批表", "Icon-Printing", "Icon-Printing", false, 60,65335),
    RECOVER("recover", "recover", "还原", "Icon-Top-left", "Icon-Top-left", true, 61, 57884),
    COMPLETE_DELETE("complete_delete", "complete_delete", "彻底删除", "Icon-Rule-base-deletion", "Icon-Rule-base-deletion", true, 62, 65336),
    TURNTODO("turn_todo", "turn_todo", "转办", "Icon-Transfer", "Icon-Transfer", true, 63, 90812),
    REMARKADVICE_END("remarkadvice_end", "remarkadvice_end", "结束征询", "Icon-It's-over", "Icon-It's-over", true, 64, 86482),
    REMARKADVICE_TURNTODO("remarkadvice_turntodo", "remarkadvice_turntodo", "征询转办", "Icon-Transfer", "Icon-Transfer", true, 65, 93633),
    SET_AS_TODO("set_as_todo", "set_as_todo", "设为待办事项", "Icon-To-do-list", "Icon-To-do-list", true, 66, 94751),
    TRIGGER_SUBWF("trigger_subwf", "trigger_subwf", "手动触发子流程", "Icon-Create-manually-o", "Icon-Create-manually-o", true, 67, 102337),
    CREATE_FLOW("create_flow", "create_flow", "新建审批", "Icon-Approval-process-o", "Icon-Approval-process-o", true, 68, 16884),
    CREATE_MSG("create_msg", "create_msg", "新建短信", "Icon-short-message02-o", "Icon-short-message02-o", true, 69, 103254),
    INTERVENE("intervene", "intervene", "超时干预", "Icon-It's-over", "Icon-It's-over", true, 70, 103424),
    EXCEPTION_INTERVENE("exception_intervene", "exception_intervene", "异常干预", "Icon-remind04", "Icon-remind04", true, 71, 107061),
    HELP("help", "help", "帮助", "Icon-help", "Icon-help", true, 72, 56164),
    /**
     * Keys 73 to 81 are the no-feedback variants returned by getUnFeedBackMenu. Their ettype drops
     * the "no_" part, for example "submit_feedback". REMARKADVICE_TURNTODO_NOFEEDBACK is the
     * exception: its two codes are identical.
     */
    SUBMIT_NOFEEDBACK("submit_no_feedback", "submit_feedback", "提交(不需反馈)", "Icon-Enable", "Icon-Enable", true, 73, 121366),
    AGREE_NOFEEDBACK("agree_no_feedback", "agree_feedback", "批准(不需反馈)", "Icon-approval", "Icon-approval", true, 74, 121367),
    VERIFY_NOFEEDBACK("verify_no_feedback", "verify_feedback", "确认(不需反馈)", "Icon-Enable", "Icon-Enable", true, 75, 121368),
    TURNTODO_NOFEEDBACK("turn_todo_no_feedback", "turn_todo_feedback", "转办(不需反馈)", "Icon-Transfer", "Icon-Transfer", true, 76, 121369),
    POSTIL_FORWARD_NOFEEDBACK("postil_forward_no_feedback", "postil_forward_feedback", "转发批注(不需反馈)", "Icon-Batch-editing", "Icon-Batch-editing", true, 77, 121370),
    INSTRUCTION_NOFEEDBACK("instruction_no_feedback", "instruction_feedback", "抄送批注(不需反馈)", "Icon-Electronic-signature-o", "Icon-Electronic-signature-o", true, 78, 121371),
    REPLY_NOFEEDBACK("reply_no_feedback", "reply_feedback", "征询回复(不需反馈)", "Icon-Comment-reply", "Icon-Comment-reply", true, 79, 121372),
    REMARKADVICE_TURNTODO_NOFEEDBACK("remarkadvice_turntodo_no_feedback", "remarkadvice_turntodo_no_feedback", "征询转办(不需反馈)", "Icon-Transfer", "Icon-Transfer", true, 80, 121373),
    CIRCULATE_REC_NOFEEDBACK("circulate_rec_no_feedback", "circulate_rec_feedback", "批示(不需反馈)", "Icon-Contact-record-o", "Icon-Contact-record-o", true, 81, 121374),
    ENCRYPT_FORWARD("encrypt_forward", "encrypt_forward","加密分享", "Icon-share02", "Icon-share02", true, 82, 253316),
    FLOW_INFO("flow_info", "flow_info", "审批信息", "Icon-edition", "Icon-edition", true, 83, 122539),
    MINUS_OPERATOR("minus_operator", "minus_operator", "减审", "Icon-Cancellation-of-participation", "Icon-Cancellation-of-participation", true, 84, 140016),
    EXPORT_DETAIL("export_detail", "detail_export", "明细导出", "Icon-Excel-export", "Icon-Excel-export", true, 85, 151015),
    DOC_COMPARE("doc_compare", "doc_compare", "文档比对", "Icon-Document-comparison", "Icon-Document-comparison", true, 86, 154508),
    FINISH_TODO("finish_todo", "finish_todo", "结束待办", "Icon-approval", "Icon-approval", true, 87, 155709),
    RECOVER_TODO("recover_todo", "recover_todo", "恢复待办", "Icon-Top-left", "Icon-Top-left", true, 88, 155710),
    APPEND_REMARK("append_remark", "append_remark", "追加意见", "Icon-custom62-o", "Icon-custom62-o", true, 89, 160756),
    RESERVED_OPINIONS("reserved_opinions", "reserved_opinions", "保留意见", "Icon-custom62-o", "Icon-custom62-o", true, 90, 176583),
    DRAFT_OPINION_LOG("draft_opinion_log", "draft_opionion_log", "拟签意见日志", "Icon-n-draft-signature", "Icon-n-draft-signature", true, 91, 191428),
    FIELD_PERMISSION("field_permission", "field_permission", "字段权限设置", "Icon-approval", "Icon-approval", true, 92, 65349),
    MODIFY_COMMENT("modify_comment", "modify_comment", "修改意见", "Icon-Attachment-editor", "Icon-Attachment-editor", true, 93, 157662),
    AGENT_BACK("agent_back", "agent_back", "委托收回", "Icon-Entrustment-to-withdraw", "Icon-Entrustment-to-withdraw", true, 94, 289284),
    ;

    /**
     * Primary code, matched by getMenuType and returned by convertEtType.
     */
    private String type;
    /**
     * Alternate code. getMenuType also accepts it, and convertEtType translates it into the
     * primary code.
     */
    private String ettype;
    private String title;
    private String pcIcon;
    private String mobileIcon;
    /**
     * Flag given at construction and reported by isOpen; for example SHOW_CHART and SAVE_DRAFT
     * pass false.
     */
    private boolean open;
    /**
     * Numeric key looked up by getMenuByKey.
     */
    private int key;
    /**
     * Label id handed to SystemEnv for the localized title. More than one constant can share an
     * id, for example TAKE_BACK and DODRAWBACK.
     */
    private long labelId;

    /**
     * Returns true for exactly the ten buttons that getUnFeedBackMenu maps to a variant. It
     * returns false for every other constant, including the no-feedback variants themselves. A
     * null argument throws NullPointerException, as any switch on a null enum does.
     */
    public static boolean isCanFeedBackMenu(WfpMenuType menuType){
        switch (menuType){
            case SUBMIT:
            case AGREE:
            case VERIFY:
            case POSTIL_FORWARD:
            case POSTIL_CC:
            case CIRCULATE_REC:
            case INSTRUCTION:
            case REPLY:
            case TURNTODO:
            case REMARKADVICE_TURNTODO:
                return true;
            default:
                return false;

        }
    }

    /**
     * Maps each feedback-capable button to its no-feedback counterpart; for example, AGREE gives
     * AGREE_NOFEEDBACK. POSTIL_CC has no variant of its own and shares POSTIL_FORWARD_NOFEEDBACK.
     * Any other constant gives null, so callers that skip isCanFeedBackMenu must handle null. A
     * null argument throws NullPointerException.
     */
    public static WfpMenuType getUnFeedBackMenu(WfpMenuType menuType){
        switch (menuType){
            case SUBMIT:
                return SUBMIT_NOFEEDBACK;
            case AGREE:
                return AGREE_NOFEEDBACK;
            case VERIFY:
                return VERIFY_NOFEEDBACK;
            case POSTIL_FORWARD:
            case POSTIL_CC:
                return POSTIL_FORWARD_NOFEEDBACK;
            case CIRCULATE_REC:
                return CIRCULATE_REC_NOFEEDBACK;
            case INSTRUCTION:
                return INSTRUCTION_NOFEEDBACK;
            case REPLY:
                return REPLY_NOFEEDBACK;
            case TURNTODO:
                return TURNTODO_NOFEEDBACK;
            case REMARKADVICE_TURNTODO:
                return REMARKADVICE_TURNTODO_NOFEEDBACK;
            default:
                return null;

        }
    }

    /**
     * Stores the eight values exactly as listed in each constant, with no checks. An empty icon
     * string is the only thing that triggers the fallback in the icon getters.
     */
    WfpMenuType(String type, String ettype, String title, String pcIcon, String mobileIcon, boolean open, int key,
                long labelId) {
        this.type = type;
        this.ettype = ettype;
        this.title = title;
        this.pcIcon = pcIcon;
        this.mobileIcon = mobileIcon;
        this.open = open;
        this.key = key;
        this.labelId = labelId;
    }

    public String getType() {
        return type;
    }

    public String getEttype() {
        return ettype;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Passes labelId, the language id, the tenant key and the built-in Chinese title to
     * SystemEnv.getHtmlLabelName and returns its result. getTitle() without arguments returns only
     * the built-in Chinese text.
     */
    public String getTitle(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelId, languageid, tenantKey, title);
    }


    /**
     * Falls back to "Icon-report-o" only for an empty string. Every shown constant declares a
     * non-empty icon, so each returns its own name.
     */
    public String getMobileIcon() {
        if(!"".equals(mobileIcon)){
            return mobileIcon;

        }else{
            return "Icon-report-o";
        }
    }

    /**
     * Only reports the stored flag; the decision of what open means is left to callers.
     */
    public boolean isOpen() {
        return open;
    }

    public int getKey() {
        return key;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * Uses the same empty-string fallback as getMobileIcon. For every shown constant, the PC and
     * mobile icon names are identical.
     */
    public String getPcIcon() {
        if(!"".equals(pcIcon)){
            return pcIcon;
        }else{
            return "Icon-report-o";
        }
    }

    /**
     * Translates an alternate code into the primary one, for example "approver" gives "agree" and
     * "freeBtn" gives "custom". An unknown or null argument gives the empty string, not null. It
     * is an instance method but never reads the constant it is called on, so any constant serves
     * as receiver.
     */
    public String convertEtType(String ettype) {
        for (WfpMenuType item : WfpMenuType.values()) {
            if (item.getEttype().equals(ettype)) {
                return item.getType();
            }
        }
        return "";
    }

    /**
     * Accepts either code, so "freeReject" and "reject" both give REJECT. The first constant whose
     * type or ettype matches wins, and an unmatched string gives null. A null argument throws
     * NullPointerException because equals is called on it. Matching is case-sensitive, so "ding"
     * finds nothing while "DING" finds DING.
     */
    public static WfpMenuType getMenuType(String type) {
        for (WfpMenuType item : WfpMenuType.values()) {
            if (type.equals(item.getType()) || type.equals(item.getEttype())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Linear scan by key: getMenuByKey(5) gives REJECT. Zero, negatives or anything above 94 give
     * null.
     */
    public static WfpMenuType getMenuByKey(int key) {
        for (WfpMenuType menu : WfpMenuType.values()) {
            if(menu.getKey() == key) {
                return menu;
            }
        }
        return null;
    }
}
