// Stand-in for the platform HR service's superior link in an organisation dimension; not this product's code.
package com.zalmevel.common.hrm.domain.virtual;

import lombok.Data;

import java.io.Serializable;

/** pid: the superior; cid: the subordinate. */
@Data
public class HrmEmpVirtualLink implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long virtualId;
    private Long pid;
    private Long cid;
}
