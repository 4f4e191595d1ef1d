// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.dto;

import java.util.Map;

import lombok.Data;

@Data
public class EbuilderInstallerContext {
    private String tenantKey;
    private Long userId;
    private Map<String, Object> customParams;
}
