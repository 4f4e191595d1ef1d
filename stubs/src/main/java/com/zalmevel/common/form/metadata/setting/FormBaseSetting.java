// Stand-in for the platform's FormBaseSetting (com.zalmevel.common.form.metadata.setting); not this product's code.
package com.zalmevel.common.form.metadata.setting;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormBaseSetting implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The module (or form) the setting is for, and whether field permissions / view settings are on. */
    private Long id;
    private String module;
    private Long formId;
    private Boolean permissionFieldConfig;
}
