/*
 * Declares one call that copies form settings described by a WfCnvCopyFormSettingDto for a user
 * and reports the outcome as a Boolean.
 */
package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.workflow.common.dto.version.WfCnvCopyFormSettingDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

public interface WfcFormSettingCopyRest {

	/**
	 * 复制表单设置
	 * @param wfCnvCopyFormSettingDto
	 * @return
	 */
	Boolean copyFormSetting(WfCnvCopyFormSettingDto wfCnvCopyFormSettingDto, WeaUser weaUser);
}
