// Stand-in for the platform's FormDataParam (com.zalmevel.common.form.param); not this product's code.
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.data.FormData;
import java.util.Map;
import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, Object> customParam;
    private FormData formData;
    private ModuleSource module;
}
