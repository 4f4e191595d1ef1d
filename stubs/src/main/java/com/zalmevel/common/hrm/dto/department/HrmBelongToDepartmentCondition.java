// Stand-in for the platform HR service's "is the employee in the department" query; not this product's code.
package com.zalmevel.common.hrm.dto.department;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class HrmBelongToDepartmentCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> employeeIds;
    private List<Long> departmentIds;
    private boolean departmetContainSub;
    private boolean employeeInContainPartTime;
}
