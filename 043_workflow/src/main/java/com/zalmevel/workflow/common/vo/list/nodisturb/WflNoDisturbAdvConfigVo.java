/*
 * Serializable bean with plain getters and setters and no logic. The list setters store, and the
 * getters return, the same references, so changes made through either side are shared.
 */
package com.zalmevel.workflow.common.vo.list.nodisturb;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.language.entity.Language;

import java.io.Serializable;
import java.util.List;

/**
 * 消息提醒(高级提醒)-组件-设置值-设置-整体配置
 */
public class WflNoDisturbAdvConfigVo implements Serializable {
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

    /**拓展操作类型*/
    private List<WeaFormOption> opeTypeList;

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
     * A Boolean wrapper, so null stays distinct from false. Unboxing it directly, as in if
     * (getEmailAuth()), throws NullPointerException when unset; the same holds for smsAuth and
     * imAuth.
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

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<WeaFormOption> getOpeTypeList() {
        return opeTypeList;
    }

    public void setOpeTypeList(List<WeaFormOption> opeTypeList) {
        this.opeTypeList = opeTypeList;
    }


}
