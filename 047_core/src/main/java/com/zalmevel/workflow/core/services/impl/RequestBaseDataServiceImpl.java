/*
 * Exposes request lookups as a Spring service. Each call is wrapped in a command object and run
 * through the commandExecutor inherited from WeaService, and the caller's user is passed so each
 * command works in that user's context.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.common.GetOperateByAllBeLongUserIdsCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.service.RequestBaseDataService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class RequestBaseDataServiceImpl extends WeaService implements RequestBaseDataService {

    @Override
    public RequestBaseInfoEntity findByRequestId(Long requestId, WeaUser user) {
        // Returns whatever GetRequestInfoCmd yields for the request id and user; this method adds
        // no null handling of its own.
        return commandExecutor.execute(new GetRequestInfoCmd(requestId, user));
    }

    /**
     * Runs through the inherited command executor.
     */
    public List<OperateEntity> findOperateByAllBeLongUserIds(long requestId, List<Long> allBeLongUserIds, WeaUser user) {
        return commandExecutor.execute(new GetOperateByAllBeLongUserIdsCmd(requestId, allBeLongUserIds, user));
    }

}
