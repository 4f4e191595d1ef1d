// Stand-in for the platform HR service's extra base info result; not this product's code.
package com.zalmevel.common.hrm.dto.result.extra;

import lombok.Data;

import java.io.Serializable;

/** A part-time post of an employee with the names of its units. */
@Data
public class QueryExtraBaseInfoResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long extraInfoId;
    private Long employeeId;
    private Long departmentId;
    private String departmentName;
    private Long positionId;
    private String positionName;
    private Long subcompanyId;
    private String subcompanyName;
}
