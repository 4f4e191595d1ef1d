// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.packing.common.bean;

import lombok.Data;

@Data
public class ExportConfig {
    private String eId;
    private String tableName;
    private String service;
    private String sqlTablePrefix;
}
