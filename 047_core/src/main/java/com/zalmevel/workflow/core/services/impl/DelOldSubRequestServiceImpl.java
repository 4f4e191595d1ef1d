/*
 * Deletes sub-workflow requests already generated for a main request by packing the caller's
 * settings, user and main request id into a DoDelOldSubRequestCmd and running it through the
 * commandExecutor inherited from WeaService, so the deletion logic itself lives in that command.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.subwf.DoDelOldSubRequestCmd;
import com.zalmevel.workflow.core.services.DelOldSubRequestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean so callers receive it through the DelOldSubRequestService interface.
 */
@Service
public class DelOldSubRequestServiceImpl extends WeaService implements DelOldSubRequestService {
    private static final Logger logger = LoggerFactory.getLogger(DelOldSubRequestServiceImpl.class);

    /**
     * 删除已生成的子流程
     * @param subWfSet
     * @param detailSetInfo
     * @param user
     * @param mainRequestId
     * @param isET
     */
    @Override
    public void delOldSubRequest(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSetInfo,  WeaUser user ,long mainRequestId ,boolean isET) {
        // All five arguments pass to the command unchanged and in order; nothing is returned, so
        // any result or failure comes from the command run.
        commandExecutor.execute(new DoDelOldSubRequestCmd(subWfSet, detailSetInfo, user,mainRequestId,isET));
    }
}
