/*
 * Describes the ways a flow list can be displayed, each with a numeric code, a description, a
 * label id and an open flag. The two lookups, by constant name or by code, resolve stored settings
 * and fall back to FORM instead of null. getOpenDisplayTypeEnum returns the constants whose open
 * flag is set.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程列表展示类型
 **/
public enum DisplayTypeEnum {
    FORM(1,"卡片视图",57913,true),
    TABLE(2,"表格展现形式",155075,false),
    EDIT_TABLE(3,"列表视图",57907,true),
    TRADITION(4,"传统视图",153328,true);
    private int code;
    private String desc;
    private int labelId;
    /**
     * Marks a view as offered by getOpenDisplayTypeEnum; TABLE is the only constant declared
     * closed.
     */
    private boolean open;

    DisplayTypeEnum(int code, String desc, int labelId,boolean open) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
        this.open = open;
    }

    /**
     * Compares against the constant name exactly, so "TABLE" gives TABLE, while "table", null or
     * an unknown name gives FORM.
     */
    public static DisplayTypeEnum getDisplayTypeEnum(String name) {
        for (DisplayTypeEnum displayTypeEnum : DisplayTypeEnum.values()) {
            if (displayTypeEnum.name().equals(name)) {
                return displayTypeEnum;
            }
        }
        return DisplayTypeEnum.FORM;
    }

    /**
     * An unmatched code, such as 0 or 5, yields FORM as well.
     */
    public static DisplayTypeEnum getDisplayTypeEnum(int code) {
        for (DisplayTypeEnum displayTypeEnum : DisplayTypeEnum.values()) {
            if (displayTypeEnum.getCode() == code) {
                return displayTypeEnum;
            }
        }
        return DisplayTypeEnum.FORM;
    }

    /**
     * Builds a new list on each call, in declaration order; with the declared flags it holds FORM,
     * EDIT_TABLE and TRADITION.
     */
    public static List<DisplayTypeEnum> getOpenDisplayTypeEnum(){
        List<DisplayTypeEnum> displayTypeEnums = new ArrayList<>();
        for (DisplayTypeEnum displayTypeEnum : DisplayTypeEnum.values()) {
            if (displayTypeEnum.isOpen()){
                displayTypeEnums.add(displayTypeEnum);
            }
        }
        return displayTypeEnums;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Changes the flag on the shared constant, which alters what getOpenDisplayTypeEnum returns
     * for every later caller.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }
}
