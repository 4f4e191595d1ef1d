/*
 * Lists the font choices for draft opinions, each with a string id, a font family name, a Chinese
 * display name and a label id used for translation. getSignDefFontFamilyList turns every constant
 * into a WeaFormOption of id and translated name, in declaration order.
 */
package com.zalmevel.workflow.engine.pathset.entity.draftopinion;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 便捷意见字体选项枚举类
 *
 * @Description: 便捷意见字体选项枚举类
 */
public enum DraftOpinionFontEnum {

    /**
     * Ids are not sorted: 70, 80 and 90 come before 10, so the option list follows this
     * declaration order, not the ids.
     */
    YOUYUAN("70", "YouYuan","幼圆", 185122),
    LISHU("80", "LiShu", "隶书", 185123),
    KAITI("90", "KaiTi", "楷体", 185124),
    FANGSONG("10", "FangSong", "仿宋", 155993),
    NSIMSUN("11", "NSimSun", "新宋体", 155992),
    MICROSOFTYAHEI("12", "Microsoft YaHei", "微软雅黑", 155989),
    STSONG("13", "STSong", "华文中宋", 185125),
    STLISHU("14", "STLiShu", "华文隶书", 185126),
    STHUPO("15", "STHuPo", "华文琥珀", 185127),
    STKAITI("160", "STKaiTi", "华文楷体", 185128),
    STFANGSONG("170", "STFangSong", "华文仿宋", 185129),
    FZYAOTI("180", "FZYaoTi", "方正姚体", 185130),
    FZSHUTI("190", "FZShuTi", "方正舒体", 185131),
    STCAIYUN("200", "STCaiYun", "华文彩云", 185132),
    STXINGKAI("210", "STXingKai", "华文行楷", 185133),
    SIMHEI("220", "SimHei", "黑体", 185134),
    SIMSUN("230", "SimSun", "宋体", 155991),
    FANGSONG_GB2312("240", "FangSong_GB2312", "仿宋_GB2312", 229932);

    private String id;//id
    private String name;//名称
    private String desc;//描述
    private long labelId;

    /**
     * 构造方法
     */
    DraftOpinionFontEnum(String id, String name, String desc, long labelId) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.labelId = labelId;
    }

    public String getId() {
        return id;
    }

    /**
     * Enum constants are single shared instances, so these setters change the value for every user
     * of the constant in the JVM.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        // Translates on each call by passing labelId and the stored desc to
        // SystemEnv.getHtmlLabelName; getName, by contrast, returns its field untranslated.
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

    public static List<WeaFormOption> getSignDefFontFamilyList() {
        List<WeaFormOption> optionList = new ArrayList<>();
        for (DraftOpinionFontEnum fontFamily : DraftOpinionFontEnum.values()) {
            // Reads the fields directly rather than through getDesc, using the same lookup; the
            // name field is not part of the option.
            optionList.add(new WeaFormOption(fontFamily.id, SystemEnv.getHtmlLabelName(fontFamily.labelId, fontFamily.desc)));
        }
        return optionList;
    }

}
