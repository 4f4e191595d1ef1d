// Stand-in for the low-code platform's table copy request; not this product's code.
package com.zalmevel.ecode.api.dto;

import java.io.Serializable;
import lombok.Data;

/** Copy the settings of the old table id onto the new one, for the tenant's employee. */
@Data
public class TableCopyDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String oldId;
    private String newId;
    private Long employeeId;
    private String tenantKey;
}
