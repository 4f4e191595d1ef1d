/*
 * Implements FieldMappingRest with fixed answers. Neither mapping call reads its request DTO, and
 * both return null, so a caller given this implementation must treat the result as absent.
 */
package com.zalmevel.workflow.core.api.defimpl.fieldmapping;

import com.zalmevel.workflow.common.dto.fieldmapping.FieldMappingExecuteDto;
import com.zalmevel.workflow.common.dto.fieldmapping.FieldMappingExecuteResultDto;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.core.api.rest.fieldmapping.FieldMappingRest;

public class FieldMappingDefImplRest implements FieldMappingRest {
    @Override
    public FieldMappingExecuteResultDto executeFieldMapping(FieldMappingExecuteDto fieldMappingExecuteDto) {
        return null;
    }

    @Override
    public FieldMappingExecuteResultDto executeFieldMappingV2(WfExecuteFieldMappingDto executeFieldMappingDto) {
        // Returns null, as the first version does, whatever the WfExecuteFieldMappingDto holds.
        return null;
    }
}
