/*
 * Creates a form context for exporting a condition on a field and returns the new context's id as
 * a string. It uses the workflow's first related form. When the workflow has no related form, or
 * any step throws, it returns an empty string and logs the error.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetContextIdCmd extends AbstractCommonCommand<String> {
	private static Logger log = LoggerFactory.getLogger(WfpGetContextIdCmd.class);
	/**
	 * The field id is kept as a string and passed to the context unchanged.
	 */
	private String fieldId;
	private long workflowId;
	private WeaUser user;
	@Autowired WfpContextUtil wfpContextUtil;
	@Autowired WfpRelateFormUtil wfpRelateFormUtil;
	public WfpGetContextIdCmd(String fieldId,long workflowId, WeaUser user){
		this.fieldId=fieldId;
		this.workflowId=workflowId;
		this.user=user;
	}


	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public String execute(CommandContext commandContext) {
		// The empty string is the result both when there is no related form and on failure.
		String contextId="";
		try {
			WfpRelateFormEntity form = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
			if (form != null) {
				// The context is registered under the EXPORT_CONDITION usage scene, and its
				// returned id is converted to a string.
				contextId = DataTransUtil.null2String(wfpContextUtil.addFormContext(workflowId, form.getId(), ContextUsageScene.EXPORT_CONDITION, fieldId, user));
			}
		} catch (Exception e) {
			log.error("err",e);
		}

		return contextId;
	}

}
