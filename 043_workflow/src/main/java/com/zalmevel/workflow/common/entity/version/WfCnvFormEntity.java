/*
 * Bundles the result of a form conversion: a success flag, form names keyed by id, and id-to-id
 * maps for forms, fields, layouts and option relations. The fields are public, so they can be read
 * or written directly as well as through the accessors. The five-argument constructor never sets
 * optionRelateIds, which stays null until setOptionRelateIds is called or the field is assigned.
 */
package com.zalmevel.workflow.common.entity.version;

import java.io.Serializable;
import java.util.Map;

public class WfCnvFormEntity implements Serializable {

    /**
     * Defaults to false under the no-argument constructor, and every map then starts as null.
     */
    public boolean success;

    public Map<Long, String> formNameMapping;

    public Map<Long, Long> formIdMapping;

    public Map<Long, Long> fieldIdMapping;

    public Map<Long, Long> layoutIdMapping;

    /**
     * key：老的选项关联ID；value：新的
     */
    public Map<Long,Long> optionRelateIds;

    public WfCnvFormEntity() {
    }

    /**
     * Keeps the caller's map objects rather than copies, so later changes made by the caller show
     * through this object.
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
        // Prints each map with its own toString, so an unset map shows as null rather than as an
        // empty map.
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
