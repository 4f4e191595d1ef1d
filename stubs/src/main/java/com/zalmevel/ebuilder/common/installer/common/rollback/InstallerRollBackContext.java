// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.common.rollback;

import lombok.Data;

@Data
public class InstallerRollBackContext {
    private Long taskId;
    private String ietype;
    private Long employeeId;
}
