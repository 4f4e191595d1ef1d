package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * 标签配色默认值设置
 */
public class CustomLevelColorConst {
    /**默认的字体色*/
    public static final String DISPLAY_DEFUALT_FONT_COLOR = "#666666";
    /**默认的背景色*/
    public static final String DISPLAY_DEFUALT_BG_COLOR = "transparent";

}
