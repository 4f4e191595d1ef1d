/*
 * Lists seven scenes where system fields can be chosen, each keyed by a long type from 0 to 6. The
 * scenes cover title formats for saving, lists, detail pages and tabs, and SMS, email and system
 * reminder content.
 */
package com.zalmevel.workflow.pathdef.pathnode.constant.remind;

/**
 * 选择场景类型
 *
 */
public enum WfpSelectSysFieldsSceneEnum {

    submitTitleContexts(0, "保存/提交审批后生成标题"),listCustomTitleContexts(1, "列表显示标题自定义格式"),
    flowPageTitleContexts(2, "PC端详情顶部默认标题设置"),smsRemindContexts(3, "短信提醒内容"),
    emailRemindContexts(4, "邮件提醒内容"),systemRemindContexts(5, "系统消息提醒内容"),
    pageTitleContexts(6, "流程详情tab标题设置");
    /**
     * The type is a long, so lookups compare long values. The static getType(long) is a finder,
     * separate from the instance getter getType().
     */
    private long type;
    private String desc;

    public long getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    WfpSelectSysFieldsSceneEnum(long type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Returns the constant whose type matches, or null for anything else, such as 7.
     */
    public static WfpSelectSysFieldsSceneEnum getType(long type) {
        for (WfpSelectSysFieldsSceneEnum value : WfpSelectSysFieldsSceneEnum.values()) {
            if (value.getType() == type) {
                return value;
            }
        }
        return null;
    }
}
