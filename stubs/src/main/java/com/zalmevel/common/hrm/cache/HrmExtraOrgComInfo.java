// Stand-in for the platform HR service's cached part-time (extra organisation) record; not this product's code.
package com.zalmevel.common.hrm.cache;

import lombok.Data;

import java.io.Serializable;

/** A part-time post of an employee: its own id, the employee's id, the department, position and superior there. status 0: ended. */
@Data
public class HrmExtraOrgComInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private long employee_id;
    private Long department_id;
    private Long position_id;
    private Long superior_id;
    private Integer safe_level;
    private int status = 1;
    private String remark;
    private String tenant_key;
}
