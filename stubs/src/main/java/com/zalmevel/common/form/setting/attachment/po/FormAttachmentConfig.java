// Stand-in for the platform's FormAttachmentConfig (com.zalmevel.common.form.setting.attachment.po); not this product's code.
package com.zalmevel.common.form.setting.attachment.po;

import java.io.Serializable;

public class FormAttachmentConfig implements Serializable {
    /** The form, and the reference (e.g. workflow id) the config belongs to; the config's own values. */
    @lombok.Getter @lombok.Setter private Long id;
    @lombok.Getter @lombok.Setter private Long formId;
    @lombok.Getter @lombok.Setter private String refId;
    @lombok.Getter @lombok.Setter private String module;
    @lombok.Getter @lombok.Setter private java.util.Map<String, Object> config;
}
