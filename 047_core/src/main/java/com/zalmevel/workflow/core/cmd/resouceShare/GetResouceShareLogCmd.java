/*
 * Reads every resource-share record for one request id, limited to the given user's tenant, and
 * returns the DAO's list as it comes.
 */
package com.zalmevel.workflow.core.cmd.resouceShare;

import com.zalmevel.workflow.common.entity.core.flow.resouceshare.WfcResouceShareEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.resouceShare.WfcResouceShareDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetResouceShareLogCmd extends AbstractCommand<List<WfcResouceShareEntity>> {

    /**
     * Injected by Spring; the constructor sets only requestId and the inherited user.
     */
    @Autowired
    private WfcResouceShareDao wfcResouceShareDao;

    private long requestId;

    public GetResouceShareLogCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public List<com.zalmevel.workflow.common.entity.core.flow.resouceshare.WfcResouceShareEntity> execute(CommandContext commandContext) {
        // Nothing is filtered or copied here, so callers get exactly what getResouceShare returns.
        List<WfcResouceShareEntity> resouceShareEntities = wfcResouceShareDao.getResouceShare(requestId,user.getTenantKey());
        return resouceShareEntities;
    }
}
