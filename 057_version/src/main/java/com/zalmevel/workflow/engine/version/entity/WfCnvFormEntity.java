/*
 * Carries the result of the form step of a version conversion: a success flag, a form ID to name
 * map, and old-to-new ID maps for forms, form fields and layout units, plus one more Long-to-Long
 * map. The fields are public and also have getters and setters, so callers may use either. Setters
 * and getters pass map references straight through, so the caller and this object share the same
 * map instances.
 */
package com.zalmevel.workflow.engine.version.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 流程表单相关切换
 */
public class WfCnvFormEntity implements Serializable {

    // 导入是否成功
    public boolean success;

    // 表单名称与ID信息集合
    public Map<Long, String> formNameMapping;

    // 表单原ID与新ID对照
    public Map<Long, Long> formIdMapping;

    // 表单字段原ID与新ID对照
    public Map<Long, Long> fieldIdMapping;

    // 表单单元原ID与新ID对照
    public Map<Long, Long> layoutIdMapping;

    /**
     * The five-argument constructor does not set this map, so it stays null until
     * setOptionRelateIds is called or the field is assigned directly.
     */
    public Map<Long,Long> optionRelateIds;

    /**
     * Leaves every map null and success false.
     */
    public WfCnvFormEntity() {
    }

    /**
     * Stores the four maps by reference, so later changes a caller makes to them show up here.
     */
    public WfCnvFormEntity(boolean success, Map<Long, String> formNameMapping, Map<Long, Long> formIdMapping, Map<Long, Long> fieldIdMapping, Map<Long, Long> layoutIdMapping) {
        this.success = success;
        this.formNameMapping = formNameMapping;
        this.formIdMapping = formIdMapping;
        this.fieldIdMapping = fieldIdMapping;
        this.layoutIdMapping = layoutIdMapping;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Map<Long, String> getFormNameMapping() {
        return formNameMapping;
    }

    public void setFormNameMapping(Map<Long, String> formNameMapping) {
        this.formNameMapping = formNameMapping;
    }

    public Map<Long, Long> getFormIdMapping() {
        return formIdMapping;
    }

    public void setFormIdMapping(Map<Long, Long> formIdMapping) {
        this.formIdMapping = formIdMapping;
    }

    public Map<Long, Long> getFieldIdMapping() {
        return fieldIdMapping;
    }

    public void setFieldIdMapping(Map<Long, Long> fieldIdMapping) {
        this.fieldIdMapping = fieldIdMapping;
    }

    public Map<Long, Long> getLayoutIdMapping() {
        return layoutIdMapping;
    }

    public void setLayoutIdMapping(Map<Long, Long> layoutIdMapping) {
        this.layoutIdMapping = layoutIdMapping;
    }

    public Map<Long, Long> getOptionRelateIds() {
        return optionRelateIds;
    }

    public void setOptionRelateIds(Map<Long, Long> optionRelateIds) {
        this.optionRelateIds = optionRelateIds;
    }

    @Override
    public String toString() {
        // Prints each map through its own toString, so large mappings give a long string.
        return "WfCnvFormEntity{" +
            "success=" + success +
            ", formNameMapping=" + formNameMapping +
            ", formIdMapping=" + formIdMapping +
            ", fieldIdMapping=" + fieldIdMapping +
            ", layoutIdMapping=" + layoutIdMapping +
            ", optionRelateIds=" + optionRelateIds +
            '}';
    }
}
