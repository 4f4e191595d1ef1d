/*
 * Returns the draft-opinion content settings for one workflow, or the global settings when the id
 * is not positive, as a map holding the display HTML and two lists of selectable items. execute
 * reads the stored HTML through the DAO. When none is stored it builds a default template from
 * localized labels. It then runs GetDefaultDraftOpinionContentFieldInfoCmd to get the field and
 * label lists and marks each entry as selected when its key occurs in that HTML.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionContentDao;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionContentEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取草拟意见的标准页设置
 *
 */
public class GetDraftOpinionContentCmd extends AbstractCommonCommand<Map<String, Object>> {
	/**
	 * A positive value selects the per-workflow settings; zero or a negative value selects the
	 * global settings.
	 */
	private long workflowId;
	/**
	 * tenantKey and sdkModule are filled at the start of execute, so they hold values only once
	 * execute has run.
	 */
	private String tenantKey;
	private int sdkModule;
	@Autowired
	private WfpDraftOpinionContentDao wfpDraftOpinionContentDao;

	/**
	 * The user is stored in the field inherited from the command base class; execute reads the
	 * tenant key from it, so it must be set before execute runs.
	 */
	public GetDraftOpinionContentCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		this.tenantKey = user.getTenantKey();
		this.sdkModule = ModuleUtil.getModuleType().getType();
		Map<String, Object> resultMap = new HashMap<>();

		DraftOpinionContentEntity draftOpinionContentEntity = null;
		String displayContent;
		if (workflowId > 0) {
			displayContent = wfpDraftOpinionContentDao.getCustomDraftOpinionDisplayContent(tenantKey, 0, sdkModule, workflowId);
		} else {
			displayContent = wfpDraftOpinionContentDao.getGlobalDraftOpinionDisplayContent(tenantKey, 0, sdkModule);
		}

		// 若数据库没有html则使用标准格式
		displayContent = (displayContent == null) ? "<p><span contenteditable=\"false\"><span id=\"l_tableHeadIndex\" name=\"$l_tableHeadIndex$\">{%-"+SystemEnv.getHtmlLabelName(178253,"表头标识")
				+"}</span></span></p><p><span contenteditable=\"false\"><span name=\"$f_opinionContent$\">{"+SystemEnv.getHtmlLabelName(178245,"拟签意见")+"}</span></span></p><p>&nbsp;</p><p style=\"text-align:right\"><span contenteditable=\"false\"><span name=\"$f_department$\">{"+SystemEnv.getHtmlLabelName(178246,"操作部门")
				+"}</span></span></p><p style=\"text-align:right\"><span contenteditable=\"false\"><span name=\"$f_operator$\">{"+SystemEnv.getHtmlLabelName(178247,"操作人")+"}</span></span>&nbsp;<span contenteditable=\"false\"><span name=\"$f_copyist$\">{"+SystemEnv.getHtmlLabelName(178248,"抄清人")
				+"}</span></span>&nbsp;<span contenteditable=\"false\"><span name=\"$f_operateDate$\">{"+SystemEnv.getHtmlLabelName(178249,"操作日期")+"}</span></span>&nbsp;<span contenteditable=\"false\"><span name=\"$f_operateTime$\">{"+SystemEnv.getHtmlLabelName(178250,"操作时间")+"}</span></span></p><p>&nbsp;</p><p><span contenteditable=\"false\"><span id=\"l_tableEndIndex\" name=\"$l_tableEndIndex$\">{%-"+SystemEnv.getHtmlLabelName(178254,"表尾标识")+"}</span></span></p>" : displayContent;
		// The field and label lists come from the default-info command on every call, so their
		// entries are the fixed defaults and only their selected flag depends on the HTML above.
		draftOpinionContentEntity = CommandExecutorUtil.execute(new GetDefaultDraftOpinionContentFieldInfoCmd());

		List<Map<String, String>> contentField = draftOpinionContentEntity.getContentField();
		List<Map<String, String>> contentLabel = draftOpinionContentEntity.getContentLabel();
		// Matching is a plain substring search over the whole HTML, so a key counts as selected
		// wherever it appears; the flag is stored as the string "true" or "false".
		for (Map<String, String> fieldMap : contentField) {
			fieldMap.put("selected", (displayContent.indexOf(fieldMap.get("key")) > -1) + "");
		}
		// Labels get the same substring test as fields, against the same HTML, whether it was
		// stored or is the default template.
		for (Map<String, String> labelMap : contentLabel) {
			labelMap.put("selected", (displayContent.indexOf(labelMap.get("key")) > -1) + "");
		}
		// 写入参数
		resultMap.put("contentLabelList", draftOpinionContentEntity.getContentLabel());
		// These are the same list objects whose entries were just given their selected flags.
		resultMap.put("contentFieldList", draftOpinionContentEntity.getContentField());
		resultMap.put("displayContent", displayContent);

		return resultMap;
	}
}
