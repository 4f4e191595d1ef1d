// Stand-in for the platform's FormAttachmentParam (com.zalmevel.common.form.setting.attachment.param); not this product's code.
package com.zalmevel.common.form.setting.attachment.param;

import lombok.Getter;
import lombok.Setter;
import java.io.Serializable;

public class FormAttachmentParam implements Serializable {

    @Getter @Setter private Long formId;
    /** The reference (e.g. workflow id) the config is stored under. */
    @Getter @Setter private String refId;
    @Getter @Setter private String module;
    @Getter @Setter private String tenantKey;
    /** old id -> new id, for copying. */
    @Getter @Setter private java.util.Map<String, String> relateMap;
}
