/*
 * Describes four summary cards. Each card bundles an icon name, a hex background colour, a title
 * label id, a statistic text, a comparison percent, a comparison label id, a key and a page URL.
 * Every constant starts with an empty statContent, a compToPercent of 0 and a compToContent of
 * 86214, so they differ only in icon, colour, title, key and URL. All fields have public setters.
 * Because enum constants are singletons, any setter call changes that card for every reader in the
 * JVM.
 */
package com.zalmevel.workflow.common.constant.list.requestlist.center;

/**
 * @Description RequestListCenterViewTypeEnum
 */
public enum RequestListCenterViewTypeEnum {
    // 我创建的
    CREATE_BY_ME("Icon-newly-build", "#5d9cec", 93740L, "", 0, 86214L, "mine", "/sp/workflow/list/mine"),
    // 我处理的
    HANDLE_BY_ME("Icon-complete", "#27C50D", 96344L, "", 0, 86214L, "done", "/sp/workflow/list/done"),
    // 待办
    TODO("Icon-time-o", "#FFA800", 96345L, "", 0, 86214L, "todo", "/sp/workflow/list/todo"),
    // 超时
    OVER_TIME("Icon-Unfinished-business", "#FF4B4B", 96346L, "", 0, 86214L, "overtime", ""),
    ;

    /**
     * iconName
     */
    private String iconName;

    /**
     * iconBgcolor
     */
    private String iconBgcolor;

    /**
     * title
     */
    private Long title;

    /**
     * statContent
     */
    private String statContent;

    /**
     * compToPercent
     */
    private Integer compToPercent;

    /**
     * compToContent
     */
    private Long compToContent;

    /**
     * key
     */
    private String key;

    /**
     * openPageUrl
     */
    private String openPageUrl;

    /**
     * Stores the arguments as given. OVER_TIME is the only constant whose openPageUrl is an empty
     * string; the others pass a path under /sp/workflow/list/.
     */
    RequestListCenterViewTypeEnum(String iconName, String iconBgcolor, Long title, String statContent, Integer compToPercent, Long compToContent, String key, String openPageUrl) {
        this.iconName = iconName;
        this.iconBgcolor = iconBgcolor;
        this.title = title;
        this.statContent = statContent;
        this.compToPercent = compToPercent;
        this.compToContent = compToContent;
        this.key = key;
        this.openPageUrl = openPageUrl;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconBgcolor() {
        return iconBgcolor;
    }

    public void setIconBgcolor(String iconBgcolor) {
        this.iconBgcolor = iconBgcolor;
    }

    /**
     * Returns a label id, not display text.
     */
    public Long getTitle() {
        return title;
    }

    public void setTitle(Long title) {
        this.title = title;
    }

    public String getStatContent() {
        return statContent;
    }

    /**
     * statContent starts as an empty string in every constant; a value set here stays on the
     * constant for later callers too.
     */
    public void setStatContent(String statContent) {
        this.statContent = statContent;
    }

    public Integer getCompToPercent() {
        return compToPercent;
    }

    /**
     * compToPercent is an Integer starting at 0 in all four constants.
     */
    public void setCompToPercent(Integer compToPercent) {
        this.compToPercent = compToPercent;
    }

    public Long getCompToContent() {
        return compToContent;
    }

    public void setCompToContent(Long compToContent) {
        this.compToContent = compToContent;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOpenPageUrl() {
        return openPageUrl;
    }

    public void setOpenPageUrl(String openPageUrl) {
        this.openPageUrl = openPageUrl;
    }
}
