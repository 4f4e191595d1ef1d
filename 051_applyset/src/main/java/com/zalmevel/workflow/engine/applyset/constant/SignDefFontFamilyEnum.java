/*
 * Lists five signature font families, each with a CSS-style font name as id, a Chinese description
 * and a label id. Callers get them as form options for a dropdown or find one constant again from
 * a stored id. Descriptions are shown through SystemEnv.getHtmlLabelName, which gets both the
 * label id and the Chinese text.
 */
package com.zalmevel.workflow.engine.applyset.constant;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum SignDefFontFamilyEnum{
    MICROSOFTYAHEI("Microsoft YaHei","微软雅黑", 155989),
    MICROSOFTJHENGHEI("Microsoft JhengHei","微软正黑", 155990),
    SIMSUN("SimSun","宋体", 155991),
    NSIMSUN("NSimSun","新宋体", 155992),
    FANGSONG("FangSong","仿宋", 155993);
    private String id;
    private String desc;
    private long labelId;

    SignDefFontFamilyEnum(String id,String desc, long labelId) {
        this.id = id;
        this.desc = desc;
        this.labelId = labelId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        // Does not return the stored desc directly; it passes labelId and desc to
        // SystemEnv.getHtmlLabelName.
        return SystemEnv.getHtmlLabelName(labelId, desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    /**
     * Builds options in declaration order, with the font id such as "SimSun" as value and the
     * label lookup result as text.
     */
    public static List<WeaFormOption> getSignDefFontFamilyList() {
        List<WeaFormOption> optionList = new ArrayList<>();
        for (SignDefFontFamilyEnum fontFamily : SignDefFontFamilyEnum.values()) {
            optionList.add(new WeaFormOption(fontFamily.id, SystemEnv.getHtmlLabelName(fontFamily.labelId, fontFamily.desc)));
        }
        return optionList;
    }


    /**
     * 根据id查找字体，找不到时返回null
     */
    public static SignDefFontFamilyEnum getDefFontFamilyEnum(String id) {
        // Compares with equals on the constant's id, so a null or unknown argument returns null
        // and callers must check for it.
        for (SignDefFontFamilyEnum value : SignDefFontFamilyEnum.values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }
}
