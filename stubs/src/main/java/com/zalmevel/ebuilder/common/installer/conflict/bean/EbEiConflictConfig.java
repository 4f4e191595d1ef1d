// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.conflict.bean;

import lombok.Data;

@Data
public class EbEiConflictConfig {
    private String funType;
    private String funContent;
    private String conflictField;
    private String conflictFieldRule;
    private String relationTable;
    private Integer showOrder;
}
