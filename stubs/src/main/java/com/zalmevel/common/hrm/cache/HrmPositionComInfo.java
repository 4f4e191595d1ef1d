// Stand-in for the platform HR service's cached position record; not this product's code.
package com.zalmevel.common.hrm.cache;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmPositionComInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String tenant_key;
    private Integer is_delete = 0;
    private Long jobsetid;
}
