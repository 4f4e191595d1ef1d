/*
 * Fetches the approval record tied to one workflow request in the user's tenant, returning null
 * for a request ID of zero or less without querying.
 */
package com.zalmevel.workflow.engine.applyset.cmd.pathapprove;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.pathapprove.PathApproveRecordDao;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveRecordEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据流程请求ID获取审批记录
 *
 */
public class GetRecordByRequestIdCmd extends AbstractCommonCommand<WfpPathApproveRecordEntity> {

    private long requestId;

    @Autowired
    private PathApproveRecordDao recordDao;

    public GetRecordByRequestIdCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpPathApproveRecordEntity execute(CommandContext commandContext) {
        if(requestId <= 0){
            return null;
        }

        // Whatever the DAO returns, including null, is passed straight back. The user must be set,
        // because its tenant key is read here.
        return recordDao.selectByRequestId(requestId, user.getTenantKey());
    }
}
