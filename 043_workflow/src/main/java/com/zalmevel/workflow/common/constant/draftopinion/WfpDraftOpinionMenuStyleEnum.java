/*
 * Holds the default style of each right-click menu item in the opinion area: an id, a label id, a
 * name, three color strings, a sort number and a key. getMenuByMenuKey finds the constant for a
 * key, and the setters change these defaults in place.
 */
package com.zalmevel.workflow.common.constant.draftopinion;

/**
 * 意见域右键菜单样式默认值枚举
 *
 */
public enum WfpDraftOpinionMenuStyleEnum {


    /**
     * Sort numbers run from -1 to 3, so FILL comes first in an ascending sort even though its id
     * of 50 is the largest; all five constants pass the same three color values.
     */
    FILL(50l, 244872, "填写意见", "-1", "#FFFFFF", "transparent", -1, "fill"),
    END_COUNTERSIGNATURE(10l, 219335, "结束拟签", "-1", "#FFFFFF", "transparent", 0, "endCountersign"),
    SAVE(20l, 53484, "保存", "-1", "#FFFFFF", "transparent", 1, "save"),
    COPY_CLEARLY(30l,178273, "抄清", "-1", "#FFFFFF", "transparent", 2, "copyClear"),
    RECORD_ON_BEHALF_OF(40l,178274, "代录", "-1", "#FFFFFF", "transparent", 3, "generateRecord");


    /**
     * id
     */
    private long id;
    /**
    标签id
     */
    private long labelId;
    /**
     * 菜单名称
     */
    private String menuName;
    /**
     * 菜单背景色
     */
    private String menuColor;
    /**
     * 菜单字体颜色
     */
    private String menuFontColor;
    /**
     * 菜单边框颜色
     */
    private String menuBorderColor;
    /**
     * 菜单排序号
     */
    private int menuOrderNum;

    /**
     * 菜单编码
     */
    private String menuKey;

    /**
     * 根据menuKey获取菜单
     */
    public static WfpDraftOpinionMenuStyleEnum getMenuByMenuKey(String menuKey) {
        // Scans the five constants in order and compares keys exactly; the keys are distinct, so
        // at most one matches. A null or unknown key matches none and gives null, because equals
        // never returns true for null.
        for (WfpDraftOpinionMenuStyleEnum value : WfpDraftOpinionMenuStyleEnum
            .values()) {
            if (value.getMenuKey().equals(menuKey)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Color parameters come in the order background, font, border, the same order as the three
     * color strings in each constant.
     */
    WfpDraftOpinionMenuStyleEnum(long id, long labelId, String menuName, String menuColor, String menuFontColor, String menuBorderColor,
                                 int menuOrderNum, String menuKey) {
        this.id = id;
        this.labelId = labelId;
        this.menuName = menuName;
        this.menuColor = menuColor;
        this.menuFontColor = menuFontColor;
        this.menuBorderColor = menuBorderColor;
        this.menuOrderNum = menuOrderNum;
        this.menuKey = menuKey;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuColor() {
        return menuColor;
    }

    public void setMenuColor(String menuColor) {
        this.menuColor = menuColor;
    }

    public String getMenuFontColor() {
        return menuFontColor;
    }

    public void setMenuFontColor(String menuFontColor) {
        this.menuFontColor = menuFontColor;
    }

    public String getMenuBorderColor() {
        return menuBorderColor;
    }

    public void setMenuBorderColor(String menuBorderColor) {
        this.menuBorderColor = menuBorderColor;
    }

    public int getMenuOrderNum() {
        return menuOrderNum;
    }

    public void setMenuOrderNum(int menuOrderNum) {
        this.menuOrderNum = menuOrderNum;
    }

    public String getMenuKey() {
        return menuKey;
    }

    /**
     * Changing a key changes what getMenuByMenuKey matches, and a key equal to another constant's
     * key makes the later-declared constant unreachable.
     */
    public void setMenuKey(String menuKey) {
        this.menuKey = menuKey;
    }
}
