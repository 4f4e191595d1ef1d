/*
 * Answers smart-log queries by building a GetSmartLogListCmd through one of its three constructor
 * shapes and running it on the inherited command executor. The methods differ only in which ids
 * they pass and which user they attach.
 */
package com.zalmevel.workflow.verification.services.impl;

import com.zalmevel.workflow.common.dto.smart.SmartLogDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.verification.cmd.GetSmartLogListCmd;
import com.zalmevel.workflow.verification.services.SmartProcessVerificationService;

import java.util.List;

public class SmartProcessVerificationServiceImpl extends WeaService implements SmartProcessVerificationService {


    @Override
    public List<SmartLogDto> getSmartLogListByRequestId(long requestId, long nodeId, long userId) {
        // A positive userId is resolved to that user through OrgUtil; zero or a negative id falls
        // back to the inherited current user.
        return commandExecutor.execute(new GetSmartLogListCmd(requestId, nodeId, userId > 0 ? OrgUtil.getUser(userId) : this.user));
    }

    /**
     * 通过智能规则集id获取智能日志
     *
     * @param ruleSetId
     * @param requestId
     * @param nodeId
     * @return
     */
    @Override
    public List<SmartLogDto> getSmartLogListByRuleSetId(long ruleSetId, long requestId, long nodeId) {
        // Always attaches the inherited user, with no per-call override.
        return commandExecutor.execute(new GetSmartLogListCmd(ruleSetId, requestId, nodeId, this.user));
    }

    /**
     * 通过业务id获取智能日志
     *
     * @param businessId
     * @return
     */
    @Override
    public List<SmartLogDto> getSmartLogListByBusinessId(long businessId) {

        return commandExecutor.execute(new GetSmartLogListCmd(businessId, user));
    }
}
