package com.zalmevel.workflow.common.dto.fieldmapping;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Result of executing a field mapping.
 */
@Data
public class FieldMappingExecuteResultDto implements Serializable {

    private boolean success;

    private List<WfFmFormDataDetailDto> wfFmFormDataDetailDtos;

    private Map<String, Long> fieldMappingParams;
}
