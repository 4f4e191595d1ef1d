// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.handle.context;

import lombok.Data;

@Data
public class EbRecordUpdateIdMapServiceContext {
    private Long taskId;
    private String ietype;
    private String tenantKey;
    private Long employeeId;
}
