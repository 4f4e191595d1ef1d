/*
 * Carries one level's settings for a detail form: the level id, the workflow it belongs to, a
 * belongType code, an enable switch, and font and background color strings. It is a plain mutable
 * bean that Jackson reads and writes through its getters and setters. Until a setter is called,
 * each number is 0, the switch is false and each color is null.
 */
package com.zalmevel.workflow.common.dto.pathdef.level;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;


public class WfpLevelDetailPageFormDTO implements Serializable {
    /**
     * Jackson writes this value as a JSON string, not a number. That way a 64-bit id such as
     * 9007199254740993 reaches a JavaScript client exactly, instead of being rounded to
     * 9007199254740992.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long levelId;

    /**
     * Written as a JSON string for the same precision reason as levelId.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;

    private int belongType;

    private boolean enable;

    private String fontColor;

    private String bgColor;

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

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public String toString() {
        return "WfpLevelDetailPageFormDTO{" +
                "levelId=" + levelId +
                ", workflowId=" + workflowId +
                ", belongType=" + belongType +
                ", enable=" + enable +
                ", fontColor='" + fontColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }
}
