/*
 * Declares one method that takes page-to-HTML parameters plus a user and returns a page-to-HTML
 * result for a request log list.
 */
package com.zalmevel.workflow.core.api.rest.todoc;

import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

public interface WfcToDocEBCompDataRest {
    WfFlowPageToHtmlResultDto getRequestLogListHtml(WfFlowPageToHtmlParamDto paramDto, WeaUser weaUser);
}
