/*
 * Carries the same level id, workflow id, belongType and colors as the detail form, but has no
 * enable switch. It is a mutable getter/setter bean; its two long ids go out as JSON strings, and
 * its other fields keep their defaults of 0 or null until set.
 */
package com.zalmevel.workflow.common.dto.pathdef.level;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;


public class WfpLevelListDisplayFormDTO implements Serializable {

    /**
     * Written as a JSON string so that ids above 2^53 are not rounded by JavaScript clients.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long levelId;

    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowId;

    private int belongType;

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
        // String fields are printed inside single quotes, so a color that was never set shows as
        // fontColor='null'.
        return "WfpLevelListDisplayFormDTO{" +
                "levelId=" + levelId +
                ", workflowId=" + workflowId +
                ", belongType=" + belongType +
                ", fontColor='" + fontColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }
}
