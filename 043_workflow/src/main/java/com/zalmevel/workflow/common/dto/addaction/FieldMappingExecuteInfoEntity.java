/*
 * Gathers what a field-mapping run reads. That is the creator and the current operator as WeaUser,
 * field-mapping entities keyed by Long, a String-to-Long parameter map, and lists of context
 * fields and form fields keyed by Long. It only stores these references; filling them and keeping
 * the maps consistent with one another is left to the caller.
 */
package com.zalmevel.workflow.common.dto.addaction;

import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FieldMappingExecuteInfoEntity implements Serializable {
    private WeaUser creatorUser;

    private WeaUser currentOperator;

    private Map<Long, WfpFieldMappingEntity> fieldMappingMap;

    /**
     * Unlike the other fields this one has package-private access, so classes in the same package
     * can read and write it without the accessors.
     */
    Map<String, Long> fieldMappingParams;

    private Map<Long, List<WfpContextFieldEntity>> contextEntityMap;

    /**
     * Each map is stored and returned as the same instance, so edits made after setting show
     * through the getters.
     */
    private Map<Long, List<WfFormFieldEntity>> formFieldMap;

    public WeaUser getCreatorUser() {
        return creatorUser;
    }

    public void setCreatorUser(WeaUser creatorUser) {
        this.creatorUser = creatorUser;
    }

    public WeaUser getCurrentOperator() {
        return currentOperator;
    }

    public void setCurrentOperator(WeaUser currentOperator) {
        this.currentOperator = currentOperator;
    }

    public Map<Long, WfpFieldMappingEntity> getFieldMappingMap() {
        return fieldMappingMap;
    }

    public void setFieldMappingMap(Map<Long, WfpFieldMappingEntity> fieldMappingMap) {
        this.fieldMappingMap = fieldMappingMap;
    }

    public Map<String, Long> getFieldMappingParams() {
        return fieldMappingParams;
    }

    public void setFieldMappingParams(Map<String, Long> fieldMappingParams) {
        this.fieldMappingParams = fieldMappingParams;
    }

    public Map<Long, List<WfpContextFieldEntity>> getContextEntityMap() {
        return contextEntityMap;
    }

    public void setContextEntityMap(Map<Long, List<WfpContextFieldEntity>> contextEntityMap) {
        this.contextEntityMap = contextEntityMap;
    }

    public Map<Long, List<WfFormFieldEntity>> getFormFieldMap() {
        return formFieldMap;
    }

    public void setFormFieldMap(Map<Long, List<WfFormFieldEntity>> formFieldMap) {
        this.formFieldMap = formFieldMap;
    }
}
