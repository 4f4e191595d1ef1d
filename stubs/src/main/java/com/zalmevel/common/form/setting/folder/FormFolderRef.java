// Stand-in for the platform's FormFolderRef (com.zalmevel.common.form.setting.folder); not this product's code.
package com.zalmevel.common.form.setting.folder;

import lombok.Setter;
import lombok.Getter;
import java.io.Serializable;

public class FormFolderRef implements Serializable {
    /** A form file field that files into a document folder (the target). */
    @Getter @Setter private Long id;
    @Getter @Setter private String targetId;
    @Getter @Setter private Long formId;
    @Getter @Setter private String formName;
    @Getter @Setter private Long fieldId;
    @Getter @Setter private String fieldName;
    @Getter @Setter private String dataKey;
    @Getter @Setter private String module;
    @Getter @Setter private String tenantKey;
}
