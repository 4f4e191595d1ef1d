/*
 * Holds one localized title for a button, recording which button, which language, the text and the
 * tenant, as a Serializable bean with plain accessors.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity;

import com.baomidou.mybatisplus.annotation.TableField;

import java.io.Serializable;

/**
 * 按钮多语言标题
 */
public class FlowStepButtonLanguageEntity implements Serializable {

    /**
     * 主键id
     */
    private Long id;

    /**
     * 按钮id
     */
    private Long btnId;

    /**
     * 按钮名称
     */
    private String btnTitle;

    /**
     * 语言类型
     */
    private String languageType;

    /**
     * 多语言标题内容
     */
    private String languageText;

    /**
     * 租户key
     */
    private String tenantKey;

    @TableField(exist = false)
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so id and btnId are null until set and must be checked before unboxing, unlike
     * the primitive ids in the other beans.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBtnId() {
        return btnId;
    }

    public void setBtnId(Long btnId) {
        this.btnId = btnId;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getLanguageText() {
        return languageText;
    }

    public void setLanguageText(String languageText) {
        this.languageText = languageText;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
