// Stand-in for the platform's FormCompParam (com.zalmevel.common.form.param); not this product's code.
package com.zalmevel.common.form.param;

import java.util.Map;
import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormCompParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, Object> customParam;
    private ModuleSource module;
}
