/*
 * Reports whether a workflow already has external-form data, giving false for a non-positive
 * workflow id. When the workflow's first related form is external, an external form config gives
 * true, and failing that, at least one display row does. Otherwise only a config whose
 * enableCustomUrl converts to true gives true.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormConfigEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormDisplayEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormConfigDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDisplayDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeExternalSystemHasDataCmd extends AbstractCommonCommand<Boolean> {

	private long workflowId;

	@Autowired
	private ExternalFormConfigDao configDao;

	@Autowired
	private ExternalFormDisplayDao displayDao;

	@Autowired
	private WfpRelateFormUtil wfpRelateFormUtil;

	public JudgeExternalSystemHasDataCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		if (workflowId <= 0) {
			return false;
		}


		// The config is read before the branch because both outcomes use it.
		WfpExternalFormConfigEntity configEntity = configDao.selectByWorkflowId(workflowId, user.getTenantKey());
		//关联表单为外部表单
		WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
		boolean isExternalForm = firstRelateForm != null && firstRelateForm.isExternalForm();
		if (isExternalForm) {
			if (configEntity != null) {
				//存在外部申请表单配置
				return true;
			}

			List<WfpExternalFormDisplayEntity> displayList = displayDao.selectByWorkflowId(workflowId, user.getTenantKey());
			// A single display row is enough to report true.
			return displayList.size() > 0;

		} else {
			//是否启用自定义外部表单链接
			return configEntity != null && BoolTransUtil.toBool(configEntity.getEnableCustomUrl());
		}
	}
}
