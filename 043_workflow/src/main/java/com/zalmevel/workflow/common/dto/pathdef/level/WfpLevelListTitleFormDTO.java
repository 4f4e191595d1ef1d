/*
 * Holds how a level's title is drawn in a list. It has four optional parts: a special font and
 * background color, a prefix image with a height, prefix text with its own colors, and a title
 * color override. Each part pairs a boolean switch with the values it governs. The bean never
 * clears or ignores a value when its switch is false, so the values stay stored whatever the
 * switch says. Every field is set on its own through setters with no cross-checks, and the two ids
 * and prefixImg go to JSON as strings.
 */
package com.zalmevel.workflow.common.dto.pathdef.level;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;


public class WfpLevelListTitleFormDTO implements Serializable {
    /**
     * Written as a JSON string so that its full 64-bit value survives a JavaScript client.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long levelId;

    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;

    private int belongType;

    /**
     * Switch for specialFontColor and specialBgColor; setting it to false leaves those two strings
     * unchanged.
     */
    private boolean enableSpecialSet;

    private String specialFontColor;

    private String specialBgColor;

    /**
     * Switch for prefixImg and prefixImgHeight; both keep their values when it is false.
     */
    private boolean showPrefixImg;

    /**
     * Stored as a long and written to JSON as a string, like the ids, so precision is not lost
     * above 2^53.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long prefixImg;

    /**
     * An int with no unit or range check here; it stays 0 if it is never set.
     */
    private int prefixImgHeight;

    /**
     * Switch for prefixTxt and its two color strings.
     */
    private boolean showPrefixTxt;

    private String prefixTxt;

    private String prefixTxtColor;

    private String prefixTxtBgcolor;

    /**
     * Switch for titleColor and titleBgcolor; turning it off does not reset them.
     */
    private boolean modifyTitleColor;

    private String titleColor;

    private String titleBgcolor;

    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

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

    public boolean isEnableSpecialSet() {
        return enableSpecialSet;
    }

    public void setEnableSpecialSet(boolean enableSpecialSet) {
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

    public boolean isShowPrefixImg() {
        return showPrefixImg;
    }

    public void setShowPrefixImg(boolean showPrefixImg) {
        this.showPrefixImg = showPrefixImg;
    }

    public long getPrefixImg() {
        return prefixImg;
    }

    public void setPrefixImg(long prefixImg) {
        this.prefixImg = prefixImg;
    }

    public boolean isShowPrefixTxt() {
        return showPrefixTxt;
    }

    public void setShowPrefixTxt(boolean showPrefixTxt) {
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

    public boolean isModifyTitleColor() {
        return modifyTitleColor;
    }

    public void setModifyTitleColor(boolean modifyTitleColor) {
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
     * These accessors sit after titleBgcolor's, out of field order. Jackson maps properties by
     * name, so their position does not change the JSON.
     */
    public int getPrefixImgHeight() {
        return prefixImgHeight;
    }

    public void setPrefixImgHeight(int prefixImgHeight) {
        this.prefixImgHeight = prefixImgHeight;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields in declaration order and quotes each String. The long prefixImg
        // prints as a bare number here, even though it is a string in JSON.
        return "WfpLevelListTitleFormDTO{" +
                "levelId=" + levelId +
                ", workflowId=" + workflowId +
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
                '}';
    }
}
