/*
 * Returns field-mapping configuration fetched in a batch. One map holds a WfpFieldMappingEntity
 * per Long key, and a second holds lists of WfpContextFieldEntity per Long key.
 */
package com.zalmevel.workflow.common.dto.addaction;

import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BatchGetFieldMappingConfigResultDto implements Serializable {
    /**
     * The two maps are set independently and nothing here keeps their key sets in step. A key may
     * therefore be present in one map and absent from the other.
     */
    private Map<Long, WfpFieldMappingEntity> fieldMappingMap;
    private Map<Long, List<WfpContextFieldEntity>> contextEntityMap;

    public Map<Long, WfpFieldMappingEntity> getFieldMappingMap() {
        return fieldMappingMap;
    }

    public void setFieldMappingMap(Map<Long, WfpFieldMappingEntity> fieldMappingMap) {
        this.fieldMappingMap = fieldMappingMap;
    }

    public Map<Long, List<WfpContextFieldEntity>> getContextEntityMap() {
        return contextEntityMap;
    }

    public void setContextEntityMap(Map<Long, List<WfpContextFieldEntity>> contextEntityMap) {
        this.contextEntityMap = contextEntityMap;
    }
}
