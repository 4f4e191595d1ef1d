// Stand-in for the platform's operation-log query context; not this product's code.
package com.zalmevel.common.elog.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** A log query handed to the module's hook before it runs: the hook may narrow its SQL. */
@Data
public class ElogHandleDto implements Serializable {
    private String functionName;
    private String employeeId;
    private String sql;
    private List<FilterConditionDto> filterConditionDtos;
}
