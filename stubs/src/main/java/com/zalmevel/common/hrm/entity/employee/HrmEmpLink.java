// Stand-in for the platform HR service's link between two employees; not this product's code.
package com.zalmevel.common.hrm.entity.employee;

import lombok.Data;

import java.io.Serializable;

/** pid: the upper side (superior, assisted or opened employee); cid: the other side; type: the kind of link. */
@Data
public class HrmEmpLink implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long pid;
    private Long cid;
    private String type;
    private String tenantKey;
}
