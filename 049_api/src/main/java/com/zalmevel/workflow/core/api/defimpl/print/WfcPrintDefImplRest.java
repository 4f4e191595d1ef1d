/*
 * Implements the print REST interface: printing node comments, and looking up and copying print
 * templates. Each method returns null whatever request, workflow or template id it receives.
 */
package com.zalmevel.workflow.core.api.defimpl.print;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyCondition;
import com.zalmevel.workflow.common.entity.printrelate.PrintTempCopyDto;
import com.zalmevel.workflow.core.api.rest.print.WfcPrintRest;

import java.util.List;
import java.util.Map;

public class WfcPrintDefImplRest implements WfcPrintRest {

    @Override
    public List<Map<String, String>> nodeCommentPrint(long requestId, String nodeName, boolean filterComment, Map<String, Object> otherParams, WeaUser user) {
        return null;
    }

    /**
     * This overload has no otherParams map. It does not delegate to the other overload but returns
     * null directly, so both give the same result.
     */
    @Override
    public List<Map<String, String>> nodeCommentPrint(long requestId, String nodeName, boolean filterComment, WeaUser user) {
        return null;
    }

    @Override
    public Map<String, String> copyPrintTemplate(long newWorkflowId, long oldWorkflowId, long userId) {
        return null;
    }

    @Override
    public Map<String, Object> getTemplateById(Long templateId, long userId) {
        return null;
    }

    /**
     * One copyPrintTemplate overload takes raw workflow ids and this one takes a
     * PrintTempCopyCondition. Both return null, so neither a result map nor a PrintTempCopyDto is
     * produced.
     */
    @Override
    public PrintTempCopyDto copyPrintTemplate(PrintTempCopyCondition condition, long userId) {
        return null;
    }
}
