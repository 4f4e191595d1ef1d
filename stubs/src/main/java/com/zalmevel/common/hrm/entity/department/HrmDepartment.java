// Stand-in for the platform HR service's department entity; not this product's code.
package com.zalmevel.common.hrm.entity.department;

import lombok.Data;

import java.io.Serializable;

/** An organisation unit (type "department" or "subcompany") as the HR service hands it out. */
@Data
public class HrmDepartment implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String code;
    private String tenantKey;
    private Boolean isDelete = Boolean.FALSE;
    private Long disporder;
    private String fullname;
    private String type;
    private Long parent;
    private Long subcompanyid;
}
