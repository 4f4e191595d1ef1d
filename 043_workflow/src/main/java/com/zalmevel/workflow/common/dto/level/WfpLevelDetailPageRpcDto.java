/*
 * Extends the base urgency level with what a level detail page carries: the owning workflow id, a
 * module number, an enabled flag, and default font and background colors as strings. Its
 * workflowId is a separate field from the ones in the sibling list DTOs, and it is also written to
 * JSON as a string.
 */
package com.zalmevel.workflow.common.dto.level;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 流程紧急程度Dto
 *
 */
public class WfpLevelDetailPageRpcDto extends WfpCustomLevelRpcDto implements Serializable {

    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 流程紧急程度所属的模块
     */
    private int belongType;

    /**
     * 紧急程度启用状态
     */
    private boolean enable;

    /**
     *  默认的 字体颜色
      */
    private String fontColor;
    /**
     * 默认的 背景色
     */
    private String bgColor;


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
     * enable is a primitive, so a level that was never given this value reads as false.
     */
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
        // Prints only the five fields declared in this class. Inherited values such as levelId and
        // customName do not appear in the text.
        return "WfpLevelDetailPageRpcDto{" +
                "workflowId=" + workflowId +
                ", belongType=" + belongType +
                ", enable=" + enable +
                ", fontColor='" + fontColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }
}
