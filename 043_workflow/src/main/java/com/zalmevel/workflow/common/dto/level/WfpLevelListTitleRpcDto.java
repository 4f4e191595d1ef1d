/*
 * Carries title styling for one urgency level of a workflow on top of the base level. The styling
 * options are special font and background colors, a prefix image given as a long id with a pixel
 * height, prefix text with its own colors, and custom title colors. Each option pairs an int
 * switch field (enableSpecialSet, showPrefixImg, showPrefixTxt, modifyTitleColor) with the values
 * it governs. The class links none of them: setting a value leaves its switch untouched, and the
 * reverse holds too. Both workflowId and prefixImg are written to JSON as strings.
 */
package com.zalmevel.workflow.common.dto.level;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 *标题相关 - 流程紧急程度
 *
 */
public class WfpLevelListTitleRpcDto extends WfpCustomLevelRpcDto implements Serializable {

    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 紧急程度所属的模块
     */
    private int belongType;

    /**
     * 是否启用特殊设置
     */
    private int enableSpecialSet;

    /**
     * 针对紧急程度设置字体颜色
     */
    private String specialFontColor;

    /**
     * 针对紧急程度设置背景色
     */
    private String specialBgColor;

    /**
     * 是否为该紧急程度显示标题前缀图片
     */
    private int showPrefixImg;

    /**
     * 设置前缀图片
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long prefixImg;

    /**
     * 设置前缀图片高度(px)
     */
    private int prefixImgHeight;

    /**
     * 是否为该紧急程度显示标题前缀文字
     */
    private int showPrefixTxt;

    /**
     * 设置前缀文字
     */
    private String prefixTxt;

    /**
     * 设置前缀文字颜色
     */
    private String prefixTxtColor;

    /**
     * 设置前缀文字背景色
     */
    private String prefixTxtBgcolor;

    /**
     * 是否使用自定义颜色设置标题颜色
     */
    private int modifyTitleColor;

    /**
     * 设置标题字体颜色
     */
    private String titleColor;

    /**
     * 设置标题背景色
     */
    private String titleBgcolor;

    /**
     * 是否为自定义紧急程度 1 是 0 否
     */
    private int isCustom;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getBelongType() {
        return belongType;
    }

    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    /**
     * Stored as an int rather than a boolean. No range is checked, so any value passes through
     * setEnableSpecialSet unchanged.
     */
    public int getEnableSpecialSet() {
        return enableSpecialSet;
    }

    public void setEnableSpecialSet(int enableSpecialSet) {
        this.enableSpecialSet = enableSpecialSet;
    }

    public String getSpecialFontColor() {
        return specialFontColor;
    }

    public void setSpecialFontColor(String specialFontColor) {
        this.specialFontColor = specialFontColor;
    }

    public String getSpecialBgColor() {
        return specialBgColor;
    }

    public void setSpecialBgColor(String specialBgColor) {
        this.specialBgColor = specialBgColor;
    }

    /**
     * This is the switch for the prefix image. The image id, its height and this flag are set
     * independently, so a level can hold an image id while this switch is still at its default of
     * 0.
     */
    public int getShowPrefixImg() {
        return showPrefixImg;
    }

    public void setShowPrefixImg(int showPrefixImg) {
        this.showPrefixImg = showPrefixImg;
    }

    /**
     * prefixImg is a long id, not image data. ToStringSerializer writes it as a JSON string, which
     * keeps large ids exact for clients that read JSON numbers as doubles.
     */
    public long getPrefixImg() {
        return prefixImg;
    }

    public void setPrefixImg(long prefixImg) {
        this.prefixImg = prefixImg;
    }

    /**
     * The height is a plain int in pixels with no bounds check. When it was never set, the default
     * of zero is returned.
     */
    public int getPrefixImgHeight() {
        return prefixImgHeight;
    }

    public void setPrefixImgHeight(int prefixImgHeight) {
        this.prefixImgHeight = prefixImgHeight;
    }

    /**
     * This is the switch for the prefix text. prefixTxt, prefixTxtColor and prefixTxtBgcolor stay
     * null until they are set, whatever this value holds.
     */
    public int getShowPrefixTxt() {
        return showPrefixTxt;
    }

    public void setShowPrefixTxt(int showPrefixTxt) {
        this.showPrefixTxt = showPrefixTxt;
    }

    public String getPrefixTxt() {
        return prefixTxt;
    }

    public void setPrefixTxt(String prefixTxt) {
        this.prefixTxt = prefixTxt;
    }

    public String getPrefixTxtColor() {
        return prefixTxtColor;
    }

    public void setPrefixTxtColor(String prefixTxtColor) {
        this.prefixTxtColor = prefixTxtColor;
    }

    public String getPrefixTxtBgcolor() {
        return prefixTxtBgcolor;
    }

    public void setPrefixTxtBgcolor(String prefixTxtBgcolor) {
        this.prefixTxtBgcolor = prefixTxtBgcolor;
    }

    /**
     * This switch governs titleColor and titleBgcolor, which are stored separately from the
     * specialFontColor and specialBgColor pair.
     */
    public int getModifyTitleColor() {
        return modifyTitleColor;
    }

    public void setModifyTitleColor(int modifyTitleColor) {
        this.modifyTitleColor = modifyTitleColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleBgcolor() {
        return titleBgcolor;
    }

    public void setTitleBgcolor(String titleBgcolor) {
        this.titleBgcolor = titleBgcolor;
    }

    /**
     * The getter and setter keep Is in their names, so the bean property is isCustom.
     */
    public int getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(int isCustom) {
        this.isCustom = isCustom;
    }

    @Override
    public String toString() {
        // Prints every field declared here in declaration order, but none of the inherited
        // base-level fields.
        return "WfpLevelListTitleRpcDto{" +
                "workflowId=" + workflowId +
                ", belongType=" + belongType +
                ", enableSpecialSet=" + enableSpecialSet +
                ", specialFontColor='" + specialFontColor + '\'' +
                ", specialBgColor='" + specialBgColor + '\'' +
                ", showPrefixImg=" + showPrefixImg +
                ", prefixImg=" + prefixImg +
                ", prefixImgHeight=" + prefixImgHeight +
                ", showPrefixTxt=" + showPrefixTxt +
                ", prefixTxt='" + prefixTxt + '\'' +
                ", prefixTxtColor='" + prefixTxtColor + '\'' +
                ", prefixTxtBgcolor='" + prefixTxtBgcolor + '\'' +
                ", modifyTitleColor=" + modifyTitleColor +
                ", titleColor='" + titleColor + '\'' +
                ", titleBgcolor='" + titleBgcolor + '\'' +
                ", isCustom=" + isCustom +
                '}';
    }
}
