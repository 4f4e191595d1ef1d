// Stand-in for the print service's template copy request; not this product's code.
package com.zalmevel.teams.print.domain.copy;

import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Data;

import java.io.Serializable;
import java.util.Map;

/** Which module's templates to copy from the old target (workflow) to the new one, with id mappings. */
@Data
public class TemplateCopyDto implements Serializable {
    private ModuleSource module;
    private Long oldTargetId;
    private Long newTargetId;
    private Boolean isDifferentForm;
    private Map<String, Object> customParam;
    private Map<Long, Long> printTemplateIdMap;
    private Map<String, String> formLayoutMultiIdMap;
}
