// Stand-in for the platform's e-builder layout component; not this product's code.
package com.zalmevel.ebuilder.common.module.designer.entity;

import lombok.Data;

import java.util.HashMap;
import java.util.Map;

/** One component placed on a designed page: its id, type and configuration. */
@Data
public class LayoutComponentEntity {
    private String id;
    private String type;
    private Map<String, Object> configMap = new HashMap<>();
    /** The configuration as stored (JSON text). */
    private String config;

    private String compPackage;
    private String refModule;
    private String category;
    private String applyStyle;
}
