/*
 * Holds one item of the coming-soon statistics: an icon, colors, a title, a count, a key and two
 * display flags. RequestListComingDateEnum.getDefStatisticsList creates these items with a count
 * of 0 and the enum's key.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import java.io.Serializable;

/**
 * @Description: 即将到达统计实体
 */
public class RequestListComingStatisticsEntity implements Serializable {
    /**
     * The fixed serialVersionUID lets serialized instances be read back by builds whose fields
     * stay compatible.
     */
    private static final long serialVersionUID = -6200738900027742166L;
    private String iconName;
    private String iconBgcolor;
    //标题
    private String title;
    //数量
    private long statContent;
    //唯一id
    private int key;
    // 展示 趋势和百分比
    private boolean showCompTo;
    /**
     * selected and showCompTo are primitive booleans, so they start false until a setter runs.
     */
    private boolean selected;
    /**
     * background and borderStyle take strings like the enum's color and border values;
     * getDefStatisticsList leaves them null.
     */
    private String  background;
    private String	borderStyle;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStatContent() {
        return statContent;
    }

    public void setStatContent(long statContent) {
        this.statContent = statContent;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean isShowCompTo() {
        return showCompTo;
    }

    public void setShowCompTo(boolean showCompTo) {
        this.showCompTo = showCompTo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
    }
}
