/*
 * Implements AIFlowPageSummaryRest with a multiFlowPageMergeSummary that returns null for any
 * parameter DTO and user, so callers receive no WeaResult and must check for null.
 */
package com.zalmevel.workflow.core.api.defimpl.ai;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.ai.AIMultiFlowPageMergeSummaryParaDto;
import com.zalmevel.workflow.common.dto.ai.AIMultiFlowPageMergeSummaryResDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.ai.AIFlowPageSummaryRest;

public class AIFlowPageSummaryRestDefImpl implements AIFlowPageSummaryRest {

  @Override
  public WeaResult<AIMultiFlowPageMergeSummaryResDto> multiFlowPageMergeSummary(AIMultiFlowPageMergeSummaryParaDto aIMultiFlowPageMergeSummaryParaDto,WeaUser user) {
    return null;
  }
}
