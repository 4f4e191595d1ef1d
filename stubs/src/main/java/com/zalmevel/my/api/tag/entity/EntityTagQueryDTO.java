// Stand-in for the personal workspace (my) service's data holder (EntityTagQueryDTO); not this product's code.
package com.zalmevel.my.api.tag.entity;
import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class EntityTagQueryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long employeeId;
    private List<Long> entityIds;
    private String module;
    private String tenantKey;
    private Integer type;

    private long entityId;
}
