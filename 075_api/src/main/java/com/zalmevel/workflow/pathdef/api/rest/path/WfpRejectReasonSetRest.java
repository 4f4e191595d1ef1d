/*
 * Lookups for reject-reason settings: one workflow with a flag that controls option details, a
 * batch over workflow ids, or option records by their own ids, all scoped by tenantKey.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;

import java.util.List;

public interface WfpRejectReasonSetRest {

    WfpRejectReasonSetRpcDTO getSinglePathRejectReasonSetInfo(long workflowId, boolean getOptionInfo, long tenantKey);
    List<WfpRejectReasonSetRpcDTO> getBatchRejectReasonSet(List<Long> workflowIds, long tenantKey);

    List<WfpRejectReasonOptionDTO> getRejectReasonOptionsByIds(List<Long> optionIds, long tenantKey);
}
