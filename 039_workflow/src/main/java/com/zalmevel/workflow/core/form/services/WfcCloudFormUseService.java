package com.zalmevel.workflow.core.form.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.form.entity.CloudFormUseEntity;

import java.util.Map;

/**
 * 云表单使用
 *
 */
public interface WfcCloudFormUseService {

	/**
	 * 云表单使用
	 * @param cloudFormUseEntity
	 * @param user
	 * @return
	 */
	Map<String, Object> cloudFormUse(CloudFormUseEntity cloudFormUseEntity, WeaUser user);
}
