// Stand-in for the platform's form param; not this product's code.
package com.zalmevel.common.form.param;

import lombok.Getter;
import java.util.Map;
import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Setter;
import java.io.Serializable;

public class FormParam implements Serializable {
    private static final long serialVersionUID = 1L;

    @Getter @Setter private Map<String, Object> customParam;
    @Getter @Setter private Long formId;
    @Getter @Setter private ModuleSource module;
    @Getter @Setter private Long permissionId;
    @Getter @Setter private boolean copy;

    /** Values to put into the new form data (field and content). */
    @Getter @Setter private java.util.List<com.zalmevel.common.form.dto.data.InitialDataDto> initialDatas;
}
