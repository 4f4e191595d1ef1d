/*
 * Lists the supported UI languages with a numeric language id, a locale code, a Chinese name and
 * the language's own name; getLanguageEnum finds one by id.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * @descr: WfLanguageEnum
 */
public enum WfLanguageEnum {

    /**
     * Ids have gaps (7, 8, 9, 12 and so on), so they cannot serve as offsets into values(). Each
     * locale code equals its constant's name, so valueOf(code) also finds a constant, but it
     * throws IllegalArgumentException on an unknown code instead of returning null.
     */
    zh_CN(7,"zh_CN","简体中文","简体中文"),
    en_US(8,"en_US","英语","English"),
    zh_TW(9,"zh_TW","繁体中文","繁體中文"),
    ko_KR(12,"ko_KR","韩语","한국어"),
    ru_RU(13,"ru_RU","俄语","русский"),
    ja_JP(15,"ja_JP","日本语","日本語"),
    th_TH(17,"th_TH","泰语","ภาษาไทย"),
    es_ES(18,"es_ES","西班牙语","El español"),
    de_DE(19,"de_DE","德语","Deutsch"),
    fr_FR(20,"fr_FR","法语","Français"),
    pt_PT(21,"pt_PT","葡萄牙语","Português"),
    ar_AE(23,"ar_AE","阿拉伯语","عربي");


    private int langid;
    private String langtype;
    private String langdescCn;
    private String langdesc;

    WfLanguageEnum(int langid, String langtype, String langdescCn, String langdesc){
        this.langid = langid;
        this.langtype = langtype;
        this.langdescCn = langdescCn;
        this.langdesc = langdesc;
    }


    public int getLangid() {
        return langid;
    }

    public String getLangtype() {
        return langtype;
    }

    public String getLangdescCn() {
        return langdescCn;
    }

    public String getLangdesc() {
        return langdesc;
    }

    /**
     * Linear search by id; returns null for unlisted ids such as 10 or 22.
     */
    public static WfLanguageEnum getLanguageEnum(int langid) {
        for (WfLanguageEnum item : WfLanguageEnum.values()) {
            if (item.getLangid() == langid) {
                return item;
            }
        }
        return null;
    }
}
