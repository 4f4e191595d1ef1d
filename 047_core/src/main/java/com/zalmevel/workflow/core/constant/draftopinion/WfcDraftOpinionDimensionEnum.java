/*
 * Lists the four dimensions a draft opinion can be grouped by, each pairing a Chinese title with
 * an int code from 0 to 3. translateTitle returns a localized label chosen by that code, passing a
 * label id together with the same Chinese text as the title.
 */
package com.zalmevel.workflow.core.constant.draftopinion;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * @Description 拟稿意见维度
 */
public enum WfcDraftOpinionDimensionEnum {
    DEPARTMENT("部门", 0),
    FIRST_DEPARTMENT("一级部门", 1),
    COMPANY("分部", 2),
    FIRST_COMPANY("一级分部", 3);

    private String title;
    private int type;

    WfcDraftOpinionDimensionEnum(String title, int type) {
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
     * Branches on the int code rather than on the constant, so a new constant needs its own branch
     * here. Any code outside 0 to 3 falls through and returns an empty string.
     */
    public String translateTitle() {
        String name = "";
        if (0 == this.type) {
            name = SystemEnv.getHtmlLabelName(40444L, "部门");
        } else if (1 == this.type) {
            name = SystemEnv.getHtmlLabelName(131686L, "一级部门");
        } else if (2 == this.type) {
            name = SystemEnv.getHtmlLabelName(128533L, "分部");
        } else if (3 == this.type) {
            name = SystemEnv.getHtmlLabelName(131687L, "一级分部");
        }
        return name;
    }

}
