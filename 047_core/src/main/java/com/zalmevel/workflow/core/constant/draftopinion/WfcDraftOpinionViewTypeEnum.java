/*
 * Holds the three settings for who may read each other's draft opinions: all departments (0), only
 * people within a department (1), or nobody else (2).
 */
package com.zalmevel.workflow.core.constant.draftopinion;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * @Description 拟稿意见查看类型，所有部门可互相查看、部门内可互相查看，不允许互相查看
 */
public enum WfcDraftOpinionViewTypeEnum {
    SHOW_BETWEEN_DEPT("所有部门可互相查看", 0),
    SHOW_IN_DEPT("部门内可互相查看", 1),
    SHOW_ONESELF("不允许互相查看", 2);

    private String title;
    private int type;

    WfcDraftOpinionViewTypeEnum(String title, int type) {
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
     * Each code maps to its own label id, and the Chinese text passed with it matches the
     * constant's title. Codes outside 0 to 2 return an empty string.
     */
    public String translateTitle() {
        String name = "";
        if (0 == this.type) {
            name = SystemEnv.getHtmlLabelName(144919L, "所有部门可互相查看");
        } else if (1 == this.type) {
            name = SystemEnv.getHtmlLabelName(144920L, "部门内可互相查看");
        } else if (2 == this.type) {
            name = SystemEnv.getHtmlLabelName(131643L, "不允许互相查看");
        }
        return name;
    }

}
