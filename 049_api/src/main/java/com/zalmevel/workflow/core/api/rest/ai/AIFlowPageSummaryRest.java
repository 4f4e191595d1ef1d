package com.zalmevel.workflow.core.api.rest.ai;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.ai.AIMultiFlowPageMergeSummaryParaDto;
import com.zalmevel.workflow.common.dto.ai.AIMultiFlowPageMergeSummaryResDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * AI summary of several flow pages merged into one.
 */
public interface AIFlowPageSummaryRest {

    WeaResult<AIMultiFlowPageMergeSummaryResDto> multiFlowPageMergeSummary(AIMultiFlowPageMergeSummaryParaDto aIMultiFlowPageMergeSummaryParaDto, WeaUser user);
}
