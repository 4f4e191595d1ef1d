// Stand-in for the platform's FormParameter (com.zalmevel.common.form.metadata); not this product's code.
package com.zalmevel.common.form.metadata;

import java.io.Serializable;

import lombok.Data;

/** A search for forms: the tenant, the words in the name, and optionally module and ownership. */
@Data
public class FormParameter implements Serializable {
    private String tenantKey;
    private String keywords;
    private ModuleSource module;
    private FormType ownership;
}
