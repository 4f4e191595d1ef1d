// Stand-in for the platform's FormAttachmentParam (com.zalmevel.common.form.setting.attachment.param); not this product's code.
package com.zalmevel.common.form.setting.attachment.param;

import lombok.Getter;
import lombok.Setter;
import java.io.Serializable;

public class FormAttachmentParam implements Serializable {

    @Getter @Setter private Long formId;
}
