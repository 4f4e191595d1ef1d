/*
 * Lists the multilingual table fields whose content needs replacement when copied. For each field
 * it keeps a description and a left marker, capture regex and right marker that describe how a
 * referenced id appears in the text. Both lookups scan the constants in declaration order.
 */
package com.zalmevel.workflow.pathdef.multilang.constant;

public enum  WfpMultiLangReplaceEnum {

    /**
     * The regex "(-*[0-9]+)" captures digits with optional leading minus signs, for example "-12".
     */
    wfp_remind_contentdef_email_contentName(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName, "提醒设置-邮件-内容","[","(-*[0-9]+)","]"),
    wfp_remind_contentdef_email_title(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title, "提醒设置-邮件-标题",  "[","(-*[0-9]+)","]"),
    /**
     * The SMS and system-reminder entries also put escaped brackets in the regex itself, so only
     * an id written as "[34]" matches, capturing 34.
     */
    wfp_remind_contentdef_sms_contentName(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName, "提醒设置-短信-内容", "[","\\[(-*[0-9]+)\\]","]"),
    wfp_email_approve_email_title(WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_title, "邮件审批-邮件标题", "[","(-*[0-9]+)","]"),
    wfp_email_approve_email_content(WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_content, "邮件审批-邮件内容", "[","(-*[0-9]+)","]"),
    /**
     * Empty left and right markers mean no surrounding characters are configured for these fields.
     */
    wfp_conformance_rulepasstip(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_pass_tip, "节点字段校验合规提示语", "","(-*[0-9]+)",""),
    wfp_conformance_rulenopasstip(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_no_pass_tip, "节点字段校验不合规提示语", "","(-*[0-9]+)",""),
    wfp_remind_contentdef_system_contentName(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_system_contentName, "提醒设置-系统提醒-内容", "[","\\[(-*[0-9]+)\\]","]"),
    wfp_flow_page_title(WfpMultiLangTableFieldConfEnum.wfp_flowpage_title_content, "工作流设置-功能设置-pc详情标题", "","(-*[0-9]+)",""),
    wfp_tab_title(WfpMultiLangTableFieldConfEnum.wfp_tab_title_content, "工作流设置-功能设置-浏览器窗口标题", "","(-*[0-9]+)","");

    private WfpMultiLangTableFieldConfEnum multiEnum;
    private String desc;
    private String leftStr; //左固定字符
    private String contentRegex; //模板词条
    private String rightStr; //右固定字符


    public WfpMultiLangTableFieldConfEnum getMultiEnum() {
        return multiEnum;
    }

    public String getDesc() {
        return desc;
    }
    public String getContentRegex() {
        return contentRegex;
    }

    public String getLeftStr() {
        return leftStr;
    }

    public String getRightStr() {
        return rightStr;
    }

    /**
     * Returns the first constant whose multiEnum matches. It returns null for fields not listed
     * here and for a null argument.
     */
    public static WfpMultiLangReplaceEnum getReplaceConfigEnum(WfpMultiLangTableFieldConfEnum tablefield) {
        for (WfpMultiLangReplaceEnum replaceEnum : WfpMultiLangReplaceEnum.values()) {
            if (tablefield == replaceEnum.getMultiEnum()) {
                return replaceEnum;
            }
        }
        return null;
    }

    WfpMultiLangReplaceEnum(WfpMultiLangTableFieldConfEnum multiEnum, String desc, String leftStr, String contentRegex, String rightStr) {
        this.desc = desc;
        this.multiEnum = multiEnum;
        this.leftStr = leftStr;
        this.contentRegex = contentRegex;
        this.rightStr = rightStr;
    }

    // 是否需要替换多语言内容
    public static boolean needReplaceMultiLang(WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum) {
        // Gives the same answer as checking getReplaceConfigEnum for a non-null result.
        for (WfpMultiLangReplaceEnum wfpMultiLangReplaceEnum : WfpMultiLangReplaceEnum.values()) {
            if (wfpMultiLangReplaceEnum.getMultiEnum() == wfpMultiLangTableFieldConfEnum) {
                return true;
            }
        }

        return false;
    }

}
