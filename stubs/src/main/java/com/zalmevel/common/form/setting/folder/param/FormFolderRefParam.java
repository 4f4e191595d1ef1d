// Stand-in for the platform's FormFolderRefParam (com.zalmevel.common.form.setting.folder.param); not this product's code.
package com.zalmevel.common.form.setting.folder.param;

import lombok.Setter;
import lombok.Getter;
import java.io.Serializable;

public class FormFolderRefParam implements Serializable {
    /** What to match; a null/empty value matches all. */
    @Getter @Setter private String targetId;
    @Getter @Setter private String formName;
    @Getter @Setter private String fieldName;
    @Getter @Setter private String dataKey;
    @Getter @Setter private String module;
    @Getter @Setter private String tenantKey;
}
