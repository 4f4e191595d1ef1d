// Stand-in for the platform's FormLayoutMultipleParam (com.zalmevel.common.form.param); not this product's code.
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.layout.FormLayoutMultiple;
import java.util.List;
import java.util.Map;
import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutMultipleParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long sourceId;
    private Map<String, Object> customParam;
    private FormLayoutMultiple formLayoutMultiple;
    private ModuleSource module;
    private Long layoutMultiId;
    private List<Long> layoutMultiIds;
}
