/*
 * Holds the two choices for which opinions are shown once signing is done: the last opinion only
 * (0) or all of them (1).
 */
package com.zalmevel.workflow.core.constant.draftopinion;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * @Description 签字完成之后意见查看
 */
public enum WfcDraftOpinionViewAfterSignEnum {
    SHOW_LAST_OPINION("显示最后一次意见", 0),
    SHOW_ALL_OPINION("显示全部意见", 1);

    private String title;
    private int type;

    WfcDraftOpinionViewAfterSignEnum(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Looks up the localized label by the int code. Any code without a branch returns an empty
     * string.
     */
    public String translateTitle() {
        String name = "";
        if (0 == this.type) {
            name = SystemEnv.getHtmlLabelName(131690L, "显示最后一次意见");
        } else if (1 == this.type) {
            name = SystemEnv.getHtmlLabelName(131691L, "显示全部意见");
        }
        return name;
    }

}
