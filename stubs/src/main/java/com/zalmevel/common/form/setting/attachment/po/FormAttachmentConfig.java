// Stand-in for the platform's FormAttachmentConfig (com.zalmevel.common.form.setting.attachment.po); not this product's code.
package com.zalmevel.common.form.setting.attachment.po;

import java.io.Serializable;

public class FormAttachmentConfig implements Serializable {
}
