// Stand-in for the form engine's form data file parameter; not this product's code.
package com.zalmevel.common.form.param;

import lombok.Data;

@Data
public class FormDataFileParam {

    private long dataId;
    private String module;
    private String tenantKey;
    private int status;
}
