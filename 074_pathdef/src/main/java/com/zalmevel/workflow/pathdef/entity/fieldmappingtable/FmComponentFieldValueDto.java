package com.zalmevel.workflow.pathdef.entity.fieldmappingtable;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/** One value of a component field in a field mapping run (the same properties as WfFmComponentFieldValueDto). */
@Data
public class FmComponentFieldValueDto implements Serializable {

    private String value;

    private String optionName;

    private Integer rowIndex;

    private Long rowId;

    private Map<String, Object> extendParams;
}
