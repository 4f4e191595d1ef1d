// Stand-in for the personal-workspace (my) service's entity-and-user pair; not this product's code.
package com.zalmevel.my.api.common.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class EntityUserDTO implements Serializable {
    /** The entities asked about. */
    private java.util.List<Long> entityId;
    private Long employeeId;
    private String tenantKey;
}
