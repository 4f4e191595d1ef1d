/*
 * Describes one form in the range of forms related to a free form: the related form's key, how it
 * is related, a second key, and the form's name and description. Jackson writes both long keys
 * through ToStringSerializer, so in JSON they appear as strings, and a value like
 * 1234567890123456789 becomes "1234567890123456789" rather than a bare number.
 */
package com.zalmevel.workflow.core.entity.freeform;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;

public class FreeFormRelateRangeEntity implements Serializable {
    // 关联表单主键
    @JsonSerialize(using = ToStringSerializer.class)
    private long relateFormId;
    // 关联类别
    private WfpRelateFormType relateType;
    /**
     * relateKey has no comment of its own but is written as a JSON string in the same way as
     * relateFormId.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long relateKey;
    // 表单名称
    private String formName;
    // 表单描述
    private String formDesc;

    public long getRelateFormId() {
        return relateFormId;
    }

    public void setRelateFormId(long relateFormId) {
        this.relateFormId = relateFormId;
    }

    public WfpRelateFormType getRelateType() {
        return relateType;
    }

    public void setRelateType(WfpRelateFormType relateType) {
        this.relateType = relateType;
    }

    public long getRelateKey() {
        return relateKey;
    }

    public void setRelateKey(long relateKey) {
        this.relateKey = relateKey;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormDesc() {
        return formDesc;
    }

    public void setFormDesc(String formDesc) {
        this.formDesc = formDesc;
    }

    /**
     * Only the name and description get quotes; a null name prints as 'null' inside them, and
     * relateType prints through its own toString.
     */
    @Override
    public String toString() {
        return "FreeFormRelateRangeEntity{" +
                "relateFormId=" + relateFormId +
                ", relateType=" + relateType +
                ", relateKey=" + relateKey +
                ", formName='" + formName + '\'' +
                ", formDesc='" + formDesc + '\'' +
                '}';
    }
}
