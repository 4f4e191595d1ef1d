// Stand-in for the platform's FormLayoutVersionSearchEntity (com.zalmevel.common.form.searchentity); not this product's code.
package com.zalmevel.common.form.searchentity;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** Filters layout versions: by form and/or by ids (unset = any). */
@Data
public class FormLayoutVersionSearchEntity implements Serializable {
    private Long formId;
    private List<Long> ids;
}
