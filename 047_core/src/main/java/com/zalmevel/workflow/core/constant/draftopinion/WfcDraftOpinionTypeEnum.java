/*
 * Holds the two draft opinion modes, coded 0 for several people editing one shared opinion and 1
 * for one opinion per person.
 */
package com.zalmevel.workflow.core.constant.draftopinion;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * @Description 拟稿意见配置项枚举
 */
public enum WfcDraftOpinionTypeEnum {
    MULTI_PERSON_SAME_OPINION("多人编辑同一条意见", 0),
    ONE_PERSON_OPINION("一人一条意见", 1);

    private String title;
    private int type;

    WfcDraftOpinionTypeEnum(String title, int type) {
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
     * Chooses the label id by the int code. A code other than 0 or 1 has no branch and returns an
     * empty string.
     */
    public String translateTitle() {
        String name = "";
        if (0 == this.type) {
            name = SystemEnv.getHtmlLabelName(144912L, "多人编辑同一条意见");
        } else if (1 == this.type) {
            name = SystemEnv.getHtmlLabelName(144913L, "一人一条意见");
        }
        return name;
    }

}
