package com.zalmevel.workflow.core.api.rest.print;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyCondition;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyDto;

import java.util.List;
import java.util.Map;

/**
 * Print: node comments for printing and print template copies.
 */
public interface WfcPrintRest {

    List<Map<String, String>> nodeCommentPrint(long requestId, String nodeName, boolean filterComment, Map<String, Object> otherParams, WeaUser user);

    List<Map<String, String>> nodeCommentPrint(long requestId, String nodeName, boolean filterComment, WeaUser user);

    Map<String, String> copyPrintTemplate(long newWorkflowId, long oldWorkflowId, long userId);

    Map<String, Object> getTemplateById(Long templateId, long userId);

    PrintTempCopyDto copyPrintTemplate(PrintTempCopyCondition condition, long userId);
}
