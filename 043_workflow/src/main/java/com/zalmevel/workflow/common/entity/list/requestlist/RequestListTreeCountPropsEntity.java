package com.zalmevel.workflow.common.entity.list.requestlist;

import java.io.Serializable;

/**
 * How one count of the list's left tree shows: its key and count key (the tab), title and colours.
 */
public class RequestListTreeCountPropsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String countKey;
    private String title;
    private String color;
    private String hoverColor;
    private boolean isShow;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getCountKey() { return countKey; }
    public void setCountKey(String countKey) { this.countKey = countKey; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getHoverColor() { return hoverColor; }
    public void setHoverColor(String hoverColor) { this.hoverColor = hoverColor; }
    public boolean getIsShow() { return isShow; }
    public void setIsShow(boolean isShow) { this.isShow = isShow; }
}
