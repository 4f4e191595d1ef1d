// Stand-in for the platform's EntityGroupCheck; not this product's code.
package com.zalmevel.mc.api.entity.im;

import lombok.Data;

import java.io.Serializable;

/** Asks whether the IM group of a business object exists for a user. */
@Data
public class EntityGroupCheck implements Serializable {
    private static final long serialVersionUID = 1L;

    private String module;
    private long entityId;
    private Long employeeId;
    private String tenantKey;
}
