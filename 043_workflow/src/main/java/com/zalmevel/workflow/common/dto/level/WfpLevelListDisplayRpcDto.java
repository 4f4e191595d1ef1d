/*
 * Holds one urgency level as shown in a list, adding the workflow id, a module number, and font
 * and background color strings to the base level. Unlike the detail-page DTO, it has no enabled
 * flag.
 */
package com.zalmevel.workflow.common.dto.level;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 紧急程度列表展示
 *
 */
public class WfpLevelListDisplayRpcDto extends WfpCustomLevelRpcDto implements Serializable {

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
     * 字体颜色
     */
    private String fontColor;

    /**
     * 背景色
     */
    private String bgColor;

    /**
     * workflowId is a primitive long, so an id that was never set reads as 0, not null.
     */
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
        // The output covers the four fields declared here and none of the inherited level fields.
        return "WfpLevelListDisplayRpcDto{" +
                "workflowId=" + workflowId +
                ", belongType=" + belongType +
                ", fontColor='" + fontColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }
}
