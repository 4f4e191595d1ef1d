package com.zalmevel.workflow.common.dto.fieldmapping;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

/**
 * One value of a field handed to a field-mapping component; copied property by property onto the
 * component's field value.
 */
@Data
public class WfFmComponentFieldValueDto implements Serializable {

    private String value;

    private String optionName;

    private Integer rowIndex;

    private Long rowId;

    private Map<String, Object> extendParams;
}
