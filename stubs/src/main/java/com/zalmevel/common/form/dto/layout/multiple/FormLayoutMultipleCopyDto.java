// Stand-in for the platform's FormLayoutMultipleCopyDto (com.zalmevel.common.form.dto.layout.multiple); not this product's code.
package com.zalmevel.common.form.dto.layout.multiple;

import java.util.Map;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutMultipleCopyDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<Long, Long> idMap;
    /** source layout id -> copy id */
    private Map<Long, Long> layoutIdMap;
    private Map<String, Object> customParam;
}
