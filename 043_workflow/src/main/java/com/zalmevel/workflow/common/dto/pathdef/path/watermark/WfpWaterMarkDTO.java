/*
 * Holds a watermark on/off switch, a numeric watermark type and a nested options object, with
 * accessors and no other logic.
 */
package com.zalmevel.workflow.common.dto.pathdef.path.watermark;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 水印设置
 */
public class WfpWaterMarkDTO implements Serializable {

    private boolean enabled;
    /**
     *   水印类型 enum_panda_water_mark，序列化为字符串
     *     0:员工姓名
     *     1:员工工号
     *     2:员工手机号
     *     3:部门
     *     4:自定义
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int waterType =0;

    /**
     * Named get rather than is, but by JavaBeans naming either form yields the property name
     * enabled, so the JSON key stays the same.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * ToStringSerializer writes the code to JSON as text, e.g. 3 becomes "3"; it is 0 when never
     * set.
     */
    public int getWaterType() {
        return waterType;
    }

    public void setWaterType(int waterType) {
        this.waterType = waterType;
    }

    /**
     * Returns null until setOptions is called, since the field has no initializer.
     */
    public WfpWaterMarkOptionsDTO getOptions() {
        return options;
    }

    public void setOptions(WfpWaterMarkOptionsDTO options) {
        this.options = options;
    }

    /**
     *
     * {
     *     "options": {
     *         "waterFontColor": "#PCAV3x#PCAV3x",
     *         "waterFontSize": 1,
     *         "waterFontTrans": "4",
     *         "customContent": "具体的水印内容"
     *     }
     * }
     */
    private WfpWaterMarkOptionsDTO options;
}
