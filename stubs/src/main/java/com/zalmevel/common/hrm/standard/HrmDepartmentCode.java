// Stand-in for the HR platform's department code record; not this product's code.
package com.zalmevel.common.hrm.standard;

import java.io.Serializable;

import lombok.Data;

@Data
public class HrmDepartmentCode implements Serializable {
    private long departmentId;
    private String departmentName;
    private String departmentCodeName;
}
