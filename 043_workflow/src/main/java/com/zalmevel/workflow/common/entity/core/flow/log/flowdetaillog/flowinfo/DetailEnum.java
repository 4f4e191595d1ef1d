/*
 * Lists two detail display kinds, each built with a numeric code, a description and a numeric
 * label id fixed by the constructor.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

public enum DetailEnum {

    /**
     * 只显示文本
     */
    DISPLAY_TEXT(1, "文本显示", 230391),
    /**
     * 操作者
     */
    OPERATOR(2, "操作者", 230393);

    private int code;
    private String desc;
    private int labelId;

    DetailEnum(int code, String desc, int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }
}
