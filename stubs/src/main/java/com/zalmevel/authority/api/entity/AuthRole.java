// Stand-in for the platform authority service's role; not this product's code.
package com.zalmevel.authority.api.entity;

import lombok.Data;

import java.io.Serializable;

/** currentMemberLevel: the level a member holds the role at (1 department, 2 subcompany, 3 headquarters). */
@Data
public class AuthRole implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String roleName;
    private Integer currentMemberLevel;
    private Integer deleteType = 0;
    private Boolean admin = Boolean.FALSE;
    private String tenantKey;
}
