/*
 * Defines the two draft opinion editing modes, one shared opinion or one opinion per person, and
 * turns each into display text through a SystemEnv label lookup.
 */
package com.zalmevel.workflow.common.constant.draftopinion;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * 流程草稿意见类型
 */
public enum WfcDraftOpinionTypeEnum {

    /**
     * 编辑流程草稿意见前台的【模式】下拉选择框
     * 0-多人编辑同一条意见,1-一人一条意见
     */
    MULTI_PERSON_SAME_OPINION("多人编辑同一条意见",0),
    ONE_PERSON_OPINION("一人一条意见",1);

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
     * 国际化翻译
     */
    public String translateTitle() {
        // Chooses the label by type, not by title; the two types are 0 and 1 and there is no
        // setter, so the empty default is never returned.
        String name = "";
        if (0 == type) {
            // 多人编辑同一条意见
            name = SystemEnv.getHtmlLabelName(144912L, "多人编辑同一条意见");

        } else if (1 == type) {
            // 一人一条意见
            name = SystemEnv.getHtmlLabelName(144913L, "一人一条意见");
        }
        return name;
    }
}
