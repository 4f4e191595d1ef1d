/*
 * Declares a lookup of the page title content configured for a workflow and user.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTitleRpcDto;

public interface WfpFlowPageTitleSetRest {
    WfpFlowPageTitleRpcDto getFlowPageTitleContent(long wf_id, long user_id);
}
