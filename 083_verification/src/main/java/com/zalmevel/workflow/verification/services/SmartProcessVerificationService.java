/*
 * Declares lookups of smart-approval log entries by request with node and user, by rule set with
 * request and node, or by business id alone.
 */
package com.zalmevel.workflow.verification.services;

import com.zalmevel.workflow.common.dto.smart.SmartLogDto;

import java.util.List;

public interface SmartProcessVerificationService  {

    List<SmartLogDto> getSmartLogListByRequestId(long requestId, long nodeId, long userId);


    List<SmartLogDto> getSmartLogListByRuleSetId(long ruleSetId, long requestId, long nodeId);

    /**
     * 通过业务id获取智能日志
     *
     * @param businessId
     * @return
     */
    List<SmartLogDto> getSmartLogListByBusinessId(long businessId);
}
