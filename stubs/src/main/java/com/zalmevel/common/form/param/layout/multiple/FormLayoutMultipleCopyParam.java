// Stand-in for the platform's FormLayoutMultipleCopyParam (com.zalmevel.common.form.param.layout.multiple); not this product's code.
package com.zalmevel.common.form.param.layout.multiple;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutMultipleCopyParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> layoutIds;
    private Long targetFormId;
    private Long targetRefId;
    /** the target form (same meaning as targetFormId) */
    private Long formId;
    /** the layouts to copy (same meaning as layoutIds) */
    private List<Long> sourceIds;
    private com.zalmevel.common.form.metadata.ModuleSource module;
    /** old ref (workflow) id -> new ref id */
    private java.util.Map<Long, Long> refIdMap;
    private java.util.Map<String, Object> customParam;
}
