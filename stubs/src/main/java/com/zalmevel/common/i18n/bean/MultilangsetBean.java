// Stand-in for the platform's multi-language setting bean; not this product's code.
package com.zalmevel.common.i18n.bean;

import java.io.Serializable;

/** One multi-language text: the language id and the value in it. */
public class MultilangsetBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private int langid;
    private String fieldvalue;
    private String tenantKey;
    private long targetId;
    private String langtype;
    private String tablefield;

    public String getTablefield() {
        return tablefield;
    }

    public void setTablefield(String tablefield) {
        this.tablefield = tablefield;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getLangtype() {
        return langtype;
    }

    public void setLangtype(String langtype) {
        this.langtype = langtype;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLangid() {
        return langid;
    }

    public void setLangid(int langid) {
        this.langid = langid;
    }

    public String getFieldvalue() {
        return fieldvalue;
    }

    public void setFieldvalue(String fieldvalue) {
        this.fieldvalue = fieldvalue;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
