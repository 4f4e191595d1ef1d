// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.conflict.bean;

import lombok.Data;

@Data
public class EbInstallConflictRecord {
    private String conflictType;
    private String funName;
    private String showOrder;
    private String conflictSource;
    private String conflictSourceShow;
    private String conflictTarget;
    private String conflictTargetShow;
}
