/*
 * Bean with plain getters and setters and no logic. It bundles a WflNoDisturbSetVo, a form,
 * language data, channel flags, a mode flag and a map of option lists. Unlike the other holders in
 * this package, it does not implement Serializable.
 */
package com.zalmevel.workflow.common.vo.list.nodisturb;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.language.entity.Language;

import java.util.List;
import java.util.Map;

public class WflNoDisturbFormSetVO {
    /**
     * 基础实体
     */
    private WflNoDisturbSetVo defaultEntity;

    /**
     * Null until set. The getter returns the same instance that was stored.
     */
    private WeaForm weaForm;

    /**语言id*/
    private int languageId;
    /**语言list*/
    private List<Language> langs;
    /**是否配置邮件发送*/
    private Boolean emailAuth;
    /**是否配置短信发送*/
    private Boolean smsAuth;
    /**是否配置IM发送*/
    private Boolean imAuth;

    /**是否开启高级模式*/
    private boolean openAdvMode;


    /**
     * Keys are free-form strings; this class defines neither the allowed keys nor a default, so
     * the map is null until set.
     */
    private Map<String,List<WeaFormOption>> formOptionMap;

    /**
     * The nested entity is returned as stored, so edits made through it are visible to every
     * holder of this object.
     */
    public WflNoDisturbSetVo getDefaultEntity() {
        return defaultEntity;
    }

    public void setDefaultEntity(WflNoDisturbSetVo defaultEntity) {
        this.defaultEntity = defaultEntity;
    }

    public WeaForm getWeaForm() {
        return weaForm;
    }

    public void setWeaForm(WeaForm weaForm) {
        this.weaForm = weaForm;
    }

    /**
     * An int, so it reads 0 when never set.
     */
    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public List<Language> getLangs() {
        return langs;
    }

    public void setLangs(List<Language> langs) {
        this.langs = langs;
    }

    /**
     * These three Boolean wrappers may be null. Unboxing them without a check throws
     * NullPointerException.
     */
    public Boolean getEmailAuth() {
        return emailAuth;
    }

    public void setEmailAuth(Boolean emailAuth) {
        this.emailAuth = emailAuth;
    }

    public Boolean getSmsAuth() {
        return smsAuth;
    }

    public void setSmsAuth(Boolean smsAuth) {
        this.smsAuth = smsAuth;
    }

    public Boolean getImAuth() {
        return imAuth;
    }

    public void setImAuth(Boolean imAuth) {
        this.imAuth = imAuth;
    }

    public Map<String, List<WeaFormOption>> getFormOptionMap() {
        return formOptionMap;
    }

    public void setFormOptionMap(Map<String, List<WeaFormOption>> formOptionMap) {
        this.formOptionMap = formOptionMap;
    }

    /**
     * A primitive boolean, so it defaults to false.
     */
    public boolean isOpenAdvMode() {
        return openAdvMode;
    }

    public void setOpenAdvMode(boolean openAdvMode) {
        this.openAdvMode = openAdvMode;
    }
}
