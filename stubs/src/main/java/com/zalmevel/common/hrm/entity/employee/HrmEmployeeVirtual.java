// Stand-in for the platform HR service's record of an employee in an organisation dimension; not this product's code.
package com.zalmevel.common.hrm.entity.employee;

import lombok.Data;

import java.io.Serializable;

/** orgid: the employee's unit in that dimension (-1: none); superior: the superior there. */
@Data
public class HrmEmployeeVirtual implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long virtualid;
    private Long employeeid;
    private Long orgid;
    private Long superior;
    private String tenantKey;
}
