// Stand-in for the form engine's required-field check request; not this product's code.
package com.zalmevel.common.form.searchentity;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class FormDataCheckEntity implements Serializable {
    private Long formDataId;
    private Long formId;
    private Long multipleLayoutId;
    private boolean newLayout;
    private List<Long> permissionIds;
}
