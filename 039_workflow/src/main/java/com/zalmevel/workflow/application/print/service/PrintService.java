/*
 * Declares the workflow-side print operations: printing the comments of one node of a request,
 * copying print templates between workflows, looking up templates by workflow or by request
 * mapping, and counting print logs. Users arrive either as WeaUser or as SimpleEmployee, depending
 * on the caller.
 */
package com.zalmevel.workflow.application.print.service;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.domain.log.PrintConversionLog;
import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import com.zalmevel.teams.print.domain.template.FormPrintTemplateInfo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyCondition;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyDto;
import com.zalmevel.workflow.common.entity.printrelate.PrintTemplateCondition;

import java.util.List;
import java.util.Map;

public interface PrintService {
    List<Map<String,String>> nodeCommentPrint(long requestId, String nodeName, boolean filterComment, Map<String,Object> otherParams,WeaUser user);

    Map<String, String> copyPrintTemplate(long newWorkflowId, long oldWorkflowId,WeaUser user);

    Map<String,FormPrintTemplateInfo> queryTempInfoAuthByTargetIds(List<Long> workflowIds, SimpleEmployee employee);

    Integer queryPrintLogCountByEntity(PrintConversionLog searchEntity, WeaUser user);

    Map<String, FormPrintTemplateInfo> queryTempInfoAuthByMapping(List<PrintTemplateCondition> templateCondition, SimpleEmployee currentUser);

    FormPrintTemplate getTemplateById(Long templateId, WeaUser user);

    /**
     * Unlike the id-based overload, which returns a plain template id mapping, this copy takes a
     * full condition object and returns a PrintTempCopyDto.
     */
    PrintTempCopyDto copyPrintTemplate(PrintTempCopyCondition condition, WeaUser user);
}
