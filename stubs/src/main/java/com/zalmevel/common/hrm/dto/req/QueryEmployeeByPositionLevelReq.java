// Stand-in for the platform HR service's query of the employees of a position; not this product's code.
package com.zalmevel.common.hrm.dto.req;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** contain true: the employees of the position; false: the others. Units: departmentIds / branchIds (subcompanies). */
@Data
public class QueryEmployeeByPositionLevelReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long positionId;
    private Boolean contain = Boolean.TRUE;
    private List<Long> departmentIds;
    private List<Long> branchIds;
    private List<Long> virtualIdList;
    private boolean containUnavailable;
}
