/*
 * Carries one source form's identity and data: its ids, name, type, whether it is the main form,
 * the loaded FormData and its detail rows grouped by a Long key. It is a plain serializable bean
 * with no logic; each getter returns the stored reference and each setter replaces it.
 */
package com.zalmevel.workflow.datarule.entity;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WdSourceMapData implements Serializable {
    /**
     * 表单id
     */
    private Long formId;

    /**
     * 表单数据id
     */
    private Long formDataId;

    /**
     * 表单布局id
     */
    private Long formLayoutId;

    /**
     * 表单名称
     */
    private String formName;

    /**
     * 类型id
     */
    private Long typeId;

    /**
     * 是否为主表
     */
    private boolean isMainForm;
    /***
     * 表单数据
     */
    private FormData formData;

    /**
     * 表单详细数据
     */
    private Map<Long, List<FormDataDetail>> map ;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public Long getFormLayoutId() {
        return formLayoutId;
    }

    public void setFormLayoutId(Long formLayoutId) {
        this.formLayoutId = formLayoutId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    /**
     * The primitive field is false until setMainForm is called. With the is/set naming, bean tools
     * see this property as mainForm.
     */
    public boolean isMainForm() {
        return isMainForm;
    }

    public void setMainForm(boolean mainForm) {
        isMainForm = mainForm;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    /**
     * Returns the same map instance that was set, so changes made through the result alter this
     * object's details. It is null until setMap is called.
     */
    public Map<Long, List<FormDataDetail>> getMap() {
        return map;
    }

    public void setMap(Map<Long, List<FormDataDetail>> map) {
        this.map = map;
    }


}
