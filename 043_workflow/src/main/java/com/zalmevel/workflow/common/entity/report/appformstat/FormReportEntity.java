/*
 * Describes one form table for report building: the form id, which sub-table it is, and two flags
 * about sub-tables. It is a plain holder with setters and getters and no checks between the
 * fields.
 */
package com.zalmevel.workflow.common.entity.report.appformstat;

/**
 * @DESCRIPTION: 表单实体对象
 */


public class FormReportEntity {

    /**
     * 明细表ID,主表默认为0
     */
    private long subId;


    /**
     * A long that defaults to 0 when never set.
     */
    private long formId;

    /**
     * 是否是明细表/子表
     */
    private boolean isSub;

    /**
     * 是否有子表字段
     */
    private boolean hasSubFormField;


    public long getSubId() {
        return subId;
    }

    public void setSubId(long subId) {
        this.subId = subId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    /**
     * With setSub, this getter names the bean property sub, not isSub.
     */
    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public boolean isHasSubFormField() {
        return hasSubFormField;
    }

    public void setHasSubFormField(boolean hasSubFormField) {
        this.hasSubFormField = hasSubFormField;
    }
}
