// Stand-in for the platform's FormLayoutMultipleUpdateParam (com.zalmevel.common.form.param.layout.multiple); not this product's code.
package com.zalmevel.common.form.param.layout.multiple;

import java.io.Serializable;

import lombok.Data;

/** One layout whose reference id (the workflow it belongs to) is to be set. */
@Data
public class FormLayoutMultipleUpdateParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long refId;
    private String tenantKey;
}
