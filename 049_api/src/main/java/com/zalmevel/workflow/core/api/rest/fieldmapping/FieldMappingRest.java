/*
 * Declares how field linkage is run. It takes linkage parameters and returns a
 * FieldMappingExecuteResultDto.
 */
package com.zalmevel.workflow.core.api.rest.fieldmapping;

import com.zalmevel.workflow.common.dto.fieldmapping.FieldMappingExecuteDto;
import com.zalmevel.workflow.common.dto.fieldmapping.FieldMappingExecuteResultDto;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;

/**
 * There are two entry points: a deprecated one taking FieldMappingExecuteDto and a V2 one taking
 * WfExecuteFieldMappingDto, and both return the same result type.
 */
public interface FieldMappingRest {

    /**
     * 字段联动执行接口
     * @param fieldMappingExecuteDto 联动参数
     * @return 联动结果对象
     */
    @Deprecated
    FieldMappingExecuteResultDto executeFieldMapping(FieldMappingExecuteDto fieldMappingExecuteDto);

    /**
     * 字段联动执行接口
     * @param param 联动参数
     * @return 联动结果对象
     */
    FieldMappingExecuteResultDto executeFieldMappingV2(WfExecuteFieldMappingDto param);

}
