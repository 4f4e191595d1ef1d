/*
 * Serializable bean holding read and write permission ints for one form field, together with
 * version number, field, form and target ids.
 */
package com.zalmevel.workflow.common.entity.compatible;

import java.io.Serializable;

/**
 * 内部流程字段流程权限实体
 */
public class FieldAuthorityEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps existing serialized instances readable after compatible class
     * changes; changing it makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -1623462267329612808L;

    private long versionNum;
    private long fieldId;
    private long formId;
    /**
     * The setters store both permission values as given and do no range check, so the meaning of
     * each int is left to the code that reads it.
     */
    private int fieldRead;
    private int fieldWrit;
    private long targetId;

    public long getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(long versionNum) {
        this.versionNum = versionNum;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public int getFieldRead() {
        return fieldRead;
    }

    public void setFieldRead(int fieldRead) {
        this.fieldRead = fieldRead;
    }

    public int getFieldWrit() {
        return fieldWrit;
    }

    public void setFieldWrit(int fieldWrit) {
        this.fieldWrit = fieldWrit;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }
}
