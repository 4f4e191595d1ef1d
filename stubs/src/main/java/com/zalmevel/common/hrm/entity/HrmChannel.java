// Stand-in for the platform HR service's channel (employee group) entity; not this product's code.
package com.zalmevel.common.hrm.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String tenantKey;
}
