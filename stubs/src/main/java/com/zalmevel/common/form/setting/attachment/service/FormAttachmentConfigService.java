// Stand-in for the platform's FormAttachmentConfigService (com.zalmevel.common.form.setting.attachment.service); not this product's code.
package com.zalmevel.common.form.setting.attachment.service;

import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormAttachmentConfigService {

    /** Copies the attachment config of the form/reference to the ids the relate map gives; null when there is none. */
    FormAttachmentConfig copyConfig(FormAttachmentParam param, SimpleEmployee employee);
}
