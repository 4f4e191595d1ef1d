/*
 * Produces the built-in email-approval title and content, rendered in an explicit language or else
 * the user's language, with bracketed placeholder codes from SystemContext. The other commands use
 * it as the fallback when no stored row or translation exists.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public class GetEmailApproveConfigDefaultCmd extends AbstractCommonCommand<WfpEmailApproveEntity> {

	/**
	 * Matches a bracketed integer with optional leading minus signs, such as "[12]" or "[-3]", and
	 * captures the inside. GetEmailApproveContentCmd passes it to formatField.
	 */
	public static final String strRegex = "\\[(-*[0-9]+)\\]";
	Integer langid = null;

	public GetEmailApproveConfigDefaultCmd(WeaUser user) {
		this.user = user;
	}

	public GetEmailApproveConfigDefaultCmd(int langid, WeaUser user) {
		this.langid = langid;
		this.user = user;
	}

	@Override
	public WfpEmailApproveEntity execute(CommandContext commandContext) {
		// A null langid, left by the one-argument constructor, selects the user's language.
		int languageid = null==langid?user.getLanguageId():langid;

		WfpEmailApproveEntity entity = new WfpEmailApproveEntity();
		//标题
		entity.setTitle(SystemEnv.getHtmlLabelName(116243L,languageid,"审批提醒:您有新流程需要审批")+"("+
				"["+SystemContext.REQUEST_NAME.getCode()+"](["+SystemContext.REQUEST_LEVEL.getCode()+"]))");
		//内容
		StringBuffer content = new StringBuffer();
		// The content reuses the title's reminder label but inserts the request-name-link
		// placeholder, followed by a line break and the approval-button placeholder.
		content.append(SystemEnv.getHtmlLabelName(116243L,languageid,"审批提醒:您有新流程需要审批")+"("+
				"["+SystemContext.REQUEST_NAME_LINK.getCode()+"])");
		content.append("<br>");
		content.append("["+SystemContext.EMAILAPPROVE_BTN.getCode()+"]");
		entity.setContent(content.toString());
		return entity;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

}
