// Stand-in for the platform authority service's module detach (separate maintenance) setting; not this product's code.
package com.zalmevel.authority.api.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class AuthDetach implements Serializable {
    private static final long serialVersionUID = 1L;

    private String module;
    private Long departmentId;
    private Boolean enable = Boolean.FALSE;
    private String tenantKey;
}
