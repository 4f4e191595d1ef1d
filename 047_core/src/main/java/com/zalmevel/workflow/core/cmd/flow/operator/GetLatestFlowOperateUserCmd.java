/*
 * Returns the user id on the latest flow record FlowInfoDao finds for a request in a tenant, or
 * logs an error and returns null when there is none.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetLatestFlowOperateUserCmd extends AbstractCommand<Long> {
    private static final Logger logger = LoggerFactory.getLogger(GetLatestFlowOperateUserCmd.class);
    /**
     * Primitive, so never null; it is passed straight to the DAO.
     */
    private long requestId;
    private String tenantKey;

    @Autowired
    FlowInfoDao flowInfoDao;

    public GetLatestFlowOperateUserCmd(long requestId, String tenantKey, WeaUser user) {
        this.requestId = requestId;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        RequestFlowInfoEntity requestFlowInfo = flowInfoDao.getRequestLastFlowInfo(requestId, tenantKey);
        // A null record means the request has never moved along, so callers get null rather than
        // an exception and must check for it.
        if (requestFlowInfo == null) {
            logger.error("requestId:{},tenantKey:{},未发生过流转。", requestId, tenantKey);
            return null;
        }
        return requestFlowInfo.getUserId();
    }
}
