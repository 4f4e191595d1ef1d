/*
 * Maintains templates for submit sharing: it builds the template form from a parameter map and
 * saves lists of share targets and sources. Each step runs a command that also carries the
 * inherited current user.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.submitshare.GetTemplateFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.submitshare.SaveTemplateCmd;
import com.zalmevel.workflow.pathdef.path.services.TemplateService;

import java.util.HashMap;
import java.util.List;

/**
 * 提交分享，模板维护
 */
public class TemplateServiceImpl extends WeaService implements TemplateService {

	/**
	 * The parameter map is passed unchanged to the form command.
	 */
	@Override
	public WeaForm getTemplateForm(HashMap<String, Object> objectHashMap) {
		GetTemplateFormCmd getTemplateFormCmd  = new GetTemplateFormCmd(objectHashMap, user);
		return commandExecutor.execute(getTemplateFormCmd);
	}

	/**
	 * Both lists go to one save command, and its Boolean result is returned as is.
	 */
	@Override
	public Boolean saveTemplate(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList) {
		SaveTemplateCmd saveTemplateCmd = new SaveTemplateCmd(shareTargetList, shareSourceList, user);
		return commandExecutor.execute(saveTemplateCmd);
	}
}
