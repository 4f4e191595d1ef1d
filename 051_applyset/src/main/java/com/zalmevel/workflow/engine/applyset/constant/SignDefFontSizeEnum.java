/*
 * Lists five signature font sizes, each with an id such as "12/12px" and a plain number as
 * description. Two option builders turn them into form options that use different values, and
 * getDefFontSizeEnum maps an id string back to its constant.
 */
package com.zalmevel.workflow.engine.applyset.constant;

import com.zalmevel.common.component.form.item.WeaFormOption;

import java.util.ArrayList;
import java.util.List;

public enum SignDefFontSizeEnum {
    FONTSIZE12("12/12px","12"),
    FONTSIZE14("14/14px","14"),
    FONTSIZE16("16/16px","16"),
    FONTSIZE18("18/18px","18"),
    FONTSIZE20("20/20px","20");

    private String id;
    private String desc;

    SignDefFontSizeEnum(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Option value is the id, e.g. "16/16px", shown with the text "16".
     */
    public static List<WeaFormOption> getSignDefFontSizeList() {
        List<WeaFormOption> optionList = new ArrayList<>();
        for (SignDefFontSizeEnum fontSize : SignDefFontSizeEnum.values()) {
            optionList.add(new WeaFormOption(fontSize.id, fontSize.desc));
        }
        return optionList;
    }

    /**
     * Uses desc as both value and text, e.g. "16" and "16", so a value saved from this list is not
     * an id.
     */
    public static List<WeaFormOption> getDraftOpinionFontSizeList() {
        List<WeaFormOption> optionList = new ArrayList<>();
        for (SignDefFontSizeEnum fontSize : SignDefFontSizeEnum.values()) {
            optionList.add(new WeaFormOption(fontSize.desc, fontSize.desc));
        }
        return optionList;
    }


    /**
     * 根据id查找字号，找不到时返回null
     */
    public static SignDefFontSizeEnum getDefFontSizeEnum(String id) {
        // Matches only on id: "12/12px" finds FONTSIZE12, but "12" from the draft opinion list
        // returns null.
        for (SignDefFontSizeEnum value : SignDefFontSizeEnum.values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }
}
