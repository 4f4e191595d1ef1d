/*
 * Exposes the workflow print REST contract by delegating every call to PrintService, turning a
 * numeric user id into a WeaUser through OrgUtil.getUser where the contract takes a plain id. The
 * shorter nodeCommentPrint overload supplies an empty map of extra parameters, and getTemplateById
 * reduces the full template to its name and type.
 */
package com.zalmevel.workflow.application.print.restImpl;

import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import com.zalmevel.workflow.application.print.service.PrintService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyCondition;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyDto;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.print.WfcPrintRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_PrintRest")
public class PrintRestImpl implements WfcPrintRest{
	@Autowired
	private PrintService printService;


	@Override
	public List<Map<String,String>> nodeCommentPrint(long requestId, String nodeName, boolean filterComment, Map<String,Object> otherParams,WeaUser user){
		return printService.nodeCommentPrint(requestId,nodeName,filterComment,otherParams,user);
	}

	@Override
	public List<Map<String,String>> nodeCommentPrint(long requestId, String nodeName, boolean filterComment, WeaUser user) {
		// A new mutable map is passed because the service writes a "removeHtml" entry into the map
		// it receives.
		return printService.nodeCommentPrint(requestId,nodeName,filterComment,new HashMap<>(),user);
	}

	@Override
	public Map<String, String> copyPrintTemplate(long newWorkflowId, long oldWorkflowId, long userId) {
		return printService.copyPrintTemplate(newWorkflowId,oldWorkflowId,OrgUtil.getUser(userId));
	}

	@Override
	public Map<String, Object> getTemplateById(Long templateId, long userId) {
		// The map stays empty when no template is found, so callers get an empty result rather
		// than null.
		Map<String, Object> res = new HashMap<>();
		FormPrintTemplate template = printService.getTemplateById(templateId, OrgUtil.getUser(userId));
		if (template != null) {
			res.put("templateName", template.getDocumentName());
			res.put("type", template.getType());
		}
		return res;
	}

	@Override
	public PrintTempCopyDto copyPrintTemplate(PrintTempCopyCondition condition, long userId) {
		return printService.copyPrintTemplate(condition,OrgUtil.getUser(userId));
	}
}
