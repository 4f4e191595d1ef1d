/*
 * Pairs a front-end component key with a form field and its detail data. It is passed to code that
 * handles fields of the form engine.
 */
package com.zalmevel.workflow.common.dto.formhandler;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;

import java.io.Serializable;

public class FormEngineFieldHandlerDto implements Serializable {

    /**
     * 前端标识
     */
    private String componetKey;

    /**
     * 表单字段
     */
    private FormField formField;

    /**
     * 明细数据
     */
    private FormDataDetail formDataDetail;

    public FormEngineFieldHandlerDto() {
    }


    /**
     * Sets only the component key, and formField and formDataDetail stay null until their setters
     * run. This is the only difference from the no-argument constructor.
     */
    public FormEngineFieldHandlerDto(String componetKey) {
        this.componetKey = componetKey;
    }

    public String getComponetKey() {
        return componetKey;
    }

    public void setComponetKey(String componetKey) {
        this.componetKey = componetKey;
    }

    public FormField getFormField() {
        return formField;
    }

    public void setFormField(FormField formField) {
        this.formField = formField;
    }

    public FormDataDetail getFormDataDetail() {
        return formDataDetail;
    }

    public void setFormDataDetail(FormDataDetail formDataDetail) {
        this.formDataDetail = formDataDetail;
    }
}
