// Stand-in for the platform HR service's employee entity; not this product's code.
package com.zalmevel.common.hrm.entity.employee;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmEmployee implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String username;
    private String tenantKey;
}
